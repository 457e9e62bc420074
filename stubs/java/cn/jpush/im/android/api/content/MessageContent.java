// Stand-in for the JMessage IM client's MessageContent.
package cn.jpush.im.android.api.content;

public abstract class MessageContent {
}
