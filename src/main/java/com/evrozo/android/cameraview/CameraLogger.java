package com.evrozo.android.cameraview;

import android.util.Log;

/**
 * Log of the camera view and its sensors.
 */
public class CameraLogger {
    private static final String TAG = "CameraView";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }
}
