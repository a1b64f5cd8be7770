package com.sj33333.chancheng.smartcitycommunity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.sj33333.chancheng.smartcitycommunity.activity.Login2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.MailboxActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.MainActivity21;
import com.sj33333.chancheng.smartcitycommunity.activity.ScanActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.Search6Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.Web2Activity;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.fragment.NewsFragment;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.sj33333.chancheng.smartcitycommunity.utils.DeviceUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 14: the home portal (J21-J24), the content viewer (J25), the in-app browser (J53) and the JS bridge's core handlers (J54, J55). */
public class WebTest extends AppTest {

    private static final String TOKEN = "token-8f3a2c";
    private static int calls;

    /**
     * Plays the page: calls a native handler by name through the bridge's JavaScript interface and
     * returns the answer the app sends back to the page, or null when it sends none.
     */
    static String callNative(BridgeWebView web, String handler, String json) throws Exception {
        Object nativeSide = shadowOf(web).getJavascriptInterface("BridgeNative");
        String id = "js_" + (++calls);
        nativeSide.getClass().getMethod("send", String.class, String.class, String.class).invoke(nativeSide, handler, json, id);
        shadowOf(Looper.getMainLooper()).idle();
        String head = "javascript:WebViewJavascriptBridge._handleResponseFromNative(";
        String url = shadowOf(web).getLastLoadedUrl();
        return url != null && url.startsWith(head + "\"" + id + "\"")
                ? new JSONArray("[" + url.substring(head.length(), url.length() - 2) + "]").getString(1) : null;
    }

