// Stand-in for the Umeng push notification click handler (vendor push service, not served): the
// app overrides the custom action for a tapped notification's message.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
