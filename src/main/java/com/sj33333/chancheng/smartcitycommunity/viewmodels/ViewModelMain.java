/*
 * Drives the main news screen of MainActivity: it binds the views of activity_main, wires
 * pull-to-refresh and end-of-list paging, and builds a top category tag bar (a horizontal
 * RecyclerView plus a FlowTagLayout), a left sub-category list and the news list. Data comes back
 * through updateViewByData, and PART picks the builder: 1 builds the top tags, 2 appends news
 * items, 3 builds the left list. The flags mIsCollect, mIsSearch, mIsVote and mIsPush decide which
 * MainActivity refresh method a pull or a scroll to the bottom calls, and curId holds the current
 * category id. Choosing a tag clears the list and the adapter, then asks for page "1" again.
 */
package com.sj33333.chancheng.smartcitycommunity.viewmodels;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sj33333.chancheng.smartcitycommunity.MainActivity;
import com.sj33333.chancheng.smartcitycommunity.PictureSetsActivity;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.ReplyActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.WebActivity;
import com.sj33333.chancheng.smartcitycommunity.adapters.NewsHeaderAdapter;
import com.sj33333.chancheng.smartcitycommunity.adapters.NewsHeaderAdapterThree;
import com.sj33333.chancheng.smartcitycommunity.adapters.NewsHeaderAdapterTwo;
import com.sj33333.chancheng.smartcitycommunity.adapters.RecyclerAdapter;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.utils.PDFUtil;
import com.sj33333.chancheng.smartcitycommunity.utils.ViewUtils;
import com.sj33333.chancheng.smartcitycommunity.views.FlowTagLayout.FlowTagLayout;
import com.sj33333.chancheng.smartcitycommunity.views.FlowTagLayout.OnTagClickListener;
import com.sj33333.chancheng.smartcitycommunity.views.UltraPullToRefreshParts.MaterialHeader;
import com.sj33333.chancheng.smartcitycommunity.views.UltraPullToRefreshParts.PtrDefaultHandler;
import com.sj33333.chancheng.smartcitycommunity.views.UltraPullToRefreshParts.PtrFrameLayout;
import com.sj33333.chancheng.smartcitycommunity.views.UltraPullToRefreshParts.PtrHandler;
import com.sj33333.chancheng.smartcitycommunity.widgets.GridDecoration;
import com.sj33333.chancheng.smartcitycommunity.widgets.TopDecoration;
import com.sj33333.chancheng.smartcitycommunity.widgets.TopTrackListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页界面
 */

public class ViewModelMain extends RootViewModel {

    /**
     * Host screen; the constructor casts the given Context to it, so it must be a MainActivity,
     * and every data load goes through its refresh methods.
     */
    private MainActivity mContext;
    private ViewUtils mViewUtils;
    /**
     * Items shown by mAdapter; makeList appends to it, and pull refreshes, searches and category
     * changes clear it before asking for page "1".
     */
    public List<Map<String, Object>> mNewsList = new ArrayList<>();
    /**
     * Latest page handed to makeList, which appends it to mNewsList.
     */
    public List<Map<String, Object>> mNewsListTemp = new ArrayList<>();
    public FrameLayout mFlHeader;
    private LinearLayoutManager mLinearLayoutManager;
    private LinearLayoutManager mLinearLayoutManager2;
    private LinearLayoutManager mLinearLayoutManager3;

