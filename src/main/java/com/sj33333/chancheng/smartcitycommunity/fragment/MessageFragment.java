/*
 * Shows a paged, searchable and category-filtered list of column notices in a RecyclerView, with a
 * SmartRefreshLayout for pull-to-refresh and load-more. onActivityCreated installs the refresh
 * listeners, applies the top theme image, requests page one and the category list, and restores
 * the saved category label. loadMessages reads shared state (pageNumber, keyword and the category
 * id saved in preferences), so search, category choice and refresh each reset that state before
 * calling it. EventBus PostData events re-apply the theme or fetch and bind a separate notice list
 * through loadNotices and bindMessages, which swap a different adapter into the same RecyclerView.
 */
package com.sj33333.chancheng.smartcitycommunity.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.blankj.utilcode.util.NetworkUtils;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.activity.MainActivity21;
import com.sj33333.chancheng.smartcitycommunity.activity.MessageActivity;
import com.sj33333.chancheng.smartcitycommunity.adapters.MessageFragment2Adapter;
import com.sj33333.chancheng.smartcitycommunity.adapters.MessageFragmentAdapter;
import com.sj33333.chancheng.smartcitycommunity.bean.MessageCatSelectBean;
import com.sj33333.chancheng.smartcitycommunity.bean.MessageFragment2Bean;
import com.sj33333.chancheng.smartcitycommunity.bean.MessageFragmentBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.sj33333.chancheng.smartcitycommunity.theme.ThemeOrModelManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageFragment extends Fragment {
    @InjectView(R.id.img_fragment_message_search)
    ImageView imgFragmentMessageSearch;
    @InjectView(R.id.img_fragment_message_select)
    LinearLayout imgSelect;
    @InjectView(R.id.message_title)
    FrameLayout message_title;
    @InjectView(R.id.no_network)
    ImageView noNetwork;
    @InjectView(R.id.recyclerView_fragment_message2)
    RecyclerView recyclerView;
    @InjectView(R.id.refresh_fragment_message)
    SwipeRefreshLayout refresh;
    @InjectView(R.id.refresh_fragment_message2)
    SmartRefreshLayout refresh2;
    @InjectView(R.id.img_fragment_message_select_text)
    TextView text_Select;
    @InjectView(R.id.rl_fragment_message_top_bg)
    ImageView top_bg;
    private boolean pending = false;
    private String keyword;
    private boolean searching;
    private PostData postData = new PostData();
    private int itemCount =0;
    /**
     * This is the 1-based page sent as p. Load-more increments it before the request and steps it
     * back on failure or an unparsable reply, so after a failed load-more it again names the last
     * page that loaded.
     */
    private int pageNumber = 1;
    /**
     * This list accumulates the rows of every page. The adapter built on a first-page load is
     * given this same list, so later pages only need notifyDataSetChanged.
     */
    private ArrayList<MessageFragment2Bean>items = new ArrayList<>();
    private MessageFragment2Adapter adapter;
    /**
     * A single-element array holds the chosen dialog index as a string; it is written from inside
     * the dialog's click listener.
     */
    private String[] selectedCategory = {"1"};
    /**
     * These are the category dialog's choices: allCategory first, then the server's entries.
     * Dialog position 0 is therefore allCategory, and position n is the server's entry n-1.
     */
    private ArrayList<MessageCatSelectBean> categories = new ArrayList<>();
    /**
     * This entry is reused across reloads, and only its name is set here.
     */
    MessageCatSelectBean allCategory = new MessageCatSelectBean();

    /**
     * This runs after onCreateView has injected the views, which is why refresh2, text_Select and
     * message_title can be used directly.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refresh2.setRefreshHeader((RefreshHeader) new ClassicsHeader(getContext()));
        refresh2.setRefreshFooter((RefreshFooter) new ClassicsFooter(getContext()));
        refresh2.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced first so loadMessages requests the next page; a failed or
                // unparsable reply undoes the increment.
                pageNumber++;
                loadMessages(false);
            }
        });
        refresh2.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (!NetworkUtils.isConnected()) {
                    if (refresh != null && refresh.isRefreshing()) {
                        refresh.setRefreshing(false);
                    }
                }
                // Pull-to-refresh drops any search keyword and reloads page one of the saved
                // category. The list is cleared and notified first, so it shows empty until the
                // reply arrives.
                pageNumber = 1;
                searching = false;
                keyword = null;
                items.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                loadMessages(true);
            }
        });
        applyTheme();
        pageNumber = 1;
        items.clear();
        // Page one and the categories are requested at the same time; neither reply depends on the
        // other.
        loadMessages(true);
        loadCategories();
        // This restores the label of the category saved by the dialog, with a fixed default when
        // none was chosen. loadMessages reads the category id separately from its own preference.
        String text = SJExApi.getPrefString(getContext(), "message_category_text", "全部");
        text_Select.setText(text);
        // The title bar is shown and padded below the status bar only when the host is
        // MainActivity21.
        if (getActivity() instanceof MainActivity21) {
            message_title.setVisibility(View.VISIBLE);
            SJExApi.setStatusBarPadding(getContext(), message_title);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy means events can arrive between
        // onDestroyView and onDestroy, when the injected views are null.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        // The injection must run before onActivityCreated uses the fields; ButterKnife.reset in
        // onDestroyView undoes it.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    /**
     * The handler checks each key in the event's params independently. Several keys can be present
     * in one event, so more than one branch may run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PostData pd) {
        // The cached notice list is rebound if one was loaded; otherwise it is fetched. The
        // hasViewMessages branch below does the same.
        if (pd.getParams().containsKey("normal_notice_stick_")) {
            if (messages != null) {
                bindMessages(messages);
            } else {
                loadNotices();
            }
        }
        if (pd.getParams().containsKey("isChange")) {

        }
        if (pd.getParams().containsKey("isChangeMain")) {
            applyTheme();
        }
        // Either of these two keys leads to the same theme re-application as isChangeMain.
        if (pd.getParams().containsKey("dsfkjsdhf") || pd.getParams().containsKey("firstEnter")) {
            applyTheme();
        }
        if (pd.getParams().containsKey("hasViewMessages")) {
            if (messages != null) {
                bindMessages(messages);
            } else {
                loadNotices();
            }
        }
    }

    private void applyTheme() {
        ThemeOrModelManager.getInstance(getContext()).createTopThemeManager()
                .applyTopImage(getContext(), getActivity(), top_bg, false);
    }

    /**
     * Fetches the category list for the dialog. If the body is missing or unparsable, the method
     * returns early and the previous categories stay unchanged.
     */
    private void loadCategories() {
        Map<String, String> headers = SJExApi.buildRequestHeaders(getContext());
        Call<String> request = Session.sjApi.getNoticeCategories(headers);
        request.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ArrayList<MessageCatSelectBean> categories = null ;
                try {
                    categories = SJExApi.getGson().fromJson(response.body(), new TypeToken<ArrayList<MessageCatSelectBean>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (categories == null) {
                    return;
                }
                // Clearing first also removes allCategory, so the contains check always finds it
                // absent and re-adds it at index 0. This keeps dialog positions aligned with the
                // index saved in preferences.
                MessageFragment.this.categories.clear();
                if (!MessageFragment.this.categories.contains(allCategory)) {
                    allCategory.setName("全部");
                    MessageFragment.this.categories.add(allCategory);
                }
                MessageFragment.this.categories.addAll(categories);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    @OnClick({R.id.img_fragment_message_search, R.id.img_fragment_message_select})
    public void onViewClicked(View view) {
        // Both bound views share this handler, and the clicked view's id picks which dialog opens.
        switch (view.getId()) {
            case R.id.img_fragment_message_search:
                showSearchDialog();
                break;
            case R.id.img_fragment_message_select:
                showCategoryDialog();
                break;
        }
    }

    /**
     * The input field is prefilled with the current keyword. The host activity's handler is told
     * to show the keyboard before the dialog appears and to hide it again when the dialog is
     * dismissed.
     */
    private void showSearchDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_activity_addressbook, null);
        EditText editText = view.findViewById(R.id.edit_dialog_activity_addressBook);
        editText.setText(TextUtils.isEmpty(keyword) ? "" : keyword);
        builder.setTitle("请输入搜索关键词：");
        builder.setView(view);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Answers the WHAT_SHOW_KEYBOARD sent before show(). Pressing the search button also dismisses
                // the dialog, so the host handler gets WHAT_HIDE_KEYBOARD from both listeners.
                if (getActivity() instanceof MainActivity21) {
                    ((MainActivity21) getActivity()).handler.sendEmptyMessage(MainActivity21.WHAT_HIDE_KEYBOARD);
                } else if (getActivity() instanceof MessageActivity) {
                    ((MessageActivity) getActivity()).handler.sendEmptyMessage(MainActivity21.WHAT_HIDE_KEYBOARD);
                }
            }
        });
        builder.setPositiveButton("搜索", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The trimmed text picks the mode: non-empty text starts a keyword search, and
                // empty text clears the keyword so loadMessages sends no keyword param.
                String k = ((EditText) view.findViewById(R.id.edit_dialog_activity_addressBook)).getText().toString().trim();
                // A new search starts again from the first page
                pageNumber = 1;
                if (!TextUtils.isEmpty(k)) {
                    items.clear();
                    searching = true;
                    keyword =k;
                    loadMessages(true);
                } else {
                    // For example, input of only spaces trims to empty and reloads page one of the
                    // category without a filter; searching keeps its previous value.
                    items.clear();
                    keyword = "";
                    loadMessages(true);
                }
                // Notifying right away shows the cleared list before the reply installs a new
                // adapter.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (getActivity() instanceof MainActivity21) {
                    ((MainActivity21) getActivity()).handler.sendEmptyMessage(MainActivity21.WHAT_HIDE_KEYBOARD);
                } else if (getActivity() instanceof MessageActivity){
                    ((MessageActivity) getActivity()).handler.sendEmptyMessage(MainActivity21.WHAT_HIDE_KEYBOARD);
                }
            }
        });
        // Only MainActivity21 and MessageActivity hosts are sent the keyboard messages; any other
        // host gets none.
        if (getActivity() instanceof MainActivity21) {
            ((MainActivity21) getActivity()).handler.sendEmptyMessage(MainActivity21.WHAT_SHOW_KEYBOARD);
        } else if (getActivity() instanceof MessageActivity) {
            ((MessageActivity) getActivity()).handler.sendEmptyMessage(MainActivity21.WHAT_SHOW_KEYBOARD);
        }
        builder.show();
    }

    /**
     * Lists the category names in order and preselects the index saved in preferences, which
     * defaults to 0.
     */
    private void showCategoryDialog() {
        if (categories == null) return;
        String[] temp = new String[categories.size()];
        for (int i = 0; i < categories.size(); i++) {
            temp[i] = categories.get(i).getName();
        }
        int categoryIndex = SJExApi.getPrefInt(getContext(), "message_category", 0);
        new AlertDialog.Builder(getContext()).setTitle("分类").setSingleChoiceItems(temp, categoryIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped position. For example, tapping the third row stores index 2
                // plus the name and id of categories.get(2). The next opening then preselects that
                // row, and loadMessages sends that id as notice_cat_id.
                selectedCategory[0] = String.valueOf(which);
                SJExApi.putPrefInt(getContext(), "message_category", Integer.valueOf(selectedCategory[0]));
                SJExApi.putPrefString(getContext(), "message_category_text", categories.get(Integer.valueOf(selectedCategory[0])).getName());
                SJExApi.putPrefInt(getContext(), "message_category_id", categories.get(Integer.valueOf(selectedCategory[0])).getId());
                text_Select.setText(categories.get(Integer.valueOf(selectedCategory[0])).getName());
                // autoRefresh triggers the OnRefreshListener above, which resets the page and
                // keyword and reloads using the newly saved id.
                refresh2.autoRefresh();
                dialog.dismiss();
            }
        }).setNegativeButton("取消", null).setCancelable(true).create().show();
    }
    /**
     * Requests page pageNumber of the column notices. firstPage decides which spinner to stop and
     * whether to build a new adapter or only notify the existing one.
     */
    private void loadMessages(final boolean firstPage) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", "column");
        params.put("version", "3.2.0");
        params.put("column_id", "3");
        params.put("p", pageNumber);
        // This reads the id saved by the category dialog, or 0 when none has been saved.
        params.put("notice_cat_id", SJExApi.getPrefInt(this.getContext(), "message_category_id", 0));
        if (!TextUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        Map<String, String> headers = SJExApi.buildRequestHeaders(getContext());
        headers.put("version", "3.2.0");
        Call<String> request = Session.sjApi.getColumnNotices(headers, params);
        request.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A reply that arrives after onDestroyView, when ButterKnife.reset has nulled the
                // views, is dropped without touching the list or the page.
                if (refresh2 == null) return;
                if (firstPage) {
                    refresh2.finishRefresh();
                } else {
                    refresh2.finishLoadMore();
                }

                ArrayList<MessageFragment2Bean> temp = null;
                try {
                    temp = SJExApi.getGson().fromJson(response.body(), new TypeToken<ArrayList<MessageFragment2Bean>>() {
                    }.getType());
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
                // A null body or an unparsable one ends here after the spinner stops, and the list
                // is left as it is. A load-more steps back, as onFailure does.
                if (temp == null) {
                    if (!firstPage) {
                        --pageNumber;
                    }
                    return;
                }

                // Rows are appended even for page one. Every first-page caller clears items
                // beforehand, so page one ends up replacing the list.
                items.addAll(temp);
                if (firstPage) {
                    // A fresh layout manager and an adapter over items are installed, replacing
                    // any MessageFragmentAdapter that bindMessages had set.
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    adapter = new MessageFragment2Adapter(getActivity(), items);
                    recyclerView.setAdapter(adapter);
                } else {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (refresh2 == null) return;
                if (firstPage) {
                    refresh2.finishRefresh();
                } else {
                    // Undoes the increment from onLoadMore, so the next load-more asks for the
                    // same page again.
                    --pageNumber;
                    refresh2.finishLoadMore();
                }
                SJExApi.showShortToast(getContext(), "没有数据");
                t.printStackTrace();
            }
        });
    }
    /**
     * Holds the last notice list parsed by loadNotices; it is null before the first fetch and
     * after a failed one. The event handlers check it to avoid refetching.
     */
    private ArrayList<MessageFragmentBean> messages;

    /**
     * Rebuilds the RecyclerView with a MessageFragmentAdapter built from the field messages rather
     * than the argument. While the field is null the adapter gets null, and when recyclerView is
     * null nothing happens.
     */
    private void bindMessages(ArrayList<MessageFragmentBean> messages) {
        if (this.messages == null && recyclerView != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            // 设置布局管理器
            recyclerView.setLayoutManager(layoutManager);
            // 设置adapter
            MessageFragmentAdapter adapter = new MessageFragmentAdapter(MessageFragment.this.getActivity(), null);
            recyclerView.setAdapter(adapter);
        } else if (this.messages != null && recyclerView != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            // 设置布局管理器
            recyclerView.setLayoutManager(layoutManager);
            // 设置adapter
            MessageFragmentAdapter adapter = new MessageFragmentAdapter(MessageFragment.this.getActivity(), MessageFragment.this.messages);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Fetches the notice list, stores it in both messages and Session, and binds it. A non-200
     * status or a failed call clears both to null and binds an adapter with no data. A 200 whose
     * body fails to parse is only logged, leaving the earlier list in place.
     */
    public void loadNotices() {
        HashMap<String, String> query = new HashMap<String, String>();
        query.put("listRows", "-1");
        Map<String, String> headers = SJExApi.buildRequestHeaders(getActivity());
        Call<String> request = Session.sjApi.getMessageList(query, headers);
        request.enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                boolean y = SJExApi.isDev(getContext()).equals("1");
                // The SwipeRefreshLayout spinner is stopped on every outcome before the body is
                // handled; onFailure does the same.
                if (refresh != null && refresh.isRefreshing()) {
                    refresh.setRefreshing(false);
                }

                if (response.code() == 200) {
                    try {
                        messages = SJExApi.getGson().fromJson(response.body(), new TypeToken<ArrayList<MessageFragmentBean>>() {
                        }.getType());
                        Session.setMessageList(messages);
                        bindMessages(messages);
                    } catch (Exception e) {
                        Logger.error(e, "消息列表错误");
                    }
                } else {
                    messages = null;
                    Session.setMessageList((ArrayList<MessageFragmentBean>) null);
                    bindMessages(null);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (refresh != null && refresh.isRefreshing()) {
                    refresh.setRefreshing(false);
                }
                messages = null;
                Session.setMessageList((ArrayList<MessageFragmentBean>) null);
                bindMessages(null);
            }
        });
    }

}
