/*
 * Robolectric tests that drive the app's notice tab, mailbox and push-click routing against the
 * test server, whose JSON state and recorded calls the tests read directly. Most steps go through
 * started, which clears the queue of started screens, runs one action and waits for the next
 * screen the app starts; opened then launches that screen so its own content can be checked. The
 * server's mailbox array is copied before each test and put back after it, because reading a
 * message changes its status on the server. Pushes come in two ways: through UmengMsgActivity with
 * a body extra, or through the click handler the app registers with the push agent.
 */
package com.sj33333.chancheng.smartcitycommunity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.sj33333.chancheng.smartcitycommunity.activity.Login2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.MailboxActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.MainActivity21;
import com.sj33333.chancheng.smartcitycommunity.activity.MessageActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.PictureSets2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.QuestionDetail2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.ReplyPicPreview3Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.UmengMsgActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.Web2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.X5FileReaderActivity;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.fragment.MessageFragment;
import com.sj33333.chancheng.smartcitycommunity.handler.UmengNotiClickHandler;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notice board (J42, J43), the mailbox (J44) and push-notification clicks (J45, J46). */
public class NoticeMailboxPushTest extends AppTest {

    /**
     * The same token string that PatrolScanVideoTest's comment ties to member 1001, which is the
     * member unreadMail counts for.
     */
    private static final String TOKEN = "token-8f3a2c";
    private JsonArray mailbox;

    /** The tests mark messages read: the server's mailbox is put back after each. */
    @Before
    public void keepMailbox() {
        // A deep copy is needed because reading a message changes the status of the row objects in
        // place; a plain reference would hold the changed rows and restore nothing.
        mailbox = server.state.getAsJsonArray("member_notices").deepCopy();
    }

    @After
    public void restoreMailbox() {
        // JsonObject.add replaces the existing member, so the next test starts with the saved
        // rows.
        server.state.add("member_notices", mailbox);
    }

    // ------------------------------------------ helpers -------------------------------------------

