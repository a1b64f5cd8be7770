// Stand-in for the iFlytek speech recognizer dialog (microphone and speech engine, not served): it
// shows nothing and records nothing. The device's part is played by hear: the next show() answers
// the listener on the main thread with those words, as one dictation result ({"sn":1,"ls":true,
// "ws":[{"cw":[{"w":word}]},...]}); with nothing heard it answers a SpeechError.
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecognizerDialog {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecognizerDialogListener listener;
    private static String[] heard;

    /** The device's part: the words the microphone hears for the next dialog shown. */
    public static void hear(String... words) {
        heard = words;
    }

    public RecognizerDialog(Context context, InitListener initListener) {
    }

    public void setParameter(String key, String value) {
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        final String[] words = heard;
        heard = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (words == null) {
                    listener.onError(new SpeechError("nothing heard"));
                    return;
                }
                try {
                    JSONArray segments = new JSONArray();
                    for (String word : words) {
                        segments.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", word))));
                    }
                    listener.onResult(new RecognizerResult(new JSONObject().put("sn", 1).put("ls", true).put("ws", segments).toString()), true);
                } catch (JSONException e) {
                    listener.onError(new SpeechError(e.getMessage()));
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
