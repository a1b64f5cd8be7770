/*
 * A separate IOException subtype that callers can catch on its own, with an optional message.
 */
package com.sj33333.chancheng.smartcitycommunity.update;

import java.io.IOException;

public class NoNetWorkException extends IOException {
    public NoNetWorkException() {
    }

    public NoNetWorkException(String message) {
        super(message);
    }
}
