/*
 * Drives the village picker, the themed main screen and its bottom bar under Robolectric, against
 * a test server whose JSON state (server.state) some tests change. Helpers read back what a theme
 * built: the bar's titles from its NavigationBarAdapter and the pager's fragments as "Class:model"
 * strings. The picker helpers set each wheel through its listener and then press confirm.
 * Preferences one screen writes, such as current_id or the per-village theme id, are read by the
 * next screen. Server replies arrive asynchronously, so every check on them goes through waitFor
 * polling.
 */
package com.sj33333.chancheng.smartcitycommunity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.sj33333.chancheng.smartcitycommunity.activity.Login2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.MainActivity21;
import com.sj33333.chancheng.smartcitycommunity.activity.SearchVillageActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.SwitchArea2Activity;
import com.sj33333.chancheng.smartcitycommunity.adapters.MyFragmentPagerAdapter;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.theme.bean.BottomSelector;
import com.sj33333.chancheng.smartcitycommunity.theme.mainActivity.NavigationBarAdapter;
import com.sj33333.chancheng.smartcitycommunity.views.WheelView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The village choice (J4, J7), the themed main shell (J5, J6), badges (J11), tags and rights (J12), expiry (J13). */
public class ShellTest extends AppTest {

    /** The titles of the bottom tabs, once the bar is built. */
    static List<String> tabTitles(MainActivity21 main) {
        // Stays empty until the bar's adapter is a NavigationBarAdapter, so a waitFor on the
        // titles keeps polling instead of throwing while the bar is still being built.
        List<String> titles = new ArrayList<>();
        RecyclerView bar = main.findViewById(R.id.rv_bottom);
        if (bar.getAdapter() instanceof NavigationBarAdapter) {
            for (BottomSelector item : ((NavigationBarAdapter) bar.getAdapter()).getItems()) {
                titles.add(item.getTitle());
            }
        }
        return titles;
    }

    /**
     * Each entry is the fragment's simple class name, plus ":" and its "model" argument when it
     * has arguments; for example a web news page gives "NewsFragment:Web", and arguments without a
     * model would give ":null".
     */
    static List<String> pageTypes(MainActivity21 main) {
        List<String> types = new ArrayList<>();
        // The cast requires the pager's adapter to be a MyFragmentPagerAdapter; any other adapter
        // throws ClassCastException here.
        for (Fragment page : ((MyFragmentPagerAdapter) ((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_main)).getAdapter()).getFragments()) {
            types.add(page.getClass().getSimpleName() + (page.getArguments() == null ? "" : ":" + page.getArguments().getString("model")));
        }
        return types;
    }

    /** As a user's scroll settles each wheel: the listener gets the row and its text. */
    private static void pick(SwitchArea2Activity picker, int wheel, String name) {
        WheelView view = picker.findViewById(wheel);
        // The row index passed is 2 for every pick; only the text differs between calls.
        view.getOnWheelViewListener().onItemSelected(2, name);
    }

    /** A village of 张槎街道 / 大富村. */
    private static void pickDafu(SwitchArea2Activity picker, String village) {
        // Wheels are set from outermost to innermost, and confirm is clicked only after all three
        // are set.
        pick(picker, R.id.main_wv1, "张槎街道");
        pick(picker, R.id.main_wv2, "大富村");
        pick(picker, R.id.main_wv3, village);
        picker.findViewById(R.id.btn_confirm_area).performClick();
    }

    /** The picker once it shows the server's areas. */
    private static SwitchArea2Activity shownPicker(Intent intent) throws Exception {
        final SwitchArea2Activity picker = launch(SwitchArea2Activity.class, intent);
        // The location label stays empty until the server's areas arrive, so a non-empty label
        // marks the picker as ready.
        waitFor("the areas from the server", () -> ((TextView) picker.findViewById(R.id.tv_location_name)).length() > 0);
        return picker;
    }

    private static SwitchArea2Activity openPicker(boolean first) throws Exception {
        // The two preference flags and the storage permissions are set before launch so they are
        // already in place when the picker starts.
        SJExApi.putPrefString(app(), "xieyi", "ok");
        SJExApi.putPrefString(app(), "notice", "yes");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent();
        if (first) {
            // Only the first-run path carries "isFromSplash" = "1"; the switch from the personal
            // page launches the picker with the intent that page started.
            intent.putExtra("isFromSplash", "1");
        }
        return shownPicker(intent);
    }

    // ----------------------------------------- J4 ---------------------------------------------

