// Stand-in for the JMessage IM client's single Conversation: messages come from the backend stand-in.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class Conversation {
    private final String username;

    private Conversation(String username) {
        this.username = username;
    }

    public static Conversation createSingleConversation(String username) {
        return new Conversation(username);
    }

    /** Fetches the conversation on a worker thread and waits for it; empty when signed out or on failure. */
    public List<Message> getAllMessage() {
        final String me = JMessageClient.getMyUsername();
        // The real SDK returns messages it already keeps, while this stub does an HTTP fetch on
        // every call, with a download for each voice message, and blocks the caller until both
        // finish.
        FutureTask<List<Message>> task = new FutureTask<>(() -> {
            List<Message> messages = new ArrayList<>();
            JSONObject res = new JSONObject(JMessageClient.post("api/im/getMessages", "username", me, "peer", username));
            if (res.getInt("code") == 200) {
                JSONArray list = res.getJSONObject("data").getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    messages.add(Message.fromJson(list.getJSONObject(i), me));
                }
            }
            return messages;
        });
        new Thread(task).start();
        try {
            return task.get();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public Message createSendTextMessage(String text) {
        return new Message(JMessageClient.getMyUsername(), username, ContentType.text, new TextContent(text),
                MessageStatus.send_going, System.currentTimeMillis());
    }
}
