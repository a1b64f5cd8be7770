/*
 * Search screen that starts web searches either by a typed keyword or by one of six fixed
 * categories. Tapping a category icon sends its number, 1 to 6, to SearchByWebActivity under
 * category; pressing the keyboard's search action sends the trimmed text under key instead. A text
 * watcher hides the category layout while the field has text and shows it again when the field is
 * empty. The toolbar menu closes the screen or opens SearchNLPActivity, and each transition uses
 * fade animations.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.umeng.analytics.MobclickAgent;

/**
 * Description：6个模块的搜索页面
 */
public class Search6Activity extends AppCompatActivity {

    @InjectView(R.id.toolbar_activity_search_6)
    Toolbar toolbar;
    @InjectView(R.id.edit_activity_search_6)
    EditText editText;

    @InjectView(R.id.image_activity_search_nlp_news)
    ImageView imgNews;
    @InjectView(R.id.image_activity_search_nlp_photos)
    ImageView imgPhotos;
    @InjectView(R.id.image_activity_search_nlp_guide)
    ImageView imgGuide;
    @InjectView(R.id.image_activity_search_nlp_coupons)
    ImageView imgCoupons;
    @InjectView(R.id.image_activity_search_nlp_video)
    ImageView imgVideo;
    @InjectView(R.id.image_activity_search_nlp_notice)
    ImageView imgNotice;
    @InjectView(R.id.ll_activity_search_6)
    LinearLayout linearLayout6;
    @InjectView(R.id.ll_top_bar)
    FrameLayout topBar;

    /**
     * Both alias this activity, so the inner listeners can use them.
     */
    private Context context = this;
    private Activity activity = this;

    //进度
    private ProgressDialog progressDialog;

    /**
     * 带有分类的搜索查询
     *
     * @param i 分类
     */
    private void startSearchByCategory(int i) {

        // Only category is set on this path; SearchByWebActivity receives no key.
        Intent intent = new Intent(context, SearchByWebActivity.class);
        intent.putExtra("category", i);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @OnClick({R.id.image_activity_search_nlp_news, R.id.image_activity_search_nlp_photos, R.id.image_activity_search_nlp_guide, R.id.image_activity_search_nlp_coupons, R.id.image_activity_search_nlp_video, R.id.image_activity_search_nlp_notice})
    public void onViewClicked(View view) {
        // Maps each icon id to a category number; for example, the video icon gives 5 and the
        // notice icon gives 6. Any other id matches no case and does nothing.
        switch (view.getId()) {
            case R.id.image_activity_search_nlp_news:
                startSearchByCategory(1);
                break;
            case R.id.image_activity_search_nlp_photos:
                startSearchByCategory(2);
                break;
            case R.id.image_activity_search_nlp_guide:
                startSearchByCategory(3);
                break;
            case R.id.image_activity_search_nlp_coupons:
                startSearchByCategory(4);
                break;
            case R.id.image_activity_search_nlp_video:
                startSearchByCategory(5);
                break;
            case R.id.image_activity_search_nlp_notice:
                startSearchByCategory(6);
                break;
        }
    }

    /**
     * 设置toolbar
     *
     * @param title tooolbar标题 可以传null
     */
    private void setupToolbar(String title) {
        //如果标题不为null
        if (!TextUtils.isEmpty(title)) {
            // With a null or empty title the toolbar keeps the title it already has, as in
            // onCreate, which passes null.
            toolbar.setTitle(title);
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }


    /**
     * Does nothing if showProgress has never created the dialog.
     */
    public void dismissProgress() {
        if (progressDialog != null) progressDialog.dismiss();
    }

    public void showProgress(Activity activity) {
        // The dialog is built once, with the activity passed on first use as its context, and
        // later calls reuse it; a touch outside it does not close it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.show();
    }

    /**
     * 生命周期方法start
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search6);

        SJExApi.setupWindow(this);

        // Injection must come before setupToolbar and the listeners, which all use the injected
        // fields.
        ButterKnife.inject(this);
        setupToolbar(null);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the whole current text on each change, so the category layout is visible
                // only while the field is empty; INVISIBLE keeps the layout's space.
                if (TextUtils.isEmpty(s)){
                    linearLayout6.setVisibility(View.VISIBLE);
                }
                else {
                    linearLayout6.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                // Only the search action is handled; other editor actions return false, so the
                // default behaviour applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //获取输入的搜素关键字
                    String key = editText.getText().toString().trim();
                    // Input of only spaces trims to empty, so it shows a toast and starts nothing.
                    if(TextUtils.isEmpty(key)){
                        SJExApi.showToast(context,"请输入搜索关键字");
                        return false;
                    }

                    // Keyword searches pass key and no category, the counterpart of
                    // startSearchByCategory.
                    Intent intent = new Intent(context, SearchByWebActivity.class);
                    intent.putExtra("key", key);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    return true;
                }
                return false;
            }
        });

        // Both calls pass this activity, since context aliases this.
        SJExApi.setupTopBar(context, topBar);
        SJExApi.setupTopBar(this, topBar);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_nlp, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Leaving uses the same fade animations as opening the other screens.
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                return true;
            case R.id.item_activity_search_nlp_microphone:
                // The microphone item opens SearchNLPActivity without extras.
                startActivity(new Intent(context, SearchNLPActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Umeng session tracking is paired here with onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * 生命周期方法end
     */

}
