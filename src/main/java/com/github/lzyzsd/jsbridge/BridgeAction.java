/*
 * Builds JSON status replies: a() formats b (500) and b() formats a (200), giving strings such as
 * {"status_code":"200"}.
 */
package com.github.lzyzsd.jsbridge;

public class BridgeAction {

    /**
     * Public and not final, so any caller can change the codes both methods print.
     */
    public static int a = 200;
    public static int b = 500;

    public static String a() {
        return String.format("{\"status_code\":\"%d\"}", BridgeAction.b);
    }

    public static String b() {
        return String.format("{\"status_code\":\"%d\"}", BridgeAction.a);
    }
}
