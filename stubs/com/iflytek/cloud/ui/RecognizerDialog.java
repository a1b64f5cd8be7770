// Stand-in for the iFlytek speech recognizer dialog (microphone and speech engine, not served): it
// keeps its parameters and shows nothing. show() answers the listener on the main thread: with
// the result a test set through setTestResult (taken once), else with a SpeechError, since no
// speech engine runs here.
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import java.util.HashMap;
import java.util.Map;

public class RecognizerDialog {

    private static String testResult;

    /** Test hook: the engine's JSON result that the next shown dialog reports. */
    public static void setTestResult(String resultJson) {
        testResult = resultJson;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
    }

    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        final String result = testResult;
        testResult = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (result != null) {
                    listener.onResult(new RecognizerResult(result), true);
                } else {
                    listener.onError(new SpeechError("no speech engine on this device"));
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
