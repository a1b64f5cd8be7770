/*
 * Robolectric tests for the village home tab (a NewsFragment in MainActivity21) and the in-app
 * browser (Web2Activity). Each test stands in for the web page: callNative calls a native bridge
 * handler by name, and answer reads the reply back from the last URL the app loaded into the
 * BridgeWebView. Helpers set up sign-in state, the current village and launch extras. Tests then
 * check loaded URLs and headers, started intents, dialogs, toasts and the server's recorded
 * points. The static call counter is shared by every test. Answers are read only right after the
 * main looper idles, so each reply must still be the last URL loaded.
 */
package com.sj33333.chancheng.smartcitycommunity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.sj33333.chancheng.smartcitycommunity.activity.BaiduPunchClockActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.CertificationActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.CommentActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.ExcelActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.InformationActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.Login2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.MailboxActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.MainActivity21;
import com.sj33333.chancheng.smartcitycommunity.activity.MessageActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.NewsActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.PictureSets2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.QuestionDetail2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.Reply2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.ScanActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.Search6Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.Web2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.X5FileReaderActivity;
import com.sj33333.chancheng.smartcitycommunity.bean.UserInfoExBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.fragment.NewsFragment;
import com.sj33333.chancheng.smartcitycommunity.integration.IntegralDialog;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.sj33333.chancheng.smartcitycommunity.qiangyin.activity.QiangyinListActivity;
import com.sj33333.chancheng.smartcitycommunity.utils.DeviceUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home portal (J21-J24), the content viewer (J25), the in-app browser (J53) and the JS bridge's core handlers (J54, J55). */
public class WebTest extends AppTest {

    /**
     * Token used for the signed-in user; tests expect it in the portal's query string, in the
     * TOKEN header and in checkLoginHandler's userInfo.
     */
    private static final String TOKEN = "token-8f3a2c";
    /**
     * Call counter used to build bridge callback ids. It is static and never reset, so ids keep
     * rising across tests and no two calls share one. A test can read the id of its most recent
     * call as "js_" + calls.
     */
    private static int calls;

    /**
     * Plays the page: calls a native handler by name through the bridge's JavaScript interface and
     * returns the answer the app sends back to the page, or null when it sends none.
     */
    static String callNative(BridgeWebView web, String handler, String json) throws Exception {
        // The bridge's native object is looked up by its registered name and called by reflection.
        // The test therefore relies only on a public send(handler, json, callbackId) method with
        // three String parameters.
        Object nativeSide = shadowOf(web).getJavascriptInterface("BridgeNative");
        // Pre-increment, so the first call in a run gets "js_1" and later calls get "js_2", "js_3"
        // and so on.
        String id = "js_" + (++calls);
        nativeSide.getClass().getMethod("send", String.class, String.class, String.class).invoke(nativeSide, handler, json, id);
        // Runs whatever the handler posted to the main thread, so any reply has been loaded into
        // the view before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the handler sends no reply. It also returns null when the handler
        // loaded something else after replying.
        return answer(web, id);
    }

    /** The answer to the page's call of that id, if it is the last thing the app sent the page. */
    static String answer(BridgeWebView web, String id) throws Exception {
        // Every reply is a javascript: URL that calls this function with the callback id, then the
        // response data.
        String head = "javascript:WebViewJavascriptBridge._handleResponseFromNative(";
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL must start with the quoted id right after the parenthesis. Cutting off the
        // prefix and the final two characters ");" leaves the argument list, which parses as a
        // JSON array once wrapped in brackets. For example,
        // _handleResponseFromNative("js_3","{\"state_code\":200}"); becomes
        // ["js_3","{\"state_code\":200}"], and index 1 gives {"state_code":200}.
        return url != null && url.startsWith(head + "\"" + id + "\"")
                ? new JSONArray("[" + url.substring(head.length(), url.length() - 2) + "]").getString(1) : null;
    }

    /** Signed in as the first user of the server, whose reply the app keeps, or signed out. */
    private static void loggedIn(boolean in) {
        // A signed-out user gets an empty token, not a missing one. That is why the guest portal
        // URL carries "token=" with nothing after it.
        SJExApi.putPrefString(app(), "curToken", in ? TOKEN : "");
        // The server's first user is wrapped in the status/data envelope the app keeps in
        // preferences. An empty string is stored when signed out.
        String user = in ? "{\"status\":1,\"data\":[" + server.state.getAsJsonArray("users").get(0) + "]}" : "";
        SJExApi.putPrefString(app(), "userInfoJson", user);
        // The in-memory user is set to match the stored reply, or cleared to null, so preferences
        // and Session agree.
        Session.setUserInfo(in ? SJExApi.getGson().fromJson(user, UserInfoExBean.class) : null);
    }

