// Replacement for jsbridge (com.github.lzyzsd.jsbridge), which no registry serves: a WebView whose
// page and native code call each other's named handlers. The page side is a small script that
// BridgeWebViewClient loads when a page has finished (window.WebViewJavascriptBridge with
// callHandler and registerHandler); it reaches native code through the "BridgeNative" JavaScript
// interface, and native code answers or calls it with loadUrl("javascript:...").
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {

    static final String INTERFACE_NAME = "BridgeNative";

    static final String BRIDGE_SCRIPT = "(function(){"
            + "if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},seq=0;"
            + "function text(v){return v==null?'':(typeof v=='string'?v:JSON.stringify(v));}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(name,fn){handlers[name]=fn;},"
            + "callHandler:function(name,data,cb){var id='';if(cb){id='js_'+(++seq);callbacks[id]=cb;}"
            + INTERFACE_NAME + ".send(name,text(data),id);},"
            + "_handleResponseFromNative:function(id,data){var cb=callbacks[id];delete callbacks[id];if(cb)cb(data);},"
            + "_handleMessageFromNative:function(name,data,id){var fn=handlers[name];if(!fn)return;"
            + "fn(data,function(r){if(id)" + INTERFACE_NAME + ".response(id,text(r));});}"
            + "};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);"
            + "})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    /** Native calls made before the page side exists; sent once it is installed. */
    private final List<String> pendingScripts = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler = new DefaultHandler();
    private boolean bridgeReady;
    private int callbackSeq;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeSide(), INTERFACE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /** Calls the page's handler of that name; its answer goes to callBack (which may be null). */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        String callbackId = "";
        if (callBack != null) {
            callbackId = "native_" + (++callbackSeq);
            responseCallbacks.put(callbackId, callBack);
        }
        String script = "javascript:WebViewJavascriptBridge._handleMessageFromNative("
                + quote(handlerName) + "," + quote(data) + "," + quote(callbackId) + ");";
        if (bridgeReady) {
            loadUrl(script);
        } else {
            pendingScripts.add(script);
        }
    }

    void onBridgePageStarted() {
        bridgeReady = false;
    }

    void injectBridge() {
        loadUrl("javascript:" + BRIDGE_SCRIPT);
        bridgeReady = true;
        for (String script : pendingScripts) {
            loadUrl(script);
        }
        pendingScripts.clear();
    }

    /** Runs a page call on the main thread: the named handler, or the default one, answers it. */
    private void dispatch(String handlerName, String data, final String callbackId) {
        BridgeHandler handler = handlers.get(handlerName);
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler == null) {
            return;
        }
        handler.handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(String response) {
                if (callbackId == null || callbackId.length() == 0) {
                    return;
                }
                runScript("javascript:WebViewJavascriptBridge._handleResponseFromNative("
                        + quote(callbackId) + "," + quote(response) + ");");
            }
        });
    }

    private void runScript(final String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadUrl(script);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadUrl(script);
                }
            });
        }
    }

    /** A JavaScript string literal; '%' is escaped too, since javascript: URLs are URL-decoded. */
    static String quote(String s) {
        if (s == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(s.length() + 2).append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '%' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    /** The object the page side calls; WebView runs these on a background thread. */
    public final class NativeSide {

        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(handlerName, data, callbackId);
                }
            });
        }

        @JavascriptInterface
        public void response(final String callbackId, final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    CallBackFunction callBack = responseCallbacks.remove(callbackId);
                    if (callBack != null) {
                        callBack.onCallBack(data);
                    }
                }
            });
        }
    }
}
