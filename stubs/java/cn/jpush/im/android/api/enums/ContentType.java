// Stand-in for the JMessage IM client's ContentType enum.
package cn.jpush.im.android.api.enums;

public enum ContentType {
    text, voice
}
