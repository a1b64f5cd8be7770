/*
 * A single static check that hands off to NotificationManagerCompat, which reads the app-level
 * notification switch for the context's package.
 */
package com.sj33333.chancheng.smartcitycommunity.utils;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

public class NotificationsUtils {

    /**
     * Whether the user allows this app's notifications.
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
