package com.sj33333.chancheng.smartcitycommunity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.sj33333.chancheng.smartcitycommunity.activity.MainActivity21;
import com.sj33333.chancheng.smartcitycommunity.activity.SearchByWebActivity;
import com.sj33333.chancheng.smartcitycommunity.adapters.MyFragmentPagerAdapter;
import com.sj33333.chancheng.smartcitycommunity.bean.UserInfoExBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.theme.ThemeOrModelManager;
import com.sj33333.chancheng.smartcitycommunity.utils.PDFUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.IntStream;

import localserver.LocalServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the app runs under Robolectric against the server replacement, which
 * starts once and which SJExApi reaches through the setting sj.server.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

    protected static LocalServer server;
    private static final List<ActivityController<?>> started = new ArrayList<>();
    private static JsonObject startingContent;

    /**
     * Robolectric loads these classes once per sandbox (a test class in another graphics mode gets
     * its own), each with its own server: each test class points the app at the server it holds.
     */
    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            server = LocalServer.start(0);
            startingContent = server.state.deepCopy();
        }
        System.setProperty("sj.server", server.baseUrl());
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The host's part: the device is on a connected Wi-Fi network, as a phone at home is. */
    protected static void onWifi() {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Whether the server granted the user the points of the rule. */
    protected static boolean granted(String memberId, int rule) {
        JsonArray grants = server.state.getAsJsonObject("points").getAsJsonArray("records");
        return IntStream.range(0, grants.size()).anyMatch(i -> grants.get(i).getAsJsonObject().get("rule_id").getAsInt() == rule
                && grants.get(i).getAsJsonObject().get("member_id").getAsString().equals(memberId));
    }

    /**
     * Runs the main looper, letting the app's worker threads and the server answer, until the
     * condition holds. The looper's clock moves on as the real time passes, so delayed messages run.
     */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Starts an activity as the system does, through create, start, resume and visible. */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return start(type, intent).get();
    }

    /** As launch, keeping the controller that moves the activity on (pause, resume). */
    protected static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup().visible();
        started.add(controller);
        return controller;
    }

    /** The screens a test started close when it ends, so that none hears the next test's events. */
    @After
    public void closeStartedScreens() {
        for (ActivityController<?> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        started.clear();
        // As a process that ends: no subscriber of this test hears the next test's events.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // Nor does the next test start with this one's theme (a new process has none parsed yet).
        ReflectionHelpers.setStaticField(ThemeOrModelManager.class, "themeConfig", null);
        ThemeOrModelManager.themeState = 0;
        // FileProvider keeps each authority's roots (this test's files dir) in a static cache.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Each test meets the server's starting content, whatever the last one changed (a logout, a post).
        for (String key : new ArrayList<>(server.state.keySet())) {
            server.state.remove(key);
        }
        for (Map.Entry<String, JsonElement> entry : startingContent.deepCopy().entrySet()) {
            server.state.add(entry.getKey(), entry.getValue());
        }
    }

    /**
     * The main screen of a village whose theme is not stored yet, as a user gets it: the app
     * offers to fetch the missing theme, the user accepts, and the main screen opens again with
     * the village's tabs.
     */
    protected static MainActivity21 mainScreen(String area) throws Exception {
        SJExApi.putPrefString(app(), "xieyi", "ok");
        SJExApi.putPrefString(app(), "current_id", area);
        ActivityController<MainActivity21> first = start(MainActivity21.class, new Intent());
        shownAlert("村居皮肤信息缺失，是否重新下载？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final Intent[] next = new Intent[1];
        waitFor("the main screen with the theme", () -> (next[0] = nextStarted()) != null
                && next[0].getComponent().getClassName().equals(MainActivity21.class.getName()));
        first.pause().stop().destroy();
        final MainActivity21 main = launch(MainActivity21.class, next[0]);
        final RecyclerView bar = main.findViewById(R.id.rv_bottom);
        waitFor("the tabs", () -> bar.getAdapter() != null && bar.getAdapter().getItemCount() > 0);
        return main;
    }

    /** Taps a bottom tab, as laid out on a phone's screen. */
    protected static void tapTab(MainActivity21 main, int tab) {
        RecyclerView bar = main.findViewById(R.id.rv_bottom);
        bar.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(112, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 720, 112);
        bar.findViewHolderForAdapterPosition(tab).itemView.performClick();
    }

    /** The page (fragment) of a tab. */
    protected static <T extends Fragment> T page(MainActivity21 main, int tab) {
        return (T) ((MyFragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.vp_main)).getAdapter()).getItem(tab);
    }

    /** The last alert dialog shown with this message (others, such as a progress dialog, may show after it). */
    protected static AlertDialog shownAlert(String message) {
        AlertDialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                found = (AlertDialog) dialog;
            }
        }
        assertNotNull("no dialog " + message, found);
        return found;
    }

    /** As at the start (J3): the stored token and the user the server gives for it. */
    protected static void loggedIn(String token) throws IOException {
        SJExApi.putPrefString(app(), "curToken", token);
        String reply = Session.apiService.getUserInfo(token, SJExApi.buildHeaders(app())).execute().body();
        Session.setUserInfo(SJExApi.getGson().fromJson(reply, UserInfoExBean.class));
    }

    /** The page of a web screen calls a bridge handler by name with the JSON a page sends; the screen the app starts. */
    protected static Intent pageCalls(BridgeWebView web, String handler, String json) {
        ((BridgeWebView.NativeSide) shadowOf(web).getJavascriptInterface("BridgeNative")).send(handler, json, "");
        shadowOf(Looper.getMainLooper()).idle();
        return nextStarted();
    }

    /** A page calls openNewWindowHandler, as the home page does: here the search page's, which registers the same handler. */
    protected static Intent openedByPage(String json) {
        return pageCalls(launch(SearchByWebActivity.class, new Intent()).findViewById(R.id.bwv_activity_searchByWeb), "openNewWindowHandler", json);
    }

    /** The address a screen's WebView loaded last. */
    protected static String loaded(Activity screen, int webView) {
        return shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl();
    }

    /** The document screen once its WebView shows the downloaded file in the pdf.js viewer; the file. */
    protected static File shownInViewer(Activity screen, int webView) throws Exception {
        waitFor("the viewer", () -> loaded(screen, webView) != null && loaded(screen, webView).startsWith(PDFUtil.getViewerUrl()));
        return new File(loaded(screen, webView).substring(PDFUtil.getViewerUrl().length()));
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first view of that type in the tree. */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A file of the server's content, as it serves it. */
    protected static byte[] served(String file) {
        return Base64.getDecoder().decode(server.state.getAsJsonObject("files").get(file).getAsString());
    }

    /** The next activity the app asked to start, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
