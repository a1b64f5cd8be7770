// Part of the jsbridge replacement (com.github.lzyzsd.jsbridge): a native handler that a page calls
// by name; it answers the page through the function it is given.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
