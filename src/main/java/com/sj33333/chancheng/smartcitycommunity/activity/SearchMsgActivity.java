/*
 * Searches the session's message list by title and shows the matches in a RecyclerView. When the
 * user submits the edit text with the search action or Enter, the editor listener hides the
 * keyboard, drops any pending handler work and posts a filter pass. searchMessages then builds a
 * new results list with each matching title highlighted in red, and MyHandler attaches a fresh
 * adapter over results. The listener, the posted runnable and the handler all run on the main
 * thread and share the results field. A touch outside the focused EditText hides the keyboard, and
 * Back or the cancel text closes the screen with a fade.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.chaychan.viewlib.PowerfulEditText;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.adapters.MessageFragmentAdapter;
import com.sj33333.chancheng.smartcitycommunity.bean.MessageFragmentBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.utils.KeyboardUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchMsgActivity extends Activity {
    private static final String TAG = "SearchMsgActivity";
    @InjectView(R.id.recyclerView_activity_search_msg)
    RecyclerView recyclerView;
    @InjectView(R.id.edit_activity_search_msg)
    PowerfulEditText editText;
    private Context context = this;
    private LinearLayoutManager layoutManager;
    /**
     * Replaced as a whole by each search and cleared for an empty key; MyHandler reads whatever
     * list is here when it runs.
     */
    ArrayList<MessageFragmentBean> results = new ArrayList<>();
    final MyHandler handler = new MyHandler(this);

    /**
     * Holds the activity weakly, so a queued message does not keep a finished activity alive;
     * messages that arrive after the activity is collected are ignored.
     */
    static class MyHandler extends Handler {
        private final WeakReference<SearchMsgActivity> activityRef;

        public MyHandler(SearchMsgActivity activity){
            this.activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            // The message's what and payload are never read; every message simply redraws from
            // activity.results.
            SearchMsgActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // The layout manager is created on the first display only and kept for later searches.
            if (activity.layoutManager == null) {
                activity.layoutManager = new LinearLayoutManager(activity);
                activity.recyclerView.setLayoutManager(activity.layoutManager);
            }
            if (activity.results.size() == 0) {
                SJExApi.showToast(activity.context, "找不到结果");
            }
            // A new adapter is built each time because results may now be a different list object
            // than the one the old adapter was given.
            MessageFragmentAdapter messageFragmentAdapter = new MessageFragmentAdapter(activity, activity.results);
            activity.recyclerView.setAdapter(messageFragmentAdapter);
        }
    }

    /**
     * Hides the soft keyboard on a finger-down outside the focused EditText, then always passes
     * the event on so normal touch handling still runs.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            // When nothing has focus, view is null and isOutsideEditText returns false, so
            // view.getWindowToken below is never reached with a null view.
            if (isOutsideEditText(view, ev)) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            }
        }
        return super.dispatchTouchEvent(ev);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_msg);
        ButterKnife.inject(this);
        Logger.init(TAG);
        KeyboardUtils.setupKeyboard(this);
        // The list is read once here; every later search filters this same list reference.
        final ArrayList<MessageFragmentBean> list = Session.getMessageList();
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is the action id delivered for the Enter key, so a hardware Enter
                // submits the search as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    hideKeyboard(SearchMsgActivity.this);
                    final String key = editText.getText().toString().trim();
                    // Clearing the queue first also covers the empty-key path, so a search posted
                    // earlier cannot refill results after they are cleared below.
                    handler.removeCallbacksAndMessages(null);
                    // An empty or all-space key shows an empty list, and the handler then shows
                    // the no-results toast.
                    if (TextUtils.isEmpty(key)) {
                        results.clear();
                        handler.sendEmptyMessage(0);
                        return true;
                    }
                    // Filtering is posted to the main thread, and any earlier search still pending
                    // is dropped. The new list is assigned to results as a whole, and the handler
                    // then displays it.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            results = searchMessages(list, key);
                            handler.sendEmptyMessage(0);
                        }
                    });
                    return true;
                }
                return false;
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Returns a new list of the beans whose title contains key, in the input order. Each match has
     * its treated title set on the bean object from messageList itself, with every occurrence
     * coloured red. Beans with an empty or null title are never included.
     */
    private ArrayList<MessageFragmentBean> searchMessages(ArrayList<MessageFragmentBean> messageList, String key) {
        ArrayList<MessageFragmentBean> results = new ArrayList<>();
        // The search text is matched literally, not as a regular expression
        String literalKey = Pattern.quote(key);
        Pattern pattern = Pattern.compile(literalKey);
        Matcher matcher;
        for (MessageFragmentBean bean : messageList) {
            String tempTitle = bean.getTitle();
            if (TextUtils.isEmpty(tempTitle)) {
                Session.extraParams.containsKey("" + bean.getCategory_id());
            } else {
                matcher = pattern.matcher(tempTitle);
                if (matcher.find()) {
                    bean.setTreatedTitle(highlightMatches(Color.RED, tempTitle, literalKey));
                    results.add(bean);
                }
            }
        }
        return results;
    }
    /**
     * Same fade-out exit as the Back key in onKeyDown.
     */
    @OnClick(R.id.text_activity_search_msg_cancel)
    public void onCancelClicked() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
    // Return whether the touch is outside the focused text box
    private boolean isOutsideEditText(View view, MotionEvent ev) {
        // Edge pixels count as outside. For a box at left 100, top 200, 300 wide and 50 high,
        // right is 400 and bottom 250; a touch at x 100 fails ev.getX() > left and so returns
        // true.
        if (view != null && (view instanceof EditText)) {
            int[] leftTop = {0, 0};
            view.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + view.getHeight(), right = left + view.getWidth();
            return !(ev.getX() > left) || !(ev.getX() < right)
                    || !(ev.getY() > top) || !(ev.getY() < bottom);
        }
        return false;
    }
    /**
     * Colours every match of key in string, treating key as a regular expression, so callers with
     * plain text must quote it first as searchMessages does. For "a.b a.b" with the quoted key
     * "a.b", spans cover 0 to 3 and 4 to 7, each with its own span object.
     */
    public static SpannableString highlightMatches(int color, String string, String key) {
        SpannableString spannableString = new SpannableString(string);
        Pattern pattern = Pattern.compile(key);
        Matcher matcher = pattern.matcher(spannableString);
        int start, end;
        while (matcher.find()) {
            start = matcher.start();
            end = matcher.end();
            spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
    /**
     * Hides the soft keyboard for the activity, doing nothing if the input method service is
     * unavailable.
     */
    public static void hideKeyboard(Activity activity) {
        // To create a View just in order to get the WindowToken
        View currView = activity.getCurrentFocus();
        // With no focused view, a fresh View is used so the call still has a View to ask for a
        // window token.
        if (currView == null) {
            currView = new View(activity);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(currView.getWindowToken(), 0);
    }
}
