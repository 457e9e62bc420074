package com.dalrotor.young.happinessdoctor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalrotor.young.happinessdoctor.base.bean.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import cn.jpush.android.api.JPushInterface;

/**
 * Receives the push service's notifications: marks them in the newmessage preferences and, while the
 * main screen is in front, tells it to show the badge.
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            context.getSharedPreferences("newmessage", Context.MODE_PRIVATE).edit().putBoolean("new", true).commit();
            if (MainActivity.isForeground) {
                MessageEvent event = new MessageEvent();
                event.isNewNotification = true;
                EventBus.getDefault().post(event);
            }
        }
    }
}