    /**
     * Top tag data from PART 1; jumpclick indexes into it.
     */
    public List<Map<String, Object>> mHeaderList = new ArrayList<>();
    public List<Map<String, Object>> mHeaderList2 = new ArrayList<>();
    /**
     * Background settings; changeBackground reads only the first entry.
     */
    public List<Map<String, Object>> mBackData = new ArrayList<>();
    private NewsHeaderAdapter mNewsHeaderAdapter;
    private NewsHeaderAdapterTwo mNewsHeaderAdapterTwo;
    private NewsHeaderAdapterThree mNewsHeaderAdapter2;
    public RecyclerView mGvHeader;
    public RecyclerView mListView;
    public RecyclerView mRvLeft;
    private FlowTagLayout mFtl;
    public RelativeLayout mRelativeLayout;
    private LinearLayout mLlHeader;
    private LinearLayout mLlHeader2;
    public View mLoadingView;
    private ImageView mIvBackground;
    private RelativeLayout mRlNewsNone;
    public RecyclerAdapter mAdapter;
    /**
     * Chooses the branch in updateViewByData: 1 top tags, 2 news list, 3 left list; any other
     * value does nothing.
     */
    public int PART = 0;
    /**
     * Kept in a field so changeHeaderHeight can remove this exact instance before adding its
     * replacement.
     */
    public TopDecoration mTopDecoration;
    public TextView mTvTitle;
    public TextView mTvSearch;
    private LinearLayout mLlSearch;
    private TextView mTvGoSearch;
    private EditText mEtSearch;
    /**
     * Category id passed to refreshNewsList and refreshOpinion; it stays empty until a tag or left
     * row sets it.
     */
    private String curId = "";    //列表id
    public boolean mIsSearch = false;

