package com.syrirex;

/**
 * Status codes of the recognition engine. The ERR_HTTP codes come from the engine's online
 * checks; fromValue gives null for a code that is not listed.
 */
public enum TStatus {
    TR_OK(0),
    TR_FAIL(1),
    ERR_HTTP_RECEIVE_400(400),
    ERR_HTTP_RECEIVE_1001(1001),
    ERR_HTTP_RECEIVE_1002(1002),
    ERR_HTTP_RECEIVE_1003(1003),
    ERR_HTTP_RECEIVE_1004(1004),
    ERR_HTTP_RECEIVE_1005(1005),
    ERR_HTTP_RECEIVE_1006(1006),
    ERR_HTTP_RECEIVE_1007(1007),
    ERR_HTTP_RECEIVE_1008(1008),
    ERR_HTTP_RECEIVE_1009(1009),
    ERR_HTTP_RECEIVE_1010(1010),
    ERR_HTTP_RECEIVE_1011(1011),
    ERR_HTTP_RECEIVE_1100(1100),
    ERR_HTTP_RECEIVE_1101(1101),
    ERR_HTTP_LOCAL_2001(2001),
    ERR_HTTP_LOCAL_2002(2002),
    ERR_HTTP_LOCAL_2003(2003),
    ERR_HTTP_LOCAL_2004(2004),
    ERR_HTTP_LOCAL_2005(2005),
    ERR_HTTP_LOCAL_2006(2006),
    ERR_HTTP_RECEIVE_2007(2007);

    public final int value;

    TStatus(int value) {
        this.value = value;
    }

    public static TStatus fromValue(int value) {
        for (TStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return null;
    }
}
