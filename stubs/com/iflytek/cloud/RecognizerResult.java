// Stand-in for an iFlytek speech recognition result (speech engine, not served): the dictation
// result as JSON, which the stand-in dialog builds from the words the device heard.
package com.iflytek.cloud;

public class RecognizerResult {

    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
