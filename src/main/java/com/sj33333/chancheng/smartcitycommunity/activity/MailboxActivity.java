/*
 * Shows a two-tab mailbox and lets the user mark both boxes as read. onCreate binds the views and
 * builds two fragments. It hands them to a ViewPager that the TabLayout follows, so tab order
 * matches list order. The menu's set-all-read item sends two setAllRead requests, one per type_id.
 * Whether each request succeeds or fails, its callback stops the matching fragment's refresh
 * indicator. Umeng analytics is told of each pause and resume.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.adapters.MailBoxAdapter;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.fragment.MailBox1Fragment;
import com.sj33333.chancheng.smartcitycommunity.fragment.MailBox2Fragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 功能：消息箱
 */
public class MailboxActivity extends AppCompatActivity {

    @InjectView(R.id.toolbar_activity_mailbox)
    Toolbar toolbar;
    @InjectView(R.id.ll_top_bar)
    FrameLayout topBar;
    @InjectView(R.id.tab_activity_mailbox)
    TabLayout tab;
    @InjectView(R.id.viewPager_activity_mailbox)
    ViewPager viewPager;
    /**
     * Pages in tab order: index 0 is mailBox1Fragment and index 1 is mailBox2Fragment.
     * initFragments fills the list before the adapter is created.
     */
    private ArrayList<Fragment> fragments;

    /**
     * The title is set before setSupportActionBar so the action bar takes it over. The up arrow
     * enabled here comes back as android.R.id.home in onOptionsItemSelected.
     */
    private void setToolbarTitle(String str) {
        toolbar.setTitle(str);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Each fragment is also kept in its own public field, so the set-all-read callbacks can reach
     * its refresh view without going through the list.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        mailBox1Fragment = new MailBox1Fragment();
        mailBox2Fragment = new MailBox2Fragment();
        fragments.add(mailBox1Fragment);
        fragments.add(mailBox2Fragment);
    }

    @InjectView(R.id.text_activity_mailbox_1)
    public TextView textbox1;
    @InjectView(R.id.text_activity_mailbox_2)
    public TextView textbox2;
    /**
     * These are the same instances as in fragments, and they are null until onCreate runs
     * initFragments.
     */
    public MailBox1Fragment mailBox1Fragment;
    public MailBox2Fragment mailBox2Fragment;
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mailbox);
        SJExApi.initActivity(this);
        // Views can only be bound after setContentView, because inject finds them in the inflated
        // layout. Until this line, toolbar and the other bound fields are null.
        ButterKnife.inject(this);
        setToolbarTitle("消息信箱");
        initFragments();
        // The adapter is set before setupWithViewPager, which builds the tabs from the adapter's
        // pages.
        viewPager.setAdapter(new MailBoxAdapter(getSupportFragmentManager(), fragments));
        tab.setupWithViewPager(viewPager);
        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(final TabLayout.Tab tab) {
            }
        });
        // This must come after inject, which is what fills topBar.
        SJExApi.fitTopBar(context, topBar);
        SJExApi.initTopBar(this, topBar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_mailbox, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bound views through the injector's reset.
        ButterKnife.reset(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        // Sends two independent requests: type_id 2 goes with the first page and type_id 1 with
        // the second. Neither request waits for the other, and each callback touches only its own
        // fragment.
        if (id == R.id.menu_mailBox_setAllRead) {
            Map<String, String> map1 = new HashMap<>();
            map1.put("type_id", "2");
            Session.sjApi.setAllRead(SJExApi.getRequestHeaders(context), map1).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // Any exception here, such as refresh not yet being set, is printed and
                        // swallowed so the callback cannot throw.
                        mailBox1Fragment.refresh.finishRefresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    try {
                        // The indicator is stopped on failure too, so it does not keep spinning
                        // when the request cannot reach the server.
                        mailBox1Fragment.refresh.finishRefresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            Map<String, String> map2 = new HashMap<>();
            map2.put("type_id", "1");
            Session.sjApi.setAllRead(SJExApi.getRequestHeaders(context), map2).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        mailBox2Fragment.refresh.finishRefresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    try {
                        mailBox2Fragment.refresh.finishRefresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // The set-all-read branch also falls through to here, so it returns the superclass result
        // rather than true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // MobclickAgent.onPause and onResume are paired with the matching lifecycle calls so that
        // sessions are tracked.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
