package com.sj33333.chancheng.smartcitycommunity.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Soft keyboard set-up for a screen that opens for typing (SearchMsgActivity).
 */
public class KeyboardUtils {

    /**
     * The keyboard shows when the screen opens, and the screen's content is resized above it.
     */
    public static void setupKeyboard(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
