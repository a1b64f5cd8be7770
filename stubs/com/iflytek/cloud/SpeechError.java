// Stand-in for an iFlytek speech SDK error (speech engine, not served).
package com.iflytek.cloud;

public class SpeechError extends Exception {

    public SpeechError(String description) {
        super(description);
    }
}
