// Stand-in for the Aliyun one-key (carrier number) login helper (carrier sign-in service, not
// served): no carrier service can be reached here, so the environment check and every token
// request fail; the failure reaches TokenResultListener.onTokenFailed on the main thread and the
// caller falls back to SMS login. It shows no login page, so it keeps no page settings.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PhoneNumberAuthHelper {

    private static final String UNAVAILABLE = "{\"code\":\"unavailable\",\"msg\":\"one-key login is not available on this device\"}";
    private static PhoneNumberAuthHelper instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TokenResultListener tokenListener;

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) instance = new PhoneNumberAuthHelper();
        instance.tokenListener = listener;
        return instance;
    }

    private void reportFailure() {
        final TokenResultListener listener = tokenListener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onTokenFailed(UNAVAILABLE);
            }
        });
    }

    public void setAuthSDKInfo(String info) {
    }

    public boolean checkEnvAvailable() {
        return false;
    }

    public void checkEnvAvailable(int type) {
        reportFailure();
    }

    public void getLoginToken(Context context, int timeout) {
        reportFailure();
    }

    public void quitLoginPage() {
    }

    public void clearPreInfo() {
    }

    public void expandAuthPageCheckedScope(boolean expand) {
    }

    public void keepAllPageHideNavigationBar() {
    }

    public void keepAuthPageLandscapeFullSreen(boolean keep) {
    }

    public void userControlAuthPageCancel() {
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
    }

    public void addAuthRegistViewConfig(String id, AuthRegisterViewConfig config) {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removePrivacyAuthRegisterViewConfig() {
    }

    public void removePrivacyRegisterXmlConfig() {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }
}