    private static String started() {
        // Reduces the next started intent to its class name. It gives null when nothing was
        // started, which the back-button test relies on.
        Intent next = nextStarted();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The home tab of village 202, with its village name stored as the picker stores it. */
    private static NewsFragment home(boolean in) throws Exception {
        // Sign-in state is set before the main screen is built, so the fragment's first portal
        // load already uses it.
        loggedIn(in);
        // The village name is stored before the screen is built; it is then expected in the title
        // bar.
        SJExApi.putPrefString(app(), "curVillageName", "莲峰社区");
        // Page 0 of the main screen for area 202 is the home tab.
        return page(mainScreen("202"), 0);
    }

    /** A pull on the refresh layout, as its gesture ends: the listener the app set is told. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // Reads the private mListener field directly, because a real swipe gesture cannot be
        // simulated here. This breaks if the support library renames the field.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    // ---------------------------------------- J21 ---------------------------------------------

    @Test
    public void theHomeTabLoadsTheVillagesPortalWithTheAppsHeaders() throws Exception {
        // Signed out, so the portal URL's token parameter is empty.
        View home = home(false).getView();
        BridgeWebView web = home.findViewById(R.id.bwv_new);
        // The portal address combines the server's base URL, the token, the area id and this
        // device's id.
        assertEquals(server.baseUrl() + "Api/HomepageWebview/index?token=&area_id=202&device_id=" + DeviceUtils.getDeviceId(app()),
                shadowOf(web).getLastLoadedUrl());
        assertEquals("202", shadowOf(web).getLastAdditionalHttpHeaders().get("AREA-ID"));
        // The app appends its own developer, platform and version fields to the engine's default
        // user agent.
        assertTrue(web.getSettings().getUserAgentString().matches(".+ developer/acmedev platform/portalhub versionCode/\\d+ versionName/.+"));
        assertEquals("莲峰社区", text(home, R.id.tv_village_name));
        // Loads an unrelated page first, so the assertion after the pull proves that refreshing
        // reloads the portal rather than leaving the last URL unchanged.
        web.loadUrl("https://portal.example/app/news/801");
        pull(home.findViewById(R.id.srl_refresh));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("HomepageWebview/index?token=&area_id=202"));
    }

    @Test
    public void signingInReloadsThePortalWithTheTokenAndShowsTheUnreadMail() throws Exception {
        View home = home(false).getView();
        final TextView unread = home.findViewById(R.id.btn_mail_number);
        // Confirms the guest state before signing in, so the later visible count can only come
        // from the login event.
        waitFor("no count for a guest", () -> unread.getVisibility() != View.VISIBLE);
        loggedIn(true);
        // The login-success event carries the key "is_login_success" with the value "success". The
        // fragment reacts to it by reloading and fetching the mail count.
        EventBus.getDefault().post(new PostData().put("is_login_success", "success"));
        waitFor("the unread count", () -> unread.getVisibility() == View.VISIBLE);
        // "4" is the unread count the test server reports for the signed-in user.
        assertEquals("4", unread.getText().toString());
        BridgeWebView web = home.findViewById(R.id.bwv_new);
        // The URL is passed as the failure message, so a mismatch shows what was actually loaded.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("?token=" + TOKEN + "&area_id=202"));
        assertEquals(TOKEN, shadowOf(web).getLastAdditionalHttpHeaders().get("TOKEN"));
    }

    @Test
    public void theTopBarOpensSearchScanAndTheMailboxOrTheLogin() throws Exception {
        // Both permissions are granted up front; the clicks below are then expected to start their
        // screens directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        View home = home(false).getView();
        home.findViewById(R.id.btn_fragment_news_search).performClick();
        assertEquals(Search6Activity.class.getName(), started());
        home.findViewById(R.id.btn_erweima).performClick();
        assertEquals(ScanActivity.class.getName(), started());
        home.findViewById(R.id.btn_mail).performClick();
        // The mail button depends on sign-in state. A guest is sent to the login screen; after
        // loggedIn(true), the same button opens the mailbox.
        assertEquals(Login2Activity.class.getName(), started());
        loggedIn(true);
        home.findViewById(R.id.btn_mail).performClick();
        assertEquals(MailboxActivity.class.getName(), started());
    }

    // ---------------------------------------- J22 ---------------------------------------------

    @Test
    public void thePageAsksForTheWeatherWhichShowsTheServersAndOpensItsPage() throws Exception {
        // Location is granted, since the weather shown depends on where the device is.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        final View home = home(false).getView();
        // Type "1" switches the left widget to the weather. Test 220 shows that type "2" switches
        // it to the share button instead, so the two never show together.
        callNative(home.findViewById(R.id.bwv_new), "navCtlHomeLeftHandler", "{\"type\":\"1\"}");
        View weather = home.findViewById(R.id.ll_fragment_news2_weather);
        assertEquals(View.VISIBLE, weather.getVisibility());
        assertTrue(home.findViewById(R.id.ll_fragment_news2_share).getVisibility() != View.VISIBLE);
        final ImageView icon = home.findViewById(R.id.img_fragment_news2_weather_icon);
        // Waits for the server's weather reply: both the temperature text and a loaded icon must
        // be present.
        waitFor("the weather", () -> "26℃".equals(text(home, R.id.text_fragment_news2_weather)) && icon.getDrawable() != null);
        weather.performClick();
        Intent page = nextStarted();
        assertEquals(Web2Activity.class.getName(), page.getComponent().getClassName());
        assertEquals("天气", page.getStringExtra("title"));
        // The weather page's address comes from the server and is specific to area 202.
        assertEquals("https://portal.example/app/weather/202", page.getStringExtra("url"));
    }

    // ---------------------------------------- J23 ---------------------------------------------

    /** The grid of the share board that shows over the activity. */
    private static GridView shareBoard(Activity activity) {
        // Lists every root view added to the activity's window manager, since the share board
        // opens in its own window. It returns the first GridView found in any of them, or null
        // before the board is shown.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            GridView grid = find(root, GridView.class);
            if (grid != null) {
                return grid;
            }
        }
        return null;
    }

