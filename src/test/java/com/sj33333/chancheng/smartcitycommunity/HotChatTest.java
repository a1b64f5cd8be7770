/*
 * Drives the hot chat screens, namely the village tab list, the reply and picture picker, the
 * detail thread, a department page and "my questions", against the test server. The server's data
 * lives in server.state, a JsonObject. Each test changes it by posting, liking, ending topics or
 * granting points, so setUp saves deep copies of the affected keys and restoreServer puts them
 * back. login clears the shared Session and optionally stores a token, and the main screen loads
 * the user from that token. The helpers find topics in the server's data, lay out list rows, drive
 * popups and the share board, and open the reply screen with its tags ready.
 */
package com.sj33333.chancheng.smartcitycommunity;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sj33333.chancheng.smartcitycommunity.activity.CommentActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.CustomMultiImageSelectorActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.Login2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.MainActivity21;
import com.sj33333.chancheng.smartcitycommunity.activity.MyQuestion2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.QuestionDetail2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.Reply2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.ReplyPicPreview2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.Web2Activity;
import com.sj33333.chancheng.smartcitycommunity.bean.CommentTag;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.fragment.Comment2Fragment;
import com.sj33333.chancheng.smartcitycommunity.integration.IntegralDialog;
import com.sj33333.chancheng.smartcitycommunity.views.CommentTagsWindow;
import com.sj33333.chancheng.smartcitycommunity.views.CommentTipsWindow;
import com.sj33333.chancheng.smartcitycommunity.views.shareUI.view.SharePopupWindow;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hot chats (民意汇聚) J34-J41, from the HotChat tab, the detail screen, a department page and my questions. */
public class HotChatTest extends AppTest {

    /**
     * The token stored for the logged-in user. The tests expect it to map to user "1001" in the
     * server's points and likes.
     */
    private static final String TOKEN = "token-8f3a2c";
    /**
     * The server state keys these tests change, saved before each test and restored after it.
     */
    private static final String[] KEYS = {"hotchats", "files", "member_notices", "points"};
    private final JsonObject saved = new JsonObject();

    @Before
    public void setUp() {
        SJExApi.putPrefString(app(), "current_id", "202");
        for (String key : KEYS) {
            // Deep copies, because the tests change the live arrays in place. A plain reference
            // would change along with them.
            saved.add(key, server.state.get(key).deepCopy());
        }
        // Resets two static fields of the list fragment, the tag mode and a pending tag, to "0"
        // and "". Static values stay with the class between tests, unlike the activities.
        ReflectionHelpers.setStaticField(Comment2Fragment.class, "tagMode", "0");
        ReflectionHelpers.setStaticField(Comment2Fragment.class, "pendingTag", "");
        // Sets the network to Wi-Fi before each test.
        onWifi();
    }

    @After
    public void restoreServer() {
        for (String key : KEYS) {
            // Restores the saved copies. The next setUp deep-copies them again before any test can
            // change them.
            server.state.add(key, saved.get(key));
        }
    }

    /** A user's token stored as a login leaves it, or none; the main screen loads the user. */
    private static void login(boolean in) {
        // Clears the cached user and its loaded flag, so the next main screen loads the user again
        // from the stored token, or finds none.
        Session.setUserInfo(null);
        Session.setLoaded(false);
        if (in) {
            SJExApi.putPrefString(app(), "curToken", TOKEN);
        }
    }

