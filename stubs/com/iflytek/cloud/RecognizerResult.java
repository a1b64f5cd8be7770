// Stand-in for an iFlytek speech recognition result (speech engine, not served): the stand-in
// dialog recognizes nothing, so none is ever created.
package com.iflytek.cloud;

public class RecognizerResult {

    public String getResultString() {
        return null;
    }
}
