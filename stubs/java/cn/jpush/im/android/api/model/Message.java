// Stand-in for the JMessage IM client's Message.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.api.BasicCallback;

import org.json.JSONObject;

public class Message {
    private final String from;
    private final String to;
    private final ContentType contentType;
    private final MessageContent content;
    private MessageStatus status;
    private long createTime;
    private BasicCallback onSendComplete;

    Message(String from, String to, ContentType contentType, MessageContent content, MessageStatus status, long createTime) {
        this.from = from;
        this.to = to;
        this.contentType = contentType;
        this.content = content;
        this.status = status;
        this.createTime = createTime;
    }

    /** Builds a message from the backend's JSON; runs on a worker thread (a voice is downloaded). */
    static Message fromJson(JSONObject m, String me) throws Exception {
        boolean voice = "voice".equals(m.getString("type"));
        MessageContent content = voice
                ? new VoiceContent(m.getInt("duration"), JMessageClient.download("api/im/voice?id=" + m.getString("id")))
                : new TextContent(m.getString("text"));
        MessageStatus status = m.getString("from").equals(me) ? MessageStatus.send_success : MessageStatus.receive_success;
        return new Message(m.getString("from"), m.getString("to"), voice ? ContentType.voice : ContentType.text,
                content, status, m.getLong("create_time"));
    }

    public String getFromType() {
        return "user";
    }

    public MessageStatus getStatus() {
        return status;
    }

    public MessageContent getContent() {
        return content;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setOnSendCompleteCallback(BasicCallback callback) {
        onSendComplete = callback;
    }

    /** Sends a text message through the backend (stand-in plumbing behind JMessageClient.sendMessage). */
    public void send() {
        new Thread(() -> {
            int code;
            String msg;
            long time = createTime;
            try {
                // Only text can be sent here, though the real SDK also sends voice. A VoiceContent
                // makes this cast throw, and the catch turns that into code -1 and send_fail.
                JSONObject res = new JSONObject(JMessageClient.post("api/im/sendMessage", "from", from, "to", to,
                        "type", contentType.name(), "text", ((TextContent) content).getText()));
                code = res.getInt("code");
                msg = res.getString("msg");
                if (code == 200) {
                    time = res.getJSONObject("data").getLong("create_time");
                    code = 0;
                    msg = "Success";
                }
            } catch (Exception e) {
                code = -1;
                msg = e.toString();
            }
            final int c = code;
            final String m = msg;
            final long t = time;
            JMessageClient.runOnMain(() -> {
                status = c == 0 ? MessageStatus.send_success : MessageStatus.send_fail;
                createTime = t;
                if (onSendComplete != null) {
                    onSendComplete.gotResult(c, m);
                }
            });
        }).start();
    }
}