    private static JsonObject topic(String id) {
        // A linear scan of the server's hot chats by their string id. Returns null when no topic
        // has that id.
        for (JsonElement row : server.state.getAsJsonArray("hotchats")) {
            if (row.getAsJsonObject().get("id").getAsString().equals(id)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** Copies of a topic, newer than the others, as the server's operator adds them. */
    private static void moreTopicsLike(String id, int count) {
        // Copies get ids 900 upward and create_time values one apart. With count 3 the ids are
        // 900, 901 and 902, each copy newer than the one before.
        for (int i = 0; i < count; i++) {
            JsonObject copy = topic(id).deepCopy();
            copy.addProperty("id", String.valueOf(900 + i));
            copy.addProperty("create_time", 1766000000 + i);
            server.state.getAsJsonArray("hotchats").add(copy);
        }
    }

    /**
     * Shows the tab and waits until the fragment's list has its first rows from the server.
     */
    private static RecyclerView hotChats(MainActivity21 main, int tab) throws Exception {
        tapTab(main, tab);
        Comment2Fragment page = page(main, tab);
        final RecyclerView list = page.getView().findViewById(R.id.rl_comment2);
        // The adapter is set only once data has arrived, so both the null check and the count are
        // needed.
        waitFor("the hot chats", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** A row of a list, laid out as on a phone. */
    private static View row(RecyclerView list, int position) {
        // Measures and lays out the list 720 px wide and 40000 px tall, so that even row 10 gets a
        // view holder. Rows that are not laid out have none.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 40000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Takes the next started intent and asserts which activity it opens.
     */
    private static Intent started(Class<?> type) {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Taps the positive button of the latest alert dialog, which is the confirm step of the
     * end-topic actions.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The share board's pick of a row: 复制链接 copies the address it was opened with. */
    private static String sharedAddress(View row) {
        // Opens the share board for that row.
        row.findViewById(R.id.tv_comment_share).performClick();
        PopupWindow board = popup();
        assertTrue(board instanceof SharePopupWindow && board.isShowing());
        GridView grid = (GridView) ((ViewGroup) board.getContentView()).getChildAt(1);
        // The board's second child is the grid of targets, and position 5 is the copy-link target.
        grid.performItemClick(null, 5, 5);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The reply screen as the app opens it, with the tags the main screen keeps. */
    private static Reply2Activity reply(Intent intent) {
        // Fills the main screen's static backup of tags from the server's data, so a reply screen
        // opened without the main screen still has tags to offer.
        MainActivity21.commentTagsBackup = new Gson().fromJson(server.state.get("commentTags"), new TypeToken<ArrayList<CommentTag>>() {
        }.getType());
        return launch(Reply2Activity.class, intent);
    }

    /**
     * Types the text, taps the send menu item and waits for the screen to finish after a
     * successful post.
     */
    private static void send(Reply2Activity reply, String text) throws Exception {
        ((EditText) reply.findViewById(R.id.et_reply)).setText(text);
        shadowOf(reply).clickMenuItem(R.id.menu_reply2);
        waitFor("the post", reply::isFinishing);
        // A successful post is announced as awaiting review.
        assertEquals("热聊发送成功，请等待审核", ShadowToast.getTextOfLatestToast());
    }

    // ----------------------------------------- J34 --------------------------------------------

    @Test
    public void theHotChatTabListsTheVillagesTopicsWithAnswersAndPictures() throws Exception {
        // A guest, so no token is stored.
        login(false);
        RecyclerView list = hotChats(mainScreen("202"), 2);
        // Village 202 has three topics on the server.
        assertEquals(3, list.getAdapter().getItemCount());
        View lamp = row(list, 2);
        assertEquals("小区门口的路灯坏了，晚上很黑", text(lamp, R.id.tv_comment_qt_content));
        assertEquals("已通知物业，明天维修路灯", text(lamp, R.id.tv_comment_ans_content));
        assertEquals("1", text(lamp, R.id.tv_comment_good));
        // The row's first picture opens the preview with the full list of that row's pictures in
        // "showlist", whose first entry is the lamp picture.
        lamp.findViewById(R.id.iv_comment_qt_1).performClick();
        assertEquals(server.baseUrl() + "files/hotchat-lamp.png", started(ReplyPicPreview2Activity.class).getStringArrayListExtra("showlist").get(0));
        View park = row(list, 1);
        // show-more toggles the details panel: the first tap makes it VISIBLE and the second makes
        // it GONE.
        park.findViewById(R.id.item_show_more).performClick();
        assertEquals(View.VISIBLE, park.findViewById(R.id.item_details).getVisibility());
        park.findViewById(R.id.item_show_more).performClick();
        assertEquals(View.GONE, park.findViewById(R.id.item_details).getVisibility());
    }

    @Test
    public void theTagFilterListsOnlyThatTagsTopicsAndTheHelpNamesTheTags() throws Exception {
        login(false);
        MainActivity21 main = mainScreen("202");
        final RecyclerView list = hotChats(main, 2);
        View page = ((Fragment) page(main, 2)).getView();
        // Tag names load separately from the list, and the tag window needs them.
        waitFor("the tags", () -> MainActivity21.commentTags != null);
        page.findViewById(R.id.rl_help).performClick();
        assertTrue(popup() instanceof CommentTipsWindow && popup().isShowing());
        page.findViewById(R.id.tv_type).performClick();
        PopupWindow tags = popup();
        assertTrue(tags instanceof CommentTagsWindow);
        // The tag window's second child is the list of choices and the third child is its confirm
        // button.
        ListView choices = (ListView) ((ViewGroup) tags.getContentView()).getChildAt(1);
        assertEquals("治安消防", choices.getAdapter().getItem(2));
        // Choosing a row only marks it. Confirming with the third child applies the filter and
        // reloads the list.
        choices.performItemClick(null, 2, 2);
        ((ViewGroup) tags.getContentView()).getChildAt(2).performClick();
        waitFor("the topics of 治安消防", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("楼道堆放杂物，存在消防隐患", text(row(list, 0), R.id.tv_comment_qt_content));
        // The type label then shows the chosen tag.
        assertEquals("治安消防", text(page, R.id.tv_type));
    }

    @Test
    public void thirtyTopicsAPageAndLoadingMoreAddsTheNext() throws Exception {
        login(false);
        // Adds 30 newer copies, so the village has 33 topics.
        moreTopicsLike("502", 30);
        MainActivity21 main = mainScreen("202");
        final RecyclerView list = hotChats(main, 2);
        // A page holds 30 topics, so the first load stops at 30 of the 33.
        assertEquals(30, list.getAdapter().getItemCount());
        ((Comment2Fragment) page(main, 2)).getViewModel().refreshLayout.beginLoadingMore();
        // Loading more appends the remaining 3.
        waitFor("the next page", () -> list.getAdapter().getItemCount() == 33);
    }

    // ----------------------------------------- J35 --------------------------------------------

    /** Pictures on the device as the media store lists them. */
    private static void picturesOnTheDevice(int count) throws Exception {
        // Only the file path column is given, as a picker reading DATA would ask for.
        final MatrixCursor pictures = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        for (int i = 0; i < count; i++) {
            File file = new File(app().getCacheDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Each file is a small 2x2 PNG, so decoding and compressing it has something real
                // to read.
                Bitmap.createBitmap(new int[]{Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW}, 2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            pictures.addRow(new Object[]{file.getPath()});
        }
        // Stands in for the media store's provider. Every query gets the same cursor, and the
        // write operations do nothing.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() {
                return true;
            }

            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // The one cursor is shared across queries, so it is rewound before each one.
                // Otherwise a second query would start past its last row.
                pictures.moveToPosition(-1);
                return pictures;
            }

            public String getType(Uri uri) {
                return null;
            }

            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    /** The add tile opens the picker, the user ticks pictures and 完成 hands them back. */
    private static void pickPictures(Reply2Activity reply, int... positions) throws Exception {
        GridView tiles = reply.findViewById(R.id.gv_reply_pic);
        // The add tile is the grid's last item. Its view is built from the adapter and tapped,
        // since the grid may not be laid out.
        tiles.getAdapter().getView(tiles.getAdapter().getCount() - 1, null, tiles).performClick();
        // The picker is started for a result, which is fed back below as the system would.
        Intent open = shadowOf(reply).getNextStartedActivityForResult().intent;
        CustomMultiImageSelectorActivity picker = launch(CustomMultiImageSelectorActivity.class, open);
        GridView grid = picker.findViewById(R.id.gv_image_selector);
        for (int position : positions) {
            // Each position ticks one picture in the picker's grid.
            grid.performItemClick(null, position, position);
        }
        picker.findViewById(R.id.btn_image_selector_done).performClick();
        shadowOf(reply).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Expects picPaths to grow by one per picked position. With none held and positions 0, 1,
        // 2, the test waits for 3.
        final int count = reply.picPaths.size() + positions.length;
        waitFor("the compressed pictures", () -> reply.picPaths.size() == count);
    }

    @Test
    public void aPostWithTextTagTypePicturesAndPlaceIsStoredAndListed() throws Exception {
        login(true);
        // Camera, storage and location are granted so that the picker, the camera tile and the
        // post's location all run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        picturesOnTheDevice(3);
        // The last known GPS fix. The post stores its latitude, checked below as "23.02".
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(23.02);
        here.setLongitude(113.1);
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MainActivity21 main = mainScreen("202");
        RecyclerView list = hotChats(main, 2);
        ((Fragment) page(main, 2)).getView().findViewById(R.id.ll_write_comment).performClick();
        final Reply2Activity reply = reply(started(Reply2Activity.class));
        reply.findViewById(R.id.ll_choosetype).performClick();
        ListView tags = (ListView) ((ViewGroup) popup().getContentView()).getChildAt(1);
        // Tag choice at position 2, stored as tag_id "3". The third child of the tag popup
        // confirms it.
        tags.performItemClick(null, 2, 2);
        ((ViewGroup) popup().getContentView()).getChildAt(2).performClick();
        final RecyclerView types = reply.findViewById(R.id.mTypeRy);
        // Choosing a tag loads its types, three for this tag. Row 0 is the type stored as
        // key_type_id "1".
        waitFor("the types", () -> types.getAdapter() != null && types.getAdapter().getItemCount() == 3);
        row(types, 0).performClick();
        pickPictures(reply, 0, 1, 2);
        GridView tiles = reply.findViewById(R.id.gv_reply_pic);
        ((ViewGroup) tiles.getAdapter().getView(0, null, tiles)).getChildAt(0).performClick();
        // A tile's first child opens the preview with the screen's current paths, in the same
        // order.
        assertEquals(reply.picPaths, shadowOf(reply).getNextStartedActivityForResult().intent.getStringArrayListExtra("showlist"));
        ((ViewGroup) tiles.getAdapter().getView(0, null, tiles)).getChildAt(1).performClick();
        // A tile's second child removes that picture, so 3 becomes 2.
        assertEquals(2, reply.picPaths.size());
        send(reply, "垃圾桶满了没人清理");
        // Points for user "1001" under rule 4 are granted after the post.
        waitFor("the post's points (rule 4)", () -> granted("1001", 4));
        JsonArray rows = server.state.getAsJsonArray("hotchats");
        // New posts are appended to the server's list, so the last row is this post.
        JsonObject posted = rows.get(rows.size() - 1).getAsJsonObject();
        assertEquals("垃圾桶满了没人清理", posted.get("content").getAsString());
        assertEquals("3", posted.get("tag_id").getAsString());
        assertEquals("1", posted.get("key_type_id").getAsString());
        assertEquals("23.02", posted.get("lat").getAsString());
        assertEquals(2, posted.getAsJsonArray("img").size());
        ((Comment2Fragment) page(main, 2)).getViewModel().refreshLayout.beginRefreshing();
        // After a refresh the newest post is first in the list.
        waitFor("the post in the list", () -> text(row(list, 0), R.id.tv_comment_qt_content).equals("垃圾桶满了没人清理"));
        // Two pictures make the row's second picture view visible.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_comment_qt_2).getVisibility());
    }

    @Test
    public void guestsPostWhereTheVillageAllowsItAndLogInElsewhere() throws Exception {
        login(false);
        MainActivity21 closed = mainScreen("202");
        // Session.anonymousRight holds the village's guest rights. In village 202 guests may not
        // post (hotchat_release 0).
        waitFor("the village's right", () -> Session.anonymousRight != null && Session.anonymousRight.getHotchat_release() == 0);
        ((Fragment) page(closed, 2)).getView().findViewById(R.id.ll_write_comment).performClick();
        // A guest's write tap there opens login, marked with publishComment "yes".
        assertEquals("yes", started(Login2Activity.class).getStringExtra("publishComment"));
        MainActivity21 main = mainScreen("302");
        // Village 302 allows guest posts (hotchat_release 1).
        waitFor("the guest right", () -> Session.anonymousRight != null && Session.anonymousRight.getHotchat_release() == 1);
        // In village 302's main screen the hot chats are on tab index 1, not 2.
        tapTab(main, 1);
        ((Fragment) page(main, 1)).getView().findViewById(R.id.ll_write_comment).performClick();
        Reply2Activity reply = reply(started(Reply2Activity.class));
        send(reply, "村口的路面坑洼");
        JsonArray rows = server.state.getAsJsonArray("hotchats");
        // The post is stored under the village the guest was in.
        assertEquals("302", rows.get(rows.size() - 1).getAsJsonObject().get("area_id").getAsString());
    }

    @Test
    public void emptyTextIsStoppedAndNothingIsPosted() {
        login(true);
        // An empty intent opens the reply screen for a new topic, with nothing typed.
        Reply2Activity reply = reply(new Intent());
        int before = server.state.getAsJsonArray("hotchats").size();
        // The empty-text check runs before any request, so its toast and the unchanged list can be
        // checked without waiting.
        shadowOf(reply).clickMenuItem(R.id.menu_reply2);
        assertEquals("请输入文字内容", ShadowToast.getTextOfLatestToast());
        assertFalse(reply.isFinishing());
        assertEquals(before, server.state.getAsJsonArray("hotchats").size());
    }

    // ----------------------------------------- J36 --------------------------------------------

    @Test
    public void aLikeRaisesTheCountOnTheServerAndInTheRowAndEarnsPoints() throws Exception {
        login(true);
        final RecyclerView list = hotChats(mainScreen("202"), 2);
        // Row 2 is topic 501, which starts with one like.
        row(list, 2).findViewById(R.id.ll_give).performClick();
        waitFor("the new count", () -> text(row(list, 2), R.id.tv_comment_good).equals("2"));
        // The like is stored on the topic's likes under user "1001", and the points popup follows.
        assertTrue(topic("501").getAsJsonArray("likes").toString().contains("1001"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof IntegralDialog);
    }

    @Test
    public void likingNeedsALogin() throws Exception {
        login(false);
        RecyclerView list = hotChats(mainScreen("202"), 2);
        row(list, 2).findViewById(R.id.ll_give).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // A guest's tap only shows the login hint. The likes stay at one.
        assertEquals(1, topic("501").getAsJsonArray("likes").size());
    }

    // ----------------------------------------- J37 --------------------------------------------

    @Test
    public void shareOffersTheBoardWithTheTopicsAddressAndAWeChatShareEarnsPoints() throws Exception {
        login(true);
        MainActivity21 main = mainScreen("202");
        RecyclerView list = hotChats(main, 2);
        // The copied address is the server's detail page for the topic's id.
        assertEquals(server.baseUrl() + "app/Hotchat/detail/501", sharedAddress(row(list, 2)));
        // The board is opened again, because the copy-link pick above closed it.
        row(list, 2).findViewById(R.id.tv_comment_share).performClick();
        ((GridView) ((ViewGroup) popup().getContentView()).getChildAt(1)).performItemClick(null, 0, 0);
        // Position 0 is the WeChat share target, as the test's name says. The looper runs its
        // posted work.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getShownDialogs().contains(main.progressDialog));
        // The main screen's progress dialog was shown during the share and is closed again.
        assertFalse(main.progressDialog.isShowing());
        // Points under rule 6 are granted for the share.
        waitFor("the share's points (rule 6)", () -> granted("1001", 6));
    }

    // ----------------------------------------- J38 --------------------------------------------

    @Test
    public void theRowMenuEndsTheUsersOwnTopicAndTheListShowsItFinished() throws Exception {
        login(true);
        MainActivity21 main = mainScreen("202");
        // The own-topic menu depends on the loaded user, so the list is checked only after the
        // user is known.
        waitFor("the user", () -> Session.getUserInfo() != null);
        final RecyclerView list = hotChats(main, 2);
        // The menu tag is visible on the user's own topic.
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.tv_tag).getVisibility());
        row(list, 2).findViewById(R.id.tv_tag).performClick();
        // In the row menu, tv1 ends the topic after confirmation. tv2 asks a follow-up, as the
        // last test shows.
        popup().getContentView().findViewById(R.id.tv1).performClick();
        confirm();
        // An ended topic's menu tag turns INVISIBLE, so the row keeps its layout.
        waitFor("the end", () -> row(list, 2).findViewById(R.id.tv_tag).getVisibility() == View.INVISIBLE);
        assertEquals("1", topic("501").get("is_finish").getAsString());
    }

    @Test
    public void theDetailAsksAFollowUpThatGoesIntoTheThreadAndEndsTheTopic() throws Exception {
        login(true);
        // isMyQ marks the viewer as the topic's owner, which shows the follow-up and end buttons.
        final QuestionDetail2Activity detail = launch(QuestionDetail2Activity.class, new Intent()
                .putExtra("hotchat_id", "502").putExtra("is_finish", "0").putExtra("isMyQ", true));
        detail.findViewById(R.id.btn_continue_ask).performClick();
        Intent ask = started(Reply2Activity.class);
        assertEquals("502", ask.getStringExtra("hotchat_id"));
        send(reply(ask), "安装后请通知居民");
        // The follow-up is appended to topic 502's thread at index 3, after the three entries it
        // held.
        assertEquals("安装后请通知居民", topic("502").getAsJsonArray("thread").get(3).getAsJsonObject().get("content").getAsString());
        // The buttons stay after a follow-up. Only ending the topic removes them.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_detail_buttons).getVisibility());
        detail.findViewById(R.id.btn_end_question).performClick();
        confirm();
        waitFor("the end", () -> detail.findViewById(R.id.ll_detail_buttons).getVisibility() == View.GONE);
        assertEquals("1", topic("502").get("is_finish").getAsString());
    }

    // ----------------------------------------- J39 --------------------------------------------

    @Test
    public void theDetailShowsTheThreadWithPicturesAndReportsItsPushRead() throws Exception {
        login(true);
        // hotchat_push_id names the push notice this detail was opened from.
        QuestionDetail2Activity detail = launch(QuestionDetail2Activity.class, new Intent()
                .putExtra("hotchat_id", "501").putExtra("is_finish", "0").putExtra("hotchat_push_id", "904"));
        final ListView thread = detail.findViewById(R.id.lv_question_detail);
        // Topic 501's thread has two entries, the question and the answer.
        waitFor("the thread", () -> thread.getAdapter() != null && thread.getAdapter().getCount() == 2);
        View answer = thread.getAdapter().getView(1, null, thread);
        assertEquals("已通知物业，明天维修路灯", text(answer, R.id.tv_comment_qt_content));
        // The answer's single picture opens the preview with that picture first.
        answer.findViewById(R.id.iv_comment_qt_one).performClick();
        assertEquals(server.baseUrl() + "files/hotchat-repair.png", started(ReplyPicPreview2Activity.class).getStringArrayListExtra("showlist").get(0));
        // Opening from a push marks member notice index 3 as read, with status 1.
        waitFor("the push read", () -> server.state.getAsJsonArray("member_notices").get(3).getAsJsonObject().get("status").getAsInt() == 1);
    }

    // ----------------------------------------- J40 --------------------------------------------

    @Test
    public void aDepartmentPageListsOnlyItsChatsAndPostsToIt() throws Exception {
        login(true);
        // A department page in the web container, opened directly with url and title.
        Web2Activity web = launch(Web2Activity.class, new Intent().putExtra("url", "https://portal.example/app/department").putExtra("title", "部门"));
        BridgeWebView page = web.findViewById(R.id.bwv_web_activity);
        ((BridgeWebView.NativeSide) shadowOf(page).getJavascriptInterface("BridgeNative")).send("openNewWindowHandler", "{\"module\":\"hotchat\",\"department_id\":\"3\"}", "");
        // An empty callback id is sent, so nothing is read back. The looper runs the handler,
        // which starts the department's list.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent intent = started(CommentActivity.class);
        CommentActivity department = launch(CommentActivity.class, intent);
        final RecyclerView list = department.findViewById(R.id.rl_comment2);
        // Only department 3's single chat is listed.
        waitFor("the department's chats", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("建议在公园增加健身器材", text(row(list, 0), R.id.tv_comment_qt_content));
        // The village list's top bar with the tag filter is hidden on a department page.
        assertEquals(View.GONE, department.findViewById(R.id.rl_fragment_comment_top).getVisibility());
        department.findViewById(R.id.tv_publish).performClick();
        send(reply(started(Reply2Activity.class)), "希望增加儿童滑梯");
        JsonArray rows = server.state.getAsJsonArray("hotchats");
        // A post from the department page is stored with the department's id as tag_id.
        assertEquals("3", rows.get(rows.size() - 1).getAsJsonObject().get("tag_id").getAsString());
    }

    // ----------------------------------------- J41 --------------------------------------------

    @Test
    public void myQuestionsListOnlyTheUsersTopicsTenAPageWithFollowUpAndShare() throws Exception {
        login(true);
        // Eight newer copies of the user's topic 502 join their other topics, giving 11 in all.
        moreTopicsLike("502", 8);
        MainActivity21 main = mainScreen("202");
        waitFor("the user", () -> Session.getUserInfo() != null);
        tapTab(main, 4);
        View entry = ((Fragment) page(main, 4)).getView().findViewById(R.id.ll_fragment_personal2_question);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        ActivityController<MyQuestion2Activity> screen = start(MyQuestion2Activity.class, started(MyQuestion2Activity.class));
        MyQuestion2Activity mine = screen.get();
        final RecyclerView list = mine.findViewById(R.id.rl_comment2);
        // "My questions" loads 10 topics per page, one less than the user has.
        waitFor("my questions", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        ((cn.bingoogolapple.refreshlayout.BGARefreshLayout) mine.findViewById(R.id.rl_listview_refresh)).beginLoadingMore();
        // Loading more adds the 11th topic.
        waitFor("the next page", () -> list.getAdapter().getItemCount() == 11);
        // The last row is the oldest topic, 501.
        assertEquals("小区门口的路灯坏了，晚上很黑", text(row(list, 10), R.id.tv_comment_qt_content));
        assertEquals(server.baseUrl() + "app/Hotchat/detail/501", sharedAddress(row(list, 10)));
        row(list, 10).findViewById(R.id.tv_tag).performClick();
        // tv2 in the row menu asks a follow-up on that topic.
        popup().getContentView().findViewById(R.id.tv2).performClick();
        assertEquals("501", started(Reply2Activity.class).getStringExtra("hotchat_id"));
        row(list, 10).findViewById(R.id.tv_comment_share).performClick();
        ((GridView) ((ViewGroup) popup().getContentView()).getChildAt(1)).performItemClick(null, 0, 0);
        waitFor("the share's points (rule 6)", () -> granted("1001", 6));
        row(list, 10).findViewById(R.id.tv_tag).performClick();
        popup().getContentView().findViewById(R.id.tv1).performClick();
        confirm();
        // Ending is first confirmed on the server, then in the row's menu tag.
        waitFor("the end", () -> "1".equals(topic("501").get("is_finish").getAsString()));
        waitFor("the row finished", () -> row(list, 10).findViewById(R.id.tv_tag).getVisibility() == View.INVISIBLE);
        // The screen's list fragment, held so that its EventBus registration can be checked after
        // the screen is gone.
        Fragment questions = mine.getSupportFragmentManager().findFragmentById(R.id.rl_content_2);
        screen.pause().stop().destroy();
        // Destroying the screen unregisters its fragment from the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(questions));
    }
}
