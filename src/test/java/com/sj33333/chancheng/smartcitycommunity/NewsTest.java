/*
 * Drives the app's news screens under Robolectric against the test server's data and checks which
 * screen each tap starts and what it shows. Each test sets the login state with loggedOut or
 * loggedIn. It then launches an activity, either with a hand-built intent or with the intent that
 * a page or an earlier tap produced and nextStarted captured. It waits for a RecyclerView to reach
 * an exact row count, then taps rows, dialogs or buttons and checks the next intent's component
 * and extras. The tests share Session, the stored preferences and server.state, and tests that
 * grow the server's news array edit that array directly.
 */
package com.sj33333.chancheng.smartcitycommunity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.sj33333.chancheng.smartcitycommunity.activity.CertificationActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.CustomInfoActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.ExcelActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.InformationActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.Login2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.MainActivity21;
import com.sj33333.chancheng.smartcitycommunity.activity.MemoryPhotosActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.NewsActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.PictureSets2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.ReplyPicPreview2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.ReplyPicPreview3Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.Search6Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.SearchByWebActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.SearchNLPActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.Web2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.X5FileReaderActivity;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.fragment.InformationTabFragment;
import com.sj33333.chancheng.smartcitycommunity.utils.PDFUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J26-J33: news lists, favourites, picture sets, captioned pictures, documents, search, big events
 * and information categories, against the news of data.json (categories 10-14, news 701-709, big
 * events 801-804 of 莲峰社区, favourites, notices 604/606). Pictures are decoded for real, as a
 * saved picture is handed to the gallery.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsTest extends AppTest {

    /** 1001 is not certified, 1002 is. */
    private static final String RESIDENT = "token-8f3a2c";
    private static final String CERTIFIED = "token-5d71e9";
    /**
     * A page payload for category 11 at level 2 under parent 10, with has_child 0, so NewsActivity
     * lists news rather than child categories. The J33 test reuses it with only the module
     * renamed.
     */
    private static final String PARTY_NEWS = "{\"module\":\"newscatlist\",\"level\":\"2\",\"id\":\"11\",\"has_child\":\"0\",\"pid\":\"10\",\"cat_name\":\"党建动态\"}";

    // ------------------------------------------ helpers -------------------------------------------

    private static void loggedOut() {
        // Clears both the stored token and the session user, so screens treat the user as logged
        // out. The restricted-row test relies on this to get the login offer.
        SJExApi.putPrefString(app(), "curToken", "");
        Session.setUserInfo(null);
    }

    /** A list laid out on a phone's screen: the row at that position. */
    private static View row(RecyclerView list, int position) {
        // Without a measure and layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition returns null. The exact 720 by 4000 size gives room for
        // every row these tests read.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int count(RecyclerView list) {
        // A list whose adapter isn't set yet counts as empty, so wait conditions can be checked
        // while the screen is still loading.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The list of a screen once it shows that many rows. */
    private static RecyclerView listed(Activity screen, int id, int rows) throws Exception {
        RecyclerView list = screen.findViewById(id);
        // The wait ends only at exactly that many rows. A list that loads more than that keeps the
        // test waiting.
        waitFor(rows + " rows", () -> count(list) == rows);
        return list;
    }

    /** The party news (category 11, no children) opened by a page, as the home page opens a category. */
    private static RecyclerView partyNews() throws Exception {
        // Clears what earlier launches left in Session.stringList, so this launch starts from an
        // empty list. Category 11 holds six news in the server's data.
        Session.stringList.clear();
        return listed(launch(NewsActivity.class, openedByPage(PARTY_NEWS)), R.id.recyclerView_activity_news, 6);
    }

    private static String title(RecyclerView news, int position) {
        return text(row(news, position), R.id.text_adapter_news_item_title);
    }

    /** Taps the news row with that title; the screen the app starts. */
    private static Intent tapNews(RecyclerView news, String title) {
        // Each pass lays the list out again through title(), and the first row whose title matches
        // is clicked.
        for (int i = 0; i < count(news); i++) {
            if (title(news, i).equals(title)) {
                row(news, i).performClick();
                // Returns whatever nextStarted yields, which is null when the tap shows a dialog
                // instead of starting a screen. The restricted-row test waits on exactly that
                // null.
                return nextStarted();
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static String toolbarTitle(Activity screen, int id) {
        // String.valueOf turns a null title into the text "null" instead of throwing.
        return String.valueOf(((Toolbar) screen.findViewById(id)).getTitle());
    }

    // ------------------------------------------- J26 ----------------------------------------------

    @Test
    public void aCategoryFromAPageShowsItsChildrenThenAChildsNewsUnderTheBreadcrumb() throws Exception {
        loggedOut();
        Session.stringList.clear();
        // Category 10 at level 1 has has_child 1, so the screen lists its two child categories
        // instead of news.
        Intent opened = openedByPage("{\"module\":\"newscatlist\",\"level\":\"1\",\"id\":\"10\",\"has_child\":\"1\",\"pid\":\"0\",\"cat_name\":\"社区动态\"}");
        RecyclerView children = listed(launch(NewsActivity.class, opened), R.id.recyclerView_activity_news, 2);
        assertEquals("党建动态", text(row(children, 0), R.id.tv_adapter_news_category));
        assertEquals("便民服务", text(row(children, 1), R.id.tv_adapter_news_category));
        // Tapping the category label starts another NewsActivity, and the captured intent is
        // launched as the next screen.
        row(children, 0).findViewById(R.id.tv_adapter_news_category).performClick();
        NewsActivity party = launch(NewsActivity.class, nextStarted());
        RecyclerView news = listed(party, R.id.recyclerView_activity_news, 6);
        assertEquals("社区党员志愿服务活动启动", title(news, 0));
        // The breadcrumb shows the parent in its first slot and the child in its second. With only
        // two levels, the third slot stays hidden.
        assertEquals("社区动态", text(party.findViewById(R.id.rl_activity_news_nav), R.id.text_activity_news_navigation_1_title));
        assertEquals("党建动态", text(party.findViewById(R.id.rl_activity_news_nav), R.id.text_activity_news_navigation_2_title));
        assertEquals(View.GONE, party.findViewById(R.id.rl_activity_news_navigation_3).getVisibility());
    }

    @Test
    public void newsRowsOpenByTheirType() throws Exception {
        loggedIn(RESIDENT);
        RecyclerView news = partyNews();
        // The type extra decides the target. Type 1 goes to Web2Activity with the news id as a
        // String, while the picture and document rows open their own viewers.
        Intent article = tapNews(news, "社区党员志愿服务活动启动");
        assertEquals(Web2Activity.class.getName(), article.getComponent().getClassName());
        assertEquals("1", article.getStringExtra("type"));
        assertEquals("701", article.getStringExtra("news_id"));
        assertEquals(ReplyPicPreview3Activity.class.getName(), tapNews(news, "重阳节敬老活动图集").getComponent().getClassName());
        assertEquals("3", tapNews(news, "市民服务热线上线").getStringExtra("type"));
        assertEquals(X5FileReaderActivity.class.getName(), tapNews(news, "2025年社区工作报告").getComponent().getClassName());
        assertEquals("5", tapNews(news, "社区消防演练视频").getStringExtra("type"));
    }

    @Test
    public void aRestrictedRowAsksForLoginOrCertificationAndOpensForACertifiedUser() throws Exception {
        // Three parallel arrays indexed together: logged out, logged in but not certified, and
        // certified. A null offer means the row opens directly, with no dialog.
        String[] tokens = {"", RESIDENT, CERTIFIED};
        String[] offers = {"我是，去登录认证", "我是，去认证", null};
        Class<?>[] opens = {Login2Activity.class, CertificationActivity.class, Web2Activity.class};
        for (int i = 0; i < tokens.length; i++) {
            // An empty token stands for the logged-out case, so loggedIn is never called with a
            // blank token.
            if (tokens[i].isEmpty()) {
                loggedOut();
            } else {
                loggedIn(tokens[i]);
            }
            RecyclerView news = partyNews();
            Intent opened;
            if (offers[i] != null) {
                // Records the dialog already shown, so the wait passes only once a new dialog
                // appears.
                Dialog before = ShadowDialog.getLatestDialog();
                // The tap is repeated on every poll until it starts nothing and a new dialog is
                // showing.
                waitFor("the tips' answer", () -> tapNews(news, "党员内部学习资料") == null
                        && ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                // The first item of the tips dialog is the offer, and clicking it starts the login
                // or certification screen.
                assertEquals(offers[i], shadowOf(dialog).getItems()[0]);
                shadowOf(dialog).clickOnItem(0);
                opened = nextStarted();
            } else {
                opened = tapNews(news, "党员内部学习资料");
            }
            assertEquals(opens[i].getName(), opened.getComponent().getClassName());
        }
    }

    @Test
    public void aCategoryPagesThirtyNewsWithLoadMoreAndPullToRefresh() throws Exception {
        loggedOut();
        JsonArray all = server.state.getAsJsonArray("news");
        List<JsonObject> published = new ArrayList<>();
        // Adds 31 copies of news 7 with ids 9000 to 9030 and rising create_time. With the one news
        // already in category 14 that makes 32, which is one page of 30 and a second page of 2.
        for (int i = 0; i < 31; i++) {
            // deepCopy keeps the id change off the original element at index 7, which stays in the
            // array.
            JsonObject news = all.get(7).getAsJsonObject().deepCopy();
            news.addProperty("id", String.valueOf(9000 + i));
            news.addProperty("create_time", 1700000000 + i);
            published.add(news);
            all.add(news);
        }
        try {
            // Opens category 14 straight from an intent at level 3 with no children, skipping the
            // home page.
            NewsActivity fees = launch(NewsActivity.class, new Intent().putExtra("level", "3").putExtra("id", "14")
                    .putExtra("has_child", "0").putExtra("cat_name", "生活缴费"));
            RecyclerView news = listed(fees, R.id.recyclerView_activity_news, 30);
            assertEquals("水电费缴纳方式", title(news, 0));
            fees.refreshLayout.autoLoadMore();
            waitFor("the second page", () -> count(news) == 32);
            // Waits for the load-more footer to go idle before refreshing, so the refresh starts
            // from the None state.
            waitFor("the footer to close", () -> fees.refreshLayout.getState() == RefreshState.None);
            fees.refreshLayout.autoRefresh();
            // A pull-to-refresh reloads only the first page, so the count drops from 32 back to
            // 30.
            waitFor("the first page again", () -> count(news) == 30);
        } finally {
            // Removes every added copy even when an assertion fails, so later tests see the
            // server's own news.
            for (JsonObject news : published) {
                all.remove(news);
            }
        }
    }

    // ------------------------------------------- J27 ----------------------------------------------

    @Test
    public void favouritesOfTheMemberPageListTheUsersFavouritesOrAskForLogin() throws Exception {
        loggedIn(RESIDENT);
        // Opens the main screen for area 202 and switches to tab 4, whose member page has the
        // favourites entry.
        MainActivity21 main = mainScreen("202");
        tapTab(main, 4);
        page(main, 4).getView().findViewById(R.id.ll_fragment_personal2_collection).performClick();
        Intent opened = nextStarted();
        // The favourites entry starts NewsActivity with isCollect true, which makes it list the
        // user's favourites.
        assertTrue(opened.getBooleanExtra("isCollect", false));
        RecyclerView favourites = listed(launch(NewsActivity.class, opened), R.id.recyclerView_activity_news, 2);
        assertEquals("重阳节敬老活动图集", title(favourites, 0));
        assertEquals("社保卡办理指南", title(favourites, 1));

        // With a token the server refuses, the same intent ends on the no-data view with an empty
        // list.
        SJExApi.putPrefString(app(), "curToken", "token-expired");
        NewsActivity stale = launch(NewsActivity.class, opened);
        waitFor("the server's refusal", () -> stale.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, count(stale.findViewById(R.id.recyclerView_activity_news)));

        loggedOut();
        // When logged out, the same entry starts the login screen instead.
        page(main, 4).getView().findViewById(R.id.ll_fragment_personal2_collection).performClick();
        assertEquals(Login2Activity.class.getName(), nextStarted().getComponent().getClassName());
    }

    // ------------------------------------------- J28 ----------------------------------------------

    @Test
    public void aPictureSetFromTheViewerShowsItsGridPagesThroughItAndSavesAPicture() throws Exception {
        loggedIn(RESIDENT);
        // Launching Web2Activity with type 2 for news 702 starts PictureSets2Activity by itself,
        // with no tap.
        launch(Web2Activity.class, new Intent().putExtra("type", "2").putExtra("news_id", "702").putExtra("title", "重阳节敬老活动图集"));
        Intent opened = nextStarted();
        assertEquals(PictureSets2Activity.class.getName(), opened.getComponent().getClassName());
        RecyclerView grid = listed(launch(PictureSets2Activity.class, opened), R.id.rv_picturesets, 3);
        // Tapping the second cell opens the viewer at that picture, so its counter reads 2/3.
        row(grid, 1).performClick();
        ReplyPicPreview2Activity viewer = launch(ReplyPicPreview2Activity.class, nextStarted());
        assertEquals("2/3", toolbarTitle(viewer, R.id.toolbar_activity_reply_pic_preview2));
        assertEquals("志愿者送上祝福", text(viewer.getWindow().getDecorView(), R.id.tv_preview_title));
        ViewPager pager = viewer.findViewById(R.id.vp_reply_preview);
        // Paging to index 2 updates both the counter in the toolbar and the caption.
        pager.setCurrentItem(2);
        assertEquals("3/3", toolbarTitle(viewer, R.id.toolbar_activity_reply_pic_preview2));
        assertEquals("文艺表演", text(viewer.getWindow().getDecorView(), R.id.tv_preview_title));

        ((ViewGroup) pager).getChildAt(pager.getChildCount() - 1).performClick();
        // Clicking the pager's last child brings up the sheet whose save button is pressed next.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.tvSave).performClick();
        // Saved pictures land in the yimentong folder under the app's files directory.
        File saved = new File(app().getFilesDir(), "yimentong");
        waitFor("the saved picture", () -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The first file in that folder must hold exactly the bytes the server served, so the
        // picture went through decode and save.
        assertArrayEquals(served("news-yellow.png"), Files.readAllBytes(saved.listFiles()[0].toPath()));
    }

    @Test
    public void aNoticesPictureSetComesFromTheNoticeDetail() throws Exception {
        // With is_notice true, and news_id passed as an int, the grid loads the two pictures of
        // notice 604 from the notice detail.
        RecyclerView grid = listed(launch(PictureSets2Activity.class, new Intent().putExtra("news_id", 604).putExtra("is_notice", true)),
                R.id.rv_picturesets, 2);
        row(grid, 0).performClick();
        ReplyPicPreview2Activity viewer = launch(ReplyPicPreview2Activity.class, nextStarted());
        assertEquals("活动现场", text(viewer.getWindow().getDecorView(), R.id.tv_preview_title));
        // showList holds the absolute server addresses of the pictures, in their order.
        assertEquals(Arrays.asList(server.baseUrl() + "files/video-cover.png", server.baseUrl() + "files/splash.png"), viewer.showList);
    }

    // ------------------------------------------- J29 ----------------------------------------------

    @Test
    public void aPictureNewsRowPagesThroughThePicturesWithTheirCaptions() throws Exception {
        loggedIn(RESIDENT);
        ReplyPicPreview3Activity pictures = launch(ReplyPicPreview3Activity.class, tapNews(partyNews(), "重阳节敬老活动图集"));
        TextView counter = pictures.findViewById(R.id.toolbar_title_right);
        // The pictures load asynchronously, so the test waits for the counter to reach 1/3 before
        // reading captions.
        waitFor("the pictures", () -> "1/3".equals(counter.getText().toString()));
        assertEquals("重阳节敬老活动图集", toolbarTitle(pictures, R.id.toolbar_activity_reply_pic_preview2));
        assertEquals("长者合影", text(pictures.getWindow().getDecorView(), R.id.tv_preview_title));
        ((ViewPager) pictures.findViewById(R.id.vp_reply_preview)).setCurrentItem(1);
        assertEquals("2/3", counter.getText().toString());
        assertEquals("志愿者送上祝福", text(pictures.getWindow().getDecorView(), R.id.tv_preview_title));
    }

    // ------------------------------------------- J30 ----------------------------------------------

    @Test
    public void aDocumentRowIsDownloadedFromTheServerAndShownInThePdfViewer() throws Exception {
        loggedIn(RESIDENT);
        X5FileReaderActivity reader = launch(X5FileReaderActivity.class, tapNews(partyNews(), "2025年社区工作报告"));
        // shownInViewer gives the file handed to the pdf.js web view, and its bytes must match the
        // served report.pdf.
        assertArrayEquals(served("report.pdf"), Files.readAllBytes(shownInViewer(reader, R.id.webView_PDFJS).toPath()));
        assertEquals("2025年社区工作报告", toolbarTitle(reader, R.id.toolbar_x5_file_reader));
        // Opening these assets throws IOException if the pdf.js viewer page or worker isn't
        // packaged with the app.
        app().getAssets().open("pdfjs/web/viewer.html").close();
        app().getAssets().open("pdfjs/build/pdf.worker.js").close();
    }

    @Test
    public void noticeAndBigEventDocumentsComeFromTheirOwnDetails() throws Exception {
        // Notice documents are opened by a String id with the notice flag set.
        PDFUtil.openPdf(app(), "606", true);
        X5FileReaderActivity notice = launch(X5FileReaderActivity.class, nextStarted());
        assertArrayEquals(served("notice-606.pdf"), Files.readAllBytes(shownInViewer(notice, R.id.webView_PDFJS).toPath()));
        // Big event documents are opened by an int id with a title.
        PDFUtil.openPdf(app(), 803, true, "上半年大事记汇编");
        X5FileReaderActivity event = launch(X5FileReaderActivity.class, nextStarted());
        assertArrayEquals(served("report.pdf"), Files.readAllBytes(shownInViewer(event, R.id.webView_PDFJS).toPath()));
        // Confirms that the big event's document was found through the news detail call for 803.
        assertTrue(server.calls.toString().contains("GET /index.php/v2/api/News/803"));
    }

    @Test
    public void aDocumentAPageLinksIsDownloadedAndShownInThePdfViewer() throws Exception {
        Web2Activity web = launch(Web2Activity.class, new Intent().putExtra("url", server.baseUrl() + "files/none").putExtra("title", "办事"));
        // The page calls the openNewWindowHandler bridge with a webview payload whose address is a
        // PDF, and the app answers by starting ExcelActivity rather than a web screen.
        Intent opened = pageCalls(web.findViewById(R.id.bwv_web_activity), "openNewWindowHandler",
                "{\"module\":\"webview\",\"webData\":1,\"title\":\"报告\",\"url\":\"" + server.baseUrl() + "files/report.pdf\"}");
        assertEquals(ExcelActivity.class.getName(), opened.getComponent().getClassName());
        ExcelActivity excel = launch(ExcelActivity.class, opened);
        assertArrayEquals(served("report.pdf"), Files.readAllBytes(shownInViewer(excel, R.id.webView_excel).toPath()));
    }

    // ------------------------------------------- J31 ----------------------------------------------

    private static String searchPage(String module, String keyword) {
        // The keyword is Uri.encode'd and area_id is fixed to 202. The module is empty for the
        // general search and "news" for the news tile.
        return server.baseUrl() + "app/RetrievalDirectory/?module=" + module + "&keyword=" + Uri.encode(keyword) + "&area_id=202";
    }

    @Test
    public void searchSendsAKeywordOrATileToTheServersSearchPage() throws Exception {
        // Granting the microphone permission up front keeps any permission request out of the
        // search flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        page(mainScreen("202"), 0).getView().findViewById(R.id.btn_fragment_news_search).performClick();
        Search6Activity search = launch(Search6Activity.class, nextStarted());
        EditText keyword = search.findViewById(R.id.edit_activity_search_6);
        // An empty keyword only shows a toast and starts no screen, as the following asserts
        // check.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        keyword.setText("垃圾分类");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchByWebActivity results = launch(SearchByWebActivity.class, nextStarted());
        assertEquals(searchPage("", "垃圾分类"), loaded(results, R.id.bwv_activity_searchByWeb));

        // The keyword box is emptied before the news tile is tapped. The tile opens a separate
        // search page with its own keyword box.
        keyword.setText("");
        search.findViewById(R.id.image_activity_search_nlp_news).performClick();
        SearchByWebActivity news = launch(SearchByWebActivity.class, nextStarted());
        EditText newsKeyword = news.findViewById(R.id.edit_activity_searchByWeb);
        newsKeyword.setText("敬老");
        newsKeyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(searchPage("news", "敬老"), loaded(news, R.id.bwv_activity_searchByWeb));
        // The ampersand must arrive encoded as %26. Sent raw, it would split the keyword across
        // two query parameters.
        newsKeyword.setText("A&B");
        newsKeyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(searchPage("news", "A&B"), loaded(news, R.id.bwv_activity_searchByWeb));
    }

    @Test
    public void voiceSearchKeepsTheLanguageAndSearchesForTheWordsHeard() throws Exception {
        // The area id comes from preferences here, because Search6Activity is launched without the
        // main screen.
        SJExApi.putPrefString(app(), "current_id", "202");
        Search6Activity search = launch(Search6Activity.class, new Intent());
        shadowOf(search).clickMenuItem(R.id.item_activity_search_nlp_microphone);
        SearchNLPActivity voice = launch(SearchNLPActivity.class, nextStarted());
        // The Cantonese button stores NLP_language as false, as the assert on the next line
        // checks.
        voice.findViewById(R.id.image_activity_search_nlp_cantonese).performClick();
        assertFalse(SJExApi.getBoolean(app(), "NLP_language", true));
        // The engine reports its SpeechError only on standard error. Capturing stderr as UTF-8
        // lets the test wait for that report, and the finally block restores the stream.
        PrintStream err = System.err;
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        System.setErr(new PrintStream(shown, true, "UTF-8"));
        try {
            voice.findViewById(R.id.image_activity_search_nlp_press).performClick();
            waitFor("the engine's error", () -> shown.toString("UTF-8").contains("SpeechError"));
        } finally {
            System.setErr(err);
        }
        // A failed recognition starts no search.
        assertNull(nextStarted());
        // Queues two heard fragments for the next press, and they are joined into the single
        // keyword 垃圾分类.
        RecognizerDialog.hear("垃圾", "分类");
        voice.findViewById(R.id.image_activity_search_nlp_press).performClick();
        // Runs the posted main-thread tasks so the recognition result is delivered and the search
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
        SearchByWebActivity results = launch(SearchByWebActivity.class, nextStarted());
        assertEquals(searchPage("", "垃圾分类"), loaded(results, R.id.bwv_activity_searchByWeb));
    }

    // ------------------------------------------- J32 ----------------------------------------------

    /** The BigNews tab of 莲峰社区 once it lists that many events. */
    private static RecyclerView bigNews(int events) throws Exception {
        // Tab 3 of the main screen for area 202 holds the big events list.
        MainActivity21 main = mainScreen("202");
        tapTab(main, 3);
        RecyclerView list = page(main, 3).getView().findViewById(R.id.recyclerView_fragment_memory);
        waitFor(events + " events", () -> count(list) == events);
        return list;
    }

    private static String eventTitle(RecyclerView events, int position) {
        View row = row(events, position);
        // A row shows either its expanded layout, with a title view, or a collapsed layout, with
        // the title in a TextView. The helper reads whichever is showing.
        return row.findViewById(R.id.ll_fragment_memory_reclyview_item_layout1).getVisibility() == View.VISIBLE
                ? text(row, R.id.text_fragment_memory_reclyview_item_layout1)
                : ((TextView) row.findViewById(R.id.ll_fragment_memory_reclyview_item_layout2_collapsed)).getText().toString();
    }

    @Test
    public void bigNewsListsTheEventsOfTheChosenYearAndMonthAndReloadsOnPull() throws Exception {
        RecyclerView events = bigNews(4);
        assertEquals("上半年大事记汇编", eventTitle(events, 0));
        assertEquals("旧村改造工程动工", eventTitle(events, 3));
        View tab = (View) events.getParent();
        // Starts at the current calendar year and reopens the picker on each pass, stepping back
        // one year with the left arrow until the year reaches 2025, where month 3 is picked.
        for (int year = Calendar.getInstance().get(Calendar.YEAR); ; year--) {
            tab.getRootView().findViewById(R.id.btn_select).performClick();
            Dialog picker = ShadowDialog.getLatestDialog();
            if (year == 2025) {
                // Picking a month closes the search to that month, so the wait below expects the
                // one event of March 2025.
                picker.findViewById(R.id.rl_fragment_memory_select_month_3).performClick();
                break;
            }
            picker.findViewById(R.id.img_fragment_memory_select_left_arrow).performClick();
            // Dismisses the picker so the next pass opens a fresh one on the year just stepped to.
            picker.dismiss();
        }
        waitFor("March 2025", () -> count(events) == 1);
        assertEquals("党群服务中心揭牌", eventTitle(events, 0));
        tab.getRootView().findViewById(R.id.btn_select).performClick();
        // Month slot 13 selects the whole year, which holds three of the four events.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_fragment_memory_select_month_13).performClick();
        waitFor("all of 2025", () -> count(events) == 3);
        ((SmartRefreshLayout) tab.getRootView().findViewById(R.id.srl_fragment_memory)).autoRefresh();
        // A pull-to-refresh brings back all four events, not only those of the chosen year.
        waitFor("every event again", () -> count(events) == 4);
    }

    @Test
    public void bigEventRowsOpenThePhotosThePageOrTheDocument() throws Exception {
        RecyclerView events = bigNews(4);
        // Tapping a row's second image starts the photos screen with pos 2, and the gallery
        // counter reads 2/2 once loaded.
        row(events, 2).findViewById(R.id.img_fragment_memory_reclyview_item_layout2_2).performClick();
        Intent photos = nextStarted();
        assertEquals(2, photos.getIntExtra("pos", 0));
        MemoryPhotosActivity gallery = launch(MemoryPhotosActivity.class, photos);
        waitFor("the photos", () -> "2/2".equals(toolbarTitle(gallery, R.id.toolbar_activity_memory_photos)));

        row(events, 1).findViewById(R.id.ll_fragment_memory_reclyview_item_layout1).performClick();
        Intent page = nextStarted();
        assertEquals(Web2Activity.class.getName(), page.getComponent().getClassName());
        // A page event passes its news id as the String "802".
        assertEquals("802", page.getStringExtra("news_id"));
        row(events, 0).findViewById(R.id.ll_fragment_memory_reclyview_item_layout1).performClick();
        Intent document = nextStarted();
        assertEquals(X5FileReaderActivity.class.getName(), document.getComponent().getClassName());
        // A document event passes its id as the int 803 under the "id" key.
        assertEquals(803, document.getIntExtra("id", 0));
    }

    // ------------------------------------------- J33 ----------------------------------------------

    @Test
    public void informationCategoriesShowATabPerChildAndNarrowToAPickedSubCategory() throws Exception {
        loggedOut();
        // Even under the newscatlist2 module, a category without children still opens
        // NewsActivity.
        assertEquals(NewsActivity.class.getName(), openedByPage(PARTY_NEWS.replace("newscatlist", "newscatlist2")).getComponent().getClassName());
        Intent opened = openedByPage("{\"module\":\"newscatlist2\",\"level\":\"1\",\"id\":\"10\",\"has_child\":\"1\",\"pid\":\"0\",\"cat_name\":\"社区动态\"}");
        InformationActivity information = launch(InformationActivity.class, opened);
        // InformationActivity gets one tab per child of category 10, so the strip shows two tabs.
        RecyclerView tabs = listed(information, R.id.mRy, 2);
        assertEquals("便民服务", text(row(tabs, 1), R.id.tab_text));
        ViewPager pages = information.findViewById(R.id.mVp);
        pages.setCurrentItem(1);
        // Index 1 of the fragment manager's list is taken as the second tab's fragment once the
        // pager is moved there.
        InformationTabFragment services = (InformationTabFragment) information.getSupportFragmentManager().getFragments().get(1);
        RecyclerView news = services.getView().findViewById(R.id.mRy);
        waitFor("the services' news", () -> count(news) == 3);

        services.getView().findViewById(R.id.ll_screen).performClick();
        Intent picking = nextStarted();
        CustomInfoActivity picker = launch(CustomInfoActivity.class, picking);
        // A long click on the first sub-category finishes the picker with RESULT_OK.
        row(listed(picker, R.id.mRy, 2), 0).performLongClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's result is handed back to the information screen by hand through its shadow,
        // since both screens were launched separately.
        shadowOf(information).receiveResult(picking, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // After the result, the services tab narrows to one guide and shows the picked
        // sub-category's name as its title.
        waitFor("the guides only", () -> count(news) == 1);
        assertEquals("社保卡办理指南", title(news, 0));
        assertEquals("办事指南", text(services.getView(), R.id.tv_title));

        // A page the server fails to answer (a news row it can't read) is asked for again.
        JsonArray all = server.state.getAsJsonArray("news");
        // Adds 30 copies of news 6 with ids 9100 to 9129. With the original guide that makes 31
        // matches, which is a full first page of 30 and one row on page 2.
        for (int i = 0; i < 30; i++) {
            JsonObject guide = all.get(6).getAsJsonObject().deepCopy();
            guide.addProperty("id", String.valueOf(9100 + i));
            all.add(guide);
        }
        SmartRefreshLayout pull = services.getView().findViewById(R.id.srl_activity_news);
        // autoRefresh returns false while it can't start, so the wait calls it again until it is
        // accepted.
        waitFor("a pull down", pull::autoRefresh);
        waitFor("a full first page", () -> count(news) == 30);
        all.add("broken");
        waitFor("a pull up", pull::autoLoadMore);
        // Copies server.calls before turning it into text, then waits until the layout is idle and
        // a request for page 2 has been recorded.
        waitFor("the failed page", () -> pull.getState() == RefreshState.None && String.valueOf(new ArrayList<>(server.calls)).contains("getNewsList {p=2,"));
        // Removes the broken element so the next load of page 2 succeeds.
        all.remove(all.size() - 1);
        waitFor("a second pull up", pull::autoLoadMore);
        // The retried page 2 adds the single remaining guide, giving 31 rows.
        waitFor("the second page", () -> count(news) == 31);
    }
}
