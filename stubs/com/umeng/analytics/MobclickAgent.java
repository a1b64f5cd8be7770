// Stand-in for Umeng analytics (vendor statistics service: the served 6.1.4 jar posts to
// alog.umeng.com once an app key and the network-state permission are present): it records and
// sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onKillProcess(Context context) {
    }

    public static void onProfileSignOff() {
    }
}
