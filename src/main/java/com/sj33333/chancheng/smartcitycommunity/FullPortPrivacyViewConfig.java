/*
 * Configures the full-screen portrait one-tap login page of the gateway auth SDK.
 * configureAuthPage first installs a click listener that reacts to the SDK's event codes. It then
 * clears earlier custom views and XML configs and adds a switch-login text view. Next it measures
 * the screen for the chosen orientation. Finally it hands the SDK an AuthUIConfig built from the
 * theme colour, local drawables and the service agreement link. Checkbox changes reach
 * privacyCallBack only if setPrivacyCallBack has been called first.
 */
package com.sj33333.chancheng.smartcitycommunity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.nirvana.tools.core.AppUtils;
import com.sj33333.chancheng.smartcitycommunity.activity.Web2Activity;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.theme.ThemeOrModelManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FullPortPrivacyViewConfig extends BaseUIConfig {
    private final String tag = "全屏竖屏弹窗样式";

    public FullPortPrivacyViewConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        super(activity, authHelper);
    }

    @Override
    public void configureAuthPage() {
        this.authHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonString) {
                JSONObject jsonObject;
                try {
                    // A null or empty payload leaves jsonObject null, while malformed JSON becomes
                    // an empty object whose opt lookups return false or empty strings.
                    jsonObject = !TextUtils.isEmpty(jsonString) ? new JSONObject(jsonString) : null;
                } catch (JSONException e) {
                    jsonObject = new JSONObject();
                }
                // Codes not listed are ignored, and several cases below only log.
                switch (code) {
                    // Default back button: the login page is closed.
                    case "700000": {
                        Log.e("全屏竖屏弹窗样式", "点击了授权页默认返回按钮");
                        FullPortPrivacyViewConfig.this.authHelper.quitLoginPage();
                    }
                    break;
                    case "700001": {
                        Log.e("全屏竖屏弹窗样式", "点击了授权页默认切换其他登录方式");
                    }
                    break;
                    case "700002": {
                        // Login button pressed: the toast appears only when the payload reports
                        // the agreement box as unchecked.
                        if (!jsonObject.optBoolean("isChecked")) {
                            Toast.makeText(FullPortPrivacyViewConfig.this.context, "同意服务条款才可以登录", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                    case "700003": {
                        // Checkbox toggled: the new state is forwarded to privacyCallBack when one
                        // has been set.
                        Log.e("全屏竖屏弹窗样式", "checkbox状态变为" + jsonObject.optBoolean("isChecked"));
                        BaseUIConfig.FullPortPrivacyCallBack callBack = FullPortPrivacyViewConfig.this.privacyCallBack;
                        if (callBack != null) {
                            callBack.onPrivacyChecked(jsonObject.optBoolean("isChecked"));
                        }
                    }
                    break;
                    case "700004": {
                        Log.e("全屏竖屏弹窗样式", "点击协议，name: " + jsonObject.optString("name") + ", url: " + jsonObject.optString("url"));

                        // Agreement link tapped: it opens in Web2Activity with the link's url and
                        // name as extras, started from the stored activity rather than the
                        // callback's context.
                        Intent intent = new Intent(context, Web2Activity.class);
                        intent.putExtra("url", jsonObject.optString("url"));
                        intent.putExtra("title", jsonObject.optString("name"));
                        FullPortPrivacyViewConfig.this.activity.startActivity(intent);
                    }
                    break;
                    case "700006": {
                        Log.e("全屏竖屏弹窗样式", "点击授权页一键登录按钮拉起了授权页协议二次弹窗");
                    }
                    break;
                    case "700007": {
                        Log.e("全屏竖屏弹窗样式", "授权页协议二次弹窗已关闭");
                    }
                    break;
                    case "700008": {
                        Log.e("全屏竖屏弹窗样式", "授权页协议二次弹窗点击同意并继续");
                    }
                    break;
                    case "700009": {
                        Log.e("全屏竖屏弹窗样式", "点击授权页协议二次弹窗协议");
                    }
                    break;
                    case "700010": {
                        // After userControlAuthPageCancel, back actions are left to the app, so
                        // this case and 700011 close the page explicitly.
                        Log.e("全屏竖屏弹窗样式", "用户调用userControlAuthPageCancel后使用左上角返回按钮返回交由sdk接入方控制");
                        FullPortPrivacyViewConfig.this.authHelper.quitLoginPage();
                    }
                    break;
                    case "700011": {
                        Log.e("全屏竖屏弹窗样式", "用户调用userControlAuthPageCancel后使用物理返回键返回交由sdk接入方控制");
                        FullPortPrivacyViewConfig.this.authHelper.quitLoginPage();
                    }
                    break;
                    default:
                        break;
                }
            }
        });
        // Removing earlier registrations means each call starts from an empty set of custom views
        // and XML configs.
        this.authHelper.removeAuthRegisterXmlConfig();
        this.authHelper.removeAuthRegisterViewConfig();
        this.authHelper.removePrivacyAuthRegisterViewConfig();
        this.authHelper.removePrivacyRegisterXmlConfig();

        // Adds the 50 dp text view 350 dp below the top of the page root, and tapping it closes
        // the login page.
        this.authHelper.addAuthRegistViewConfig("switch_msg", new AuthRegisterViewConfig.Builder().setView(createSwitchLoginView(350)).setRootViewId(0).setCustomInterface(new CustomInterface() {
            @Override
            public void onClick(Context context) {
                FullPortPrivacyViewConfig.this.authHelper.quitLoginPage();
            }
        }).build());
        // Android 8.0 uses orientation 3 (behind); other versions sensor portrait (7)
        int scrOrientation = 7;
        if (Build.VERSION.SDK_INT == 26) {
            scrOrientation = 3;
        }
        // Uses the same orientation value that is later passed to setScreenOrientation.
        updateScreenSize(scrOrientation);

        Drawable loginbg;
        Drawable icon_unchecked;
        Drawable icon_checked;
        Drawable icon_close;
        // Activity.getDrawable exists only from API 21 on, so older versions load through
        // Resources.getDrawable.
        if (Build.VERSION.SDK_INT >= 21) {

            loginbg = this.activity.getDrawable(R.drawable.login_btn_bg);

            icon_unchecked = activity.getDrawable(R.drawable.unchecked);
            icon_checked = activity.getDrawable(R.drawable.checked);
            icon_close = activity.getDrawable(R.drawable.navbar_close);
        } else {
            loginbg = context.getResources().getDrawable(R.drawable.login_btn_bg);

            icon_unchecked = context.getResources().getDrawable(R.drawable.unchecked);
            icon_checked = context.getResources().getDrawable(R.drawable.checked);
            icon_close = context.getResources().getDrawable(R.drawable.navbar_close);
        }
        String packageName = AppUtils.getPackageName(activity);
        // The theme's top colour string is parsed with Color.parseColor for the nav bar, status
        // bar and agreement page status bar, so it must be a valid colour such as #RRGGBB or
        // parsing throws.
        String navColor = ThemeOrModelManager
                .getInstance(context)
                .createTopThemeManager()
                .getTopColor();

        // The agreement link is the Retrofit host plus /app/Protocol. setPrivacyState(false)
        // starts the box unchecked, which is the state the 700002 toast reports on.
        this.authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setAppPrivacyOne("《一门通服务协议》", SJExApi.getRetrofitHost(context) + "/app/Protocol")
                .setAppPrivacyColor(Color.GRAY, Color.parseColor("#002E00"))
                .setProtocolAction("com.aliqin.mytel.protocolWeb")
                .setPackageName(packageName)
                .setPrivacyState(false)
                .setUncheckedImgDrawable(icon_unchecked)
                .setCheckedImgDrawable(icon_checked)
                .setSwitchAccHidden(true)
                .setLogBtnToastHidden(true)
                .setNavColor(Color.parseColor(navColor))//导航栏背景颜色
                .setStatusBarColor(Color.parseColor(navColor))//状态栏颜色
                .setWebViewStatusBarColor(Color.parseColor(navColor))//协议页状态栏颜色
                .setNavReturnImgDrawable(icon_close)//返回图标
                .setNavText("登录一门通")//导航栏文字内容
                .setLightColor(false)//状态栏内容(如返回键)是否深色
                .setBottomNavColor(0)//虚拟键盘颜色
                .setWebNavTextSizeDp(20)
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setLogBtnText("本机号码一键登录")
                .setLogBtnBackgroundDrawable(loginbg)
                .setScreenOrientation(scrOrientation)
                .setCheckBoxMarginTop(0)
                .create());
    }
}
