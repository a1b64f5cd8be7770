/*
 * Shared base for setting up the one-tap phone-number login page of the gateway auth SDK. create
 * always returns a FullPortPrivacyViewConfig and ignores type. Subclasses implement
 * configureAuthPage and use the helpers here: updateScreenSize fills screenWidth and screenHeight
 * in dp for a requested orientation, and createSwitchLoginView builds a centred text view.
 * privacyCallBack is the listener that subclasses notify when the privacy box changes.
 */
package com.sj33333.chancheng.smartcitycommunity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.sj33333.chancheng.smartcitycommunity.utils.AppUtil;

public abstract class BaseUIConfig {
    public PhoneNumberAuthHelper authHelper;
    public int screenWidth;
    public int screenHeight;
    public Activity activity;
    public Context context;
    public FullPortPrivacyCallBack privacyCallBack;

    public BaseUIConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        this.activity = activity;
        // The application context serves resources and dp conversions, while activity supplies the
        // window, the requested orientation and view construction.
        this.context = activity.getApplicationContext();
        this.authHelper = authHelper;
    }

    public static BaseUIConfig create(int type, Activity activity, PhoneNumberAuthHelper authHelper) {
        return new FullPortPrivacyViewConfig(activity, authHelper);
    }

    public abstract void configureAuthPage();

    public void release() {
    }

    protected void updateScreenSize(int orientation) {
        Context context = this.context;
        int screenRealWidth = AppUtil.px2dp(context, AppUtil.getScreenWidth(context));
        Context context2 = this.context;
        int screenRealHeight = AppUtil.px2dp(context2, AppUtil.getScreenHeight(context2));
        int rotation = this.activity.getWindowManager().getDefaultDisplay().getRotation();
        // Orientation 3 (behind) is replaced by whatever orientation the activity itself requested
        // before the checks below.
        if (orientation == 3) {
            orientation = this.activity.getRequestedOrientation();
        }
        // Landscape-type requests (0, 6, 11) force rotation 1 and portrait-type requests (1, 7,
        // 12) force rotation 2. Any other value keeps the display's real rotation.
        if (orientation == 0 || orientation == 6 || orientation == 11) {
            rotation = 1;
        } else if (orientation == 1 || orientation == 7 || orientation == 12) {
            rotation = 2;
        }
        switch (rotation) {
            // Rotations 0 and 2 keep the measured sizes and rotations 1 and 3 swap them. For
            // example, a 360x640 dp screen with orientation 7 gives screenWidth 360 and
            // screenHeight 640.
            case 2:
            case 0:
                this.screenWidth = screenRealWidth;
                this.screenHeight = screenRealHeight;
                return;
            case 1:
                this.screenWidth = screenRealHeight;
                this.screenHeight = screenRealWidth;
                return;
            case 3:
                this.screenWidth = screenRealHeight;
                this.screenHeight = screenRealWidth;
                return;
            // A rotation outside 0 to 3 leaves the previous sizes as they were.
            default:
                return;
        }
    }

    public void setPrivacyCallBack(FullPortPrivacyCallBack callback) {
        this.privacyCallBack = callback;
    }

    protected View createSwitchLoginView(int topMargin) {
        TextView textView = new TextView(this.activity);
        // The view is fixed at 50 dp tall and wraps its width. topMargin is in dp and is converted
        // to pixels, and the rule centres the view horizontally in a RelativeLayout parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AppUtil.dp2px(this.activity, 50.0f));
        layoutParams.setMargins(0, AppUtil.dp2px(this.context, topMargin), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        textView.setText("切换其它登录方式");
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    /**
     * Typeface.createFromAsset throws if no font exists at assetPath.
     */
    public static Typeface loadTypeface(Context context, String assetPath) {
        return Typeface.createFromAsset(context.getAssets(), assetPath);
    }

    /**
     * Receives the new checked state of the agreement box; FullPortPrivacyViewConfig calls it on
     * event 700003.
     */
    public interface FullPortPrivacyCallBack {
        void onPrivacyChecked(boolean isChecked);
    }
}
