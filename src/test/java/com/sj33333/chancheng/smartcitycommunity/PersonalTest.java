/*
 * Robolectric tests that drive the Member tab of village 202's main screen and the About screen,
 * then check what each tap shows, stores or starts. memberTab resets the session, can store a
 * token so the first server user is loaded, and returns the tab's view. opened and assertWebPage
 * turn a click into the started Intent and check it, and web rows are checked by the title and url
 * extras they pass to Web2Activity. One test changes the shared server.state user record and puts
 * it back in a finally block, so later tests still see an unverified user.
 */
package com.sj33333.chancheng.smartcitycommunity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Switch;

import com.google.gson.JsonObject;
import com.sj33333.chancheng.smartcitycommunity.activity.About2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.Login2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.MailboxActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.MainActivity21;
import com.sj33333.chancheng.smartcitycommunity.activity.MyQuestion2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.NewsActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.PersonalInfoActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.SwitchArea2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.Web2Activity;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal centre (J47 overview, J49 web pages, J50 share, J51 about). */
public class PersonalTest extends AppTest {

    /**
     * memberTab stores this under the "curToken" preference, and that is the only difference
     * between its logged-in and logged-out paths.
     */
    private static final String TOKEN = "token-8f3a2c";

    /** The Member tab of village 202's main screen, with the first user logged in or nobody. */
    private static View memberTab(boolean loggedIn) throws Exception {
        // Clearing the cached user and the loaded flag keeps a login from an earlier test from
        // reaching this screen.
        Session.setUserInfo(null);
        Session.setLoaded(false);
        if (loggedIn) {
            // The token must be written before mainScreen builds the activity, because the screen
            // reads it while it loads.
            SJExApi.putPrefString(app(), "curToken", TOKEN);
        }
        MainActivity21 main = mainScreen("202");
        // Index 4 is the Member tab, and page(main, 4) reads the fragment at that same index.
        tapTab(main, 4);
        final View page = page(main, 4).getView();
        if (loggedIn) {
            // The user's details arrive after the tab is shown, so tests wait for the expected
            // name before they read any other field.
            waitFor("the user's name", () -> "陈小明".equals(text(page, R.id.text_fragment_personal2_phone)));
        }
        return page;
    }

    /** The screen a tap on the view asks for. */
    private static Intent opened(View root, int id) {
        // The loop drains intents started earlier so that the nextStarted call after the click
        // returns only what this click started. The empty body is what does the draining.
        while (nextStarted() != null) {
        }
        root.findViewById(id).performClick();
        // This is null if the click started nothing, and callers then fail on getComponent.
        return nextStarted();
    }

    private static void assertWebPage(Intent intent, String title, String url) {
        assertEquals(Web2Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("title"));
        assertEquals(url, intent.getStringExtra("url"));
    }

    // ----------------------------------------- J47 --------------------------------------------

    @Test
    public void loggedOutTheMemberTabAsksForLoginWhereTheCodeDoes() throws Exception {
        View page = memberTab(false);
        assertEquals("请点击登录", text(page, R.id.text_fragment_personal2_phone));
        // Logged out, each of these rows sends the user to login, and that includes the name text
        // and the head image as well as the menu rows.
        for (int row : new int[]{R.id.text_fragment_personal2_phone, R.id.iv_fragment_personal2_head, R.id.ll_fragment_personal2_collection,
                R.id.ll_fragment_personal2_email, R.id.ll_fragment_personal2_question, R.id.ll_fragment_personal2_certify,
                R.id.ll_fragment_personal2_sign_in_credit, R.id.ll_fragment_personal2_redEnvelope}) {
            assertEquals(Login2Activity.class.getName(), opened(page, row).getComponent().getClassName());
        }
    }

    @Test
    public void loggedInTheMemberTabShowsTheUserAndItsRowsOpenTheirScreens() throws Exception {
        // Setting is_identity to 1 on the first user makes the certification badge show and turns
        // the certify tap into a toast.
        JsonObject user = server.state.getAsJsonArray("users").get(0).getAsJsonObject();
        user.addProperty("is_identity", 1);
        try {
            final View page = memberTab(true);
            // The head image is checked by the resource id its drawable was made from.
            assertEquals(R.drawable.img_fragment_personal_on_femail,
                    shadowOf(((ImageView) page.findViewById(R.id.iv_fragment_personal2_head)).getDrawable()).getCreatedFromResId());
            assertEquals(View.VISIBLE, page.findViewById(R.id.iv_fragment_personal2_certification).getVisibility());
            // The unread count loads on its own after the name, so it needs its own wait.
            waitFor("the unread mail count", () -> "4".equals(text(page, R.id.tv_fragment_personal2_not_read)));
            assertEquals("Version 1.0", text(page, R.id.text_fragment_personal2_version));
            ((Switch) page.findViewById(R.id.switch_fragment_personal2_update)).performClick();
            // The default of true means this only passes if the click really wrote false.
            assertFalse(SJExApi.getPrefBoolean(app(), "app_auto_update", true));
            assertEquals(PersonalInfoActivity.class.getName(), opened(page, R.id.iv_fragment_personal2_head).getComponent().getClassName());
            Intent collection = opened(page, R.id.ll_fragment_personal2_collection);
            assertEquals(NewsActivity.class.getName(), collection.getComponent().getClassName());
            // The collection list reuses NewsActivity, and only the isCollect extra marks it as
            // the user's saved items.
            assertTrue(collection.getBooleanExtra("isCollect", false));
            assertEquals(MailboxActivity.class.getName(), opened(page, R.id.ll_fragment_personal2_email).getComponent().getClassName());
            assertEquals(MyQuestion2Activity.class.getName(), opened(page, R.id.ll_fragment_personal2_question).getComponent().getClassName());
            assertEquals(SwitchArea2Activity.class.getName(), opened(page, R.id.ll_fragment_personal2_switch_area).getComponent().getClassName());
            assertEquals(About2Activity.class.getName(), opened(page, R.id.ll_fragment_personal2_about).getComponent().getClassName());
            // An already verified user gets a toast here instead of a new screen, so the test
            // reads ShadowToast rather than calling opened.
            page.findViewById(R.id.ll_fragment_personal2_certify).performClick();
            assertEquals("您已经验证成功,不能重复验证", ShadowToast.getTextOfLatestToast());
        } finally {
            user.addProperty("is_identity", 0);
        }
    }