    private static void loggedIn(boolean in) {
        SJExApi.putPrefString(app(), "curToken", in ? TOKEN : "");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String started() {
        Intent next = nextStarted();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The home tab of village 202, with its village name stored as the picker stores it. */
    private static NewsFragment home(boolean in) throws Exception {
        loggedIn(in);
        SJExApi.putPrefString(app(), "curVillageName", "莲峰社区");
        return page(mainScreen("202"), 0);
    }

    /** A pull on the refresh layout, as its gesture ends: the listener the app set is told. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    // ---------------------------------------- J21 ---------------------------------------------

    @Test
    public void theHomeTabLoadsTheVillagesPortalWithTheAppsHeaders() throws Exception {
        View home = home(false).getView();
        BridgeWebView web = home.findViewById(R.id.bwv_new);
        assertEquals(server.baseUrl() + "Api/HomepageWebview/index?token=&area_id=202&device_id=" + DeviceUtils.getDeviceId(app()),
                shadowOf(web).getLastLoadedUrl());
        assertEquals("202", shadowOf(web).getLastAdditionalHttpHeaders().get("AREA-ID"));
        assertTrue(web.getSettings().getUserAgentString().matches(".+ developer/acmedev platform/portalhub versionCode/\\d+ versionName/.+"));
        assertEquals("莲峰社区", text(home, R.id.tv_village_name));
        web.loadUrl("https://portal.example/app/news/801");
        pull(home.findViewById(R.id.srl_refresh));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("HomepageWebview/index?token=&area_id=202"));
    }

    @Test
    public void signingInReloadsThePortalWithTheTokenAndShowsTheUnreadMail() throws Exception {
        View home = home(false).getView();
        final TextView unread = home.findViewById(R.id.btn_mail_number);
        waitFor("no count for a guest", () -> unread.getVisibility() != View.VISIBLE);
        loggedIn(true);
        EventBus.getDefault().post(new PostData().put("is_login_success", "success"));
        waitFor("the unread count", () -> unread.getVisibility() == View.VISIBLE);
        assertEquals("2", unread.getText().toString());
        BridgeWebView web = home.findViewById(R.id.bwv_new);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("?token=" + TOKEN + "&area_id=202"));
        assertEquals(TOKEN, shadowOf(web).getLastAdditionalHttpHeaders().get("TOKEN"));
    }

    @Test
    public void theTopBarOpensSearchScanAndTheMailboxOrTheLogin() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        View home = home(false).getView();
        home.findViewById(R.id.btn_fragment_news_search).performClick();
        assertEquals(Search6Activity.class.getName(), started());
        home.findViewById(R.id.btn_erweima).performClick();
        assertEquals(ScanActivity.class.getName(), started());
        home.findViewById(R.id.btn_mail).performClick();
        assertEquals(Login2Activity.class.getName(), started());
        loggedIn(true);
        home.findViewById(R.id.btn_mail).performClick();
        assertEquals(MailboxActivity.class.getName(), started());
    }

    // ---------------------------------------- J22 ---------------------------------------------

    @Test
    public void thePageAsksForTheWeatherWhichShowsTheServersAndOpensItsPage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        final View home = home(false).getView();
        callNative(home.findViewById(R.id.bwv_new), "navCtlHomeLeftHandler", "{\"type\":\"1\"}");
        View weather = home.findViewById(R.id.ll_fragment_news2_weather);
        assertEquals(View.VISIBLE, weather.getVisibility());
        assertTrue(home.findViewById(R.id.ll_fragment_news2_share).getVisibility() != View.VISIBLE);
        final ImageView icon = home.findViewById(R.id.img_fragment_news2_weather_icon);
        waitFor("the weather", () -> "26℃".equals(text(home, R.id.text_fragment_news2_weather)) && icon.getDrawable() != null);
        weather.performClick();
        Intent page = nextStarted();
        assertEquals(Web2Activity.class.getName(), page.getComponent().getClassName());
        assertEquals("天气", page.getStringExtra("title"));
        assertEquals("https://portal.example/app/weather/202", page.getStringExtra("url"));
    }

    // ---------------------------------------- J23 ---------------------------------------------

    /** The grid of the share board that shows over the activity. */
    private static GridView shareBoard(Activity activity) {
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            GridView grid = find(root, GridView.class);
            if (grid != null) {
                return grid;
            }
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void pick(GridView board, int position) {
        board.performItemClick(board.getAdapter().getView(position, null, board), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePagesShareButtonOffersItsLinkAndThePickReachesTheShareService() throws Exception {
        final NewsFragment page = home(false);
        final View home = page.getView();
        final Activity main = (Activity) home.getContext();
        String config = "{\"title\":\"邻里节\",\"description\":\"一起来玩\",\"url\":\"https://portal.example/app/share/fair\",\"cover\":\""
                + server.baseUrl() + "files/fair-qr.png\"}";
        callNative(home.findViewById(R.id.bwv_new), "navCtlHomeLeftHandler", "{\"type\":\"2\",\"share_config\":" + config + "}");
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_fragment_news2_share).getVisibility());
        assertTrue(home.findViewById(R.id.ll_fragment_news2_weather).getVisibility() != View.VISIBLE);
        home.findViewById(R.id.ll_fragment_news2_share).performClick();
        waitFor("the share board", () -> shareBoard(main) != null);
        pick(shareBoard(main), 5);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://portal.example/app/share/fair", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        home.findViewById(R.id.ll_fragment_news2_share).performClick();
        waitFor("the share board", () -> shareBoard(main) != null);
        pick(shareBoard(main), 0);
        assertTrue(ShadowDialog.getShownDialogs().contains(page.progressDialog));
        assertTrue(!page.progressDialog.isShowing());
    }

    // ---------------------------------------- J24 ---------------------------------------------

    @Test
    public void aWebTabLoadsItsPageWithoutTheHomeWidgetsAndHasTheHomeBridge() throws Exception {
        loggedIn(false);
        MainActivity21 main = mainScreen("302");
        tapTab(main, 2);
        NewsFragment tab = page(main, 2);
        View view = tab.getView();
        BridgeWebView web = view.findViewById(R.id.bwv_new);
        assertEquals("https://portal.example/app/village/affairs", shadowOf(web).getLastLoadedUrl());
        assertEquals("村务公开", text(view, R.id.tv_village_name));
        for (int id : new int[]{R.id.btn_mail, R.id.btn_fragment_news_search, R.id.btn_erweima, R.id.ll_fragment_news2_weather, R.id.iv_arrow}) {
            assertTrue(view.findViewById(id).getVisibility() != View.VISIBLE);
        }
        assertEquals("{\"state_code\":\"200\",\"areaid\":\"302\"}", callNative(web, "getAreaIdHandler", ""));
    }
}
