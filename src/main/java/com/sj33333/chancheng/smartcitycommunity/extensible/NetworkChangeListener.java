/*
 * Extends the platform broadcast receiver so it can be registered for intents; its receive handler
 * is empty.
 */
package com.sj33333.chancheng.smartcitycommunity.extensible;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkChangeListener extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
