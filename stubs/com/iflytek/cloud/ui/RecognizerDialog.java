// Stand-in for the iFlytek speech recognizer dialog (microphone and speech engine, not served): it
// shows nothing, and show() answers the listener on the main thread with a SpeechError, since no
// speech engine runs here.
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;

public class RecognizerDialog {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
    }

    public void setParameter(String key, String value) {
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onError(new SpeechError("no speech engine on this device"));
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
