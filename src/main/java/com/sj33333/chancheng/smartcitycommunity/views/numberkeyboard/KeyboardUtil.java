package com.sj33333.chancheng.smartcitycommunity.views.numberkeyboard;

import android.app.Activity;

/**
 * Number keyboard of the certification screen (digits only, or digits with X for ID card
 * numbers). The screen creates it but never attaches or shows it.
 */
public class KeyboardUtil {

    public KeyboardUtil(Activity activity, boolean digitsOnly) {
    }
}
