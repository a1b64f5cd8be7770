/*
 * Base activity for the app's screens. onCreate reports the app start to Umeng push, removes the
 * title bar, keeps the soft keyboard hidden and creates a private "smartcommunity" folder once the
 * policy has been accepted. It then builds the shared helpers, preferences and an observed Model
 * before installing the view a subclass returns from createContentView. Subclasses also get a
 * single reusable progress dialog: build it with the message overload, then show or dismiss it
 * with the no-argument methods. isLoggedIn and requestData give token and data-loading shortcuts
 * over the shared preferences and the Model.
 */
package com.sj33333.chancheng.smartcitycommunity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.models.Model;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.sj33333.chancheng.smartcitycommunity.utils.DataConvertUtils;
import com.sj33333.chancheng.smartcitycommunity.utils.DeviceUtils;
import com.sj33333.chancheng.smartcitycommunity.utils.FileUtils;
import com.sj33333.chancheng.smartcitycommunity.utils.LocalDBUtils;
import com.sj33333.chancheng.smartcitycommunity.utils.NetUtils;
import com.sj33333.chancheng.smartcitycommunity.utils.TimeUtils;
import com.sj33333.chancheng.smartcitycommunity.utils.ViewUtils;
import com.umeng.message.PushAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class RootActivity extends Activity implements Observer {
    public SharedPreferences.Editor preferencesEditor;
    public SharedPreferences preferences;
    public UMShareAPI shareApi;
    public DeviceUtils deviceUtils;
    private ShareAction shareAction;
    /**
     * Set to true by onRestart and never cleared in this class, so once set it stays true for the
     * rest of the activity's life.
     */
    protected boolean isRestarted = false;
    protected List<Map<String, Object>> items = new ArrayList<>();
    private long lastTime = 0L;
    protected NetUtils netUtils;
    protected FileUtils fileUtils;
    protected LocalDBUtils localDBUtils;
    protected DataConvertUtils dataConvertUtils;
    protected TimeUtils timeUtils;
    protected ViewUtils viewUtils;
    protected ProgressDialog progressDialog;
    protected PostData postData;
    protected Model model;

    /**
     * Runs inside onCreate before createContentView, so a subclass that builds its view model
     * there can already use these helpers and preferences.
     */
    private void initComponents() {
        dataConvertUtils = new DataConvertUtils();
        deviceUtils = new DeviceUtils();
        fileUtils = new FileUtils();
        localDBUtils = new LocalDBUtils();
        netUtils = new NetUtils(this);
        timeUtils = new TimeUtils();
        viewUtils = new ViewUtils(this);
        preferences = this.getSharedPreferences("config", Activity.MODE_PRIVATE);
        // One editor is kept for the life of the activity; changes take effect only when a caller
        // commits or applies them.
        preferencesEditor = preferences.edit();
        postData = new PostData();
        model = new Model(RootActivity.this,netUtils.getClient());
        // The activity registers as the Model's observer; update below is an empty hook that
        // subclasses override to react to changes.
        model.addObserver(this);
    }

    protected void onAfterCreate() {

    }

    @Override
    public void update(Observable observable, Object o) {

    }

    /**
     * Asks the Model to refresh with the given post data, then copies into items whatever list the
     * Model holds right after refreshData returns.
     */
    protected void requestData(PostData postData) {
        model.refreshData(postData);
        items = model.getList();
    }

    protected void onDataRefresh() {

    }

    /**
     * Does nothing when no dialog was built or it is already hidden; any exception from dismiss is
     * only printed.
     */
    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows only a dialog that was already built by the message overload and is not on screen;
     * otherwise it does nothing.
     */
    protected void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            try {
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        // The title-bar feature must be requested before setContentView, which is why it comes
        // ahead of the content setup below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        String path = getFilesDir().getAbsolutePath() + "/smartcommunity/";
        File folder = new File(path);
        // The folder is made only when it is missing and Session reports that the user agreed to
        // the policy.
        if (!folder.exists() && Session.getAgreedToPolicy()) {
            folder.mkdir();
        }
        initComponents();
        // Subclasses override createContentView to supply their root view; the base version
        // returns null.
        setContentView(createContentView());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {

        super.onPause();
        DeviceUtils.onActivityPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isRestarted = true;
    }

    protected void showProgressDialog(String message, boolean cancelable) {
        showProgressDialog(message, null, cancelable);
    }

    /**
     * Each call builds a new, unshown dialog and replaces the stored reference; a title is set
     * only when one is given.
     */
    protected void showProgressDialog(String message, String title, boolean cancelable) {
        progressDialog = new ProgressDialog(RootActivity.this);
        if (title != null) {
            progressDialog.setTitle(title);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
    }

    public boolean isLoggedIn() {
        // The user counts as logged in when the "curToken" preference is not the empty string.
        return !SJExApi.getPrefString(getApplicationContext(), "curToken").equals("");
    }

    protected View createContentView() {
        return null;
    }
}
