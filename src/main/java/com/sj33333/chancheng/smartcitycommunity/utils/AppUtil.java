/*
 * Static helpers that ask the PackageManager whether a package is installed and start its launcher
 * activity. They also read the screen size and density from the resources, convert between dp and
 * px with rounding, and tell whether an activity can still be used.
 */
package com.sj33333.chancheng.smartcitycommunity.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * App and screen helpers: installed-app checks, launching another app, dp/px conversion.
 */
public class AppUtil {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    /** 学习强国 */
    public static final String STUDY_APP_PACKAGE = "cn.xuexi.android";

    /**
     * An unknown package makes getPackageInfo throw NameNotFoundException, which is read as not
     * installed. Flags 0 ask for no extra package details.
     */
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isInstalled(context, packageName);
    }

    /**
     * Starts the launcher activity of the given package. Returns false if it has none.
     */
    public static boolean launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        // NEW_TASK lets the launch work from a context that is not an Activity, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3dp at density
        // 1.5 is 4.5, plus 0.5 is 5.0, which gives 5 rather than 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isActivityDestroyed(Activity activity) {
        // A null activity counts as destroyed, so callers need no separate null check.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
