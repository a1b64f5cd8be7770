package com.evrozo.android.cameraview;

import android.util.Log;

/**
 * Error log of the recognition screens.
 */
public class Logger {
    private static final String TAG = "evrozo";

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
