/*
 * Runs a keyword news search from a toolbar SearchView and lists the results. Submitting a
 * non-empty query calls searchNews. It shows a shared spinner dialog and posts the keyword, plus
 * an optional category id from the launching intent, through Session.sjApi. On reply it parses the
 * JSON body into NewsSearchBean items for a fresh NewsSearchAdapter. A body that fails to parse,
 * or a failed call, hides the spinner and shows the no-data panel instead. Views must be bound in
 * onCreate before any of this runs, since every callback touches them.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.google.gson.reflect.TypeToken;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.adapters.NewsSearchAdapter;
import com.sj33333.chancheng.smartcitycommunity.bean.NewsSearchBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends AppCompatActivity{

    @InjectView(R.id.rl_no_data)
    RelativeLayout rlNoData;
    @InjectView(R.id.ll_top_bar)
    FrameLayout topBar;
    /**
     * Both alias this so the anonymous callbacks below can pass the activity where a Context or an
     * Activity is required.
     */
    private Context context = this;
    private Activity activity = this;
    @InjectView(R.id.recyclerView_activity_search)
    RecyclerView recyclerView;
    private NewsSearchAdapter adapter;
    @InjectView(R.id.toolbar_activity_search)
    Toolbar toolbar;
    private SearchView searchView;
    /**
     * Created lazily by showProgress and then reused for every later search, so one dialog object
     * serves the whole activity.
     */
    private ProgressDialog progressDialog;


    /**
     * 新闻搜索
     *
     * @param key 关键字
     */
    private void searchNews(String key) {

        // The spinner is shown before the empty check, so the empty branch has to dismiss it
        // again.
        showProgress(this);

        if (TextUtils.isEmpty(key)) {
            hideProgress();
            return;
        }

        // When the launcher sent an "id" extra, it narrows the search through the cat_id field;
        // without it the keyword alone is posted.
        String id = getIntent().getStringExtra("id");

        PostData data = new PostData();
        data.put("p", "0");
        data.put("listRows", "0");
        data.put("keyword", key);
        if (!TextUtils.isEmpty(id)) {
            data.put("cat_id", id);
        }

        Session.sjApi.searchNews(SJExApi.buildRequestHeaders(context), data.getParams())
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        hideProgress();

                        ArrayList<NewsSearchBean> news = null;

                        try {
                            Logger.json(response.body());
                            // The TypeToken keeps the generic element type, so Gson builds
                            // NewsSearchBean objects rather than plain maps; malformed JSON throws
                            // and lands in the catch.
                            news = SJExApi.getGson().fromJson(response.body(), new TypeToken<ArrayList<NewsSearchBean>>() {
                            }.getType());
                        } catch (Exception e) {
                            e.printStackTrace();

                            rlNoData.setVisibility(View.VISIBLE);
                            return;
                        }
                        rlNoData.setVisibility(View.GONE);

                        // Each successful reply installs a new layout manager and adapter,
                        // replacing any earlier result list rather than appending to it.
                        recyclerView.setLayoutManager(new LinearLayoutManager(context));
                        adapter = new NewsSearchAdapter(news, context);
                        recyclerView.setAdapter(adapter);
                        KeyboardUtils.hideSoftInput(activity);

                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        t.printStackTrace();
                        hideProgress();
                        rlNoData.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void setToolbarTitle(String title){
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        SJExApi.setTransparentStatusBar(this);

        // Injection needs the content view set just above, and it must come before setToolbarTitle
        // and the topBar calls that use the bound fields.
        ButterKnife.inject(this);

        Logger.init(SearchActivity.class.getSimpleName());

        setToolbarTitle("搜索");
        KeyboardUtils.hideSoftInput(this);
        SJExApi.setStatusBarPadding(context, topBar);

        SJExApi.applyThemeToView(this, topBar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_search);
        searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        // Clearing focus keeps the search field from taking input and raising the keyboard when
        // the menu is built.
        searchView.setFocusable(false);
        searchView.clearFocus();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false for an empty query leaves the default SearchView handling in
                // place and starts no request.
                if (TextUtils.isEmpty(query)) {
                    return false;
                }
                searchNews(query);
                KeyboardUtils.hideSoftInput(activity);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false means typing alone triggers nothing; a search runs only on
                // submit.
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The activity argument is used only when the dialog is first created; later calls just show
     * the existing one.
     */
    public void showProgress(Activity activity) {
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(activity);

            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }

        progressDialog.show();
    }

    public void hideProgress() {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }

}