    @Test
    public void firstVillageChoiceStoresItAndOpensTheVillagesThemedMainScreen() throws Exception {
        // Village 302 (大富南坊) is picked on first run, so a confirmation dialog appears before
        // anything is stored.
        SwitchArea2Activity picker = openPicker(true);
        pickDafu(picker, "大富南坊");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否确认所在村居", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the positive button posted, so the preferences
        // below are written before they are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("302", SJExApi.getPref(app(), "current_id"));
        assertEquals("大富南坊", SJExApi.getPref(app(), "curVillageName"));
        assertEquals("102", SJExApi.getPref(app(), SJExApi.encryptKey));
        assertEquals(1, SJExApi.getPrefInt(app(), "home_free", -1));
        // A one-slot array lets the lambda hand the started intent out, because captured locals
        // must be effectively final.
        final Intent[] main = new Intent[1];
        waitFor("the main screen", () -> (main[0] = nextStarted()) != null);
        assertEquals(MainActivity21.class.getName(), main[0].getComponent().getClassName());
        // The theme choice is stored under the village id plus "_curThemeID_temp", here
        // "302_curThemeID_temp" = "2".
        assertEquals("2", SJExApi.getPref(app(), "302_curThemeID_temp"));
        waitFor("the picker to close", picker::isFinishing);
        // The intent the picker started is launched by hand, and the new shell must build the four
        // tabs of theme 2, including a web news page.
        MainActivity21 shell = launch(MainActivity21.class, main[0]);
        assertEquals(java.util.Arrays.asList("主页", "村民议事", "村务公开", "我的"), tabTitles(shell));
        assertTrue(pageTypes(shell).contains("NewsFragment:Web"));
    }

