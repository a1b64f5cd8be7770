// Stand-in for the Aliyun one-key (carrier number) login helper (carrier sign-in service, not
// served): it plays the carrier for a phone with a SIM. When mobile data is on and the device
// knows its line 1 number, the environment check reports code 600024 and a token request code
// 600000 with a token that carries that number (read back by the server replacement's GetMobile
// route). Otherwise both fail and the failure reaches TokenResultListener.onTokenFailed; the
// caller falls back to SMS login. Results arrive on the main thread. It shows no login page, so
// it keeps no page settings.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class PhoneNumberAuthHelper {

    private static final String UNAVAILABLE = "{\"code\":\"unavailable\",\"msg\":\"one-key login is not available on this device\"}";
    private static PhoneNumberAuthHelper instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TokenResultListener tokenListener;
    private Context context;

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) instance = new PhoneNumberAuthHelper();
        instance.tokenListener = listener;
        instance.context = context.getApplicationContext();
        return instance;
    }

    /** The device's own number, if the carrier can sign it in: mobile data on and a line 1 number. */
    private String lineNumber() {
        TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (phone == null || !phone.isDataEnabled()) return null;
        String number = phone.getLine1Number();
        return TextUtils.isEmpty(number) ? null : number;
    }

    /** Reports the code (and the token, for a token request) if the carrier can sign the device in, else the failure. */
    private void report(final String code, final boolean withToken) {
        final TokenResultListener listener = tokenListener;
        final String number = lineNumber();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (number == null) {
                    listener.onTokenFailed(UNAVAILABLE);
                } else {
                    listener.onTokenSuccess("{\"code\":\"" + code + "\"" + (withToken ? ",\"token\":\"onekey-" + number + "\"" : "") + "}");
                }
            }
        });
    }

    public void setAuthSDKInfo(String info) {
    }

    public boolean checkEnvAvailable() {
        return lineNumber() != null;
    }

    public void checkEnvAvailable(int type) {
        report("600024", false);
    }

    public void getLoginToken(Context context, int timeout) {
        report("600000", true);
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