    private static void pick(GridView board, int position) {
        // The item view is built fresh from the adapter, and the position is also passed as the
        // item id. Idling afterwards lets the click's posted work finish.
        board.performItemClick(board.getAdapter().getView(position, null, board), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePagesShareButtonOffersItsLinkAndAWeChatShareEarnsPoints() throws Exception {
        // Signed in, so the share can be credited to user 1001.
        final NewsFragment page = home(true);
        final View home = page.getView();
        final Activity main = (Activity) home.getContext();
        // The share config gives the title, description, link and a cover image served by the test
        // server.
        String config = "{\"title\":\"邻里节\",\"description\":\"一起来玩\",\"url\":\"https://portal.example/app/share/fair\",\"cover\":\""
                + server.baseUrl() + "files/fair-qr.png\"}";
        callNative(home.findViewById(R.id.bwv_new), "navCtlHomeLeftHandler", "{\"type\":\"2\",\"share_config\":" + config + "}");
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_fragment_news2_share).getVisibility());
        assertTrue(home.findViewById(R.id.ll_fragment_news2_weather).getVisibility() != View.VISIBLE);
        home.findViewById(R.id.ll_fragment_news2_share).performClick();
        waitFor("the share board", () -> shareBoard(main) != null);
        // Position 5 of the share board copies the link to the clipboard.
        pick(shareBoard(main), 5);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://portal.example/app/share/fair", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        home.findViewById(R.id.ll_fragment_news2_share).performClick();
        waitFor("the share board", () -> shareBoard(main) != null);
        // Position 0 is the WeChat share named in the test; it first shows the fragment's progress
        // dialog.
        pick(shareBoard(main), 0);
        assertTrue(ShadowDialog.getShownDialogs().contains(page.progressDialog));
        // The progress dialog was shown and then dismissed by the time the share returned.
        assertTrue(!page.progressDialog.isShowing());
        // Waits for the server to record points for user 1001 under rule 6.
        waitFor("the share's points (rule 6)", () -> granted("1001", 6));
    }

    // ---------------------------------------- J24 ---------------------------------------------

    @Test
    public void aWebTabLoadsItsPageWithoutTheHomeWidgetsAndHasTheHomeBridge() throws Exception {
        loggedIn(false);
        // Village 302 configures tab 2 as a web page.
        MainActivity21 main = mainScreen("302");
        tapTab(main, 2);
        NewsFragment tab = page(main, 2);
        View view = tab.getView();
        BridgeWebView web = view.findViewById(R.id.bwv_new);
        // The tab loads its configured address as it is, with no token or area parameters added.
        assertEquals("https://portal.example/app/village/affairs", shadowOf(web).getLastLoadedUrl());
        assertEquals("村务公开", text(view, R.id.tv_village_name));
        // Each home-only widget must be hidden on a plain web tab.
        for (int id : new int[]{R.id.btn_mail, R.id.btn_fragment_news_search, R.id.btn_erweima, R.id.ll_fragment_news2_weather, R.id.iv_arrow}) {
            assertTrue(view.findViewById(id).getVisibility() != View.VISIBLE);
        }
        // This handler sends state_code as a string and the area id as a string. The comparison is
        // exact, so a change in value types fails it.
        assertEquals("{\"state_code\":\"200\",\"areaid\":\"302\"}", callNative(web, "getAreaIdHandler", ""));
    }

    // ---------------------------------------- J25 ---------------------------------------------

    private static Web2Activity viewer(String... extras) {
        // Every viewer runs in area 202. This value shows up in article URLs and in the AREA-ID
        // header.
        SJExApi.putPrefString(app(), "current_id", "202");
        Intent intent = new Intent();
        // Extras come as key/value pairs, so an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return launch(Web2Activity.class, intent);
    }

