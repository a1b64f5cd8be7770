/*
 * Shows the notices of one message category in a vertical list and links to a settings screen for
 * that category. onCreate sets the layout, injects views and starts loadNotices. loadNotices shows
 * a spinner and requests the list for the intent's typeId. On success it records the newest create
 * time in preferences, posts an EventBus event and hands the list to showMessages. The toolbar
 * title comes from Session.extraParams keyed by typeId, and the settings menu item opens
 * NoticeSettingActivity in normal or special mode according to the isNormal extra.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.adapters.NoticeListAdapter;
import com.sj33333.chancheng.smartcitycommunity.bean.MessageFragmentBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 更多消息列表
 *
 */
public class NoticeListActivity extends AppCompatActivity {

    /**
     * Filled by the generated injector during ButterKnife.inject in onCreate; null until then.
     */
    @InjectView(R.id.toolbar_activity_notice_list)
    Toolbar toolbar;
    @InjectView(R.id.ll_top_bar)
    FrameLayout topBar;
    @InjectView(R.id.recyclerView_activity_notice_list)
    RecyclerView recyclerView;

    private ProgressDialog progressDialog;

    /**
     * The activity itself, used by the network callbacks and preference calls that need a Context.
     */
    private Context context = this;
    /**
     * From the isNormal extra, true when absent; decides which mode NoticeSettingActivity is
     * opened in.
     */
    private boolean isNormal;
    /**
     * Category id from the typeId extra, -1 when absent; used for the title and the settings
     * intent but not by loadNotices.
     */
    private int typeId;

    private void setupToolbar(String title) {
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


    /**
     * Must run after ButterKnife.inject, since success ends in showMessages on recyclerView; the
     * spinner is shown first and both callback paths dismiss it.
     */
    public void loadNotices() {
        this.showProgress(NoticeListActivity.this);
        Bundle extras = getIntent().getExtras();
        // Read here from the extras because onCreate assigns the typeId field only after this
        // call; a missing extra gives 0 here rather than -1, and this local shadows the field
        // inside the callback.
        final int typeId = extras != null ? extras.getInt("typeId") : 0;
        HashMap<String, String> params = new HashMap<>();
        // Preference value that prefixes the last-time key written after a successful parse.
        final String id = SJExApi.getPref(context, "current_id");

        params.put("cat_id", String.valueOf(typeId));
        // Sent as the literal four-letter text, not as an absent value.
        params.put("type", "null");


        Call<String> message = Session.sjApi.getNoticeList(params, SJExApi.buildRequestHeaders(context));
        message.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                NoticeListActivity.this.dismissProgress();
                int code = response.code();
                // Any non-200 status ends here with a toast, and the body is not parsed.
                if (code != 200) {
                    SJExApi.showShortToast(context, "没有更多数据了");
                    return;
                }

                try {

                    String body = response.body();

                    Gson gson = SJExApi.getGson();

                    TypeToken<ArrayList<MessageFragmentBean>> typeToken = new TypeToken<ArrayList<MessageFragmentBean>>() {
                    };

                    // A null result makes the loop below throw, which the catch turns into the
                    // same toast.
                    ArrayList<MessageFragmentBean> messages = gson.fromJson(body, typeToken.getType());

                    // newest create time among the received messages
                    int lastTime = 0;
                    // Example: create times 100, 250 and 180 leave lastTime at 250; an empty list
                    // leaves it at 0.
                    for (MessageFragmentBean message : messages) {
                        if (message.getCreate_time() > lastTime) {
                            lastTime = message.getCreate_time();
                        }
                    }

                    // The key joins the current id and the category, e.g. id 42 and typeId 3 give
                    // 42_last_time_Message_3; the int is stored as a long.
                    SJExApi.putPrefLong(context, id + "_last_time_Message_" + typeId, lastTime);
                    // Posted on the default bus after the time is saved and before the list is
                    // displayed.
                    EventBus.getDefault().post(new PostData().put("hasViewMessages", ""));
                    showMessages(messages);

                } catch (Exception e) {
                    // Catches parse failures and anything thrown while saving, posting or binding,
                    // logs it and shows the toast.
                    SJExApi.showShortToast(context, "没有更多数据了");
                    Logger.error(e, "消息列表错误");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure only dismisses the spinner and prints the trace; no toast is
                // shown.
                NoticeListActivity.this.dismissProgress();
                t.printStackTrace();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);
        SJExApi.setTransparentStatusBar(this);
        ButterKnife.inject(this);


        Logger.init(NoticeListActivity.class.getSimpleName());

        this.loadNotices();
        final Intent intent = getIntent();
        isNormal = intent.getBooleanExtra("isNormal", true);
        typeId = intent.getIntExtra("typeId", -1);

        String title;
        // The title is empty when Session.extraParams has no entry for the category, including the
        // -1 fallback.
        if (Session.extraParams.containsKey(String.valueOf(typeId))) {
            title = Session.extraParams.get(String.valueOf(typeId));
        } else {
            title = "";
        }
        setupToolbar(title);

        SJExApi.setStatusBarPadding(context, topBar);
        SJExApi.applyThemeToView(this, topBar);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_web2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }
        // Only the item added in onPrepareOptionsMenu carries this title; after starting the
        // settings screen the event still falls through to the superclass.
        if (item.getTitle() != null && item.getTitle().equals("设置")) {

            Intent intent = new Intent(context, NoticeSettingActivity.class);
            // Normal mode passes the category id and the normal marker; special mode passes only
            // the special marker, so the settings screen gets no typeId.
            if (isNormal) {
                intent.putExtra("typeId", typeId);
                intent.putExtra(NoticeSettingActivity.NORMAL_EXTRA_KEY, NoticeSettingActivity.NORMAL_VALUE);
            } else
                intent.putExtra(NoticeSettingActivity.SPECIAL_EXTRA_KEY, NoticeSettingActivity.SPECIAL_VALUE);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first keeps a single settings item each time the menu is prepared, and it also
        // drops the items inflated from menu_web2 in onCreateOptionsMenu.
        menu.clear();
        MenuItem add = menu.add("设置");
        add.setVisible(true);
        add.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissing before destruction keeps the dialog from staying attached to a finished
        // activity.
        dismissProgress();
        super.onDestroy();
    }

    private void showMessages(ArrayList<MessageFragmentBean> list) {
        // Both conditions are evaluated; nothing is shown if the parse gave null or the view is
        // not bound.
        if (list == null | recyclerView == null) return;
        // A new layout manager and adapter are set on every call, replacing any earlier list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        NoticeListAdapter adapter = new NoticeListAdapter(context, list, NoticeListAdapter.TYPE_DETAIL);
        recyclerView.setAdapter(adapter);
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showProgress(Activity activity) {
        // The dialog is built once and reused, so repeated loads show the same spinner.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.show();
    }
}
