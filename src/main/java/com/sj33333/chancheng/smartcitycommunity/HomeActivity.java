/*
 * Home screen activity that loads its panels, background, loudspeaker news, profile and update
 * notice on worker threads and applies them on the main thread. Each worker builds a Model, runs
 * one select request and stores the returned list in a field. It then posts a message code to
 * homeHandler, whose handleMessage reads that field and updates mViewModelHome. getContentView
 * creates the view model before any fetch starts, so the handler always has a view model to
 * update. onResume, onActivityResult and message handling start further fetches. onCreate also
 * reports app start to the push agent and, when a registration id exists, sends device details in
 * PushLoginThread.
 */
package com.sj33333.chancheng.smartcitycommunity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.models.GlobalValues;
import com.sj33333.chancheng.smartcitycommunity.models.Model;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.sj33333.chancheng.smartcitycommunity.utils.DeviceUtils;
import com.sj33333.chancheng.smartcitycommunity.utils.OpenUDID_manager;
import com.sj33333.chancheng.smartcitycommunity.utils.ViewUtils;
import com.sj33333.chancheng.smartcitycommunity.viewmodels.ViewModelHome;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HomeActivity extends RootActivity {
    /**
     * Simple class name, handed to Logger.init in getContentView.
     */
    String TAG = getClass().getSimpleName();
    private ViewModelHome mViewModelHome;
    /**
     * Each result list is replaced whole by a worker thread in getHomeData before that thread
     * posts the matching message code, so the handler reads the list assigned for that code.
     */
    private List<Map<String, Object>> mHomeResult = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> mLoginResult = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> mPicResult = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> mLastnewsResult = new ArrayList<Map<String, Object>>();
    /**
     * Filled by the checkUpdate worker before it posts -5, which passes both values to popUpdate.
     */
    private String updateMessage = "";
    private String updateUrl = "";
    public Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OpenUDID_manager.sync(this);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        // Only decides whether the login thread starts; PushLoginThread reads the registration id
        // again itself.
        final String device_token = mPushAgent.getRegistrationId();
        if (device_token != null) {
            Thread pushLogin = new Thread(new PushLoginThread());
            pushLogin.start();
        }
        // Set right after the push login thread is started, without waiting for it to finish.
        Session.setInitFinished(true);
    }

    @Override
    protected View getContentView() {
        // Initialised before the fetch threads start, since those threads log through Logger.i.
        Logger.init(TAG);
        // Must be assigned before any fetch, because homeHandler dereferences mViewModelHome for
        // every result message.
        mViewModelHome = new ViewModelHome(this);
        // Code 2 loads the section panels, 3 the loudspeaker news and 4 the background picture;
        // the profile (code 0) is fetched in onResume instead.
        getHomeData(2);
        getHomeData(3);
        getHomeData(4);
        checkUpdate();
        return mViewModelHome.getView();
    }

    @Override
    protected void progressData() {
        super.progressData();
    }

    @Override
    protected void displayData() {
        super.displayData();
    }

    @Override
    protected void onResume() {
        // The profile is refetched on every resume while checkLogin holds; a failed request shows
        // the login-failed toast through message -4.
        if (checkLogin()) {
            getHomeData(0);
        }
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first tries to close an open panel; when backClosePanel returns true the key is
            // consumed and the activity stays open.
            if (mViewModelHome.backClosePanel()) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs one request on a new thread, chosen by pos: 0 profile, 2 sections, 3 loudspeaker, 4
     * background. Any other pos starts a thread that does nothing. Results reach the UI only
     * through homeHandler messages.
     */
    private void getHomeData(final int pos) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Model model = new Model(HomeActivity.this, false);
                // Read afresh on each call, so a token saved after login is picked up; with no
                // saved token an empty string is sent.
                String token = getSharedPreferences("config", 0).getString("curToken", "");
                switch (pos) {
                    //推送Loudspeaker
                    case 3:
                        model.select(new PostData().add("m", "Push").add("a", "loudspeaker").add("token", token));
                        // Only status 1 posts message 3; otherwise the previous list and banner
                        // stay as they were.
                        if (model.getStatus() == 1) {
                            mLastnewsResult = model.getList();
                            Logger.i("getContentView()->getHomeData()->从数据库获取数据 m = Push, a = loudspeaker 返回：" + String.valueOf(mLastnewsResult));
                            homeHandler.sendEmptyMessage(3);
                        }
                        break;
                    //Pictures
                    case 4:
                        // This request carries no token, only the OS type and the screen size from
                        // ViewUtils.
                        model.select(new PostData().add("m", "Pictures").add("a", "getHomeBg").add("os_type", "android").add("width", String.valueOf(ViewUtils.SCREEN_WIDTH_PIXELS)).add("height", String.valueOf(ViewUtils.SCREEN_HEIGHT_PIXELS)));
                        if (model.getStatus() == 1) {
                            mPicResult = model.getList();
                            Logger.i("getContentView()->getHomeData()->从数据库获取数据 m = Pictures, a = getHomeBg, os_type = android ,width = " + String.valueOf(ViewUtils.SCREEN_WIDTH_PIXELS) + " , height = " + String.valueOf(ViewUtils.SCREEN_HEIGHT_PIXELS) + " 返回：" + String.valueOf(mPicResult));
                            homeHandler.sendEmptyMessage(4);
                        }
                        break;
                    //个人中心数据
                    case 0:
                        model.select(new PostData().add("m", "Member").add("a", "getProfile").add("token", token));
                        // Assigned before the status check, so a failed request still replaces
                        // mLoginResult; message -2 then also needs a non-empty list.
                        mLoginResult = model.getList();
                        Logger.i("getContentView()->getHomeData()->从数据库获取数据 m = Member, a = getProfile 返回：" + String.valueOf(mLoginResult));
                        if (model.getStatus() == 1) {
                            homeHandler.sendEmptyMessage(-2);
                        } else {
                            homeHandler.sendEmptyMessage(-4);
                        }
                        break;
                    //取首页面板数据
                    case 2:
                        model.select(new PostData().add("m", "Section").add("a", "index"));
                        // As with the profile, the list is replaced whatever the status; status 1
                        // builds the home, any other status shows the network error toast.
                        mHomeResult = model.getList();
                        if (model.getStatus() == 1) {
                            homeHandler.sendEmptyMessage(2);
                        } else {
                            homeHandler.sendEmptyMessage(-1);
                        }
                        break;
                }
            }
        }).start();

    }

    /**
     * Created during activity construction on the main thread, so every message from the worker
     * threads is handled on the main looper.
     */
    Handler homeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //Pictures
                case 4:
                    // Only the first picture entry is used and it must hold non-null savename and
                    // image values; an empty list clears the background instead.
                    if (mPicResult.size() > 0) {
                        mViewModelHome.downloadBackground(mPicResult.get(0).get("savename").toString(), mPicResult.get(0).get("image").toString());
                    } else {
                        mViewModelHome.clearHomeBackground();
                    }
                    break;

                //首页面架
                case 2:
                    mViewModelHome.buildHome(mHomeResult);
                    // Message 0 checks this flag to skip the delayed reload once the panels exist.
                    mViewModelHome.mIsHomeLoaded = true;
                    break;
                //设置界面
                case -2:
                    // With status 1 but an empty list, neither the views nor mIsLogin change.
                    if (mLoginResult.size() > 0) {
                        mViewModelHome.updateViewByData(mLoginResult);
                        mViewModelHome.mIsLogin = true;
                    }
                    break;
                case -3:
                    Toast.makeText(HomeActivity.this, "您还没有登录！", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                    break;
                case -4:
                    Toast.makeText(HomeActivity.this, "登录失败，请重新登录", Toast.LENGTH_SHORT).show();
                    break;
                case -5:
                    mViewModelHome.popUpdate(updateMessage, updateUrl);
                    break;
                case -1:
                    Toast.makeText(HomeActivity.this, "首页数据获取错误，请重新连接网络", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    if (mNetResult.size() > 0) {
                    }
                    // Message 1 always starts a fresh section fetch.
                    getHomeData(2);
                    break;
                case 0:
                    // Reloads sections after a three second pause, only while the home panels have
                    // not been built.
                    if (!mViewModelHome.mIsHomeLoaded) {
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        getHomeData(2);
                    }
                    break;
                case 3:
                    // Needs a first entry with an id. For example, id "57" parses to 57 and the
                    // entry is shown. An id such as "5a" throws NumberFormatException, which is
                    // caught, so nothing is shown.
                    if (mLastnewsResult != null && mLastnewsResult.size() > 0 && mLastnewsResult.get(0).get("id") != null) {
                        try {
                            int newId = Integer.parseInt(mLastnewsResult.get(0).get("id").toString());
                            int oldId = mSharedPreferences.getInt("latestNewsId", 0);
                            if (newId > oldId) {
                            }
                            mViewModelHome.showLatest(mLastnewsResult.get(0));
                        } catch (NumberFormatException e) {
                            // This number is not integer
                        }
                    }
                    break;
                default:
                    break;

            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from any started activity clears the banner and refetches sections and
        // loudspeaker news; the background is refetched only when the result intent has
        // isAreaChanged set to true.
        mViewModelHome.clearLatest();
        getHomeData(2);
        getHomeData(3);
        if (data != null && data.getBooleanExtra("isAreaChanged", false)) {
            Log.e("area", "changed!");
            getHomeData(4);
        }
        // Result code -233 clears the head view on top of the refetches above.
        if (resultCode == -233) {
            mViewModelHome.clearHead();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Both bitmaps are null-checked because either may never have been created.
        if (mViewModelHome.mBlurBitmap != null) {
            mViewModelHome.mBlurBitmap.recycle();
        }
        if (mViewModelHome.mBlurImage != null) {
            mViewModelHome.mBlurImage.recycle();
        }
        // Drops every message and callback still queued on homeHandler as the activity is
        // destroyed.
        homeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Sends the installed version code to pushHost. A response whose status reads "1" stores info
     * and downurls and posts -5; any other status posts nothing. The response must contain status,
     * since toString is called on it directly.
     */
    private void checkUpdate() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Model model = new Model(HomeActivity.this, true);
                model.setAccessURL(GlobalValues.pushHost);
                model.select(new PostData().add("m", "Public").add("a", "checkUpdate").add("appkey", "YOUR_APP_KEY").add("versionCode", String.valueOf(DeviceUtils.getVersionCode(HomeActivity.this))));
                if (model.get("status").toString().equals("1")) {
                    updateMessage = model.get("info").toString();
                    updateUrl = model.get("downurls").toString();
					homeHandler.sendEmptyMessage(-5);
                }
            }
        }).start();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * Fire-and-forget: the type is sent as public_service_kind from a new thread and the response
     * is ignored.
     */
    public void sendStatistics(final String type) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                Model model = new Model(HomeActivity.this, true);
                model.select(new PostData().add("m", "PublicServiceStatistics").add("public_service_kind", type));
            }
        }).start();
    }

    /**
     * Registers this device with the push host. Failures in reading the display or in the request
     * are caught and printed, so the thread ends without affecting the UI.
     */
    class PushLoginThread implements Runnable {
        @Override
        public void run() {
            String cid = PushAgent.getInstance(HomeActivity.this).getRegistrationId();
            Model model = new Model(HomeActivity.this, true);
            model.setAccessURL(GlobalValues.pushHost);
            PostData postData = new PostData();
            // Stay 0 and are sent as 0 if reading the default display throws.
            int widthOfScreen = 0, heightOfScreen = 0;
            try {
                WindowManager wm = (WindowManager) HomeActivity.this
                        .getSystemService(WINDOW_SERVICE);
                widthOfScreen = wm.getDefaultDisplay().getWidth();
                heightOfScreen = wm.getDefaultDisplay().getHeight();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Device, OS, locale, app version and network details go out in one pushLogin request;
            // numeric values such as the version code and screen size are sent as decimal strings.
            postData.add("m", "Public").add("a", "pushLogin").add("appkey", "YOUR_APP_KEY").add("device_id", DeviceUtils.readUUID(HomeActivity.this)).add("devicetoken", cid).add("device_name", Build.MANUFACTURER).add("device_model", Build.MODEL).add("os_version", Build.VERSION.RELEASE).add("language", Locale.getDefault().getLanguage()).add("app_version", DeviceUtils.getVersionName(HomeActivity.this)).add("app_vercode", DeviceUtils.getVersionCode(HomeActivity.this) + "").add("screen_width", widthOfScreen + "").add("screen_height", heightOfScreen + "").add("networktype", DeviceUtils.getNetworkType(HomeActivity.this));

            try {
                model.select(postData);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
