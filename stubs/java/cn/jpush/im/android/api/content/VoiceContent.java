// Stand-in for the JMessage IM client's VoiceContent: the voice is fetched into a local file.
package cn.jpush.im.android.api.content;

public class VoiceContent extends MessageContent {
    private final int duration;
    private final String localPath;

    public VoiceContent(int duration, String localPath) {
        this.duration = duration;
        this.localPath = localPath;
    }

    public int getDuration() {
        return duration;
    }

    public String getLocalPath() {
        return localPath;
    }
}
