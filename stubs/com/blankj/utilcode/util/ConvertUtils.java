// Part of the AndroidUtilCode replacement (com.blankj.utilcode.util): dp to px with the screen
// density. a(float) is dp2px.
package com.blankj.utilcode.util;

import android.content.res.Resources;

public final class ConvertUtils {

    private ConvertUtils() {
    }

    public static int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int a(float dpValue) {
        return dp2px(dpValue);
    }
}