    /** The screen the app starts after the action, waiting for the server where the app asks it first. */
    private static Intent started(Runnable action) throws Exception {
        while (nextStarted() != null) ;
        // Draining the queue first means the intent returned is one this action started, not one
        // left over from an earlier step.
        action.run();
        // A one-element array lets the lambda store the intent it polls for, since a lambda can
        // only capture effectively final locals.
        final Intent[] next = new Intent[1];
        waitFor("a screen to start", () -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        // Comparing by class name needs an explicit intent; an implicit one has a null component
        // and this line throws.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** The screen the action starts, launched as the system would. */
    private static <T extends Activity> T opened(Class<T> screen, Runnable action) throws Exception {
        Intent intent = started(action);
        assertOpens(screen, intent);
        return launch(screen, intent);
    }

    /** The notice or message's document, downloaded from the server into the viewer. */
    private static void showsDocument(X5FileReaderActivity reader) throws Exception {
        // Byte-for-byte equality with the served file notice-606.pdf; both the notice tests and
        // the mailbox test expect this same document.
        assertArrayEquals(served("notice-606.pdf"), Files.readAllBytes(shownInViewer(reader, R.id.webView_PDFJS).toPath()));
    }

    private static RecyclerView listOf(View root, int id, int rows) throws Exception {
        final RecyclerView list = root.findViewById(id);
        // The count must match exactly, so passing 0 checks that the list has emptied, and the
        // null check covers the time before any adapter is set.
        waitFor(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    /** A row as laid out on a phone's screen. */
    private static View row(RecyclerView list, int position) {
        // Scrolling first and then one fixed 720×1280 measure and layout pass gives the row a view
        // holder; findViewHolderForAdapterPosition returns null for a row that is not laid out,
        // and this line would then throw.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** The notice tab of village 202, its first page loaded. */
    private static MessageFragment noticeTab(MainActivity21 main) throws Exception {
        // Tab index 1 is the notice tab, and page 1 is its fragment; the wait for ten rows holds
        // the test until the first page has arrived.
        tapTab(main, 1);
        MessageFragment tab = page(main, 1);
        listOf(tab.getView(), R.id.recyclerView_fragment_message2, 10);
        return tab;
    }

    private static void search(MessageFragment tab, String keyword) {
        tab.getView().findViewById(R.id.img_fragment_message_search).performClick();
        // The search icon's dialog is taken as the latest dialog shown, so nothing else may open a
        // dialog between the click and this line.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_dialog_activity_addressBook)).setText(keyword);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The vendor channel starts UmengMsgActivity with the message as its body extra. */
    private static Intent vendorPush(String custom) throws Exception {
        return started(() -> {
            try {
                // The message is nested as body.custom, and the whole object goes in as a string
                // extra named body.
                JSONObject body = new JSONObject().put("body", new JSONObject().put("custom", custom));
                start(UmengMsgActivity.class, new Intent().putExtra("body", body.toString()));
            } catch (Exception e) {
                // Runnable cannot throw checked exceptions, so the JSON errors are wrapped.
                throw new RuntimeException(e);
            }
        });
    }

    /** The push service hands a tapped message to the click handler the app registered. */
    private static Intent inAppPush(String custom) throws Exception {
        UmengNotificationClickHandler handler = PushAgent.getInstance(app()).getNotificationClickHandler();
        // This proves the app registered its own handler, which in the push test happens through
        // Session.initSdks.
        assertTrue(handler instanceof UmengNotiClickHandler);
        UMessage message = new UMessage();
        message.custom = custom;
        // The handler is called directly with the app context, as the push service would do for a
        // tapped message.
        return started(() -> handler.dealWithCustomAction(app(), message));
    }

    private static int unreadMail() {
        int unread = 0;
        for (JsonElement message : server.state.getAsJsonArray("member_notices")) {
            JsonObject row = message.getAsJsonObject();
            // A row counts only when it belongs to member 1001 and its status is 0; at the start
            // the home badge shows 4, and reading one reply brings this to 3.
            unread += row.get("member_id").getAsString().equals("1001") && row.get("status").getAsInt() == 0 ? 1 : 0;
        }
        return unread;
    }

    private static long countCalls() {
        // The calls list is read while holding its own lock, and only the unread-count requests
        // (type=count) are counted.
        synchronized (server.calls) {
            return server.calls.stream().filter(call -> call.startsWith("GET /index.php/v2/api/MemberNotice {type=count")).count();
        }
    }

    // ----------------------------------------- J42, J43 ---------------------------------------

    @Test
    public void theNoticeTabListsTheVillagesNoticesPinnedFirstAndLoadsMore() throws Exception {
        MessageFragment tab = noticeTab(mainScreen("202"));
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView_fragment_message2);
        assertEquals("社区居民议事厅线上报名", rowText(list, 0, R.id.text_fragment_message_item_desc));
        // Row 1 shows the pinned badge and row 2 keeps it INVISIBLE, so pinned notices come first.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.text_fragment_message_item_stick2).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 2).findViewById(R.id.text_fragment_message_item_stick2).getVisibility());
        SmartRefreshLayout pull = tab.getView().findViewById(R.id.refresh_fragment_message2);
        // A page the server fails to answer (a notice it can't read) is asked for again.
        JsonArray notices = server.state.getAsJsonArray("notices");
        // An empty notice object is one the server cannot read, so the request for the second page
        // fails.
        notices.add(new JsonObject());
        // autoLoadMore is polled until it returns true, which happens only once the earlier
        // refresh has settled.
        waitFor("a pull up, once the refresh has settled", pull::autoLoadMore);
        // The list is copied before it is turned into a string so the server can keep adding
        // calls; the wait ends when the refresh is idle and a request for column 3, page 2 has
        // been seen.
        waitFor("the failed page", () -> pull.getState() == RefreshState.None && String.valueOf(new ArrayList<>(server.calls)).contains("{column_id=3, p=2,"));
        // With the bad notice removed, the next pull up asks for the same page again and succeeds.
        notices.remove(notices.size() - 1);
        waitFor("a second pull up", pull::autoLoadMore);
        // Fourteen rows means the failed attempt added nothing and the retried page added four
        // rows to the first ten, so the last row is at index 13.
        listOf(tab.getView(), R.id.recyclerView_fragment_message2, 14);
        assertEquals("社区卫生服务站春节期间开放时间", rowText(list, 13, R.id.text_fragment_message_item_desc));
    }

    @Test
    public void aTappedNoticeOpensItsPicturesItsDocumentItsLinkItsVideoOrItsPage() throws Exception {
        MessageFragment tab = noticeTab(mainScreen("202"));
        RecyclerView all = tab.getView().findViewById(R.id.recyclerView_fragment_message2);
        // Row 0 of the unfiltered list is a link notice, which opens Web2Activity on the notice's
        // link.
        Web2Activity link = opened(Web2Activity.class, () -> row(all, 0).performClick());
        waitFor("the notice's link", () -> "https://portal.example/app/notice/link/605".equals(loaded(link, R.id.bwv_web_activity)));
        search(tab, "活动");
        RecyclerView list = listOf(tab.getView(), R.id.recyclerView_fragment_message2, 2);
        ReplyPicPreview3Activity pictures = opened(ReplyPicPreview3Activity.class, () -> row(list, 1).performClick());
        waitFor("the notice's pictures", () -> "活动现场".equals(text(pictures.getWindow().getDecorView(), R.id.tv_preview_title)));
        // A plain notice starts Web2Activity with type "1" and its id and title as extras, instead
        // of a loaded URL.
        Intent page = started(() -> row(list, 0).performClick());
        assertOpens(Web2Activity.class, page);
        assertEquals("1", page.getStringExtra("type"));
        assertEquals("601", page.getStringExtra("news_id"));
        assertEquals("关于开展垃圾分类宣传活动的通知", page.getStringExtra("title"));
        search(tab, "财务");
        RecyclerView found = listOf(tab.getView(), R.id.recyclerView_fragment_message2, 1);
        // The only match for this keyword is a document notice, which opens the file viewer.
        showsDocument(opened(X5FileReaderActivity.class, () -> row(found, 0).performClick()));
        search(tab, "视频");
        RecyclerView videos = listOf(tab.getView(), R.id.recyclerView_fragment_message2, 1);
        Web2Activity video = opened(Web2Activity.class, () -> row(videos, 0).performClick());
        waitFor("the notice's video", () -> "https://portal.example/app/notice/video/607".equals(loaded(video, R.id.bwv_web_activity)));
    }

    @Test
    public void theCategoryPickerIsStoredAndAKeywordThatMatchesNothingEmptiesTheList() throws Exception {
        MessageFragment tab = noticeTab(mainScreen("202"));
        // The categories arrive from the server after the tab loads, so the picker is opened,
        // checked for four items and dismissed until they are there.
        waitFor("the categories in the picker", () -> {
            tab.getView().findViewById(R.id.img_fragment_message_select).performClick();
            AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
            picker.dismiss();
            return picker.getListView().getCount() == 4;
        });
        tab.getView().findViewById(R.id.img_fragment_message_select).performClick();
        // Picking item 2 stores its text, its index and its id in preferences; here the index and
        // the id are both 2.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        assertEquals("村务公开", SJExApi.getPrefString(app(), "message_category_text"));
        assertEquals(2, SJExApi.getPrefInt(app(), "message_category", 0));
        assertEquals(2, SJExApi.getPrefInt(app(), "message_category_id", 0));
        // The chosen category leaves five notices.
        RecyclerView list = listOf(tab.getView(), R.id.recyclerView_fragment_message2, 5);
        assertEquals("关于开展垃圾分类宣传活动的通知", rowText(list, 0, R.id.text_fragment_message_item_desc));
        assertEquals("居民医保缴费提醒", rowText(list, 1, R.id.text_fragment_message_item_desc));
        // A keyword that matches nothing must leave zero rows, not keep the old ones.
        search(tab, "没有这个词");
        listOf(tab.getView(), R.id.recyclerView_fragment_message2, 0);
    }

    @Test
    public void theHomePageOpensTheNoticeScreenOrSwitchesToTheNoticeTab() throws Exception {
        MainActivity21 main = mainScreen("202");
        Fragment home = page(main, 0);
        // The home page's web view exposes the app's JavaScript interface as BridgeNative; calling
        // send on it acts as the page calling a native handler.
        BridgeWebView.NativeSide page = (BridgeWebView.NativeSide) shadowOf((BridgeWebView) home.getView().findViewById(R.id.bwv_new)).getJavascriptInterface("BridgeNative");
        // The notice module opens a separate MessageActivity with its own list, rather than
        // switching the tab.
        Intent notices = started(() -> page.send("openNewWindowHandler", "{\"module\":\"notice\"}", ""));
        assertOpens(MessageActivity.class, notices);
        MessageActivity screen = launch(MessageActivity.class, notices);
        listOf(screen.findViewById(R.id.roodView), R.id.recyclerView_fragment_message2, 10);
        // openNoticeHandler starts no screen; it moves the main pager to item 1, the notice tab.
        page.send("openNoticeHandler", "", "");
        ViewPager pager = main.findViewById(R.id.vp_main);
        waitFor("the notice tab", () -> pager.getCurrentItem() == 1);
    }

    // ------------------------------------------- J44 ------------------------------------------

    @Test
    public void theHomeMailIconOpensTheMailboxWhoseMessagesOpenTheirPages() throws Exception {
        loggedIn(TOKEN);
        MainActivity21 main = mainScreen("202");
        View home = ((Fragment) page(main, 0)).getView();
        TextView count = home.findViewById(R.id.btn_mail_number);
        // Member 1001 starts with four unread messages, which show on the home mail icon.
        waitFor("the unread count", () -> count.getVisibility() == View.VISIBLE && count.getText().toString().equals("4"));
        Intent opened = started(() -> home.findViewById(R.id.btn_mail).performClick());
        assertOpens(MailboxActivity.class, opened);
        MailboxActivity mailbox = launch(MailboxActivity.class, opened);
        // Both mailbox fragments use the same list id, one holding three messages and the other
        // two replies.
        RecyclerView messages = listOf(mailbox.mailBox1Fragment.getView(), R.id.recyclerView_fragment_mailBox1, 3);
        RecyclerView replies = listOf(mailbox.mailBox2Fragment.getView(), R.id.recyclerView_fragment_mailBox1, 2);
        // The badges split the four unread as two messages and two replies.
        assertEquals("2", mailbox.textbox1.getText().toString());
        assertEquals("2", mailbox.textbox2.getText().toString());
        Intent reply = started(() -> row(replies, 0).performClick());
        assertOpens(QuestionDetail2Activity.class, reply);
        assertEquals("502", reply.getStringExtra("hotchat_id"));
        // The badge drops at once on the screen, while the server update is checked separately in
        // the next wait.
        assertEquals("1", mailbox.textbox2.getText().toString());
        waitFor("the reply read on the server", () -> unreadMail() == 3);
        Intent message = started(() -> row(messages, 0).performClick());
        assertOpens(Web2Activity.class, message);
        // A mailbox message opens the server's MessageBoxDetail page by its id.
        assertEquals(server.baseUrl() + "app/MessageBoxDetail/901", message.getStringExtra("url"));
        assertEquals("1", mailbox.textbox1.getText().toString());
        showsDocument(opened(X5FileReaderActivity.class, () -> row(messages, 1).performClick()));
    }

    @Test
    public void readingAllClearsTheCountsHereAndOnTheHomeIcon() throws Exception {
        loggedIn(TOKEN);
        MainActivity21 main = mainScreen("202");
        // Tab index 4 is the personal page, whose email entry also opens the mailbox.
        tapTab(main, 4);
        Intent opened = started(() -> ((Fragment) page(main, 4)).getView().findViewById(R.id.ll_fragment_personal2_email).performClick());
        MailboxActivity mailbox = launch(MailboxActivity.class, opened);
        listOf(mailbox.mailBox2Fragment.getView(), R.id.recyclerView_fragment_mailBox1, 2);
        assertEquals(View.VISIBLE, mailbox.textbox1.getVisibility());
        shadowOf(mailbox).clickMenuItem(R.id.menu_mailBox_setAllRead);
        waitFor("all read on the server", () -> unreadMail() == 0);
        // The pull down is retried until autoRefresh accepts it, and the refreshed counts must
        // hide both badges.
        waitFor("a pull down, once the refresh has settled", mailbox.mailBox1Fragment.refresh::autoRefresh);
        waitFor("no badges", () -> mailbox.textbox1.getVisibility() == View.INVISIBLE && mailbox.textbox2.getVisibility() == View.INVISIBLE);
        // Calls counted before the new main screen, so the wait below sees only a count request
        // this screen made.
        long counted = countCalls();
        MainActivity21 again = launch(MainActivity21.class, new Intent());
        waitFor("the home count asked again", () -> countCalls() > counted);
        // A recorded request does not mean its answer has been handled, so the pause and the main
        // looper's idle let the answer reach the badge before it is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, ((Fragment) page(again, 0)).getView().findViewById(R.id.btn_mail_number).getVisibility());
    }

    @Test
    public void aGuestsMailIconAsksForALogin() throws Exception {
        View home = ((Fragment) page(mainScreen("202"), 0)).getView();
        // With no login the mail icon opens Login2Activity instead of the mailbox.
        assertOpens(Login2Activity.class, started(() -> home.findViewById(R.id.btn_mail).performClick()));
    }

    // ------------------------------------------- J45 ------------------------------------------

    @Test
    public void aVendorPushBeforeAnyVillageIsChosenShowsTheAgreementFirst() throws Exception {
        // No current_id is stored, so the push goes to SplashActivity and a toast asks the user to
        // read the agreement first.
        assertOpens(SplashActivity.class, vendorPush("{\"type\":\"1\",\"id\":\"601\"}"));
        assertEquals("app第一次打开，请先查看协议内容。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVendorPushOpensTheNewsPicturesOrDocumentItNames() throws Exception {
        SJExApi.putPrefString(app(), "current_id", "202");
        // Type 1 with m Notice opens the news page marked as a notice.
        Intent news = vendorPush("{\"type\":\"1\",\"id\":\"601\",\"m\":\"Notice\",\"title\":\"垃圾分类\"}");
        assertOpens(Web2Activity.class, news);
        assertEquals("601", news.getStringExtra("news_id"));
        assertTrue(news.getBooleanExtra("is_notice", false));
        Intent pictures = vendorPush("{\"type\":\"2\",\"id\":\"604\",\"m\":\"Notice\"}");
        assertOpens(PictureSets2Activity.class, pictures);
        assertEquals(604, pictures.getIntExtra("news_id", 0));
        // The id may come as a number or a string; both end up as the int extra 604.
        Intent numbered = vendorPush("{\"type\":\"2\",\"id\":604,\"m\":\"Notice\"}");
        assertOpens(PictureSets2Activity.class, numbered);
        assertEquals(604, numbered.getIntExtra("news_id", 0));
        Intent document = vendorPush("{\"type\":\"4\",\"id\":\"606\",\"m\":\"Notice\"}");
        assertOpens(X5FileReaderActivity.class, document);
        assertTrue(document.getBooleanExtra("noti", false));
    }

    @Test
    public void aVendorPushOfALinkOrVideoNoticeOpensWhatTheServerHolds() throws Exception {
        SJExApi.putPrefString(app(), "current_id", "202");
        // For link (type 3) and video (type 5) notices the URL comes from the server's record of
        // that notice, not from the push.
        assertEquals("https://portal.example/app/notice/link/605", vendorPush("{\"type\":\"3\",\"id\":\"605\",\"m\":\"Notice\"}").getStringExtra("url"));
        assertEquals("https://portal.example/app/notice/video/607", vendorPush("{\"type\":\"5\",\"id\":\"607\",\"m\":\"Notice\"}").getStringExtra("url"));
    }

    @Test
    public void aVendorPushWithoutTypeOpensTheMailboxPageTheRepliedQuestionOrTheLink() throws Exception {
        SJExApi.putPrefString(app(), "current_id", "202");
        // Without type, type_id 2 opens the mailbox page of the message id, and type_id 1 opens
        // the question named by item_id, with the push's id as hotchat_push_id.
        assertEquals(server.baseUrl() + "app/MessageBoxDetail/901", vendorPush("{\"type_id\":\"2\",\"id\":\"901\"}").getStringExtra("url"));
        Intent question = vendorPush("{\"type_id\":\"1\",\"id\":\"904\",\"item_id\":\"501\"}");
        assertOpens(QuestionDetail2Activity.class, question);
        assertEquals("501", question.getStringExtra("hotchat_id"));
        assertEquals("904", question.getStringExtra("hotchat_push_id"));
        // m Link opens the url carried in the push itself.
        assertEquals("https://portal.example/x", vendorPush("{\"m\":\"Link\",\"url\":\"https://portal.example/x\"}").getStringExtra("url"));
    }

    @Test
    public void aVendorPushThatDoesNotParseOpensTheSplash() throws Exception {
        SJExApi.putPrefString(app(), "current_id", "202");
        // A body that is not JSON falls back to SplashActivity even with a village chosen.
        assertOpens(SplashActivity.class, started(() -> start(UmengMsgActivity.class, new Intent().putExtra("body", "{body"))));
    }

    // ------------------------------------------- J46 ------------------------------------------

    @Test
    public void anInAppPushClickRoutesThroughTheHandlerTheAppRegistered() throws Exception {
        SJExApi.putPrefString(app(), "current_id", "202");
        ((Session) app()).initSdks();
        Intent news = inAppPush("{\"type\":\"1\",\"id\":\"601\",\"m\":\"Notice\"}");
        assertOpens(Web2Activity.class, news);
        assertEquals("601", news.getStringExtra("news_id"));
        assertEquals("https://portal.example/app/notice/link/605", inAppPush("{\"type\":\"3\",\"id\":\"605\",\"m\":\"Notice\"}").getStringExtra("url"));
        assertOpens(PictureSets2Activity.class, inAppPush("{\"type\":\"2\",\"id\":\"604\",\"m\":\"Notice\"}"));
        // With m News, type 4 still opens the file viewer, passing the id as a string extra named
        // id.
        Intent document = inAppPush("{\"type\":\"4\",\"id\":\"620\",\"m\":\"News\"}");
        assertOpens(X5FileReaderActivity.class, document);
        assertEquals("620", document.getStringExtra("id"));
    }
}