    private static BridgeWebView browser(Web2Activity viewer) {
        return viewer.findViewById(R.id.bwv_web_activity);
    }

    @Test
    public void anArticleOrANoticeOpensAtItsAddressWithTheAppsHeaders() {
        loggedIn(true);
        // Type 1 is an article addressed by its news id.
        Web2Activity article = viewer("type", "1", "news_id", "801", "title", "莲峰社区举办邻里节");
        // The article URL adds a fixed colour value and the current area to the news id.
        assertEquals(server.baseUrl() + "Api/News/newsshow?news_id=801&color_value=1C1929&area_id=202", shadowOf(browser(article)).getLastLoadedUrl());
        assertEquals(TOKEN, shadowOf(browser(article)).getLastAdditionalHttpHeaders().get("TOKEN"));
        assertEquals("莲峰社区举办邻里节", text(article.getWindow().getDecorView(), R.id.title_toolbar_activity_web2));
        Intent intent = new Intent().putExtra("type", "1").putExtra("news_id", "601").putExtra("is_notice", true);
        // Launched directly rather than through viewer; area 202 is still stored from the previous
        // launch.
        Web2Activity notice = launch(Web2Activity.class, intent);
        // is_notice switches to a path-style address built from the notice id, the area and the
        // device id.
        assertEquals(server.baseUrl() + "app/notice/info/601/202/" + DeviceUtils.getDeviceId(app()), shadowOf(browser(notice)).getLastLoadedUrl());
    }

    @Test
    public void linksAndVideosComeFromTheNewsDetail() throws Exception {
        final BridgeWebView link = browser(viewer("type", "3", "news_id", "703"));
        // Types 3 and 5 must first fetch the news detail from the server, so the test waits for
        // the address to arrive.
        waitFor("the link", () -> "https://portal.example/hotline".equals(shadowOf(link).getLastLoadedUrl()));
        final Web2Activity video = viewer("type", "5", "news_id", "705");
        waitFor("the video", () -> "https://video.example/fire-drill.mp4".equals(shadowOf(browser(video)).getLastLoadedUrl()));
        // For a video, the title also comes from the fetched detail, since none was passed in.
        assertEquals("社区消防演练视频", text(video.getWindow().getDecorView(), R.id.title_toolbar_activity_web2));
    }

    @Test
    public void pictureSetsAndDocumentsGoToTheirOwnScreens() {
        // Type 2 does not show a page; it starts the picture-set screen.
        viewer("type", "2", "news_id", "804", "title", "邻里节图集", "cover", "c.png");
        Intent pictures = nextStarted();
        assertEquals(PictureSets2Activity.class.getName(), pictures.getComponent().getClassName());
        assertEquals("804", pictures.getStringExtra("news_id"));
        assertEquals("邻里节图集", pictures.getStringExtra("title"));
        viewer("type", "4", "news_id", "805");
        Intent document = nextStarted();
        assertEquals(X5FileReaderActivity.class.getName(), document.getComponent().getClassName());
        // Type 4 starts the document reader, which takes the news id under the key "id".
        assertEquals("805", document.getStringExtra("id"));
    }

    @Test
    public void aGivenAddressOpensWithItsTitle() {
        Web2Activity page = viewer("url", "https://portal.example/app/guide", "title", "办事指南");
        assertEquals("https://portal.example/app/guide", shadowOf(browser(page)).getLastLoadedUrl());
        // A page opened by plain address still gets the area header.
        assertEquals("202", shadowOf(browser(page)).getLastAdditionalHttpHeaders().get("AREA-ID"));
        assertEquals("办事指南", text(page.getWindow().getDecorView(), R.id.title_toolbar_activity_web2));
    }

    // ---------------------------------------- J53 ---------------------------------------------

    /** The toolbar's menu once the app has rebuilt it, as the bar shows it. */
    private static Menu toolbarMenu(Web2Activity page) {
        // Idles first so that a menu invalidated by a handler has been rebuilt before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) page.findViewById(R.id.toolbar_activity_web2)).getMenu();
    }

