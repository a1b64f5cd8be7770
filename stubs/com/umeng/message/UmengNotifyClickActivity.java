// Stand-in for the Umeng vendor-channel notification activity (vendor push service, not served):
// the intent that starts it carries the message, which is handed to onMessage once the activity
// is created.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (intent != null && !isFinishing()) onMessage(intent);
            }
        });
    }

    public void onMessage(Intent intent) {
    }
}
