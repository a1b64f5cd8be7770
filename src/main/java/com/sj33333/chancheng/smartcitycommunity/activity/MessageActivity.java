/*
 * Hosts the notice screen. onCreate binds the toolbar and top bar, turns on the up arrow, creates
 * a handler for keyboard requests, and places a new MessageFragment in the roodView container. The
 * up arrow finishes the activity. The keyboard is shown and hidden on the main thread through
 * MyHandler messages, using the message codes that MainActivity21 defines.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.fragment.MessageFragment;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;

import java.lang.ref.WeakReference;

/**
 * 功能：通知公告
 *
 */
public class MessageActivity extends AppCompatActivity {

    /**
     * Handles keyboard requests posted to handler. what WHAT_SHOW_KEYBOARD shows the soft input for this
     * activity, WHAT_HIDE_KEYBOARD hides it, and any other value is ignored. Every message is dropped once the
     * weakly held activity has been collected.
     */
    public class MyHandler extends Handler {
        /**
         * The reference is weak so that a message still queued after the activity is gone does not
         * keep the activity alive. handleMessage checks it before acting.
         */
        WeakReference<Activity> activityRef;
        public MyHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case MainActivity21.WHAT_SHOW_KEYBOARD: {
                    Logger.debug("here");
                    // Acts on the enclosing MessageActivity instance, which is the same object
                    // onCreate passed to the constructor.
                    KeyboardUtils.showSoftInput(MessageActivity.this);
                    break;
                }
                case MainActivity21.WHAT_HIDE_KEYBOARD: {
                    KeyboardUtils.hideSoftInput(MessageActivity.this);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Null until onCreate runs. Messages sent with what set to MainActivity21.WHAT_SHOW_KEYBOARD
     * or WHAT_HIDE_KEYBOARD show or hide the soft keyboard.
     */
    public MyHandler handler;

    @InjectView(R.id.toolbar_activity_message)
    Toolbar toolbar;
    @InjectView(R.id.ll_top_bar)
    FrameLayout topBar;
    private Activity activity = this;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        SJExApi.initActivity(this);
        ButterKnife.inject(this);
        toolbar.setTitle("通知公告");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        SJExApi.fitTopBar(this, topBar);
        SJExApi.initTopBar(activity, topBar);
        // Created on the main thread in onCreate, so the handler runs its messages on the main
        // looper.
        handler = new MyHandler(this);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        MessageFragment messageFragment = new MessageFragment();
        // replace removes any fragment already in roodView, and commit schedules the change rather
        // than running it at once.
        fragmentTransaction.replace(R.id.roodView, messageFragment);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
