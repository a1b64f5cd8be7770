// Stand-in for the Aliyun one-key login page style (carrier sign-in service, not served). The
// stand-in never shows a login page, so the builder accepts the settings and keeps none.
package com.mobile.auth.gatewayauth;

import android.graphics.drawable.Drawable;

/**
 * Every setter drops its argument and returns the same builder, and create gives an AuthUIConfig
 * that holds no settings, whereas the Aliyun SDK's builder keeps them to style its login page.
 */
public class AuthUIConfig {

    public static class Builder {

        public Builder setAppPrivacyOne(String name, String url) {
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int protocolColor) {
            return this;
        }

        public Builder setProtocolAction(String action) {
            return this;
        }

        public Builder setPackageName(String packageName) {
            return this;
        }

        public Builder setNavText(String text) {
            return this;
        }

        public Builder setVendorPrivacyPrefix(String prefix) {
            return this;
        }

        public Builder setVendorPrivacySuffix(String suffix) {
            return this;
        }

        public Builder setLogBtnText(String text) {
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            return this;
        }

        public Builder setSwitchAccHidden(boolean hidden) {
            return this;
        }

        public Builder setLogBtnToastHidden(boolean hidden) {
            return this;
        }

        public Builder setLightColor(boolean light) {
            return this;
        }

        public Builder setUncheckedImgDrawable(Drawable drawable) {
            return this;
        }

        public Builder setCheckedImgDrawable(Drawable drawable) {
            return this;
        }

        public Builder setNavReturnImgDrawable(Drawable drawable) {
            return this;
        }

        public Builder setLogBtnBackgroundDrawable(Drawable drawable) {
            return this;
        }

        public Builder setNavColor(int color) {
            return this;
        }

        public Builder setStatusBarColor(int color) {
            return this;
        }

        public Builder setWebViewStatusBarColor(int color) {
            return this;
        }

        public Builder setBottomNavColor(int color) {
            return this;
        }

        public Builder setWebNavTextSizeDp(int size) {
            return this;
        }

        public Builder setScreenOrientation(int orientation) {
            return this;
        }

        public Builder setCheckBoxMarginTop(int marginTop) {
            return this;
        }

        public AuthUIConfig create() {
            return new AuthUIConfig();
        }
    }
}
