/*
 * Filters a list of locations, handed over in the launching intent, by matching the typed query
 * against each area name. When the user presses search or Enter, the editor listener rebuilds
 * searchResults and posts a message. The handler then puts a fresh adapter over that list on the
 * recycler view. A touch outside the focused edit field hides the keyboard. Back, the home arrow
 * and the cancel text all close the screen with a fade.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.chaychan.viewlib.PowerfulEditText;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.adapters.SearchVillageAdapter;
import com.sj33333.chancheng.smartcitycommunity.bean.LocationBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.blankj.utilcode.util.KeyboardUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class SearchVillageActivity extends AppCompatActivity {

    private static final String TAG = "SearchVillageActivity";
    @InjectView(R.id.toolbar_activity_search_village)
    Toolbar toolbar;
    @InjectView(R.id.ll_top_bar)
    FrameLayout topBar;
    @InjectView(R.id.edit_activity_search_village)
    PowerfulEditText edit;
    @InjectView(R.id.recyclerView_activity_search_village)
    RecyclerView recyclerView;
    private Context context = this;


    /**
     * Filled from the "data" extra in onCreate and only read when a search runs, so it must be
     * non-null by then.
     */
    private ArrayList<LocationBean> locations;
    /**
     * One list reused for every search: cleared at the start of each query and handed to each new
     * adapter.
     */
    private ArrayList<LocationBean> searchResults = new ArrayList<>();

    /**
     * Read from the intent (false when absent) and only passed on to the adapter.
     */
    private boolean isFirstSelectArea;


    /**
     * Runs on every touch before the views get it. It acts only on ACTION_DOWN, and the event is
     * always passed on to super, so the tap still reaches whatever was touched.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isTouchOutsideEditText(view, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Activity-level touch coordinates are window-relative, which is why the view's position comes
     * from getLocationInWindow. The bounds are strict, so an edge touch counts as outside: for
     * left 100 and width 200, x=100 is outside and x=101 inside. A null or non-EditText focus
     * returns false and the keyboard is left alone.
     */
    private boolean isTouchOutsideEditText(View view, MotionEvent event) {
        if (view != null && (view instanceof EditText)) {
            int[] coordinates = {0, 0};
            view.getLocationInWindow(coordinates);
            int left = coordinates[0];
            int top = coordinates[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_village);

        SJExApi.setTransparentStatusBar(this);
        ButterKnife.inject(this);

        // Opens the keyboard on entry so the user can type at once.
        KeyboardUtils.showSoftInput(this);

        toolbar.setTitle("\u641c\u7d22\u6751\u5c45");

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Logger.setTag(TAG);


        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the Enter key from a hardware keyboard as well as the soft
                // keyboard's search action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    String searchText = edit.getText().toString().trim();
                    searchResults.clear();
                    // An empty query still posts the message, so the list is rebound to the
                    // just-cleared results and shows nothing.
                    if (TextUtils.isEmpty(searchText)) {
                        handler.sendEmptyMessage(0);
                        return true;
                    } else {
                        // The text is treated as a pattern; text that is not a valid pattern is
                        // matched literally. find() accepts a match at any position, so the query
                        // "ab" matches the name "xaby".
                        Pattern pattern;
                        try {
                            pattern = Pattern.compile(searchText);
                        } catch (PatternSyntaxException e) {
                            pattern = Pattern.compile(Pattern.quote(searchText));
                        }
                        for (LocationBean locationBean : locations) {
                            Matcher matcher = pattern.matcher(locationBean.area_name);
                            if (matcher.find()) {
                                searchResults.add(locationBean);
                            }
                        }

                        // Rebinding happens in the handler on the next loop pass rather than
                        // inside the listener.
                        handler.sendEmptyMessage(0);
                    }
                }
                // Returning false leaves the event to the default editor handling; only the
                // empty-query case consumes it.
                return false;
            }
        });

        // Safe to read after the listener is attached, because the listener only fires on later
        // user input.
        locations = getIntent().getParcelableArrayListExtra("data");

        isFirstSelectArea = getIntent().getBooleanExtra("isFirstSelectArea", false);

        SJExApi.setStatusBarPadding(context, topBar);
        SJExApi.applyThemeToView(this, topBar);
    }

    /**
     * The back key closes with the same fade as the cancel text and home arrow, instead of the
     * default transition.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Created on the first handler message and kept for later ones.
     */
    private LinearLayoutManager layoutManager;


    /**
     * Built during field initialisation with this activity, which it holds only weakly.
     */
    private final MyHandler handler = new MyHandler(this);

    @OnClick(R.id.text_activity_search_village_cancel)
    public void onCancelClick() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    /**
     * Static with a WeakReference, so a queued message does not keep a finished activity alive.
     * The message content is ignored and every message means "rebind the results".
     */
    private static class MyHandler extends Handler {

        private final WeakReference<SearchVillageActivity> activityRef;

        public MyHandler(SearchVillageActivity activity) {
            activityRef = new WeakReference<SearchVillageActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final SearchVillageActivity activity = activityRef.get();

            // The activity may already have been collected; then there is nothing to update.
            if (activity == null)
                return;

            if (activity.layoutManager == null) {
                activity.layoutManager = new LinearLayoutManager(activity);
                activity.recyclerView.setLayoutManager(activity.layoutManager);
            }

            // A new adapter is made per search over the shared searchResults list.
            activity.recyclerView.setAdapter(new SearchVillageAdapter(activity.context, activity.searchResults, activity.isFirstSelectArea));
        }
    }
}
