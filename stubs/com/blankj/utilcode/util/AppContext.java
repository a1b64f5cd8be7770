// Part of the AndroidUtilCode replacement (com.blankj.utilcode.util): the running Application,
// found without an init call through android.app.ActivityThread.currentApplication().
package com.blankj.utilcode.util;

import android.content.Context;

final class AppContext {

    private AppContext() {
    }

    static Context get() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app == null) {
                throw new IllegalStateException("no Application is running");
            }
            return (Context) app;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot reach the Application", e);
        }
    }
}