    private static void tap(Menu menu, String title) {
        // Finds the item by its visible title and fires it as a tap would. It throws when no item
        // has that title.
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) {
                ((MenuBuilder) menu).performItemAction(menu.getItem(i), 0);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    @Test
    public void thePageSetsTheTitleAndButtonsAndHearsTheirTaps() throws Exception {
        // An empty title, so the title shown afterwards can only come from the page.
        Web2Activity page = viewer("url", "https://portal.example/app/signup", "title", "");
        BridgeWebView web = browser(page);
        // The page-finished callback is invoked by hand, with the loaded URL, before any bridge
        // calls.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // The reply is a numeric state_code, unlike the home fragment's getters.
        assertEquals("{\"state_code\":200}", callNative(web, "navCtlHandler", "{\"title\":\"活动报名\",\"button\":[{\"name\":\"我的报名\",\"id\":\"mine\"}]}"));
        assertEquals("活动报名", text(page.getWindow().getDecorView(), R.id.title_toolbar_activity_web2));
        tap(toolbarMenu(page), "我的报名");
        // A tap on a page-defined button sends navBtnCatchHandler to the page, with that button's
        // JSON and an empty callback id.
        assertEquals("javascript:WebViewJavascriptBridge._handleMessageFromNative(\"navBtnCatchHandler\",\"{\\\"name\\\":\\\"我的报名\\\",\\\"id\\\":\\\"mine\\\"}\",\"\");",
                shadowOf(web).getLastLoadedUrl());
        SwipeRefreshLayout swipe = page.findViewById(R.id.swipe_web2);
        assertTrue(swipe.isEnabled());
        // "disabled" turns off pull-to-refresh for the page.
        assertEquals("{\"state_code\":200}", callNative(web, "dropdownRefreshHandler", "{\"status\":\"disabled\"}"));
        assertTrue(!swipe.isEnabled());
    }

    @Test
    public void aSharePageOffersTheShareBoardAndAWeChatShareEarnsPoints() throws Exception {
        // Only the token is stored, without a Session user.
        SJExApi.putPrefString(app(), "curToken", "token-8f3a2c");
        Web2Activity page = viewer("url", "https://portal.example/app/share/fair", "title", "邻里节");
        tap(toolbarMenu(page), "分享");
        // As on the home tab, position 5 copies the link.
        pick(shareBoard(page), 5);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://portal.example/app/share/fair", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        tap(toolbarMenu(page), "分享");
        // Position 0 shares to WeChat. The app reports success in a toast, then the server's
        // points hint: +5 for sharing news.
        pick(shareBoard(page), 0);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        waitFor("the points hint", () -> ShadowDialog.getLatestDialog() instanceof IntegralDialog);
        assertEquals("+5", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_hintpoint)).getText().toString());
        assertEquals("分享资讯", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_hinttext)).getText().toString());
        // A page at another address gets no toolbar items at all.
        assertEquals(0, toolbarMenu(viewer("url", "https://portal.example/app/guide")).size());
    }

    @Test
    public void telephoneLinksAskThenDial() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        BridgeWebView web = browser(viewer("url", "https://portal.example/app/contacts"));
        // The client returns true for tel: links, so the web view does not load them itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:075783000000"));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要拨打吗？", shadowOf(ask).getTitle().toString());
        // The confirm dialog shows the number without the tel: scheme.
        assertEquals("075783000000", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = nextStarted();
        // Confirming starts a direct call, not a dial screen, which is why CALL_PHONE is granted.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:075783000000", call.getDataString());
    }

    @Test
    public void documentDownloadsOpenInTheDocumentScreen() {
        BridgeWebView web = browser(viewer("url", "https://portal.example/app/forms"));
        // The download listener is called as the engine would, with a spreadsheet MIME type and a
        // length of 1024.
        shadowOf(web).getDownloadListener().onDownloadStart("https://portal.example/files/apply.xls", "", "", "application/vnd.ms-excel", 1024);
        Intent document = nextStarted();
        assertEquals(ExcelActivity.class.getName(), document.getComponent().getClassName());
        // The document screen receives the download URL itself under "filePath".
        assertEquals("https://portal.example/files/apply.xls", document.getStringExtra("filePath"));
    }

    /**
     * A long press on an image of the page, as the web engine reports it (which also gives the view
     * its size on screen, as Robolectric's engine does not), and the list the app then offers.
     */
    private static ListView imageMenu(Web2Activity page, String image, final int items) throws Exception {
        BridgeWebView web = browser(page);
        // Reports the long-pressed element as an image at the given address.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        web.setRight(320);
        web.setBottom(390);
        // The long click must be consumed for the menu to appear.
        assertTrue(shadowOf(web).getOnLongClickListener().onLongClick(web));
        // A one-element array lets the lambda hand the found list back out.
        final ListView[] list = new ListView[1];
        // Waits until the latest dialog has the list with exactly the expected number of items. A
        // second long press therefore waits for its own menu, not the previous one.
        waitFor("the image's menu", () -> ShadowDialog.getLatestDialog() != null
                && (list[0] = ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog)) != null && list[0].getCount() == items);
        return list[0];
    }

    private static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Native graphics mode gives the downloaded images real pixel data.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLongPressedImageCanBeSavedOrItsCodeOpened() throws Exception {
        Web2Activity page = viewer("url", "https://portal.example/app/fair");
        // A plain image offers two items: save and share to WeChat.
        ListView plain = imageMenu(page, server.baseUrl() + "files/news-red.png", 2);
        assertEquals("保存图片", plain.getAdapter().getItem(0));
        assertEquals("分享到微信好友", plain.getAdapter().getItem(1));
        // The QR image adds a third item for reading the code, once the app has downloaded and
        // scanned it.
        ListView menu = imageMenu(page, server.baseUrl() + "files/fair-qr.png", 3);
        assertEquals("识别图中二维码", menu.getAdapter().getItem(2));
        tap(menu, 2);
        Intent opened = nextStarted();
        assertEquals(Web2Activity.class.getName(), opened.getComponent().getClassName());
        // Reading the code opens its URL in a new browser screen.
        assertEquals("https://portal.example/app/activity/spring-fair", opened.getStringExtra("url"));
        tap(imageMenu(page, server.baseUrl() + "files/fair-qr.png", 3), 0);
        waitFor("the picture saved", () -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = new File(app().getFilesDir(), "yimentong").listFiles();
        // The saved file must be exactly as long as the server's image, which the test server
        // keeps as Base64.
        assertTrue(saved.length > 0 && saved[0].length() == Base64.getDecoder().decode(server.state.getAsJsonObject("files").get("fair-qr.png").getAsString()).length);
    }

    private static void back(Web2Activity page) {
        // Only a key-down event is sent, which is enough for the activity's back handling.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backGoesThroughThePagesHistoryThenToTheMainScreen() {
        Web2Activity page = viewer("url", "https://portal.example/app/guide");
        // While the page has history, back goes back in the page and keeps the screen open.
        shadowOf(browser(page)).setCanGoBack(true);
        back(page);
        assertEquals(1, shadowOf(browser(page)).getGoBackInvocations());
        assertTrue(!page.isFinishing());
        shadowOf(browser(page)).setCanGoBack(false);
        // With no history and the logged-in flag false, back finishes and starts the main screen.
        Session.setLoggedInFlag(false);
        back(page);
        assertTrue(page.isFinishing());
        assertEquals(MainActivity21.class.getName(), started());
        // With the flag true, back only finishes; no screen is started.
        Session.setLoggedInFlag(true);
        Web2Activity overMain = viewer("url", "https://portal.example/app/guide");
        back(overMain);
        assertTrue(overMain.isFinishing());
        assertEquals(null, started());
    }

    // ---------------------------------------- J54 ---------------------------------------------

    @Test
    public void theHomePagesGettersAnswerFromTheAppsState() throws Exception {
        NewsFragment home = home(true);
        BridgeWebView web = home.getView().findViewById(R.id.bwv_new);
        // Device info reports platform, SDK level, model, and screen size as width_height in
        // pixels.
        JSONObject device = new JSONObject(callNative(web, "getDeviceInfoHandler", ""));
        assertEquals("Android", device.getString("platform"));
        assertEquals(Build.VERSION.SDK_INT, device.getInt("system_version"));
        assertEquals(Build.MODEL, device.getString("device_model"));
        DisplayMetrics screen = app().getResources().getDisplayMetrics();
        assertEquals(screen.widthPixels + "_" + screen.heightPixels, device.getString("dimensions"));
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network of LTE type is reported as "4g".
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals("{\"state_code\":\"200\",\"network_type\":\"4g\"}", callNative(web, "getNetworkHandler", ""));
        // With no active network the reply is "none".
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("{\"state_code\":\"200\",\"network_type\":\"none\"}", callNative(web, "getNetworkHandler", ""));
        Session.setLatitude(23.0216);
        Session.setLongitude(113.0836);
        Session.setAddress("佛山市禅城区张槎街道");
        // Without a location permission the handler answers 204, even though Session holds a
        // location.
        assertEquals("{\"state_code\":204}", callNative(web, "getLocationHandler", ""));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // With the coarse permission it returns Session's latitude, longitude and address. Numbers
        // stay numbers and state_code is a string.
        assertEquals("{\"state_code\":\"200\",\"lat\":23.0216,\"lng\":113.0836,\"address\":\"佛山市禅城区张槎街道\"}", callNative(web, "getLocationHandler", ""));
        JSONObject login = new JSONObject(callNative(web, "checkLoginHandler", ""));
        assertEquals("200", login.getString("state_code"));
        // The user info comes from the stored server user plus the current token.
        assertEquals(TOKEN, login.getJSONObject("userInfo").getString("token"));
        assertEquals("陈小明", login.getJSONObject("userInfo").getString("name"));
        assertEquals("{\"state_code\":\"200\"}", callNative(web, "setPageInfoHandler", "{\"title\":\"首页\"}"));
    }

    @Test
    public void theHomePagesServicesAskLoginReloadAndShowDialogs() throws Exception {
        NewsFragment home = home(false);
        BridgeWebView web = home.getView().findViewById(R.id.bwv_new);
        // A guest gets 204 from checkLoginHandler.
        assertEquals("{\"state_code\":204}", callNative(web, "checkLoginHandler", ""));
        assertEquals("{\"state_code\":200}", callNative(web, "loginHandler", ""));
        Intent login = nextStarted();
        assertEquals(Login2Activity.class.getName(), login.getComponent().getClassName());
        // The login screen is opened with visit set to false.
        assertTrue(!login.getBooleanExtra("visit", true));
        int reloads = shadowOf(web).getReloadInvocations();
        // RefreshHandler sends no reply; it only reloads the web view once.
        assertEquals(null, callNative(web, "RefreshHandler", ""));
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
        String dialog = "{\"title\":\"提示\",\"content\":\"确定退出报名？\",\"confirm\":\"确定\",\"cancel\":\"取消\"}";
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            // No reply arrives until a button is pressed, so callNative returns null.
            assertEquals(null, callNative(web, "AlertDialogHandler", dialog));
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("确定退出报名？", shadowOf(shown).getMessage().toString());
            // The dialog cannot be dismissed without choosing a button.
            assertTrue(!shadowOf(shown).isCancelable());
            shown.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The reply belongs to the latest call: positive gives 200 and negative gives 204.
            assertEquals(button == DialogInterface.BUTTON_POSITIVE ? "{\"state_code\":200}" : "{\"state_code\":204}", answer(web, "js_" + calls));
        }
    }

    @Test
    public void theBrowsersOwnHandlersAnswerAndExit() throws Exception {
        loggedIn(false);
        Web2Activity page = viewer("url", "https://portal.example/app/signup");
        BridgeWebView web = browser(page);
        // Neither handler sends a reply.
        assertEquals(null, callNative(web, "initHandler", ""));
        assertEquals(null, callNative(web, "openImagesHandler", "{\"number\":3}"));
        // A map request without a longitude is answered with 500.
        assertEquals("{\"state_code\":500}", callNative(web, "showMapHandler", "{\"lat\":\"23.02\"}"));
        assertEquals("{\"state_code\":204}", callNative(web, "checkLoginHandler", ""));
        assertEquals("{\"state_code\":200}", callNative(web, "loginHandler", ""));
        assertEquals(Login2Activity.class.getName(), started());
        // Cleared first, so the next assertion proves that exitHandler set it.
        Session.needRefresh = false;
        // exitHandler closes the browser, and with refresh true it sets Session.needRefresh.
        assertEquals("{\"state_code\":200}", callNative(web, "exitHandler", "{\"refresh\":true}"));
        assertTrue(page.isFinishing());
        assertTrue(Session.needRefresh);
    }

    // ---------------------------------------- J55 ---------------------------------------------

    /** The screen the page's call opens, with its extras, or null. */
    private static Intent opens(BridgeWebView web, String handler, String json) throws Exception {
        // Any reply is ignored; only the started screen matters.
        callNative(web, handler, json);
        return nextStarted();
    }

    private static void assertOpens(Class<?> screen, String extras, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Extras are given as "key=value" pairs joined by commas, so no value may contain a comma
        // or "="; an empty string checks only the screen. Values are compared through
        // String.valueOf, so a boolean false or an integer matches "false" or "806". Extras not
        // listed are not checked.
        for (String pair : extras.isEmpty() ? new String[0] : extras.split(",")) {
            String[] extra = pair.split("=");
            assertEquals(pair, extra[1], String.valueOf(intent.getExtras().get(extra[0])));
        }
    }

    @Test
    public void theHomePagesModulesOpenTheirScreens() throws Exception {
        NewsFragment home = home(true);
        BridgeWebView web = home.getView().findViewById(R.id.bwv_new);
        String w = "openNewWindowHandler";
        assertOpens(CertificationActivity.class, "", opens(web, w, "{\"module\":\"auth\"}"));
        // A complaint passes the department id on as tag_id.
        assertOpens(Reply2Activity.class, "tag_id=3", opens(web, w, "{\"module\":\"complaint\",\"department_id\":\"3\"}"));
        assertOpens(MessageActivity.class, "", opens(web, w, "{\"module\":\"notice\"}"));
        assertOpens(BaiduPunchClockActivity.class, "", opens(web, w, "{\"module\":\"patrol\"}"));
        assertOpens(QiangyinListActivity.class, "", opens(web, w, "{\"module\":\"department_video\"}"));
        // A numeric id arrives at the reader as 806, and noti is set to false.
        assertOpens(X5FileReaderActivity.class, "id=806,noti=false", opens(web, w, "{\"module\":\"pdf\",\"id\":806}"));
        // The list is given an entry so the test can show that newscatlist empties it.
        Session.stringList.add("资讯");
        assertOpens(NewsActivity.class, "level=1,id=11,has_child=1,pid=0,cat_name=村务", opens(web, w,
                "{\"module\":\"newscatlist\",\"level\":\"1\",\"id\":\"11\",\"has_child\":\"1\",\"pid\":\"0\",\"cat_name\":\"村务\"}"));
        assertTrue(Session.stringList.isEmpty());
        // newscatlist2 chooses the screen by has_child: "0" opens NewsActivity, while "1" opens
        // InformationActivity.
        assertOpens(NewsActivity.class, "id=12,has_child=0", opens(web, w, "{\"module\":\"newscatlist2\",\"level\":\"2\",\"id\":\"12\",\"has_child\":\"0\"}"));
        assertOpens(InformationActivity.class, "id=13,has_child=1", opens(web, w, "{\"module\":\"newscatlist2\",\"level\":\"2\",\"id\":\"13\",\"has_child\":\"1\"}"));
        assertOpens(Web2Activity.class, "news_id=801,title=邻里节,type=1", opens(web, w, "{\"module\":\"news\",\"id\":\"801\",\"title\":\"邻里节\",\"type\":\"1\"}"));
        assertOpens(PictureSets2Activity.class, "news_id=804,module=album", opens(web, w, "{\"module\":\"album\",\"id\":\"804\"}"));
        assertOpens(PictureSets2Activity.class, "news_id=803,module=video", opens(web, w, "{\"module\":\"video\",\"id\":\"803\"}"));
        assertOpens(Web2Activity.class, "url=https://portal.example/app/guide,title=指南", opens(web, w, "{\"module\":\"webview\",\"url\":\"https://portal.example/app/guide\",\"title\":\"指南\"}"));
        // A news module of type 4 goes to the document reader instead of the browser.
        assertOpens(X5FileReaderActivity.class, "id=805", opens(web, w, "{\"module\":\"news\",\"id\":\"805\",\"type\":\"4\"}"));
        loggedIn(false);
        // When signed out with no anonymous right, a complaint goes to login with
        // publishComment=yes.
        Session.anonymousRight = null;
        assertOpens(Login2Activity.class, "publishComment=yes", opens(web, w, "{\"module\":\"complaint\",\"department_id\":\"3\"}"));
    }

    @Test
    public void theHomePageSwitchesTabsAndOpensAHotChat() throws Exception {
        NewsFragment home = home(true);
        BridgeWebView web = home.getView().findViewById(R.id.bwv_new);
        ViewPager pager = home.getActivity().findViewById(R.id.vp_main);
        // hotchat has no screen of its own here; it switches the main pager to page 2.
        callNative(web, "openNewWindowHandler", "{\"module\":\"hotchat\"}");
        assertEquals(2, pager.getCurrentItem());
        callNative(web, "openNoticeHandler", "");
        assertEquals(1, pager.getCurrentItem());
        // isMyQ is true when memberId is the signed-in user 1001. For another member it is false,
        // and is_finish is not checked.
        assertOpens(QuestionDetail2Activity.class, "hotchat_id=501,is_finish=0,isMyQ=true",
                opens(web, "openHotchatHandler", "{\"hotchat_id\":\"501\",\"is_finish\":\"0\",\"memberId\":\"1001\"}"));
        assertOpens(QuestionDetail2Activity.class, "hotchat_id=503,isMyQ=false",
                opens(web, "openHotchatHandler", "{\"hotchat_id\":\"503\",\"is_finish\":\"1\",\"memberId\":\"1002\"}"));
    }

    @Test
    public void theBrowsersModulesOpenTheirScreens() throws Exception {
        BridgeWebView web = browser(viewer("url", "https://portal.example/app/list"));
        String w = "openNewWindowHandler";
        assertOpens(NewsActivity.class, "level=1,id=11", opens(web, w, "{\"module\":\"newscatlist\",\"level\":\"1\",\"id\":\"11\"}"));
        // Unlike on the home tab, a browser video opens another browser with type 5.
        assertOpens(Web2Activity.class, "news_id=803,type=5,title=宣传片", opens(web, w, "{\"module\":\"video\",\"id\":\"803\",\"type\":\"5\",\"title\":\"宣传片\"}"));
        assertOpens(PictureSets2Activity.class, "news_id=804", opens(web, w, "{\"module\":\"album\",\"id\":\"804\"}"));
        // In the browser, hotchat opens the comment screen with the department id.
        assertOpens(CommentActivity.class, "department_id=3", opens(web, w, "{\"module\":\"hotchat\",\"department_id\":\"3\"}"));
        // webData 1 sends the address to the document screen as filePath; without it, webview
        // opens another browser.
        assertOpens(ExcelActivity.class, "filePath=https://portal.example/files/rules.pdf",
                opens(web, w, "{\"module\":\"webview\",\"webData\":1,\"url\":\"https://portal.example/files/rules.pdf\",\"title\":\"村规\"}"));
        assertOpens(Web2Activity.class, "url=https://portal.example/app/guide", opens(web, w, "{\"module\":\"webview\",\"url\":\"https://portal.example/app/guide\"}"));
        assertOpens(X5FileReaderActivity.class, "id=806", opens(web, w, "{\"module\":\"pdf\",\"id\":\"806\"}"));
    }
}
