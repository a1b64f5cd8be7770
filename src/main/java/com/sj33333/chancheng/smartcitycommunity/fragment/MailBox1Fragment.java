package com.sj33333.chancheng.smartcitycommunity.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.blankj.utilcode.util.NetworkUtils;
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
import com.sj33333.chancheng.smartcitycommunity.activity.MailboxActivity;
import com.sj33333.chancheng.smartcitycommunity.adapters.MailBoxFragmenAdapter;
import com.sj33333.chancheng.smartcitycommunity.bean.MailboxBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Mailbox tab that loads type_id "2" pages and sets the unread badges on the host. The host must
 * be MailboxActivity, since getActivity is cast to it. MailBox2Fragment is the other tab.
 */
public class MailBox1Fragment extends Fragment {

    /**
     * Injected in onCreateView and nulled in onDestroyView. The network callbacks test refresh for
     * null for this reason.
     */
    @InjectView(R.id.recyclerView_fragment_mailBox1)
    RecyclerView recyclerView;
    @InjectView(R.id.refresh_fragment_mailBox1)
    public SmartRefreshLayout refresh;
    private int page = 1;
    public MailBoxFragmenAdapter adapter;
    private ArrayList<MailboxBean.DataBean> items = new ArrayList<>();
    /**
     * Updated only when the server reports more than zero. A later zero hides the badge but keeps
     * the old value.
     */
    public int unreadCount;
    /** The tab's messages (type_id) and the adapter's type for them. */
    String typeId = "2";
    int adapterType = 1;

    /** Keeps this tab's unread count (the notices') when the server reports more than zero. */
    void keepUnread(MailboxBean mailboxBean) {
        if (mailboxBean.getNotice_nuread() > 0) unreadCount = mailboxBean.getNotice_nuread();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated follows onCreateView, so the injected views are already set.
        refresh.setRefreshHeader((RefreshHeader) new ClassicsHeader(getContext()));
        refresh.setRefreshFooter((RefreshFooter) new ClassicsFooter(getContext()));
        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (!NetworkUtils.isConnected()) {
                    if (null != refresh) {
                        refresh.finishLoadMore();
                        return;
                    }
                }
                // The page is advanced before the request. onFailure steps it back.
                page++;
                loadMail(false);
            }
        });


        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (!NetworkUtils.isConnected()) {
                    if (null != refresh) {
                        refresh.finishRefresh();
                        return;
                    }
                }
                page = 1;
                // Cleared in place. The refresh response builds a new adapter over this same list.
                items.clear();
                if (null != adapter)
                    adapter.notifyDataSetChanged();
                loadMail(true);
            }
        });

        refresh.autoRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mail_box1, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    private void loadMail(boolean isRefresh) {
        Map<String, Object> params = new HashMap<>();
        params.put("type_id", typeId);
        params.put("version", "3.2.0");
        // page is sent as an Integer, not a String.
        params.put("p", page);
        Call<String> call = Session.sjApi.getMailbox(SJExApi.buildRequestHeaders(getContext()), params);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The view may have been destroyed while the call was in flight, and reset has
                // then nulled refresh.
                if (refresh == null)
                    return;
                Logger.debug(response.body(),new Object[0]);
                if (isRefresh) {
                    refresh.finishRefresh();
                } else {
                    refresh.finishLoadMore();
                }
                MailboxBean mailboxBean = null;
                try {
                    mailboxBean = SJExApi.getGson().fromJson(response.body(), MailboxBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // On a parse failure or empty body, the badges and the list are left unchanged, and
                // a load-more steps back as onFailure does.
                if (null == mailboxBean) {
                    if (!isRefresh) --page;
                    return;
                }
                keepUnread(mailboxBean);
                if (mailboxBean.getNotice_nuread() > 0) {
                    ((MailboxActivity) getActivity()).textbox1.setText("" + mailboxBean.getNotice_nuread());
                    ((MailboxActivity) getActivity()).textbox1.setVisibility(View.VISIBLE);
                } else {
                    ((MailboxActivity) getActivity()).textbox1.setVisibility(View.INVISIBLE);
                }

                if (mailboxBean.getHotchat_nuread() > 0) {
                    ((MailboxActivity) getActivity()).textbox2.setText("" + mailboxBean.getHotchat_nuread());
                    ((MailboxActivity) getActivity()).textbox2.setVisibility(View.VISIBLE);
                } else {
                    ((MailboxActivity) getActivity()).textbox2.setVisibility(View.INVISIBLE);
                }

                items.addAll(mailboxBean.getData());
                // A refresh always replaces the adapter and layout manager. A load-more only
                // notifies the existing adapter.
                if (isRefresh) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    adapter = new MailBoxFragmenAdapter(((MailboxActivity) getActivity()), items, adapterType);
                    recyclerView.setAdapter(adapter);
                } else {
                    if (null != adapter) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (refresh == null) {
                    t.printStackTrace();
                    return;
                }
                if (isRefresh) {
                    refresh.finishRefresh();
                } else {
                    // Undo the increment from onLoadMore. Page stays at least 1 because load-more
                    // starts from page 1 or more.
                    --page;
                    refresh.finishLoadMore();
                }
                t.printStackTrace();
            }
        });
    }

}
