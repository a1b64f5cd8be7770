package com.sj33333.chancheng.smartcitycommunity.integration;

import android.app.Activity;
import android.view.Gravity;
import android.widget.PopupWindow;

import com.sj33333.chancheng.smartcitycommunity.R;

public class PopWindowManager {

    /**
     * Slides window in at the bottom of the activity's screen (whose layout is layoutId).
     */
    public static void showPopupWindow(PopupWindow window, Activity activity, int layoutId) {
        window.setAnimationStyle(R.style.PopupAnimation);
        window.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
