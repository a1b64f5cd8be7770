package com.sj33333.chancheng.smartcitycommunity.integration;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Shows the points hint (IntegralDialog, "+points" and a text) after points were added. One hint
 * shows at a time; it fades after 1.5 s and is closed once the fade is over.
 */
public class NewIntegralHintManager {
    private static final long SHOW_MILLIS = 2600;
    private Context context;
    private IntegralDialog dialog;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable closer = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public NewIntegralHintManager(Context context) {
        this.context = context;
    }

    /**
     * position 1 puts the hint bottom-right, any other value in the middle.
     */
    public void show(String points, String hint, int position) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        dismiss();
        dialog = new IntegralDialog(context, points, hint, position);
        dialog.show();
        handler.postDelayed(closer, SHOW_MILLIS);
    }

    public void dismiss() {
        handler.removeCallbacks(closer);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * Closes the hint and lets go of the context; later shows do nothing.
     */
    public void release() {
        dismiss();
        context = null;
    }
}
