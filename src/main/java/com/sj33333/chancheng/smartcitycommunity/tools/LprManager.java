package com.sj33333.chancheng.smartcitycommunity.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evrozo.android.activity.WCameraActivity;
import com.evrozo.engine.EngineConfig;
import com.syrirex.TRECAPI;
import com.syrirex.TRECAPIPImpl;
import com.syrirex.TStatus;
import com.syrirex.TengineID;

/**
 * 车牌识别. init boots the OCR engine (MainActivity21); startRecognition opens the plate camera
 * screen for request 602. It answers with result 601 (EngineConfig's default timeout) and the
 * InfoCollection under "info".
 */
public class LprManager {
    public static final int REQUEST_CODE = 602;
    private static final String TAG = "LprManager";
    private static final String APP_KEY = "YOUR_OCR_APP_KEY";

    private static TRECAPI recognizer;

    public static void init(Context context) {
        recognizer = new TRECAPIPImpl();
        TStatus status = recognizer.initOcr(context.getApplicationContext(), APP_KEY);
        Log.i(TAG, "initOcr: " + status);
    }

    public static void startRecognition(Activity activity) {
        // Web2Activity can be reached without MainActivity21 having booted the engine.
        if (recognizer == null) {
            init(activity);
        }
        EngineConfig config = new EngineConfig(recognizer, TengineID.TIDLPR);
        Intent intent = new Intent(activity, WCameraActivity.class);
        intent.putExtra(EngineConfig.class.getSimpleName(), config);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
