package com.sj33333.chancheng.smartcitycommunity.update2.utils;

import android.content.Context;

import com.sj33333.chancheng.smartcitycommunity.utils.DeviceUtils;

public class AppUpdateUtils {

    /**
     * This app's versionCode, 0 if it cannot be read.
     */
    public static int getVersionCode(Context context) {
        return DeviceUtils.getVersionCode(context);
    }
}
