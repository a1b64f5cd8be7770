/*
 * Shows a pull-to-refresh news list, choosing one of four sources from the intent extras in
 * onCreate: a paged category (loadNewsPage), the child categories of a parent (loadChildNews), the
 * all-news list by id, or the user's favorites (loadFavorites). Each Retrofit callback hands the
 * raw body to parseNewsList, handleNewsResponse or setupNewsAdapter. These build the adapter on
 * the first response or append to newsItems later, then call stopRefreshAndLoad to end whichever
 * spinner the refresh or load-more gesture recorded. Session.stringList is a shared breadcrumb
 * stack: onCreate pushes the category name, updateNavigation shows up to seven entries, and
 * onDestroy pops it. The EventBus registration made in onCreate and dropped in onDestroy lets a
 * "refresh" post restart the list.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.adapters.NewsAdapter;
import com.sj33333.chancheng.smartcitycommunity.adapters.NewsListAdapter;
import com.sj33333.chancheng.smartcitycommunity.adapters.NewsSearchAdapter;
import com.sj33333.chancheng.smartcitycommunity.bean.NewsListBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExHrAndPr;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class NewsActivity extends AppCompatActivity {
    private static final String TAG = "NewsActivity";

    private Context context = this;


    /**
     * The seven navigation rows and their titles form a breadcrumb that updateNavigation fills
     * from Session.stringList; row n shows entry n-1.
     */
    @InjectView(R.id.rl_activity_news_nav)
    RelativeLayout navi_Layout;
    @InjectView(R.id.rl_activity_news_navigation_1)
    LinearLayout navigation1;
    @InjectView(R.id.text_activity_news_navigation_1_title)
    TextView navigation1Title;
    @InjectView(R.id.rl_activity_news_navigation_2)
    LinearLayout navigation2;
    @InjectView(R.id.text_activity_news_navigation_2_title)
    TextView navigation2Title;
    @InjectView(R.id.rl_activity_news_navigation_3)
    LinearLayout navigation3;
    @InjectView(R.id.text_activity_news_navigation_3_title)
    TextView navigation3Title;
    @InjectView(R.id.rl_activity_news_navigation_4)
    LinearLayout navigation4;
    @InjectView(R.id.text_activity_news_navigation_4_title)
    TextView navigation4Title;
    @InjectView(R.id.rl_activity_news_navigation_5)
    LinearLayout navigation5;
    @InjectView(R.id.text_activity_news_navigation_5_title)
    TextView navigation5Title;
    @InjectView(R.id.rl_activity_news_navigation_6)
    LinearLayout navigation6;
    @InjectView(R.id.text_activity_news_navigation_6_title)
    TextView navigation6Title;
    @InjectView(R.id.rl_activity_news_navigation_7)
    LinearLayout navigation7;
    @InjectView(R.id.text_activity_news_navigation_7_title)
    TextView navigation7Title;

    @InjectView(R.id.recyclerView_activity_news)
    RecyclerView recyclerView;
    @InjectView(R.id.srl_activity_news)
    public SmartRefreshLayout refreshLayout;
    @InjectView(R.id.rl_no_data)
    RelativeLayout rlNoData;
    @InjectView(R.id.iv_no_network)
    ImageView ivNoNetwork;
    @InjectView(R.id.toolbar_activity_news)
    Toolbar toolbar;
    @InjectView(R.id.ll_top_bar)
    FrameLayout topBar;
    private SearchView searchView;
    private NewsSearchAdapter searchAdapter;
    /**
     * True when the list is paged by category through loadNewsPage. False in child mode, where
     * refresh calls loadChildNews with parentId and load-more only ends the spinner.
     */
    private boolean loadByCategory = false;
    /**
     * A 1-based page number sent as "p". Load-more raises it, refresh resets it to 1 outside
     * favorites, and the failure handler in loadNewsPage lowers it again.
     */
    private int pageNumber = 1;
    private NewsListAdapter newsAdapter = null;
    /**
     * Holds the items behind newsAdapter. It stays null until the first successful list response;
     * later responses append to it, and refresh clears it in place.
     */
    List<NewsListBean.DataBean> newsItems = null;
    private String parentId;
    private String categoryId;
    /**
     * Exactly one of these is set by the latest gesture, and the other is nulled, so that
     * stopRefreshAndLoad finishes only the spinner that is actually running.
     */
    private RefreshLayout refreshingLayout;
    private RefreshLayout loadMoreLayout;
    /**
     * Set only when the intent carries neither "level" nor "id". Refresh then reloads the
     * favorites, and load-more just ends its spinner.
     */
    private boolean showingFavorites;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        SJExApi.initActivity(this);
        // Must follow setContentView, because the injector looks each id up in the layout just
        // inflated.
        ButterKnife.inject(this);

        Logger.init(TAG);

        Intent intent = getIntent();

        if (intent.hasExtra("cat_name")) {
            String category_name = intent.getStringExtra("cat_name");
            setupToolbar(category_name);
            // The name is pushed before updateNavigation runs, so the breadcrumb ends with this
            // screen. onDestroy removes it again.
            Session.stringList.add(category_name);
        }
        // In the else branch below, this result is overwritten: only row 1 stays visible with a
        // fixed title, and navi_Layout is hidden.
        updateNavigation();

        if (intent.hasExtra("level")) {//过来的是子资讯列表
            String levelValue = intent.getStringExtra("level");
            String idValue = intent.getStringExtra("id");
            String hasChild = null;
            if (intent.hasExtra("has_child")) {
                hasChild = intent.getStringExtra("has_child");
            }
            // Example: level "0" pages category "0" from page 1, whatever id is given. With
            // has_child "1", the children of id are loaded; with has_child "0", category id is
            // paged. Any other has_child value, or none, starts no request here.
            if (levelValue.equals("0")) {
                loadByCategory = true;
                categoryId = "0";
                loadNewsPage(categoryId, pageNumber);
            } else if (hasChild != null && hasChild.equals("1")) {
                loadByCategory = false;
                parentId = idValue;
                loadChildNews(idValue);
            } else if (hasChild != null && hasChild.equals("0")) {
                categoryId = idValue;
                loadByCategory = true;
                loadNewsPage(categoryId, pageNumber);
            }
        } else {//过来的是全部资讯列表或者收藏列表
            navigation2.setVisibility(View.GONE);
            navigation3.setVisibility(View.GONE);
            navigation4.setVisibility(View.GONE);
            navigation5.setVisibility(View.GONE);
            navigation6.setVisibility(View.GONE);
            navigation7.setVisibility(View.GONE);
            navigation1.setVisibility(View.VISIBLE);
            loadByCategory = true;
            if (intent.hasExtra("id")) {//过来的是全部资讯列表
                navigation1Title.setText("全部资讯");
                navi_Layout.setVisibility(View.GONE);
                categoryId = String.valueOf(intent.getStringExtra("id"));
                loadNewsPage(categoryId, pageNumber);
            } else {//过来的是收藏列表
                showingFavorites = true;
                navigation1Title.setText("我的收藏");
                navi_Layout.setVisibility(View.GONE);
                setupToolbar("我的收藏");
                loadFavorites();
            }

        }
        refreshLayout.setRefreshHeader((RefreshHeader) new ClassicsHeader(context).setSpinnerStyle(SpinnerStyle.Translate));//指定为经典Header
        refreshLayout.setRefreshFooter((RefreshFooter) new ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate));//指定为经典Footer
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The no-network image is hidden and the shown list is emptied before the request.
                // A failed reload therefore shows the image again, because newsItems is then
                // empty.
                ivNoNetwork.setVisibility(View.GONE);
                loadMoreLayout = null;
                refreshingLayout = refreshlayout;
                if (newsItems != null) {
                    newsItems.clear();
                }
                if (newsAdapter != null) {
                    newsAdapter.notifyDataSetChanged();
                }
                // Favorites are not paged, so pageNumber is left unchanged for them and stays 1 in
                // that mode.
                if (showingFavorites) {
                    loadFavorites();
                } else {
                    pageNumber = 1;
                    if (loadByCategory) {
                        loadNewsPage(categoryId, pageNumber);
                    } else {
                        loadChildNews(parentId);
                    }
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout R) {
                refreshingLayout = null;
                loadMoreLayout = R;
                // Favorites and child lists arrive in a single response, so load-more has nothing
                // to fetch and only finishes its spinner.
                if (showingFavorites) {
                    stopRefreshAndLoad();
                } else if (loadByCategory) {
                    // The page number is raised before the request and is lowered again if the
                    // request fails.
                    pageNumber += 1;
                    loadNewsPage(categoryId, pageNumber);
                } else {
                    stopRefreshAndLoad();
                }
            }
        });

        SJExApi.setStatusBarPadding(context, topBar);
        SJExApi.applyThemeToView(this, topBar);

        // Pairs with the unregister in onDestroy. Until then, onEventMainThread receives PostData
        // posts.
        EventBus.getDefault().register((Object)this);//开启订阅
    }

    @Override
    protected void onDestroy() {
        // Pops only when onCreate pushed, that is, when the intent has "cat_name". The size check
        // avoids removing from an empty list; for example, ["A","B"] becomes ["A"].
        if(getIntent().hasExtra("cat_name") && Session.stringList.size() >= 1){
            Session.stringList.remove(Session.stringList.size() - 1);
        }
        super.onDestroy();
        EventBus.getDefault().unregister((Object)this);
    }

    /**
     * Any posted PostData whose params contain the key "refresh", whatever its value, makes the
     * layout show its header and run the onRefresh listener set in onCreate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)  //需要在UI线程执行
    public void onEventMainThread(PostData postData) {
        if(postData.getParams().containsKey("refresh")){
            if(refreshLayout != null) {
                refreshLayout.autoRefresh();
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow that setupToolbar enables, so it closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the pause to the Umeng analytics agent; it is paired with the onResume call
        // below.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Used only for child categories. The raw body goes straight to a new NewsAdapter, which
     * replaces any adapter already set. newsItems and newsAdapter are not touched here, so
     * rlNoData is not updated.
     */
    private void setupNewsAdapter(String body) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new NewsAdapter(context, body));
        stopRefreshAndLoad();
    }

    /**
     * Parses a category page and either starts the list or appends to it. Every exit path ends the
     * active spinner and sets rlNoData from whether newsItems is empty.
     */
    private void parseNewsList(String body){
        ivNoNetwork.setVisibility(View.GONE);
        NewsListBean newsListBean = null;
        try {
            newsListBean = SJExApi.getGson().fromJson(body, NewsListBean.class);
        } catch (Exception e) {
            Logger.error(e, "");
            Logger.json(body);
            Logger.debug(body, new Object[0]);
            // A parse failure ends the refresh or load-more spinner and switches the empty-state
            // view.
            stopRefreshAndLoad();
            if(newsItems == null || newsItems.size() == 0){
                rlNoData.setVisibility(View.VISIBLE);
            }else{
                rlNoData.setVisibility(View.GONE);
            }
            return;
        }

        // Bails out when the bean is null, when a first page has status other than 1, or when a
        // later page arrives while nothing is shown. Example: pageNumber 2 with empty newsItems
        // returns here, without adding the page.
        if(newsListBean == null || ((newsListBean.getStatus() != 1) & (pageNumber == 1)) ||
                ((pageNumber != 1) & (newsItems == null || newsItems.size() == 0))){
            stopRefreshAndLoad();
            if(newsItems == null || newsItems.size() == 0){
                rlNoData.setVisibility(View.VISIBLE);
            }else{
                rlNoData.setVisibility(View.GONE);
            }
            return;
        }

        List<NewsListBean.DataBean> list = newsListBean.getData();
        for(int i = 0; i < list.size(); i ++){
            NewsListBean.DataBean item = list.get(i);
            // Type "6" items are tagged with the personnel row layout; all others use the list
            // layout. The adapter reads this tag to pick its view type.
            if(item.getType().equals("6")){
                item.setViewType(NewsListAdapter.VIEW_TYPE_PERSONNEL);
            }else{
                item.setViewType(NewsListAdapter.VIEW_TYPE_LIST);
            }
        }

        // The first response creates the adapter over its list. Later pages, and pages after a
        // refresh that cleared newsItems, are appended to newsItems and then notified.
        if(newsAdapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            newsItems = list;
            newsAdapter  = new NewsListAdapter(context, newsItems);
            recyclerView.setAdapter(newsAdapter);
        }else{
            newsItems.addAll(list);
            newsAdapter.notifyDataSetChanged();
        }
        stopRefreshAndLoad();
        if(newsItems == null || newsItems.size() == 0){
            rlNoData.setVisibility(View.VISIBLE);
        }else{
            rlNoData.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the first n rows with their titles for n from 1 to 7. A size of 0, or above 7, matches
     * no case, so the rows keep their current visibility and text.
     */
    private void updateNavigation() {
        switch (Session.stringList.size()) {
            case 1:
                navigation1.setVisibility(View.VISIBLE);
                navigation2.setVisibility(View.GONE);
                navigation3.setVisibility(View.GONE);
                navigation4.setVisibility(View.GONE);
                navigation5.setVisibility(View.GONE);
                navigation6.setVisibility(View.GONE);
                navigation7.setVisibility(View.GONE);
                navigation1Title.setText(Session.stringList.get(0));
                break;
            case 2:
                navigation1.setVisibility(View.VISIBLE);
                navigation2.setVisibility(View.VISIBLE);
                navigation3.setVisibility(View.GONE);
                navigation4.setVisibility(View.GONE);
                navigation5.setVisibility(View.GONE);
                navigation6.setVisibility(View.GONE);
                navigation7.setVisibility(View.GONE);
                navigation1Title.setText(Session.stringList.get(0));
                navigation2Title.setText(Session.stringList.get(1));
                break;
            case 3:
                navigation1.setVisibility(View.VISIBLE);
                navigation2.setVisibility(View.VISIBLE);
                navigation3.setVisibility(View.VISIBLE);
                navigation4.setVisibility(View.GONE);
                navigation5.setVisibility(View.GONE);
                navigation6.setVisibility(View.GONE);
                navigation7.setVisibility(View.GONE);
                navigation1Title.setText(Session.stringList.get(0));
                navigation2Title.setText(Session.stringList.get(1));
                navigation3Title.setText(Session.stringList.get(2));
                break;
            case 4:
                navigation1.setVisibility(View.VISIBLE);
                navigation2.setVisibility(View.VISIBLE);
                navigation3.setVisibility(View.VISIBLE);
                navigation4.setVisibility(View.VISIBLE);
                navigation5.setVisibility(View.GONE);
                navigation6.setVisibility(View.GONE);
                navigation7.setVisibility(View.GONE);
                navigation1Title.setText(Session.stringList.get(0));
                navigation2Title.setText(Session.stringList.get(1));
                navigation3Title.setText(Session.stringList.get(2));
                navigation4Title.setText(Session.stringList.get(3));
                break;
            case 5:
                navigation1.setVisibility(View.VISIBLE);
                navigation2.setVisibility(View.VISIBLE);
                navigation3.setVisibility(View.VISIBLE);
                navigation4.setVisibility(View.VISIBLE);
                navigation5.setVisibility(View.VISIBLE);
                navigation6.setVisibility(View.GONE);
                navigation7.setVisibility(View.GONE);
                navigation1Title.setText(Session.stringList.get(0));
                navigation2Title.setText(Session.stringList.get(1));
                navigation3Title.setText(Session.stringList.get(2));
                navigation4Title.setText(Session.stringList.get(3));
                navigation5Title.setText(Session.stringList.get(4));
                break;
            case 6:
                navigation1.setVisibility(View.VISIBLE);
                navigation2.setVisibility(View.VISIBLE);
                navigation3.setVisibility(View.VISIBLE);
                navigation4.setVisibility(View.VISIBLE);
                navigation5.setVisibility(View.VISIBLE);
                navigation6.setVisibility(View.VISIBLE);
                navigation7.setVisibility(View.GONE);
                navigation1Title.setText(Session.stringList.get(0));
                navigation2Title.setText(Session.stringList.get(1));
                navigation3Title.setText(Session.stringList.get(2));
                navigation4Title.setText(Session.stringList.get(3));
                navigation5Title.setText(Session.stringList.get(4));
                navigation6Title.setText(Session.stringList.get(5));
                break;
            case 7:
                navigation1.setVisibility(View.VISIBLE);
                navigation2.setVisibility(View.VISIBLE);
                navigation3.setVisibility(View.VISIBLE);
                navigation4.setVisibility(View.VISIBLE);
                navigation5.setVisibility(View.VISIBLE);
                navigation6.setVisibility(View.VISIBLE);
                navigation7.setVisibility(View.VISIBLE);
                navigation1Title.setText(Session.stringList.get(0));
                navigation2Title.setText(Session.stringList.get(1));
                navigation3Title.setText(Session.stringList.get(2));
                navigation4Title.setText(Session.stringList.get(3));
                navigation5Title.setText(Session.stringList.get(4));
                navigation6Title.setText(Session.stringList.get(5));
                navigation7Title.setText(Session.stringList.get(6));
                break;
        }


    }

    /**
     * Requests the favorites list using the token stored under the "curToken" preference. The body
     * goes to handleNewsResponse.
     */
    private void loadFavorites() {
        Session.sjApiSecondary.getFavoriteList(SJExHrAndPr.getContextHeaders16(context),
                new PostData().put("token", SJExApi.getPref(context, "curToken")).getParams()).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                handleNewsResponse(response.body(), true);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.error(t, "吔屎啦");
                // The no-network image appears only when nothing is shown, so items already on
                // screen stay visible after a failed reload.
                stopRefreshAndLoad();
                if(newsItems == null || newsItems.size() == 0){
                    ivNoNetwork.setVisibility(View.VISIBLE);
                    rlNoData.setVisibility(View.GONE);
                }else{
                    ivNoNetwork.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Each finish is called only while its layout is actually in the Refreshing or Loading state.
     * The reference is then cleared, so a second call does nothing. A reference whose state no
     * longer matches is kept.
     */
    private void stopRefreshAndLoad() {
        if(refreshingLayout != null && refreshingLayout.getState() == RefreshState.Refreshing){
            refreshingLayout.finishRefresh();
            refreshingLayout = null;
        }
        if(loadMoreLayout != null && loadMoreLayout.getState() == RefreshState.Loading){
            loadMoreLayout.finishLoadMore();
            loadMoreLayout = null;
        }
    }

    /**
     * The title is set before setSupportActionBar so that the action bar shows it. The up arrow
     * enabled here is handled by onOptionsItemSelected.
     */
    private void setupToolbar(String toolbarName) {
        toolbar.setTitle(toolbarName);
        setSupportActionBar(toolbar);
        ActionBar bar =  getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Requests one page of up to 30 items. newscat_id is left out when id is null. page is final
     * so that the failure callback can compare it with the current pageNumber.
     */
    private void loadNewsPage(String id, final int page) {
        PostData postData = new PostData();

        if (id != null) {
            postData.put("newscat_id", id);
        }

        postData.put("p", String.valueOf(page));
        postData.put("token", SJExHrAndPr.getCurrentToken(context));
        postData.put("listRows", "30");//每页最多加载多少条

        Session.sjApiSecondary.getNewsList(SJExApi.buildHeaders(context), postData.getParams()).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.i("InformationTabFragment", "onResponse: " + response.body());
                parseNewsList(response.body());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Only the latest load-more is rolled back. Example: a request for page 3 fails
                // while pageNumber is 3, so pageNumber becomes 2. If a refresh had reset
                // pageNumber to 1 in the meantime, 3 does not equal 1 and the value is kept.
                if (page > 1 && page == pageNumber) {
                    pageNumber -= 1;
                }
                stopRefreshAndLoad();
                Logger.error(t, "吔屎啦");
                if(newsItems == null || newsItems.size() == 0){
                    ivNoNetwork.setVisibility(View.VISIBLE);
                    rlNoData.setVisibility(View.GONE);
                }else{
                    ivNoNetwork.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Handles the favorites body the same way parseNewsList handles a category page, except that
     * items are not tagged with a view type and the adapter is built with an extra true argument.
     */
    private void handleNewsResponse(String body, boolean showAddSub) {
        ivNoNetwork.setVisibility(View.GONE);
        NewsListBean newsListBean = null;
        try {
            newsListBean = SJExApi.getGson().fromJson(body, NewsListBean.class);
        } catch (Exception e) {
            Logger.error(e, "");
            Logger.json(body);
            Logger.debug(body, new Object[0]);
            stopRefreshAndLoad();
            if(newsItems == null || newsItems.size() == 0){
                rlNoData.setVisibility(View.VISIBLE);
            }else{
                rlNoData.setVisibility(View.GONE);
            }
            return;
        }

        // Since & binds tighter than ||, this groups exactly as in parseNewsList. In favorites
        // pageNumber stays 1, so any status other than 1 shows the empty state.
        if(newsListBean == null || (newsListBean.getStatus() != 1) & (pageNumber == 1) ||
                (pageNumber != 1) & (newsItems == null || newsItems.size() == 0)){
            stopRefreshAndLoad();
            if(newsItems == null || newsItems.size() == 0){
                rlNoData.setVisibility(View.VISIBLE);
            }else{
                rlNoData.setVisibility(View.GONE);
            }
            return;
        }
        List<NewsListBean.DataBean> list = newsListBean.getData();
        if(newsAdapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            newsItems = list;
            newsAdapter  = new NewsListAdapter(context, newsItems, true);
            recyclerView.setAdapter(newsAdapter);
        }else{
            newsItems.addAll(list);
            newsAdapter.notifyDataSetChanged();
        }
        stopRefreshAndLoad();
        if(newsItems == null || newsItems.size() == 0){
            rlNoData.setVisibility(View.VISIBLE);
        }else{
            rlNoData.setVisibility(View.GONE);
        }
    }



    /**
     * The injector also attaches this method to the back text's click, so a tap closes the screen.
     */
    @OnClick(R.id.text_back)
    public void onViewClicked() {
        finish();
    }

    /**
     * Loads the children of parentId in one request. Refresh calls this again, which replaces the
     * whole adapter.
     */
    private void loadChildNews(String parentId) {
        Session.sjApiSecondary.getChildCategories(SJExHrAndPr.getContextHeaders3(context),
                new PostData().put("pid", parentId).put("token", SJExHrAndPr.getCurrentToken(context)).getParams())
                .enqueue(new retrofit2.Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        setupNewsAdapter(response.body());
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Logger.error(t, "吔屎啦");
                        stopRefreshAndLoad();
                        // Like the other failure handlers, this shows the no-network image only
                        // while newsItems is empty. In this mode newsItems stays null, so the
                        // image always shows.
                        if(newsItems == null || newsItems.size() == 0){
                            ivNoNetwork.setVisibility(View.VISIBLE);
                            rlNoData.setVisibility(View.GONE);
                        }else{
                            ivNoNetwork.setVisibility(View.GONE);
                        }
                    }
                });
    }

}