    // ----------------------------------------- J49 --------------------------------------------

    @Test
    public void theWebRowsOpenTheirPagesInTheWebContainer() throws Exception {
        View page = memberTab(true);
        // The host is read at run time so the expected URLs follow the configured host.
        String host = SJExApi.getRetrofitHost(app());
        assertWebPage(opened(page, R.id.ll_fragment_personal2_mall), "积分商城", host + "/index.php/api/Shop");
        // area_id=202 comes from the village that memberTab opened.
        assertWebPage(opened(page, R.id.ll_fragment_personal2_sign_in_credit), "签到领积分", host + "/integratestore/signin/index?area_id=202");
        assertWebPage(opened(page, R.id.ll_fragment_personal2_redEnvelope), "我的奖品", host + "/app/Activity/redpacket/history");
        // Feedback is built from the sj_host_noti string resource, not the Retrofit host, and the
        // path is joined to it without adding a slash.
        assertWebPage(opened(page, R.id.ll_ll_fragment_personal2_question), "问题反馈",
                app().getString(R.string.sj_host_noti) + "app/Member/MemberComplaint");
    }

    // ----------------------------------------- J50 --------------------------------------------

    @Test
    public void shareShowsTheBoardWithTheVillagesTextAndAMomentsShareEarnsPoints() throws Exception {
        View page = memberTab(true);
        // Resetting latest makes the later assertions read the share made by this click and not
        // one left over from an earlier test.
        ShareAction.latest = null;
        page.findViewById(R.id.ll_fragment_personal2_share).performClick();
        waitFor("the share board", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(board.isShowing());
        // Child 1 of the board's content view is the grid of share targets. Clicking position 1
        // must pick WeChat Moments, as the assertion on the next line checks.
        GridView targets = (GridView) ((ViewGroup) board.getContentView()).getChildAt(1);
        targets.performItemClick(null, 1, 1);
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, ShareAction.latest.platform);
        assertEquals("莲峰社区一门通", ShareAction.latest.web.title);
        assertEquals("莲峰社区的通知、议事和服务，尽在一门通", ShareAction.latest.web.description);
        assertEquals("https://portal.example/app/download?area_id=202", ShareAction.latest.web.url);
        // The points are granted after the share, so the test waits until user 1001 is credited
        // under rule 6.
        waitFor("the share's points (rule 6)", () -> granted("1001", 6));
    }

    // ----------------------------------------- J51 --------------------------------------------

    @Test
    public void aboutShowsVersionAndNotificationStateAndOpensHelpAgreementsAndSettings() throws Exception {
        // With notifications turned off, the notice row should show its closed label.
        shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        About2Activity about = launch(About2Activity.class, new Intent());
        View screen = about.findViewById(android.R.id.content);
        assertEquals("Version 1.0", text(screen, R.id.what_version));
        assertEquals("已关闭", text(screen, R.id.tv_about_notice));
        // Help uses the notification host from SJExApi with a feedback_id query added, unlike the
        // Member tab's feedback row.
        assertWebPage(opened(screen, R.id.ll_about_help), "问题反馈",
                SJExApi.getNotiHost(app()) + "app/Member/MemberComplaint?feedback_id=FEEDBACK_ID_PLACEHOLDER");
        assertWebPage(opened(screen, R.id.ll_agreement_yh), "用户协议", "https://portal.example/app/agreement/user");
        assertWebPage(opened(screen, R.id.ll_agreement_ys), "隐私政策", "https://portal.example/app/agreement/privacy");
        screen.findViewById(R.id.ll_notice).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否前往设置页面进行配置？", shadowOf(ask).getTitle().toString());
        // Confirming the dialog starts the settings screen through the main looper, so the looper
        // is idled before nextStarted is read.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent settings = nextStarted();
        // The intent opens the system's app-details settings for this package, found by a package:
        // URI.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + app().getPackageName(), settings.getDataString());
    }
}