    @Test
    public void searchFindsVillagesByAPartOfTheNameAndHandsThePickBack() throws Exception {
        SwitchArea2Activity picker = openPicker(true);
        picker.findViewById(R.id.text_activity_switch_area).performClick();
        // The search screen is started for a result, and that intent is reused below to deliver
        // the result back to the picker.
        Intent intent = shadowOf(picker).getNextStartedActivityForResult().intent;
        SearchVillageActivity search = launch(SearchVillageActivity.class, intent);
        EditText edit = search.findViewById(R.id.edit_activity_search_village);
        RecyclerView list = search.findViewById(R.id.recyclerView_activity_search_village);
        // A name with no match and a lone "(" both leave the list empty; the second shows that a
        // regex metacharacter in the query neither matches nor throws.
        edit.setText("不存在");
        edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());
        edit.setText("(");
        edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());
        edit.setText("富");
        edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Measuring and laying out the RecyclerView makes it create view holders; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1000);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_adapter_search_village);
        assertEquals("大富南坊", first.getText().toString());
        first.performClick();
        // The search screen itself finishes with code 200 and stores current_id, so the village is
        // set before the picker hears of it.
        assertEquals(200, shadowOf(search).getResultCode());
        assertEquals("302", SJExApi.getPref(app(), "current_id"));
        // Robolectric does not route the result back on its own, so the test delivers it to the
        // picker, which then fetches the village's theme.
        shadowOf(picker).receiveResult(intent, 200, null);
        waitFor("the village's theme", () -> "2".equals(SJExApi.getPref(app(), "302_curThemeID_temp")));
    }

    // ----------------------------------------- J5 ---------------------------------------------

    @Test
    public void theMissingThemeIsOfferedAndEachTabOfItOpensItsPage() throws Exception {
        // No theme is stored for village 202 yet, so the shell has to fetch it before it can build
        // these five tabs.
        MainActivity21 main = mainScreen("202");
        assertEquals(Arrays.asList("首页", "通知公告", "民意汇聚", "大事记", "个人中心"), tabTitles(main));
        assertEquals(Arrays.asList("NewsFragment:Index", "MessageFragment", "Comment2Fragment", "MemoryFragment", "Personal2Fragment"), pageTypes(main));
        ViewPager pager = main.findViewById(R.id.vp_main);
        // Taps run from the last tab to the first, so every tap moves the pager away from the page
        // it was on; tapping tab 0 first would prove nothing.
        for (int i = 4; i >= 0; i--) {
            tapTab(main, i);
            assertEquals(i, pager.getCurrentItem());
        }
    }

    // ----------------------------------------- J6 ---------------------------------------------

    @Test
    public void theThemeIsUnpackedStoredAndReplacedWhenTheServerHasANewerOne() throws Exception {
        mainScreen("202");
        // Village 202's theme is id 1, and it is unpacked into a folder of that name under the
        // theme directory.
        File dir = new File(SJExApi.getThemeDir(app()), "1");
        assertTrue(new File(dir, "config.json").exists() && new File(dir, "tab-green.png").exists());
        // "Theme_1" keeps the update_time the server gave, and this number is what a later launch
        // compares against.
        assertEquals(1765000000, SJExApi.getPrefInt(app(), "Theme_1", -1));
        assertTrue(SJExApi.getPref(app(), "Theme_1_json").contains("民意汇聚"));
        JsonObject theme = server.state.getAsJsonObject("themes").getAsJsonObject("1");
        // The copy is put back in the finally block, so later tests see the server's theme
        // unchanged even if an assertion here fails.
        JsonObject original = theme.deepCopy();
        try {
            // A larger update_time makes the stored theme out of date, and the renamed first tab,
            // "家园", shows that the bar was rebuilt from the new config.
            theme.addProperty("update_time", 1766000000);
            theme.getAsJsonObject("config").getAsJsonArray("icon").get(0).getAsJsonObject().addProperty("title", "家园");
            final MainActivity21 main = launch(MainActivity21.class, new Intent());
            waitFor("the new theme", () -> tabTitles(main).contains("家园"));
            assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof ProgressDialog
                    && "村内容有更新，正在替换".equals(String.valueOf(shadowOf((ProgressDialog) dialog).getMessage()))));
            assertEquals(1766000000, SJExApi.getPrefInt(app(), "Theme_1", -1));
        } finally {
            server.state.getAsJsonObject("themes").add("1", original);
        }
    }

    // ----------------------------------------- J7 ---------------------------------------------

    /** The picker as the Member tab's 切换地区 opens it, over the main screen of village 202. */
    private static SwitchArea2Activity switchFromPersonalPage(MainActivity21 main) throws Exception {
        // Tab 4 is the personal page; its switch-area row starts the picker, and the started
        // intent is then launched and waited on like any other picker.
        ViewPager pager = main.findViewById(R.id.vp_main);
        tapTab(main, 4);
        Fragment personal = page(main, 4);
        personal.getView().findViewById(R.id.ll_fragment_personal2_switch_area).performClick();
        Intent intent = nextStarted();
        assertEquals(SwitchArea2Activity.class.getName(), intent.getComponent().getClassName());
        return shownPicker(intent);
    }

    @Test
    public void switchingToAnotherVillageRebuildsTheTabsForItsTheme() throws Exception {
        final MainActivity21 main = mainScreen("202");
        final SwitchArea2Activity picker = switchFromPersonalPage(main);
        // Village 303 (大富北坊) has a two-tab theme, so the shell that is already open must rebuild
        // its bar and pages in place.
        pickDafu(picker, "大富北坊");
        waitFor("the new village's tabs", () -> tabTitles(main).equals(Arrays.asList("首页", "我的")));
        assertEquals("303", SJExApi.getPref(app(), "current_id"));
        assertEquals(Arrays.asList("NewsFragment:Index", "Personal2Fragment"), pageTypes(main));
        waitFor("the picker to close", picker::isFinishing);
    }

    @Test
    public void pickingTheSameVillageGoesToTheHomeTab() throws Exception {
        // Confirming with the wheels untouched keeps village 202, and instead of rebuilding, the
        // pager returns from tab 4 to tab 0.
        final MainActivity21 main = mainScreen("202");
        final ViewPager pager = main.findViewById(R.id.vp_main);
        final SwitchArea2Activity picker = switchFromPersonalPage(main);
        assertEquals(4, pager.getCurrentItem());
        picker.findViewById(R.id.btn_confirm_area).performClick();
        waitFor("the home tab", () -> pager.getCurrentItem() == 0);
        waitFor("the picker to close", picker::isFinishing);
    }

    @Test
    public void aVillageWhoseThemeCannotBeFetchedIsNotSwitchedTo() throws Exception {
        final MainActivity21 main = mainScreen("202");
        final SwitchArea2Activity picker = switchFromPersonalPage(main);
        // Without "tab-purple.png" the new village's theme cannot be fully fetched, so the switch
        // is refused and both current_id and the tabs stay as they were.
        server.state.getAsJsonObject("files").remove("tab-purple.png");
        pickDafu(picker, "大富北坊");
        waitFor("the failure", () -> "获取村居信息失败,切换失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("202", SJExApi.getPref(app(), "current_id"));
        assertEquals("首页", tabTitles(main).get(0));

        // The toast is reset so the second waitFor sees the second failure's toast and not the one
        // left from the first.
        ShadowToast.reset();
        // Taking theme_id off the eighth area entry is the second way the switch can fail, and the
        // result must be the same message.
        server.state.getAsJsonArray("areas").get(7).getAsJsonObject().remove("theme_id");
        pickDafu(picker, "大富北坊");
        waitFor("the failure", () -> "获取村居信息失败,切换失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("202", SJExApi.getPref(app(), "current_id"));
        assertEquals("首页", tabTitles(main).get(0));
    }

    @Test
    public void theHomeTitleOpensTheVillagePicker() throws Exception {
        MainActivity21 main = mainScreen("202");
        Fragment home = page(main, 0);
        // The title row of the home page is a second entry point to the picker.
        home.getView().findViewById(R.id.ll_tit).performClick();
        assertEquals(SwitchArea2Activity.class.getName(), nextStarted().getComponent().getClassName());
    }

    // ---------------------------------------- J11 ---------------------------------------------

    private static boolean dot(MainActivity21 main, int tab) {
        // The dot flag is read from the item at the tab's position in the bar adapter's list.
        return ((NavigationBarAdapter) ((RecyclerView) main.findViewById(R.id.rv_bottom)).getAdapter()).getItems().get(tab).isDotVisible();
    }

    @Test
    public void unreadHotChatsAndNoticesShowDotsUntilTheTabIsSeen() throws Exception {
        // A stored last-read time for notices in village 202 makes the notices the server has
        // after that time count as unread.
        SJExApi.putPrefLong(app(), "202_lastTimeReadNotification", 1765200000);
        final MainActivity21 main = mainScreen("202");
        waitFor("the dots", () -> dot(main, 1) && dot(main, 2));
        // Opening tabs 1 and 2 clears their dots and stores a newer last-read time for hot chats.
        tapTab(main, 1);
        tapTab(main, 2);
        assertTrue(!dot(main, 1) && !dot(main, 2));
        assertTrue(SJExApi.getPrefLong(app(), "202_lastTimeReadHot", 0) > 1765200000);
        final MainActivity21 again = launch(MainActivity21.class, new Intent());
        waitFor("the counts", () -> ShellTest.tabTitles(again).size() == 5);
        // Once the relaunched bar has its five tabs, the short sleep and the idle let the unread
        // counts come back, so the check below runs on the final dots.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(!dot(again, 1) && !dot(again, 2));
    }

    // ---------------------------------------- J12 ---------------------------------------------

    @Test
    public void theMainScreenKeepsTheServersTagsAndTheVillagesGuestRight() throws Exception {
        // Village 302 is used because its guest right allows hot-chat posts (hotchat_release = 1).
        mainScreen("302");
        // The tags and the right live in static fields, so the test waits until all three
        // conditions hold at once.
        waitFor("the tags and the right", () -> MainActivity21.commentTags != null && Session.anonymousRight != null
                && Session.anonymousRight.getHotchat_release() == 1);
        assertEquals("环境卫生", MainActivity21.commentTags.get(0).getName());
        assertEquals(3, MainActivity21.commentTagsBackup.size());
    }

    // ---------------------------------------- J13 ---------------------------------------------

    @Test
    public void anExpiredLoginIsClearedAndTheUserIsAskedToLogInAgain() throws Exception {
        // The session is preloaded with a stored token and a cached user, and the server rejects
        // that token as expired.
        SJExApi.putPrefString(app(), "xieyi", "ok");
        SJExApi.putPrefString(app(), "current_id", "202");
        SJExApi.putPrefString(app(), "curToken", "token-expired");
        SJExApi.putPrefString(app(), "userInfoJson", "{\"status\":1,\"data\":[{\"name\":\"陈小明\",\"token\":\"token-expired\"}]}");
        launch(SplashActivity.class, new Intent());
        final Intent[] next = new Intent[1];
        waitFor("the main screen", () -> (next[0] = nextStarted()) != null);
        launch(MainActivity21.class, next[0]);
        waitFor("the expiry", () -> ShadowToast.showedToast("401 用户登录已经过期"));
        // Both the token and the cached user are cleared to empty strings, not removed.
        assertEquals("", SJExApi.getPref(app(), "curToken"));
        assertEquals("", SJExApi.getPref(app(), "userInfoJson"));
        // The logout request still carries the old token, which shows the call was made before the
        // token was cleared or with a saved copy of it.
        waitFor("the logout call", () -> server.calls.stream().anyMatch(call -> call.startsWith("GET /Api/Member/logout") && call.contains("token=token-expired")));
        shownAlert("用户登录已经过期").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Login2Activity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
