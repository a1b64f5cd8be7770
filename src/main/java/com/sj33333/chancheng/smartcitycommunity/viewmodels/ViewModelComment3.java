/*
 * Inflates the hot-chat layout, hides the controls this list does not use, and wires a
 * BGARefreshLayout whose delegate is this object. Pull-to-refresh calls
 * Comment4Fragment.loadComments with "0". The fragment delivers the first page to showHotChats,
 * which resets page to 1 and replaces the list. Load-more raises page, calls requestComments,
 * parses the JSON array reply itself and appends it to the hotChatList the adapter reads. The tip
 * view serves both as the empty-state label and as a retry button.
 */
package com.sj33333.chancheng.smartcitycommunity.viewmodels;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.blankj.utilcode.util.NetworkUtils;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.adapters.NewComment3Adapter;
import com.sj33333.chancheng.smartcitycommunity.bean.HotChatDataBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.fragment.Comment4Fragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Views of Comment4Fragment: the paged hot-chat list (10 a page) with pull to refresh and load
 * more. The fragment issues the requests; a refresh comes back through showHotChats, a further
 * page through the callback given to requestComments.
 */
public class ViewModelComment3 implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private static final String TAG = "ViewModelComment3";
    public BGARefreshLayout refreshLayout;
    public View rootView;
    public TextView titleView;
    public TextView tipTextView;
    private Context context;
    private Comment4Fragment fragment;
    private FrameLayout topLayout;
    private RecyclerView recyclerView;
    private NewComment3Adapter hotChatAdapter;
    /**
     * This list is shared with the adapter by reference. It is only cleared and refilled, never
     * replaced, so notifyDataSetChanged sees the new rows.
     */
    private List<HotChatDataBean> hotChatList = new ArrayList<>();
    /**
     * The last page shown; a refresh sets it back to 1.
     */
    private int page = 1;
    private boolean isMyQuestion;

    public ViewModelComment3(Context context, Comment4Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_comment3, null);

        topLayout = (FrameLayout) rootView.findViewById(R.id.rl_fragment_comment_top);
        SJExApi.setupTopLayout(context, topLayout);
        titleView = (TextView) rootView.findViewById(R.id.tv_comment_title);
        // This list has no tag filter, help or posting controls.
        rootView.findViewById(R.id.rl_help).setVisibility(View.GONE);
        rootView.findViewById(R.id.ll_choosetype).setVisibility(View.GONE);
        rootView.findViewById(R.id.ll_write_comment).setVisibility(View.GONE);
        rootView.findViewById(R.id.floatbutton).setVisibility(View.GONE);

        tipTextView = (TextView) rootView.findViewById(R.id.tv_tip);
        tipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tip starts a refresh, which arrives at
                // onBGARefreshLayoutBeginRefreshing below.
                refreshLayout.beginRefreshing();
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rl_comment2);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        refreshLayout = (BGARefreshLayout) rootView.findViewById(R.id.rl_listview_refresh);
        refreshLayout.setDelegate(this);
    }

    /**
     * The list shows the user's own questions; the host screen carries the title bar.
     */
    public void enterMyQuestionMode() {
        // Only updateViews reads this flag, so the top bar hides only once updateViews is called
        // afterwards.
        isMyQuestion = true;
    }

    public void updateViews() {
        topLayout.setVisibility(isMyQuestion ? View.GONE : View.VISIBLE);
    }

    /**
     * A refreshed first page: it replaces the list.
     */
    public void showHotChats(List<HotChatDataBean> hotChats) {
        page = 1;
        hotChatList.clear();
        hotChatList.addAll(hotChats);
        // The adapter is created on the first page delivered. Load-more relies on hotChatAdapter,
        // which is set only here.
        if (hotChatAdapter == null) {
            hotChatAdapter = new NewComment3Adapter(context, hotChatList);
            recyclerView.setAdapter(hotChatAdapter);
        } else {
            hotChatAdapter.notifyDataSetChanged();
            if (hotChatList.size() > 0) {
                // Returns a refreshed list to its first row. The scroll is skipped when the list
                // is empty, since there is no position 0.
                recyclerView.scrollToPosition(0);
            }
        }
        if (hotChatList.size() > 0) {
            tipTextView.setVisibility(View.GONE);
        } else {
            tipTextView.setText("暂无内容");
            tipTextView.setVisibility(View.VISIBLE);
        }
        refreshLayout.endRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        if (NetworkUtils.isConnected()) {
            fragment.loadComments(fragment.showPerson, "0");
        } else {
            // Without a network no request is sent, so the spinner is ended here. The failure tip
            // appears only when no rows are on screen, so older rows stay visible.
            refreshLayout.endRefreshing();
            SJExApi.showToast(context, "网络不好");
            if (hotChatList.size() == 0) {
                tipTextView.setText("数据加载失败，点击重新加载");
                tipTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(final BGARefreshLayout refreshLayout) {
        // page is raised before the request so the fragment receives the next page number; it is
        // lowered again on failure. For example, after a refresh page is 1, so load-more asks for
        // "2".
        page++;
        fragment.requestComments(fragment.showPerson, String.valueOf(page), new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                List<HotChatDataBean> datas = new ArrayList<>();
                try {
                    // A null body is parsed as an empty array and so takes the no-more-data path.
                    // If parsing fails partway, the items read before the error are still kept.
                    JSONArray jsonArray = new JSONArray(response.body() == null ? "[]" : response.body());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        datas.add(SJExApi.getGson().fromJson(jsonArray.getJSONObject(i).toString(), HotChatDataBean.class));
                    }
                } catch (JSONException e) {
                    Log.i(TAG, "JSONException:" + e.getMessage());
                }
                // An empty page is asked for again by the next load-more.
                if (datas.size() == 0) {
                    page--;
                    SJExApi.showShortToast(context, "没有更多数据");
                } else {
                    hotChatList.addAll(datas);
                    hotChatAdapter.notifyDataSetChanged();
                }
                refreshLayout.endLoadingMore();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.i(TAG, "Throwable:" + t.getMessage());
                page--;
                refreshLayout.endLoadingMore();
            }
        });
        // Returning true tells BGARefreshLayout that loading has begun. endLoadingMore in either
        // callback finishes it.
        return true;
    }
}
