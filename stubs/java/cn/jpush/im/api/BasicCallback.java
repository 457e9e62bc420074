// Stand-in for the JMessage IM client's BasicCallback (cn.jpush.im.api).
package cn.jpush.im.api;

public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}
