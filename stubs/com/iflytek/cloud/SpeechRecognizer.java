// Stand-in for the iFlytek speech recognizer (speech engine with native library and cloud service,
// not served): it keeps the parameters set on it and recognizes nothing.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    private final Map<String, String> parameters = new HashMap<>();

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer();
    }

    public void setParameter(String key, String value) {
        // "params" with null resets all parameters.
        if ("params".equals(key) && value == null) {
            parameters.clear();
        } else {
            parameters.put(key, value);
        }
    }

    public void destroy() {
        parameters.clear();
    }
}
