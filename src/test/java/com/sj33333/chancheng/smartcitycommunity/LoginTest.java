package com.sj33333.chancheng.smartcitycommunity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sj33333.chancheng.smartcitycommunity.activity.CertificationActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.Login2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.ModifyUserInfoActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.PersonalInfoActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.Web2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.WxBingActivity;
import com.sj33333.chancheng.smartcitycommunity.bean.UserInfoExBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.sj33333.chancheng.smartcitycommunity.views.DialogWheelTime.RxDialogWheelYearMonthDay;
import com.sj33333.chancheng.smartcitycommunity.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14-J20 and J48: logging in (SMS, one-key, access code, WeChat), binding, certification, logout, profile. */
public class LoginTest extends AppTest {

    /** The EventBus events the app posts while a test runs. */
    public static class Events {
        final List<Map<String, String>> posted = new ArrayList<>();

        @Subscribe
        public void on(PostData data) {
            posted.add(new HashMap<>(data.toMap()));
        }

        boolean has(String key, String value) {
            for (Map<String, String> event : posted) {
                if (value.equals(event.get(key))) {
                    return true;
                }
            }
            return false;
        }
    }

    private final Events events = new Events();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void areaChosen() {
        SJExApi.putPrefString(app(), "current_id", "202");
        SJExApi.putPrefString(app(), "curVillageName", "莲峰社区");
        Session.setUserInfo(null);
        EventBus.getDefault().register(events);
    }

    @After
    public void closeScreens() {
        EventBus.getDefault().unregister(events);
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup().visible();
        opened.add(controller);
        return controller;
    }

    private <T extends Activity> T open(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent).get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The user has got the server's SMS code for the number on the screen (login or binding) and typed it. */
    private static void codeReceived(Activity screen, String mobile) throws Exception {
        type(screen, R.id.edit_activity_login2_phone, mobile);
        click(screen, R.id.button_activity_login2_get_verification);
        waitFor("the SMS code", () -> server.login.smsCode(mobile) != null);
        type(screen, R.id.edit_activity_login2_veri, server.login.smsCode(mobile));
        ((CheckBox) screen.findViewById(R.id.checkbox_activity_login2)).setChecked(true);
    }

    /** As at the start (J3): the stored token and the user the server gives for it. */
    private static void signedIn(String token) throws IOException {
        SJExApi.putPrefString(app(), "curToken", token);
        String reply = Session.apiService.getUserInfo(token, SJExApi.buildHeaders(app())).execute().body();
        Session.setUserInfo(SJExApi.getGson().fromJson(reply, UserInfoExBean.class));
    }

    private static UserInfoExBean.DataBean user() {
        return Session.getUserInfo().data.get(0);
    }

    private static AlertDialog dialogSaying(String message) throws Exception {
        waitFor("the dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && message.equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ----------------------------------------- J14 --------------------------------------------

    @Test
    public void smsLoginOfAVerifiedUserStoresTheSessionAndCloses() throws Exception {
        Login2Activity login = open(Login2Activity.class, new Intent()).get();
        codeReceived(login, "13900139000");
        waitFor("the server's answer", () -> "验证码已发送".equals(toast()));
        click(login, R.id.text_activity_login2_login);
        waitFor("the login", login::isFinishing);
        assertEquals("token-5d71e9", SJExApi.getPrefString(app(), "curToken"));
        assertEquals("1002", SJExApi.getPrefString(app(), "curId"));
        assertEquals(1, SJExApi.getPrefInt(app(), "is_identity", 0));
        assertEquals("13900139000", SJExApi.getPrefString(app(), "ANCOUNT"));
        assertEquals("202", SJExApi.getPrefString(app(), "identityAreaId"));
        assertTrue(SJExApi.getPrefString(app(), "userInfoJson").contains("王丽"));
        assertEquals("token-5d71e9", user().token);
        assertTrue(events.has("is_login_success", "success"));
        assertTrue(events.has("isChange", "yes"));
        assertTrue(events.has("refresh", ""));
    }

    @Test
    public void aNewNumberBecomesAnUnverifiedUserWhoIsOfferedCertification() throws Exception {
        Login2Activity login = open(Login2Activity.class, new Intent()).get();
        codeReceived(login, "13711112222");
        click(login, R.id.text_activity_login2_login);
        AlertDialog offer = dialogSaying("您已登录成功，身份认证后可获取更多使用权限！");
        String token = SJExApi.getPrefString(app(), "curToken");
        assertEquals("13711112222", user().mobile);
        assertEquals(token, user().token);
        assertEquals(200, Session.apiService.getUserInfo(token, SJExApi.buildHeaders(app())).execute().code());
        press(offer, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("yes", open(nextStarted(), CertificationActivity.class).getIntent().getStringExtra("publishComment"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void aWrongCodeShowsTheServersMessageAndStoresNothing() throws Exception {
        Login2Activity login = open(Login2Activity.class, new Intent()).get();
        codeReceived(login, "13600136000");
        type(login, R.id.edit_activity_login2_veri, "000000".equals(server.login.smsCode("13600136000")) ? "111111" : "000000");
        click(login, R.id.text_activity_login2_login);
        waitFor("the server's refusal", () -> "验证码错误".equals(toast()));
        assertEquals("", SJExApi.getPrefString(app(), "curToken"));
        assertNull(Session.getUserInfo());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aMalformedNumberOrAnUntickedAgreementSendsNothing() throws Exception {
        Login2Activity login = open(Login2Activity.class, new Intent()).get();
        type(login, R.id.edit_activity_login2_phone, "1390013900");
        click(login, R.id.button_activity_login2_get_verification);
        assertEquals("号码有误，请重新输入", toast());
        assertEquals("获取验证码", text(login, R.id.button_activity_login2_get_verification));
        type(login, R.id.edit_activity_login2_phone, "13900139000");
        type(login, R.id.edit_activity_login2_veri, "123456");
        click(login, R.id.text_activity_login2_login);
        AlertDialog agree = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("我已阅读并同意一门通注册及服务协议", shadowOf(agree).getMessage().toString());
        press(agree, DialogInterface.BUTTON_NEGATIVE);
        assertNull(server.login.smsCode("1390013900"));
        assertEquals("", SJExApi.getPrefString(app(), "curToken"));
    }

    @Test
    public void theAgreementLinkOpensTheProtocolPage() {
        Login2Activity login = open(Login2Activity.class, new Intent()).get();
        assertEquals("《一门通注册及服务协议》", text(login, R.id.text_activity_login2_protocol));
        click(login, R.id.text_activity_login2_protocol);
        Intent page = nextStarted();
        assertEquals(Web2Activity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "app/Protocol", page.getStringExtra("url"));
    }
}
