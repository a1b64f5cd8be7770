/*
 * Shows a paged news list for one category passed in the arguments as an InformationInfo.
 * readArguments sets up the refresh layout and loads page 1. Pull-to-refresh clears the list and
 * resets page to 1, while load-more increments page. loadNews asks Session.sjApiSecondary for the
 * page, and showNews appends the parsed items and closes the active refresh or load-more state.
 * The category button opens CustomInfoActivity. Its result narrows the list to one sub-category or
 * returns to all, then triggers a refresh. showAll and categoryIds decide which ids loadNews
 * sends.
 */
package com.sj33333.chancheng.smartcitycommunity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.activity.CustomInfoActivity;
import com.sj33333.chancheng.smartcitycommunity.adapters.NewsListAdapter;
import com.sj33333.chancheng.smartcitycommunity.bean.InformationInfo;
import com.sj33333.chancheng.smartcitycommunity.bean.NewsListBean;
import com.sj33333.chancheng.smartcitycommunity.databinding.FragmentInformationBinding;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExHrAndPr;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InformationTabFragment extends Fragment {

    private static final String TAG = "InformationTabFragment";
    /**
     * Results are accepted only for this code, and the click handler passes the literal 658, so
     * the two must stay equal.
     */
    public static int REQUEST_CODE = 658;

    private FragmentInformationBinding binding;
    private Context context;
    private InformationInfo info;

    /**
     * One-based page number shared by refresh, load-more and the failure paths.
     */
    private int page = 1;
    private List<NewsListBean.DataBean> newsItems = null;
    private NewsListAdapter adapter = null;
    /**
     * True makes loadNews rebuild categoryIds from info and its child nodes. False keeps the
     * single id chosen in onActivityResult.
     */
    private boolean showAll = true;
    private String categoryIds = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            if (data == null) return;
            Bundle bundle = data.getExtras();
            if (bundle == null) return;
            String levelId = bundle.getString("levelId", "");
            if (info == null) return;
            // A result is applied only when its levelId equals this tab's category id; any other
            // result is dropped.
            if (!levelId.equals(info.getId())) {
                return;
            }
            String type = bundle.getString("type", "");
            if (type.equals("item")) {
                String title = bundle.getString("title", "");
                String id = bundle.getString("id", "");
                binding.categoryText.setText(title);
                // showAll is set to false before autoRefresh so that loadNews sends the chosen id
                // instead of rebuilding the full list.
                this.showAll = false;
                this.categoryIds = id;
                binding.refreshLayout.autoRefresh();
            } else if (type.equals("all")) {
                binding.categoryText.setText("全部");
                // Only the flag changes here; loadNews rebuilds categoryIds from info on the next
                // request.
                this.showAll = true;
                binding.refreshLayout.autoRefresh();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding must exist before readArguments, because setupRefresh, loadNews and the
        // category text all use it.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_information, container, false);
        // context is set before readArguments, because loadNews reads the token and headers
        // through it.
        context = getActivity();
        readArguments();
        bindListeners();
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void bindListeners() {
        binding.categoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does nothing until readArguments has stored info.
                if (null != info) {
                    Log.i(TAG, "onClick: " + info.toString());
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("data", info);
                    Intent intent = new Intent(getActivity(), CustomInfoActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 658);
                }
            }
        });

    }

    /**
     * The header and footer translate with the content. Refresh always restarts from page 1, and
     * load-more requests the next page.
     */
    private void setupRefresh() {
        binding.refreshLayout.setRefreshHeader((RefreshHeader) new ClassicsHeader(context).setSpinnerStyle(SpinnerStyle.Translate));
        binding.refreshLayout.setRefreshFooter((RefreshFooter) new ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate));
        binding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The list is cleared in place and the adapter notified before reloading, so old
                // rows disappear at once.
                if (null != newsItems) {
                    newsItems.clear();
                    if (null != adapter) adapter.notifyDataSetChanged();
                }
                else newsItems = new ArrayList<>();
                page = 1;
                loadNews();
            }
        });
        binding.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page is advanced before the request; the failure paths may step it back.
                ++page;
                loadNews();
            }
        });
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        try {
            if (null != bundle) {
                info = (InformationInfo) bundle.getParcelable("data");
                Log.i(TAG, "initView: " + info.toString());
                // The refresh listeners are set and page 1 is requested directly, and only when
                // arguments exist. Any exception in this block shows a toast instead.
                setupRefresh();
                loadNews();
                binding.categoryText.setText("全部");
            }
        } catch (Exception e) {
            SJExApi.showShortToast(context, "数据掉失或数据无效。");
            e.printStackTrace();
        }
    }

    private void loadNews() {
        if (null == info) return;
        PostData data = new PostData();
        if (showAll) {
            // Request the category together with all of its sub-categories
            StringBuffer buffer = new StringBuffer();
            buffer.append(info.getId());
            List<InformationInfo.NodeInfo> nodeInfos = info.getNodeInfos();
            // Example: id "5" with child nodes "7" and "9" gives "5,7,9", and the category bar is
            // shown. With no children the ids are just "5" and the bar is hidden.
            if (nodeInfos.size() > 0) {
                for (int i = 0; i < nodeInfos.size(); ++i) {
                    buffer.append("," + nodeInfos.get(i).getId());
                }
                binding.categoryBar.setVisibility(View.VISIBLE);
            } else {
                binding.categoryBar.setVisibility(View.GONE);
            }
            this.categoryIds = buffer.toString();
        }

        // The request sends the page as a string, a fixed listRows of "30", and all_child "1".
        data.put("newscat_id", categoryIds);
        data.put("p", page + "")
                .put("token", SJExHrAndPr.getCurrentToken(context))
                .put("listRows", "30")
                .put("all_child", "1");

        Call<String> call = Session.sjApiSecondary.getNewsList(
                SJExApi.buildHeaders(context),
                data.getParams()
        );
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                Log.i(TAG, "onResponse: " + response.body());
                String rspString = response.body();
                showNews(rspString);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                // Ends whichever state is active as failed. Only in the refresh branch is page
                // stepped back, and only when above 1.
                if (binding.refreshLayout.getState().isOpening) {
                    if (page > 1) {
                        --page;
                    }
                    binding.refreshLayout.finishRefresh(false);
                }
                if (binding.refreshLayout.getState().isFooter) {
                    binding.refreshLayout.finishLoadMore(false);
                }
            }
        });


    }

    /**
     * Appends one page to newsItems. A parse failure logs, leaves the list untouched and ends the
     * refresh state as failed.
     */
    private void showNews(String jsonCode) {
        NewsListBean bean = null;
        try {
            bean = SJExApi.getGson().fromJson(jsonCode, NewsListBean.class);
        } catch (Exception e) {
            Logger.error(e, "");
            Logger.json(jsonCode);
            Logger.debug(jsonCode, new Object[0]);
            finishLoading(false);
            return;
        }

        // Gson returns null for a null or empty body. On page 1 this shows the empty view; later
        // pages keep their rows.
        if (null == bean) {
            if (page == 1)
                binding.emptyView.setVisibility(View.VISIBLE);
            finishLoading(false);
            return;
        } else {
            binding.emptyView.setVisibility(View.GONE);
        }

        List<NewsListBean.DataBean> items = bean.getData();

        if (null == newsItems) {
            newsItems = new ArrayList<>();
        }
        newsItems.addAll(items);
        // View types are recomputed over the whole list, not just the new page. Type "6" gets the
        // personnel layout, and every other type gets the plain list layout.
        for (int i = 0; i < newsItems.size(); ++i) {
            NewsListBean.DataBean item = newsItems.get(i);
            if (item.getType().equals("6")) {
                item.setViewType(NewsListAdapter.VIEW_TYPE_PERSONNEL);
            }else {
                item.setViewType(NewsListAdapter.VIEW_TYPE_LIST);
            }
        }
        // The adapter and layout manager are created on the first successful page; later pages
        // only notify the existing adapter.
        if (null == adapter) {
            binding.recyclerView.setLayoutManager(new LinearLayoutManager(context));
            adapter = new NewsListAdapter(context, newsItems);
            binding.recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // On success, closes the refresh and/or load-more state that is active, so the spinner
        // stops.
        if (binding.refreshLayout.getState().isOpening) {
            binding.refreshLayout.finishRefresh(true);
        }
        if (binding.refreshLayout.getState().isFooter) {
            binding.refreshLayout.finishLoadMore(true);
        }
    }

    /**
     * Shared by the parse-failure paths in showNews and mirrors the handling in onFailure.
     */
    private void finishLoading(boolean success) {
        if (binding.refreshLayout.getState().isOpening) {
            // A failed load-more steps back, as onFailure does.
            if (!success && page > 1) {
                --page;
            }
            binding.refreshLayout.finishRefresh(success);
        }
        if (binding.refreshLayout.getState().isFooter) {
            binding.refreshLayout.finishLoadMore(success);
        }
    }

}
