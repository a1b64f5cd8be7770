// Part of the jsbridge replacement (com.github.lzyzsd.jsbridge): receives the answer of the other side.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
