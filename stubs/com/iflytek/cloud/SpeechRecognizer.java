// Stand-in for the iFlytek speech recognizer (speech engine with native library and cloud service,
// not served): it recognizes nothing, so it needs none of the parameters set on it.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechRecognizer {

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer();
    }

    public void setParameter(String key, String value) {
    }

    public void destroy() {
    }
}
