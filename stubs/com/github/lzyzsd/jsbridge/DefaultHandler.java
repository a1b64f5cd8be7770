// Part of the jsbridge replacement (com.github.lzyzsd.jsbridge): serves page calls to names that
// have no registered handler; it answers with an empty reply so the page's callback still runs.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("");
        }
    }
}
