/*
 * Wraps a Context to register one notification channel and build notifications for it. The
 * constructor creates the channel straight away, so every builder returned later targets a channel
 * that already exists. The NotificationManager is fetched lazily and cached for reuse. Callers get
 * a builder that is not yet posted and must post it themselves.
 */
package com.sj33333.chancheng.smartcitycommunity.baiduutils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;

public class NotificationUtils extends ContextWrapper {

    /**
     * Filled and cached by getManager; null until the first call.
     */
    private  NotificationManager manager;
    public static final String channelId = "com.baidu.baidulocationdemo";
    public static final String channelName = "ANDROID CHANNEL";

    private NotificationManager getManager(){
        if(manager == null){
            manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        return manager;
    }

    public NotificationUtils(Context base) {
        super(base);
        createChannel();
    }

    /**
     * Registering the same channel id again does not add a second channel.
     */
    public void createChannel(){
        NotificationChannel channel= new NotificationChannel(channelId,channelName,NotificationManager.IMPORTANCE_DEFAULT
        );
        channel.enableLights(true);
        channel.enableVibration(true);
        channel.setLightColor(Color.GREEN);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        getManager().createNotificationChannel(channel);
    }

    public Notification.Builder buildNotification(String title,String content){
        return new Notification.Builder(getApplicationContext(),channelId)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(android.R.drawable.stat_notify_more)
                .setAutoCancel(true);
    }
}
