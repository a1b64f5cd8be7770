// Stand-in for the Umeng push agent (vendor push service with native libraries, not served): it
// registers with no push service, so no notification arrives and the click handler the
// Application sets is never called.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    public void onAppStart() {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
    }
}
