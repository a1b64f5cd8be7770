/*
 * Tests the login, binding, certification, logout and profile flows. Each one drives the app's
 * activities by view id and waits with waitFor for the asynchronous answer from the test server
 * (server.login). It then checks what reached the SJExApi preferences, Session's user info and the
 * EventBus events that Events records. areaChosen runs before every test: it picks area 202 and
 * its village name, clears the session and registers the recorder. stopListening unregisters the
 * recorder afterwards. Helpers such as launch, waitFor, loggedIn and nextStarted come from
 * AppTest, and the tests combine them with the small view helpers below.
 */
package com.sj33333.chancheng.smartcitycommunity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sj33333.chancheng.smartcitycommunity.activity.CertificationActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.Login2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.MainActivity21;
import com.sj33333.chancheng.smartcitycommunity.activity.ModifyUserInfoActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.PersonalInfoActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.Web2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.WxBingActivity;
import com.sj33333.chancheng.smartcitycommunity.bean.UserInfoExBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.fragment.Personal2Fragment;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
        /**
         * Each PostData seen during the test, copied into a fresh HashMap so the record does not
         * share the map that toMap returns.
         */
        final List<Map<String, String>> posted = new ArrayList<>();

        /**
         * EventBus calls this for every PostData posted while this instance is registered, which
         * is from areaChosen until stopListening.
         */
        @Subscribe
        public void on(PostData data) {
            posted.add(new HashMap<>(data.toMap()));
        }

        /**
         * True when any recorded event maps key to exactly value. An event without the key yields
         * null and never matches, so has("refresh", "") needs an event that put "refresh" with an
         * empty value.
         */
        boolean has(String key, String value) {
            for (Map<String, String> event : posted) {
                if (value.equals(event.get(key))) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * JUnit creates a new test instance for each test method, so each test starts with an empty
     * list.
     */
    private final Events events = new Events();

    @Before
    public void areaChosen() {
        // The certification dialog quotes curVillageName, which is why later tests expect this
        // village name in its message unless they set another area first.
        SJExApi.putPrefString(app(), "current_id", "202");
        SJExApi.putPrefString(app(), "curVillageName", "莲峰社区");
        // Clearing the session keeps a login from an earlier test from satisfying the assertions
        // of this one. Failure tests rely on this when they assert that the user info is still
        // null.
        Session.setUserInfo(null);
        EventBus.getDefault().register(events);
    }

    @After
    public void stopListening() {
        // Without this, the EventBus would keep the finished test's recorder and keep feeding it
        // posts from later tests.
        EventBus.getDefault().unregister(events);
    }

    /**
     * Checks that the intent names the expected activity before launching it. A wrong next screen
     * therefore fails here rather than at a later cast. The intent must be explicit, because
     * getComponent is dereferenced.
     */
    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    /**
     * Works for any TextView subclass, including the get-code button whose label is compared.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * performClick runs the listener at once, but network work it starts finishes later, which is
     * why clicks are usually followed by waitFor.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Returns null when no toast has been shown; aVerifiedUserSeesTheFieldsReadOnly relies on
     * that.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The user has got the server's SMS code for the number on the screen (login or binding) and typed it. */
    private static void codeReceived(Activity screen, String mobile) throws Exception {
        // Login2Activity and WxBingActivity share these view ids, so this helper serves both the
        // login and the binding screens.
        type(screen, R.id.edit_activity_login2_phone, mobile);
        click(screen, R.id.button_activity_login2_get_verification);
        // The code is read back from the test server only once it has issued one for this exact
        // number.
        waitFor("the SMS code", () -> server.login.smsCode(mobile) != null);
        type(screen, R.id.edit_activity_login2_veri, server.login.smsCode(mobile));
        ((CheckBox) screen.findViewById(R.id.checkbox_activity_login2)).setChecked(true);
    }

    /**
     * The first entry of the session's user data. It may only be called once a login has filled
     * the session, because the session is null otherwise.
     */
    private static UserInfoExBean.DataBean user() {
        return Session.getUserInfo().data.get(0);
    }

    /**
     * The instanceof check guards against no dialog yet, or a non-alert dialog, before the cast
     * and the message comparison.
     */
    private static AlertDialog dialogSaying(String message) throws Exception {
        waitFor("the dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && message.equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Idling the main looper runs the work the button posted, such as dismissing the dialog or
     * starting an activity, before the test continues.
     */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ----------------------------------------- J14 --------------------------------------------

    @Test
    public void smsLoginOfAVerifiedUserStoresTheSessionAndCloses() throws Exception {
        Login2Activity login = launch(Login2Activity.class, new Intent());
        codeReceived(login, "13900139000");
        // Confirms the send succeeded before logging in with the code.
        waitFor("the server's answer", () -> "验证码已发送".equals(toast()));
        click(login, R.id.text_activity_login2_login);
        // The activity finishing marks a successful login, after which the stored values are
        // checked.
        waitFor("the login", login::isFinishing);
        assertEquals("token-5d71e9", SJExApi.getPrefString(app(), "curToken"));
        assertEquals("1002", SJExApi.getPrefString(app(), "curId"));
        // The default of 0 means a missing flag would read as unverified, so 1 must have been
        // written.
        assertEquals(1, SJExApi.getPrefInt(app(), "is_identity", 0));
        assertEquals("13900139000", SJExApi.getPrefString(app(), "ANCOUNT"));
        // The identity area is the area chosen in areaChosen.
        assertEquals("202", SJExApi.getPrefString(app(), "identityAreaId"));
        assertTrue(SJExApi.getPrefString(app(), "userInfoJson").contains("王丽"));
        assertEquals("token-5d71e9", user().token);
        assertTrue(events.has("is_login_success", "success"));
        assertTrue(events.has("isChange", "yes"));
        assertTrue(events.has("refresh", ""));
    }

    @Test
    public void aNewNumberBecomesAnUnverifiedUserWhoIsOfferedCertification() throws Exception {
        Login2Activity login = launch(Login2Activity.class, new Intent());
        codeReceived(login, "13711112222");
        click(login, R.id.text_activity_login2_login);
        AlertDialog offer = dialogSaying("您已登录成功，身份认证后可获取更多使用权限！");
        String token = SJExApi.getPrefString(app(), "curToken");
        assertEquals("13711112222", user().mobile);
        assertEquals(token, user().token);
        // The new token is accepted by the server; compare the 401 the same call gets after
        // logout.
        assertEquals(200, Session.apiService.getUserInfo(token, SJExApi.buildHeaders(app())).execute().code());
        // Declining the dialog's negative button leads to the certification screen, opened with
        // publishComment set to yes.
        press(offer, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("yes", open(nextStarted(), CertificationActivity.class).getIntent().getStringExtra("publishComment"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void aWrongCodeShowsTheServersMessageAndStoresNothing() throws Exception {
        Login2Activity login = launch(Login2Activity.class, new Intent());
        codeReceived(login, "13600136000");
        // Types a code certain to differ from the issued one. If the server issued 000000, 111111
        // is typed; otherwise 000000 is typed.
        type(login, R.id.edit_activity_login2_veri, "000000".equals(server.login.smsCode("13600136000")) ? "111111" : "000000");
        click(login, R.id.text_activity_login2_login);
        waitFor("the server's refusal", () -> "验证码错误".equals(toast()));
        // An absent preference reads as an empty string, so "" means no token was stored.
        assertEquals("", SJExApi.getPrefString(app(), "curToken"));
        assertNull(Session.getUserInfo());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aMalformedNumberOrAnUntickedAgreementSendsNothing() throws Exception {
        Login2Activity login = launch(Login2Activity.class, new Intent());
        // Ten digits, one fewer than the numbers accepted elsewhere, so the number is refused
        // locally.
        type(login, R.id.edit_activity_login2_phone, "1390013900");
        click(login, R.id.button_activity_login2_get_verification);
        assertEquals("号码有误，请重新输入", toast());
        // The button keeps its original label after the refusal.
        assertEquals("获取验证码", text(login, R.id.button_activity_login2_get_verification));
        type(login, R.id.edit_activity_login2_phone, "13900139000");
        type(login, R.id.edit_activity_login2_veri, "123456");
        click(login, R.id.text_activity_login2_login);
        // A code is typed but the agreement box is unticked, so pressing login shows the agreement
        // dialog instead of calling the server.
        AlertDialog agree = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("我已阅读并同意一门通注册及服务协议", shadowOf(agree).getMessage().toString());
        press(agree, DialogInterface.BUTTON_NEGATIVE);
        // The test server never issued a code for the malformed number.
        assertNull(server.login.smsCode("1390013900"));
        assertEquals("", SJExApi.getPrefString(app(), "curToken"));
    }

    @Test
    public void theAgreementLinkOpensTheProtocolPage() {
        Login2Activity login = launch(Login2Activity.class, new Intent());
        assertEquals("《一门通注册及服务协议》", text(login, R.id.text_activity_login2_protocol));
        click(login, R.id.text_activity_login2_protocol);
        Intent page = nextStarted();
        assertEquals(Web2Activity.class.getName(), page.getComponent().getClassName());
        // The protocol page's URL is built on the test server's base URL.
        assertEquals(server.baseUrl() + "app/Protocol", page.getStringExtra("url"));
    }

    // ----------------------------------------- J15 --------------------------------------------

    @Test
    public void oneKeyLoginNeedsMobileDataAndTheLineNumberAndLogsThatNumberIn() throws Exception {
        Login2Activity login = launch(Login2Activity.class, new Intent());
        click(login, R.id.text_activity_login2_auto);
        // With mobile data off, one-key login stops before showing any progress.
        assertEquals("移动数据未打开，请打开再重试", toast());
        shadowOf(app().getSystemService(TelephonyManager.class)).setDataEnabled(true);
        click(login, R.id.text_activity_login2_auto);
        // With data on, a progress dialog shows. Idling the looper completes the attempt, which
        // fails while the line number is unset.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        assertEquals("本机号码一键登录授权失败", toast());
        assertEquals("", SJExApi.getPrefString(app(), "curToken"));
        // Once the shadow telephony manager reports this line number, the same click logs that
        // number in.
        shadowOf(app().getSystemService(TelephonyManager.class)).setLine1Number("13900139000");
        click(login, R.id.text_activity_login2_auto);
        waitFor("the login", () -> "token-5d71e9".equals(SJExApi.getPrefString(app(), "curToken")));
        assertEquals("13900139000", user().mobile);
        assertEquals("登录成功", toast());
        assertTrue(login.isFinishing());
    }

    // ----------------------------------------- J16 --------------------------------------------

    @Test
    public void anAccessCodeLogsTheNumberIn() throws Exception {
        Login2Activity login = launch(Login2Activity.class, new Intent());
        // Sets the phone and hands over the carrier's JSON directly, skipping the one-key SDK.
        login.setAuthPhone("13600136000");
        login.loginWithAccessCode("{\"AccessCode\":\"carrier-7f3e\"}");
        dialogSaying("您已登录成功，身份认证后可获取更多使用权限！");
        assertEquals("token-3b94c7", SJExApi.getPrefString(app(), "curToken"));
        assertEquals("1003", SJExApi.getPrefString(app(), "curId"));
        assertEquals("13600136000", user().mobile);
        assertTrue(events.has("is_login_success", "success"));
    }

    @Test
    public void anAccessCodeTheServerRefusesFallsBackToAnSmsCodeSentAutomatically() throws Exception {
        Login2Activity login = launch(Login2Activity.class, new Intent());
        type(login, R.id.edit_activity_login2_phone, "13722223333");
        // The JSON lacks AccessCode, so the app falls back to requesting an SMS code for the
        // number typed in the phone field.
        login.loginWithAccessCode("{}");
        waitFor("the code sent automatically", () -> server.login.smsCode("13722223333") != null);
        assertEquals("", SJExApi.getPrefString(app(), "curToken"));
    }

    @Test
    public void theMainScreensAccessCodeEventLogsTheNumberIn() throws Exception {
        mainScreen("202");
        // A PostData keyed 34543 that carries the carrier JSON and the number makes the main
        // screen log that number in.
        EventBus.getDefault().post(new PostData().put("34543", "").put("json", "{\"AccessCode\":\"carrier-9a1c\"}")
                .put("num", "13900139000"));
        waitFor("the login", () -> "token-5d71e9".equals(SJExApi.getPrefString(app(), "curToken")));
        assertEquals("202", SJExApi.getPrefString(app(), "identityAreaId"));
        assertEquals("13900139000", user().mobile);
        assertTrue(events.has("is_login_success", "success"));
    }

    // -------------------------------------- J17, J18 ------------------------------------------

    /** WeChat is installed, and the user's consent registered the app with it. */
    private static void wechatInstalled() {
        // Registers WeChat's package with the shadow package manager. initSdks then runs on the
        // application, which app() returns as a Session.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app().getPackageManager()).installPackage(wechat);
        ((Session) app()).initSdks();
    }

    /** The app asked WeChat for a login. */
    private static void wechatAsked() {
        // The next started intent targets WeChat's package, which shows the app asked WeChat to
        // log in.
        assertEquals("com.tencent.mm", nextStarted().getComponent().getPackageName());
    }

    /** WeChat's part: the user allows the login and WeChat starts WXEntryActivity with its answer. */
    private WXEntryActivity wechatAnswers(String code) {
        // Builds the auth response WeChat would return, with the given code and a fixed state. It
        // is serialised into a bundle with the token key, and sent to this app's package through
        // MMessageActV2. The resulting intent is then opened as WXEntryActivity.
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = code;
        answer.state = "diandi_wx_login";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.bundle = new Bundle();
        answer.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(app(), args);
        return open(nextStarted(), WXEntryActivity.class);
    }

    /** On the login screen the user picks WeChat, and WeChat answers with this auth code. */
    private Login2Activity loggingInWithWechat(String code) {
        // Installs WeChat and initialises the SDKs before the login screen opens and its WeChat
        // icon is clicked.
        wechatInstalled();
        Login2Activity login = launch(Login2Activity.class, new Intent());
        click(login, R.id.iv_wechetlogin);
        wechatAsked();
        wechatAnswers(code);
        return login;
    }

    @Test
    public void wechatLoginOfABoundAccountLogsIn() throws Exception {
        // The code wx1002 belongs to the account of 13900139000, so the login returns that
        // account's token.
        Login2Activity login = loggingInWithWechat("wx1002");
        waitFor("the login", login::isFinishing);
        assertEquals("token-5d71e9", SJExApi.getPrefString(app(), "curToken"));
        assertEquals("13900139000", user().mobile);
    }

    @Test
    public void aNewWechatUserBindsANumberAndIsLoggedIn() throws Exception {
        loggingInWithWechat("wx-new");
        // waitFor ensures an activity has been started before nextStarted reads it.
        waitFor("the binding screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        WxBingActivity binding = open(nextStarted(), WxBingActivity.class);
        // The test server derives the openid from the auth code: wx-new gives openid_wx-new.
        assertEquals("openid_wx-new", binding.getIntent().getStringExtra("openid"));
        codeReceived(binding, "13733334444");
        click(binding, R.id.text_activity_login2_login);
        dialogSaying("您已登录成功，身份认证后可获取更多使用权限！");
        assertEquals("13733334444", SJExApi.getPrefString(app(), "ANCOUNT"));
        // Binding a number through WeChat leaves the account marked as WeChat-authorised.
        assertEquals("1", user().auth_wechat);
    }

    @Test
    public void bindingWechatMarksTheAccountBound() throws Exception {
        wechatInstalled();
        loggedIn("token-3b94c7");
        PersonalInfoActivity info = launch(PersonalInfoActivity.class, new Intent());
        click(info, R.id.ll_activity_auth_wechat);
        // Confirms the dialog that asks whether to bind WeChat.
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        wechatAsked();
        WXEntryActivity entry = wechatAnswers("wx1003");
        waitFor("the binding", entry::isFinishing);
        assertEquals("绑定成功", toast());
        assertEquals("1", user().auth_wechat);
    }

    @Test
    public void aWechatAccountBoundToAnotherUserIsRefused() throws Exception {
        // WeChat's answer is sent without installing WeChat or asking first. The code wx1002
        // already belongs to another user, so the binding is refused.
        loggedIn("token-3b94c7");
        WXEntryActivity entry = wechatAnswers("wx1002");
        waitFor("the refusal", entry::isFinishing);
        assertEquals("该微信已绑定其他账号", toast());
    }

    // ----------------------------------------- J19 --------------------------------------------

    private CertificationActivity certify(String name, String idNumber) {
        // Returns right after the send click. The confirmation dialog and the server call follow,
        // and callers handle them.
        CertificationActivity certification = launch(CertificationActivity.class, new Intent());
        type(certification, R.id.edit_activity_certification_name, name);
        type(certification, R.id.edit_activity_certification_id, idNumber);
        click(certification, R.id.text_activity_certification_send);
        return certification;
    }

    @Test
    public void certificationStoresTheNameAndNumberForTheCurrentVillage() throws Exception {
        // The area is set before login, so the dialog names this village instead of the one set in
        // areaChosen.
        SJExApi.putPrefString(app(), "current_id", "203");
        SJExApi.putPrefString(app(), "curVillageName", "大富村");
        loggedIn("token-3b94c7");
        CertificationActivity certification = certify("李强", "44060419900101123X");
        press(dialogSaying("请确认该填写人身份证信息所属村居为【大富村】?\t\n需切换地区，请返回个人中心进行切换"),
                DialogInterface.BUTTON_POSITIVE);
        waitFor("the certification", () -> "44060419900101123X".equals(user().verify_identity_card_number));
        assertEquals("李强", user().verify_name);
        assertEquals("大富村", user().verify_area_name);
        assertTrue(events.has("refresh", "") && events.has("is_login_success", "success"));
        // Right after certification the points hint has not been posted yet; the waitFor below
        // shows it arrives later.
        assertFalse(events.has("showIntegralHint", "yes"));
        waitFor("the points hint", () -> events.has("showIntegralHint", "yes"));
        assertTrue(certification.isFinishing());
    }

    @Test
    public void aWrongCheckDigitIsRefusedAndAnEmptyNameIsAskedFor() throws Exception {
        loggedIn("token-8f3a2c");
        // The number differs from the accepted one only in its final character, which makes the
        // check digit wrong.
        certify("陈小明", "440604199001011230");
        waitFor("the server's refusal", () -> "身份证号码有误".equals(toast()));
        // An empty name still passes the village confirmation dialog, and is only refused after it
        // is confirmed.
        certify("", "44060419900101123X");
        press(dialogSaying("请确认该填写人身份证信息所属村居为【莲峰社区】?\t\n需切换地区，请返回个人中心进行切换"),
                DialogInterface.BUTTON_POSITIVE);
        assertEquals("需填写真实姓名...", toast());
        // The server's stored user still has an empty identity number after both refusals.
        String stored = Session.apiService.getUserInfo("token-8f3a2c", SJExApi.buildHeaders(app())).execute().body();
        assertTrue(stored.contains("\"verify_identity_card_number\":\"\""));
    }

    @Test
    public void aVerifiedUserSeesTheFieldsReadOnly() throws Exception {
        loggedIn("token-5d71e9");
        // For a verified user, the empty fields lead to no toast, and the stored number shows as a
        // hint in a field that cannot take focus.
        CertificationActivity certification = certify("", "");
        EditText idNumber = certification.findViewById(R.id.edit_activity_certification_id);
        assertFalse(idNumber.isFocusable());
        assertEquals("44060419850615002X", idNumber.getHint().toString());
        assertEquals("已提交的认证所属村居：莲峰社区", text(certification, R.id.tv_MemberVerify));
        assertNull(toast());
    }

    // ----------------------------------------- J20 --------------------------------------------

    @Test
    public void logoutForgetsTheTokenClearsTheSessionAndOpensTheMemberPage() throws Exception {
        // The main screen is opened first so that its pager can be checked after logout.
        MainActivity21 main = mainScreen("202");
        loggedIn("token-a61f08");
        // These are seeded so the logout can be shown to clear them.
        SJExApi.putPrefString(app(), "curId", "1004");
        SJExApi.putPrefString(app(), "userInfoJson", "{\"status\":1}");
        PersonalInfoActivity info = launch(PersonalInfoActivity.class, new Intent());
        click(info, R.id.text_activity_personal_info_logOut);
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor("the logout", info::isFinishing);
        assertNull(Session.getUserInfo());
        // Concatenating the three preferences gives "" only when all three are empty.
        assertEquals("", SJExApi.getPrefString(app(), "curToken") + SJExApi.getPrefString(app(), "curId")
                + SJExApi.getPrefString(app(), "userInfoJson"));
        assertTrue(events.has("is_login_success", "false") && events.has("isChange", "yes"));
        // The server no longer accepts the logged-out token.
        assertEquals(401, Session.apiService.getUserInfo("token-a61f08", SJExApi.buildHeaders(app())).execute().code());
        ViewPager pages = main.findViewById(R.id.vp_main);
        // After logout the main screen's pager shows the personal page.
        assertTrue(page(main, pages.getCurrentItem()) instanceof Personal2Fragment);
    }

    // ----------------------------------------- J48 --------------------------------------------

    @Test
    public void profileChangesAreStoredAndShowOnReturn() throws Exception {
        loggedIn("token-5d71e9");
        // start returns the controller so that the screen can be paused and resumed later.
        ActivityController<PersonalInfoActivity> screen = start(PersonalInfoActivity.class, new Intent());
        PersonalInfoActivity info = screen.get();
        assertEquals("王丽 女 1988-08-08 wangli@example.com 13900139000", text(info, R.id.text_activity_personal_realName)
                + " " + text(info, R.id.text_activity_personal_info_sex) + " " + text(info, R.id.text_activity_personal_info_birthday)
                + " " + text(info, R.id.text_activity_personal_info_email) + " " + text(info, R.id.text_activity_personal_info_username));
        click(info, R.id.ll_activity_personal_realName);
        ModifyUserInfoActivity modify = open(nextStarted(), ModifyUserInfoActivity.class);
        assertEquals("王丽", text(modify, R.id.edit_activity_modify_user_info));
        type(modify, R.id.edit_activity_modify_user_info, "王丽华");
        // The name is saved through the screen's menu item, and the screen finishing marks the
        // save.
        shadowOf(modify).clickMenuItem(R.id.item_activity_modify_user_info);
        waitFor("the saved name", modify::isFinishing);
        assertTrue(SJExApi.getPrefString(app(), "userInfoJson").contains("王丽华"));

        click(info, R.id.ll_activity_personal_info_sex);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing item 0 and confirming saves gender 2, which the screen shows as 男.
        shadowOf(choice).clickOnItem(0);
        press(choice, DialogInterface.BUTTON_POSITIVE);
        waitFor("the saved gender", () -> "2".equals(user().gender));

        click(info, R.id.ll_activity_personal_info_birthday);
        RxDialogWheelYearMonthDay wheels = (RxDialogWheelYearMonthDay) ShadowDialog.getLatestDialog();
        // The year wheel's index 0 is 1902, so index 93 selects 1995. Month index 4 is May and day
        // index 19 is the 20th, giving 1995-05-20.
        wheels.getYearWheel().setCurrentItem(1995 - 1902);
        wheels.getMonthWheel().setCurrentItem(4);
        wheels.getDayWheel().setCurrentItem(19);
        wheels.getSureView().performClick();
        waitFor("the saved birthday", () -> "1995-05-20".equals(user().birth_formatted));

        // Pausing and resuming makes the screen refill its fields from the updated session.
        screen.pause().resume();
        assertEquals("王丽华 男 1995-05-20", text(info, R.id.text_activity_personal_realName)
                + " " + text(info, R.id.text_activity_personal_info_sex) + " " + text(info, R.id.text_activity_personal_info_birthday));
        String stored = Session.apiService.getUserInfo("token-5d71e9", SJExApi.buildHeaders(app())).execute().body();
        assertTrue(stored.contains("\"name\":\"王丽华\"") && stored.contains("\"gender\":\"2\"") && stored.contains("1995-05-20"));

        PersonalInfoActivity again = launch(PersonalInfoActivity.class, new Intent());
        UserInfoExBean before = Session.getUserInfo();
        click(again, R.id.ll_activity_personal_info_sex);
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // Confirming without picking an item still saves; Session receives a new user-info object,
        // which the reference comparison detects even though the values are unchanged.
        waitFor("the gender saved unchanged", () -> Session.getUserInfo() != before);
        assertEquals("男 2", text(again, R.id.text_activity_personal_info_sex) + " " + user().gender);
    }
}
