/*
 * Sets up a themed toolbar titled "民意" and places one Comment2Fragment in the fl_comment
 * container, reusing a restored one if present. The publish button checks for a stored token and
 * anonymous-posting rights before choosing the next screen. The department_id extra flows both to
 * the fragment and, as tag_id, to the reply screen.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.fragment.Comment2Fragment;

/**
 * Hosts Comment2Fragment for the "department_id" extra. Its publish button leads to the reply
 * screen for that department (its tag), or to login when posting is not allowed.
 */
public class CommentActivity extends AppCompatActivity {

    Context context;
    Comment2Fragment fragment;
    @InjectView(R.id.toolbar_activity_web2)
    Toolbar toolbar;
    @InjectView(R.id.ll_top_bar)
    FrameLayout topBar;
    @InjectView(R.id.tv_publish)
    TextView tv_publish;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_new);
        SJExApi.setTransparentStatusBar(this);
        ButterKnife.inject(this);
        // Assigned after injection, and used by the click listener and the theme helpers below.
        context = this;


        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        SJExApi.setStatusBarPadding(context, topBar);
        SJExApi.applyThemeToView(this, topBar);

        // The title is set after setSupportActionBar, so this overrides any title the toolbar
        // already had.
        getSupportActionBar().setTitle("民意");
        addCommentFragment();


        tv_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Without a token, publishing needs login unless anonymous posting is allowed
                if (TextUtils.isEmpty(SJExApi.getPref(context, "curToken"))) {
                    // Without a token, login is required unless anonymous rights are loaded and
                    // their hot-chat release flag equals 1. A null rights object also sends the
                    // user to login.
                    if (Session.anonymousRight == null || Session.anonymousRight.getHotchat_release() != 1) {
                        Intent intent = new Intent(context, Login2Activity.class);
                        // Marks the login screen as opened for publishing a comment.
                        intent.putExtra("publishComment", "yes");

                        context.startActivity(intent);
                        return;
                    }
                }

                Intent intent = new Intent(context, Reply2Activity.class);
                // Passes department_id on as tag_id; if the extra is absent, tag_id is null.
                intent.putExtra("tag_id", getIntent().getStringExtra("department_id"));
                context.startActivity(intent);

            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * After a restore the top bar theme is applied again, on top of the call already made in
     * onCreate.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            SJExApi.applyThemeToView(this, topBar);
        }
    }

    /**
     * Adds a new fragment unless one was restored. A missing department_id extra is passed on as null.
     */
    private void addCommentFragment() {
        // Checking the container first avoids stacking a second fragment when the activity is
        // recreated with its fragments restored.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_comment) instanceof Comment2Fragment) {
            fragment = (Comment2Fragment) getSupportFragmentManager().findFragmentById(R.id.fl_comment);
            return;
        }

        fragment = Comment2Fragment.newInstance(getIntent().getStringExtra("department_id"));

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_comment, fragment);
        transaction.commit();
    }
}
