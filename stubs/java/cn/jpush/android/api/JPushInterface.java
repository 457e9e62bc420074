// Stand-in for the JPush push SDK (cn.jpush.android.api): accepts the alias, names the notification broadcast; resume/pause do nothing.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
