// Stand-in for the iFlytek speech SDK init listener (speech engine with native library, not served).
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