    public boolean mIsPush = false;
    private TextView mOldTv;
    /**
     * Blocks onBottom from sending another page request; only pull refresh and tag selection clear
     * it here.
     */
    public boolean mIsLoading = false;
    String TAG = getClass().getSimpleName();
    public boolean mIsCollect = false;
    /**
     * Set on a category change so that an empty result in makeList drops the adapter and shows the
     * empty view; makeList resets it after every call.
     */
    private boolean mIsCatChange = false;
    public boolean isCollectShow;
    /**
     * Makes the empty-text watcher reload only once each time the search field is emptied, until a
     * search or the back button clears it.
     */
    private boolean mIsSearchEmpty = false;
    /**
     * True when the selected tag has has_button "1"; it sends refresh and paging to refreshOpinion
     * and item clicks to a toast.
     */
    private boolean mIsVote = false;
    //结束下拉刷新
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler is bound to the looper of the thread that builds this
            // object, so any message posted here ends the refresh animation on that thread,
            // whatever the message holds.
            mPtrFrameLayout.refreshComplete();
        }
    };
    private MaterialHeader mMaterialHeader;
    private LinearLayout mLlRight;
    private ImageView mIvRight1;
    private ImageView mIvRight2;
    private RelativeLayout mLlHeaderRight;
    private LinearLayout mLlHeaderBottom;

    public ViewModelMain(Context context) {
        Logger.init(TAG);
        this.mContext = (MainActivity) context;
        this.mViewUtils = new ViewUtils(mContext);
        // The layout must be inflated before customViews, which looks up every view through
        // findViewById.
        setView(mContext, R.layout.activity_main);
        customViews();
    }

    @Override
    protected void customViews() {
        mRlNewsNone = (RelativeLayout) findViewById(R.id.rl_main_news_none);
        mIvBackground = (ImageView) findViewById(R.id.iv_main_news_background);
        mLlHeader2 = (LinearLayout) findViewById(R.id.ll_main_header2);
        mRvLeft = (RecyclerView) findViewById(R.id.rv_main_left);
        // The left list takes 25% of the screen width; its top padding of 10% of the screen height
        // is the same value used for the list decoration and the refresh header.
        mRvLeft.getLayoutParams().width = (int) (ViewUtils.SCREEN_WIDTH_PIXELS * 0.25);
        mRvLeft.setPadding(0, (int) (ViewUtils.SCREEN_HEIGHT_PIXELS * 0.1), 0, 0);
        mEtSearch = (EditText) findViewById(R.id.et_header_search);
        mFtl = (FlowTagLayout) findViewById(R.id.ftl_main);
        mFlHeader = (FrameLayout) findViewById(R.id.fl_main_header);
        mFlHeader.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes every touch on the header, so touches on it do not reach
                // the views beneath.
                return true;
            }
        });
        mLlHeader = (LinearLayout) findViewById(R.id.ll_main_header);
        mGvHeader = (RecyclerView) findViewById(R.id.rv_listview_header);
        mPtrFrameLayout = (PtrFrameLayout) findViewById(R.id.uptr_test);

        //下拉刷新
        mPtrFrameLayout.setPinContent(true);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The old items are cleared and shown as gone before page "1" is requested;
                // collect mode takes priority, then search, vote and push, and the plain category
                // list comes last.
                mNewsList.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                if (mIsCollect) {
                    mContext.refreshCollect("1");
                } else if (mIsSearch) {
                    mContext.refreshSearch(mEtSearch.getText().toString(), "1");
                } else if (mIsVote) {
                    mContext.refreshOpinion(curId, "1");
                } else if (mIsPush) {
                    mContext.refreshPush("1");
                } else {
                    mContext.refreshNewsList(curId, "1");
                }
                // Re-enables end-of-list paging after a fresh first page.
                mIsLoading = false;
            }
        });
        mListView = (RecyclerView) findViewById(R.id.lv_main);
        mLinearLayoutManager2 = new LinearLayoutManager(mContext);
        mLinearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        mGvHeader.setLayoutManager(mLinearLayoutManager2);
        mGvHeader.addItemDecoration(new GridDecoration());
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mListView.setLayoutManager(mLinearLayoutManager);
        mLinearLayoutManager3 = new LinearLayoutManager(mContext);
        mRvLeft.setLayoutManager(mLinearLayoutManager3);
        mListView.setHasFixedSize(true);
        // Built with 10% of the screen height; changeHeaderHeight swaps it for a zero-height one.
        mTopDecoration = new TopDecoration((int) (ViewUtils.SCREEN_HEIGHT_PIXELS * 0.1));
        mListView.addItemDecoration(mTopDecoration);
        //top监听
        mListView.addOnScrollListener(new TopTrackListener(mFlHeader) {
            @Override
            public void onBottom() {
                // The footer is shown first, then hidden again for collect, search and push, which
                // ask for no next page here; vote and news ask for the page number from
                // getStringP. mIsLoading becomes true in every case, so the hidden-footer modes
                // page no further until a refresh or a tag click clears it.
                if (!mIsLoading) {
                    mAdapter.showFooter();
                    if (mIsCollect) {
                        mAdapter.hideFooter();
                    } else if (mIsSearch) {
                        mAdapter.hideFooter();
                    } else if (mIsVote) {
                        mContext.refreshOpinion(curId, mContext.getStringP());
                    } else if (mIsPush) {
                        mAdapter.hideFooter();
                    } else {
                        mContext.refreshNewsList(curId, mContext.getStringP());
                    }
                    mIsLoading = true;
                }
            }
        });

        //头部
        TextView tvLeft = (TextView) getView().findViewById(R.id.tv_header_left);
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.finish();
            }
        });
        mTvTitle = (TextView) getView().findViewById(R.id.tv_header_middle);
        mTvTitle.setText("最新消息");
        mTvSearch = (TextView) getView().findViewById(R.id.tv_header_right);
        mTvSearch.setVisibility(View.VISIBLE);
        mTvSearch.setBackgroundResource(R.drawable.icon_main_search);
        // Width and height both use 8% of the screen width, so the search icon stays square.
        mTvSearch.getLayoutParams().width = (int) (ViewUtils.SCREEN_WIDTH_PIXELS * 0.08);
        mTvSearch.getLayoutParams().height = (int) (ViewUtils.SCREEN_WIDTH_PIXELS * 0.08);
        mTvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initSearchHeader();
            }
        });
        //右边
        mLlRight = (LinearLayout) getView().findViewById(R.id.ll_main_right);
        mIvRight1 = (ImageView) getView().findViewById(R.id.iv_right_1);
        mIvRight2 = (ImageView) getView().findViewById(R.id.iv_right_2);
        //下拉刷新
        mMaterialHeader = new MaterialHeader(mContext);
        // Padded by the same 10% of the screen height as the list decoration; changeHeaderHeight
        // sets it back to 0.
        mMaterialHeader.setPadding(0, (int) (ViewUtils.SCREEN_HEIGHT_PIXELS * 0.1), 0, 0);
        mMaterialHeader.setPtrFrameLayout(mPtrFrameLayout);
        mPtrFrameLayout.setHeaderView(mMaterialHeader, 0);
        // Registering the header as a UI handler lets it receive the refresh layout's pull and
        // refresh callbacks as well as being displayed.
        mPtrFrameLayout.addPtrUIHandler(mMaterialHeader);


        //点击弹出列表
        mLlHeaderRight = (RelativeLayout) findViewById(R.id.ll_main_header_right);
        // Tap target sized at 10% of the screen width and 10% of the screen height; tapping it
        // opens the full tag panel mLlHeader, and mLlHeaderBottom closes it.
        mLlHeaderRight.getLayoutParams().width = (int) (ViewUtils.SCREEN_WIDTH_PIXELS * 0.1);
        mLlHeaderRight.getLayoutParams().height = (int) (ViewUtils.SCREEN_HEIGHT_PIXELS * 0.1);
        mLlHeaderBottom = (LinearLayout) findViewById(R.id.ll_main_header_bottom);
        mLlHeaderRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLlHeader.setVisibility(View.VISIBLE);
            }
        });
        mLlHeaderBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLlHeader.setVisibility(View.GONE);
            }
        });
        // Called last, after every view above is bound.
        super.customViews();
    }

    /**
     * 设置加载动画
     */
    public void setLoading(int status) {
        // 0 shows the loading layout and hides the refresh layout, 1 does the reverse, and any
        // other value changes nothing.
        switch (status) {
            case 0://开启动画
                mRelativeLayout.setVisibility(View.VISIBLE);
                mPtrFrameLayout.setVisibility(View.GONE);
                break;
            case 1://取消动画
                mRelativeLayout.setVisibility(View.GONE);
                mPtrFrameLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void updateViewByData(List<Map<String, Object>> data) {
        if (PART == 1) {
            makeHeader(data);
        } else if (PART == 2) {
            // The non-short-circuit | checks all three flags, with the same result as ||; only
            // isSearch is reset, so collect and push mode keep routing later pages through this
            // branch.
            if (mContext.isCollect | mContext.isSearch | mContext.isPushData) {
                // The caller's list itself is stored, not a copy.
                mNewsListTemp = data;
                mContext.isSearch = false;
            }

            makeList();
        } else if (PART == 3) {
            makeHeader2(data);
        }
    }


    /**
     * Selects the tag at position in mHeaderList by the same path as tapping it.
     */
    public void jumpclick(int position) {
        setHeaderItemClick(mHeaderList, position);
    }

    /**
     * 头部单个被点击
     */
    private void setSelectedView(TextView selectedView) {  //传入被选中的字体view
        // Resets the previous highlight, so at most one TextView shows the clicked style at a
        // time.
        if (mOldTv != null) {
            mOldTv.setBackgroundResource(R.drawable.button_unclick);
            mOldTv.setTextColor(Color.BLACK);
        }
        mOldTv = selectedView;
        mOldTv.setBackgroundResource(R.drawable.button_clicked);
        mOldTv.setTextColor(Color.WHITE);
    }

    private void initSearchHeader() {
        mLlSearch = (LinearLayout) getView().findViewById(R.id.ll_header_search);
        mLlSearch.setVisibility(View.VISIBLE);
        TextView mTvSearchBack = (TextView) getView().findViewById(R.id.tv_header_search_back);
        mTvSearchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves search mode and reloads page "1" of the current opinion or news list.
                mIsSearch = false;
                mIsSearchEmpty = false;
                mLlSearch.setVisibility(View.GONE);
                mNewsList.clear();
                if (mIsVote) {
                    mContext.refreshOpinion(curId, "1");
                } else {
                    mContext.refreshNewsList(curId, "1");
                }
            }
        });


        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Clearing the field reloads the current list only on the first empty event,
                // because mIsSearchEmpty stays true until a search or the back button resets it.
                if (s.length() == 0 && !mIsSearchEmpty) {
                    mIsSearchEmpty = true;
                    mNewsList.clear();

                    if (mIsVote) {
                        mContext.refreshOpinion(curId, "1");
                    } else {
                        mContext.refreshNewsList(curId, "1");
                    }
                    mIsSearch = false;

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mTvGoSearch = (TextView) getView().findViewById(R.id.tv_news_search);
        mTvGoSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String keyword = mEtSearch.getText().toString();
                // An empty keyword is ignored.
                if (!TextUtils.isEmpty(keyword)) {
                    mIsSearch = true;
                    mIsSearchEmpty = false;
                    mNewsList.clear();
                    // The adapter is dropped so that makeList builds a new one for the results
                    // instead of notifying the old one.
                    mAdapter = null;
                    mListView.setAdapter(null);
                    mContext.refreshSearch(keyword, "1");
                }
            }
        });

    }

    /**
     * 生成顶部标签栏
     */
    private void makeHeader(final List<Map<String, Object>> data) {


        mHeaderList = data;
        // The tag bar adapter and the flow tags are both filled from the same data, so one
        // position means the same tag in each.
        mNewsHeaderAdapter = new NewsHeaderAdapter(mContext, mHeaderList);
        mGvHeader.setAdapter(mNewsHeaderAdapter);
        mGvHeader.getLayoutParams().width = (int) (ViewUtils.SCREEN_WIDTH_PIXELS * 0.9);
        mGvHeader.getLayoutParams().height = (int) (ViewUtils.SCREEN_HEIGHT_PIXELS * 0.1);

        mFtl.setTagCheckedMode(0);
        mNewsHeaderAdapterTwo = new NewsHeaderAdapterTwo(mContext);
        mFtl.setAdapter(mNewsHeaderAdapterTwo);
        mFtl.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                setHeaderItemClick(data, position);
            }
        });
        // Filled after the click listener is set, with the same list that setHeaderItemClick
        // indexes.
        mNewsHeaderAdapterTwo.clearAndAddAll(data);


        mNewsHeaderAdapter.setOnItemClickLitener(new NewsHeaderAdapter.OnItemClickLitener() {

            @Override
            public void onItemClick(View view, int position) {
                setHeaderItemClick(data, position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        // A "homeid" extra selects the tag with that id, a "title" extra selects the tag with that
        // cat_name, and with neither all news is loaded with an empty category id.
        if (mContext.getIntent().getStringExtra("homeid") != null) {
            Log.i(TAG, "homeid为:" + mContext.getIntent().getStringExtra("homeid"));


            for (int i = 0; i < data.size(); i++) {
                // Stops at the first match; if no id matches, no tag is selected and no list is
                // requested.
                if (data.get(i).get("id").toString().equals(mContext.getIntent().getStringExtra("homeid"))) {

                    jumpclick(i);
                    return;
                }
            }

        } else if (mContext.getIntent().getStringExtra("title") != null) {
            int i;
            for (i = 0; i < data.size(); i++) {
                // Example: cat_names ["A", "B"] and a title of "C" end the loop with i == 2, so
                // the check below selects tag 0.
                if (data.get(i).get("cat_name").toString().equals(mContext.getIntent().getStringExtra("title"))) {
                    jumpclick(i);
                    break;
                }
            }
            // No tag matched the title, so the first tag is chosen. Nothing is chosen when data is
            // empty.
            if (i == data.size() && data.size() > 0) {
                jumpclick(0);
            }
        } else {
            mTvTitle.setText("全部资讯");
            mContext.refreshNewsList("", "1");
        }
    }

    /**
     * 左侧头部
     */
    private void makeHeader2(final List<Map<String, Object>> data) {
        // Resets the left list; a null input leaves a single "全部" row with no "id" key.
        mHeaderList2.clear();
        if (data == null) {
            Map<String, Object> map = new HashMap<>();
            map.put("cat_name", "全部");
            mHeaderList2.add(map);
        } else {
            mHeaderList2 = data;
        }
        mNewsHeaderAdapter2 = new NewsHeaderAdapterThree(mContext, mHeaderList2);
        mNewsHeaderAdapter2.setOnItemClickLitener(new NewsHeaderAdapterThree.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                mNewsHeaderAdapter2.setSeclection(position);
                // Clicks on the placeholder row only move the highlight, because there is no id to
                // load.
                if (data != null) {
                    mIsCatChange = true;
                    mNewsList.clear();
                    curId = data.get(position).get("id").toString();
                    mContext.refreshNewsList(curId, "1");
                    mFlHeader.setTranslationY(0);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        // Highlights the first row, which the block below also loads when data has entries.
        mNewsHeaderAdapter2.setSeclection(0);
        mRvLeft.setAdapter(mNewsHeaderAdapter2);


        if (data != null && data.size() > 0) {
            mIsCatChange = true;
            mNewsList.clear();
            // Loads page "1" of the first sub-category straight away, so a new left list never
            // stays without content.
            curId = data.get(0).get("id").toString();
            mContext.refreshNewsList(curId, "1");
        }

    }

    private void makeList() {
        // A non-empty page is appended; the first page creates the adapter, and later pages only
        // notify it.
        if (mNewsListTemp.size() > 0) {
            mNewsList.addAll(mNewsListTemp);
            Log.i(getClass().getSimpleName(), mNewsListTemp.toString());
            if (mAdapter == null) {
                mAdapter = new RecyclerAdapter(mContext, mNewsList, false);
                mListView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }

            mAdapter.setOnItemClickLitener(new RecyclerAdapter.OnItemClickLitener() {

                @Override
                public void onItemClick(View view, int position) {
                    if (mIsVote) {
                        SJExApi.toast(mContext, "VoteActivity");
                    } else {
                        // Type "4" opens a PDF by id, type "2" opens PictureSetsActivity, type "3"
                        // opens WebActivity with link set to true, and any other type opens a
                        // plain WebActivity. The id, type, title, description and cover values are
                        // each read with toString, so each item needs all five set to non-null
                        // values.
                        if (mNewsList.get(position).get("type").toString().equals("4")) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                PDFUtil.handlePdf(mContext, mNewsList.get(position).get("id").toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Intent it = new Intent(mContext, WebActivity.class);
                            if (mNewsList.get(position).get("type").toString().equals("2")) {
                                it = new Intent(mContext, PictureSetsActivity.class);
                            } else if (mNewsList.get(position).get("type").toString().equals("3")) {
                                it.putExtra("link", true);
                            }
                            Logger.i("@@@@@" + mNewsList.get(position).toString());
                            it.putExtra("news_id", mNewsList.get(position).get("id").toString());
                            it.putExtra("type", mNewsList.get(position).get("type").toString());
                            it.putExtra("title", mNewsList.get(position).get("title").toString());
                            it.putExtra("description", mNewsList.get(position).get("description").toString());
                            it.putExtra("cover", mNewsList.get(position).get("cover").toString());
                            mContext.startActivity(it);
                        }

                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });
            mRlNewsNone.setVisibility(View.GONE);
            mIvBackground.setVisibility(View.VISIBLE);
        } else {
            Log.i(TAG, "走这里");
            // An empty page clears the list and shows the empty view only right after a category
            // change; an empty next page while paging keeps the items already shown.
            if (mIsCatChange) {
                mNewsList.clear();
                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();

                mAdapter = null;
                mListView.setAdapter(null);
                mRlNewsNone.setVisibility(View.VISIBLE);
                mIvBackground.setVisibility(View.VISIBLE);
            }
        }
        // Reset after every call, so only the first response after a category change can show the
        // empty view.
        mIsCatChange = false;
    }

    public void changeBackground() {
        if (mBackData.size() > 0) {
            // Only the first entry is used. "#" is prepended and the color is applied only when
            // the result has at least 7 characters: "ff0000" becomes "#ff0000" and is applied,
            // while an empty value becomes "#" and is skipped.
            String color = mBackData.get(0).get("color").toString();
            color = "#" + color;
            String pic = mBackData.get(0).get("background_image").toString();
            if (!color.isEmpty() && color.length() >= 7) {
                mLlHeader2.setBackgroundColor(Color.parseColor(color));
            }
            // The image is loaded only when a path is given.
            if (!pic.isEmpty()) {
                Glide.with(mContext).load(pic).centerCrop().into(mIvBackground);
            }
        }


    }

    private void setHeaderItemClick(final List<Map<String, Object>> data, int position) {
        // The list and adapter are reset and mIsCatChange is set, so the first response either
        // builds a fresh adapter or shows the empty view.
        mNewsList.clear();
        mAdapter = null;
        mListView.setAdapter(null);
        mIsCatChange = true;
        mNewsHeaderAdapter.setSeclection(position);
        mNewsHeaderAdapterTwo.setSeclection(position);
        // Scrolls toward the item after the chosen one.
        mGvHeader.smoothScrollToPosition(position + 1);

        //判断是否投票
        if (data.get(position).get("has_button").toString().equals("1")) {
            mIsVote = true;
            mLlRight.setVisibility(View.VISIBLE);
            mNewsList.clear();
            curId = data.get(position).get("id").toString();
            mContext.refreshOpinion(curId, "1");
        } else {
            mIsVote = false;
            mLlRight.setVisibility(View.GONE);
            // A has_child of "0" is a leaf: the left list falls back to the placeholder row and
            // news for this id is loaded.
            if (data.get(position).get("has_child").toString().equals("0")) {
                makeHeader2(null);
                mNewsList.clear();
                curId = data.get(position).get("id").toString();
                mContext.refreshNewsList(curId, "1");
            } else if (data.get(position).get("has_child").toString().equals("1")) {  //有子列表
                // Level "1" opens a new MainActivity whose "title" extra makes its makeHeader
                // select the matching tag; level "2" writes "pid" into the current intent and asks
                // MainActivity for header data again. Any other level only resets the list.
                if (data.get(position).get("level").toString().equals("1")) {
                    Log.i(getClass().getSimpleName(), data.get(position).get("id").toString());
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.putExtra("pid", data.get(position).get("id").toString());
                    intent.putExtra("title", data.get(position).get("cat_name").toString());
                    mContext.startActivity(intent);
                } else if (data.get(position).get("level").toString().equals("2")) {
                    mContext.getIntent().putExtra("pid", data.get(position).get("id").toString());
                    Log.i(TAG, data.get(position).get("id").toString());
                    mContext.refreshNewsHeader(2);
                }
            }
        }

        // Re-enables paging for the new category; the right-hand button listeners are set again on
        // every selection.
        mIsLoading = false;
        mIvRight1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.startActivity(new Intent(mContext, ReplyActivity.class));
            }
        });
        mIvRight2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SJExApi.toast(mContext, "VoteActivity2");
            }
        });
    }

    /**
     * 内容区域位移
     */
    public void changeHeaderHeight() {
        // The old decoration is removed first so the offsets do not stack; from then on the list
        // and the refresh header start at the top with no offset.
        mListView.removeItemDecoration(mTopDecoration);
        mTopDecoration = new TopDecoration(0);
        mListView.addItemDecoration(mTopDecoration);
        //为下拉刷新动画指定距离
        if (mMaterialHeader != null)
            mMaterialHeader.setPadding(0, 0, 0, 0);
    }


}
