/*
 * Hosts a bridged WebView page that loads either a direct url or a news item chosen by the type
 * and news_id extras, and lets the page's script call native features through named bridge
 * handlers. setupPage wires things in order (EventBus, settings, chrome client, handlers, view
 * client, share dialog) and only then loads content. Handlers reply with status JSON from
 * WebViewInfoBean, open other screens, or change shared fields such as menuButtons, the shake
 * sensor objects and shareJson. Native events reach the page through webView.callHandler.
 * Lifecycle methods pause, resume, reload and release what the handlers created.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.gson.reflect.TypeToken;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.bean.AlertDialogBean;
import com.sj33333.chancheng.smartcitycommunity.bean.NewsDetailBean;
import com.sj33333.chancheng.smartcitycommunity.bean.VideoBean;
import com.sj33333.chancheng.smartcitycommunity.bean.WXpayCallBackBean;
import com.sj33333.chancheng.smartcitycommunity.bean.WebViewInfoBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.handler.OpenNotificationHandler;
import com.sj33333.chancheng.smartcitycommunity.handler.ShowVideoHandler;
import com.sj33333.chancheng.smartcitycommunity.handler.WXpayHandler;
import com.sj33333.chancheng.smartcitycommunity.handler.showNativeVideoHandler;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.sj33333.chancheng.smartcitycommunity.utils.DeviceUtils;
import com.sj33333.chancheng.smartcitycommunity.utils.PDFUtil;
import com.sj33333.chancheng.smartcitycommunity.views.shareUI.bean.ShareBean;
import com.sj33333.chancheng.smartcitycommunity.views.shareUI.view.SharePopupWindow;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.SocializeUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 基础网页的界面
 */
public class Web3Activity extends AppCompatActivity {
    /**
     * Used as the analytics page name in onResume; onPause ends the page with the class's simple
     * name, which is the same string, so the start and end calls pair up.
     */
    private static final String TAG = "Web3Activity";
    /**
     * Request code started by the legacy openFileChooser overloads; onActivityResult only honours
     * it below Lollipop.
     */
    private static final int LEGACY_FILE_CHOOSER_REQUEST_CODE = 1;
    /**
     * Request code started by onShowFileChooser; on Lollipop and above onActivityResult ignores
     * every other code.
     */
    public static final int FILE_CHOOSER_REQUEST_CODE = 100;

    /**
     * This activity as a Context for intents, dialogs and system services; the activity field
     * below is the same object typed as Activity.
     */
    private Context context = this;
    private SoundPool soundPool; //摇一摇的声音特效的对象
    /**
     * Sound ids keyed 0 for the shake sound and 1 for the match sound, filled on a background
     * thread by loadSounds; a key stays absent until its load call has returned.
     */
    private Map<Integer, Integer> soundIds;
    /**
     * Pending single-Uri callback from a legacy chooser; answered once in onActivityResult, then
     * cleared.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending multi-Uri callback from onShowFileChooser; answered once in onActivityResult and
     * cleared, or answered with null when a newer chooser replaces it.
     */
    public ValueCallback<Uri[]> uploadMessageLollipop;
    /**
     * Created by initShareDialog, so it stays null until setupPage has run; shareListener shows
     * and closes it around each share.
     */
    public Dialog shareProgressDialog;
    /**
     * sensorManager, accelerometer and shakeListener are set together when the page opens shake
     * detection and nulled together when it closes it and in onDestroy; unregistering checks all
     * three.
     */
    private SensorManager sensorManager = null;
    private Sensor accelerometer = null;
    private SensorEventListener shakeListener = null;
    private Vibrator vibrator; //手机震动
    private ClipboardManager clipboardManager; //复制到剪切板
    /**
     * Milliseconds of the last accepted shake; starting at 0 lets the first shake pass the 2000 ms
     * gap.
     */
    private long lastShakeTime; //摇一摇时间控制
    @InjectView(R.id.toolbar_activity_web2)
    Toolbar toolbar;
    /**
     * Button descriptors from the latest navCtlHandler call, each a Gson-parsed object carrying a
     * name; onPrepareOptionsMenu turns them into menu items and onOptionsItemSelected matches taps
     * back to them by title.
     */
    private ArrayList<Object> menuButtons = new ArrayList<>();
    /**
     * Raw JSON of the latest navCtlHandler request, kept exactly as received.
     */
    private String navCtlJson;
    /**
     * Last tel: url intercepted by the view client; the call dialog's positive button reads it
     * when tapped.
     */
    private String telNumber;
    private String extraText = "";
    protected Activity activity = this;
    /**
     * Title taken from the launching intent's title extra and applied by setupToolbar at the end
     * of setupPage.
     */
    private String pageTitle;

    @InjectView(R.id.action_menu_view_toolbar_activity_web2)
    ActionMenuView toolbar_actionMenuView;
    @InjectView(R.id.title_toolbar_activity_web2)
    AppCompatTextView toolbar_title;
    @InjectView(R.id.ll_top_bar)
    FrameLayout topBar;
    @InjectView(R.id.bwv_web_activity)
    BridgeWebView webView;
    @InjectView(R.id.refresh_web_activity3)
    SwipeRefreshLayout refresh;
    /**
     * news_id extra from the intent; newsUrl is the page address built from it for type 1.
     */
    private String newsId;
    private String newsUrl;
    /**
     * Share sheet entries, built on the first showShareDialog call and reused afterwards.
     */
    private ShareBean shareBean;
    /**
     * The latest openShareHandler request; its title, description, url and cover feed the share
     * sheet.
     */
    private JSONObject shareJson;
    /**
     * Cover bitmap written by the loader thread before it posts the ready message, then read by
     * shareHandler.
     */
    private Bitmap shareBitmap;
    /**
     * Set once the page calls initHandler.
     */
    boolean jsInitialized = false;

    /**
     * #################################    分享相关    ####################################
     */


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the share SDK first, then any pending WebView file chooser is
        // resolved. On Lollipop and above only FILE_CHOOSER_REQUEST_CODE is handled and several
        // Uris may come back; below it only LEGACY_FILE_CHOOSER_REQUEST_CODE with a single Uri.
        // The callback gets null on cancel or missing data and is cleared, so it is answered
        // exactly once.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode != FILE_CHOOSER_REQUEST_CODE) {
                return;
            }

            if (uploadMessageLollipop == null) {
                return;
            }

            // Stays null on cancel or empty data, which tells WebView no file was chosen.
            Uri[] results = null;
            if (resultCode == RESULT_OK && data != null) {
                if (data.getData() != null) {
                    results = new Uri[]{data.getData()};
                }
                // Clip data replaces the single Uri when present: picking three files gives a
                // ClipData of 3 items and results becomes a 3-element array, whatever getData
                // returned.
                if (data.getClipData() != null) {
                    int count = data.getClipData().getItemCount();
                    results = new Uri[count];
                    for (int i = 0; i < count; ++i) {
                        results[i] = data.getClipData().getItemAt(i).getUri();
                    }
                }
            }
            uploadMessageLollipop.onReceiveValue(results);
            uploadMessageLollipop = null;
        } else {
            if (requestCode != LEGACY_FILE_CHOOSER_REQUEST_CODE) {
                return;
            }

            if (uploadMessage == null) {
                return;
            }

            // Below Lollipop only one Uri goes back; a cancel or missing data yields null.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }
    }

    /**
     * Built while the activity is constructed on the main thread, so the share popup is created on
     * the UI thread once the worker has loaded the cover. It acts only on message code 235425. A
     * missing title, description or url in shareJson raises an exception, which is printed, and
     * nothing is shown.
     */
    private Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 235425) {
                try {
                    showShareDialog(shareJson.getString("title"), shareJson.getString("description"), shareJson.getString("url"), new UMImage(context, shareBitmap));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Share SDK callbacks: start shows the progress dialog, result and error close it, and cancel
     * does nothing, leaving onResume to close a dialog still showing.
     */
    public UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            if (!shareProgressDialog.isShowing()) {
                SocializeUtils.safeShowDialog(shareProgressDialog);
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            SocializeUtils.safeCloseDialog(shareProgressDialog);
            // Only shares to SHARE_MEDIA.WEIXIN and WEIXIN_CIRCLE request addIntegral with rule_id
            // 6; both its response and its failure are ignored.
            if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                Map<String, Integer> map = new HashMap<>();
                map.put("rule_id", 6);
                Session.sjApiSecondary.addIntegral(SJExApi.getHeaders(context), map).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                    }
                });
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            SocializeUtils.safeCloseDialog(shareProgressDialog);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }

    };

    /**
     * The video player gets the first chance to consume back. Otherwise MainActivity21 is started
     * when Session reports no main activity open, so finishing lands the user there; this path
     * does not go back in WebView history.
     */
    @Override
    public void onBackPressed() {
        if (JCVideoPlayer.backPress()) {
            return;
        }
        if (!Session.isMainActivityOpen()) {
            Intent intent = new Intent(context, MainActivity21.class);
            startActivity(intent);
        }
        finish();
    }

    /**
     * The layout is set before ButterKnife.inject because inject looks up required views by id in
     * it; no content loads here, only in setupPage.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web3);
        SJExApi.initActivity(this);
        ButterKnife.inject(this);
    }

    /**
     * Releases what setupPage and the handlers created: stops loading, clears sounds, cancels
     * vibration, frees the SoundPool, removes the shake listener and leaves EventBus before
     * super.onDestroy. Most steps are null-checked because the handler that creates the resource
     * may never have run.
     */
    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
        }
        if (soundIds != null) {
            soundIds.clear();
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (sensorManager != null && shakeListener != null && accelerometer != null) {
            sensorManager.unregisterListener(shakeListener, accelerometer);
        }
        shakeListener = null;
        accelerometer = null;
        sensorManager = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Closes a share progress dialog still showing at destroy time.
        if (shareProgressDialog != null) {
            if (shareProgressDialog.isShowing()) {
                SocializeUtils.safeCloseDialog(shareProgressDialog);
            }
        }
    }

    /**
     * Consumes the back key here: fullscreen video first, then WebView history, then finish with a
     * fade. Unlike onBackPressed this path never starts MainActivity21. Other keys get the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 处理视频全屏状态
            if (JCVideoPlayer.backPress()) {
                return true;
            }
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Handles PostData events on the main thread. A map with is_login_success reloads the page so
     * it sees the new login; one with WXPayEntryActivity reports the payment result to the page's
     * WXpayResultHandler as a WXpayCallBackBean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PostData event) {
        if (event.getMap().containsKey("is_login_success")) {
            webView.reload();
        }
        //收到微信支付完成的消息
        if(event.getMap().containsKey("WXPayEntryActivity")) {
            String errorCodeResult = (String) event.getMap().get("WXPayEntryActivity");
            // The code string maps to the value sent: "0" becomes 1, "-2" stays -2, "-1" and "-3"
            // to "-6" become 0, and any other integer string passes through, e.g. "7" sends 7. A
            // null or non-numeric string fails in Integer.valueOf, so nothing is sent.
            int errorCode = 0;
            try {
                int result = Integer.valueOf(errorCodeResult);
                switch (errorCodeResult) {
                    case "0"://成功
                        errorCode = 1;
                        break;
                    case "-1"://错误
                        errorCode = 0;
                        break;
                    case "-2"://用户取消
                        errorCode = -2;
                        break;
                    case "-3"://发送失败
                        errorCode = 0;
                        break;
                    case "-4"://认证被否决
                        errorCode = 0;
                        break;
                    case "-5"://不支持错误
                        errorCode = 0;
                        break;
                    case "-6"://被禁止
                        errorCode = 0;
                        break;
                    default:
                        errorCode = result;
                        break;
                }
                WXpayCallBackBean responseBean = new WXpayCallBackBean(errorCode, null);
                webView.callHandler("WXpayResultHandler", SJExApi.getGson().toJson(responseBean), null);//回调js函数
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Home goes back in WebView history when it can, otherwise finishes like onBackPressed without
     * the video check. Every item, home included, is then compared by title with menuButtons, and
     * each match sends that button's JSON to the page's navBtnCatchHandler. A descriptor that
     * fails to parse stops the loop. Always returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                if (!Session.isMainActivityOpen()) {
                    Intent intent = new Intent(context, MainActivity21.class);
                    startActivity(intent);
                }
                finish();
            }
        }
        for (Object menuButtonObject : menuButtons) {
            try {
                JSONObject jsonObject = new JSONObject(SJExApi.getGson().toJson(menuButtonObject));
                String menuName = jsonObject.getString("name");
                // Titles come from the same name field onPrepareOptionsMenu used, so tapping
                // "Help" sends {"name":"Help",...} once for each button with that name.
                if (menuName.equals((String) item.getTitle())) {
                    webView.callHandler("navBtnCatchHandler", jsonObject.toString(), null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page started in onResume and pauses session tracking.
        MobclickAgent.onPageEnd(Web3Activity.class.getSimpleName());
        MobclickAgent.onPause(this);
        // Stops every player video so none keeps playing while the screen is paused.
        JCVideoPlayer.releaseAllVideos();
        try {
            // Looks up WebView.onPause by reflection and calls it with no arguments; any lookup or
            // call error is printed and ignored. onResume undoes it the same way.
            Method method = webView.getClass().getMethod("onPause");
            method.invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Rebuilds the menu from menuButtons each time it is prepared, e.g. after navCtlHandler
        // calls invalidateOptionsMenu. A single button is shown on the toolbar always; with two or
        // more each gets show-as-action 0 (SHOW_AS_ACTION_NEVER), so they go to the overflow menu.
        // An empty list leaves the menu empty, and a descriptor without a name is skipped.
        menu.clear();
        if (menuButtons.size() == 1) {
            try {
                JSONObject jsonObject = new JSONObject(SJExApi.getGson().toJson(menuButtons.get(0)));
                menu.add(jsonObject.getString("name")).setVisible(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (menuButtons.size() > 1) {
            for (Object menuButtonObject : menuButtons) {
                try {
                    JSONObject jsonObject = new JSONObject(SJExApi.getGson().toJson(menuButtonObject));
                    menu.add(jsonObject.getString("name")).setVisible(true).setShowAsAction(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Returns true without inflating anything so the menu is displayed; its items come from
     * onPrepareOptionsMenu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Starts the analytics page, resumes the WebView by reflection and closes a share progress
     * dialog left showing, such as after a canceled share.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        try {
            Method method = webView.getClass().getMethod("onResume");
            method.invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (shareProgressDialog != null) {
            if (shareProgressDialog.isShowing()) {
                SocializeUtils.safeCloseDialog(shareProgressDialog);
            }
        }
        // Session.needRefresh is shared between screens: exitHandler sets it when a page exits
        // with refresh true, and the first Web3Activity to resume afterwards clears it and
        // reloads. E.g. page B exits with {"refresh":true}, page A beneath resumes, sees true,
        // sets it false and reloads.
        if(Session.needRefresh){
            Session.needRefresh = false;
            // 刷新 WebView
            if (webView != null) {
                webView.reload();
            }
        }
    }

    private void registerNavigationHandlers() {
        // Registers the module-opening handlers; registerBridgeHandlers calls this at its end.
        webView.registerHandler("openNoticeHandler", new OpenNotificationHandler(context)); // 公告专用

        webView.registerHandler("openNewWindowHandler" /* java与js交互一栏：新页面打开(原生代码)    参数是：跳转标准模块列表*/,
                  new BridgeHandler() {
                      @Override
                      public void handler(String data, CallBackFunction function) {
                          // Parses data into a Gson map; bad JSON, a null map or a missing module
                          // ends the call. This handler never answers through function.
                          Logger.json(data);
                          Map<String, Object> map;
                          try {
                              map = SJExApi.getGson().fromJson(data, new TypeToken<Map<String, Object>>() {
                              }.getType());
                          } catch (Exception e) {
                              e.printStackTrace();
                              return;
                          }
                          if (map == null) {
                              return;
                          }
                          if (map.get("module") == null) { // 判断模块是否为空
                              return;
                          }
                          String moduleType = map.get("module").toString();
                          // level, id, pid, cat_name and has_child come from the Gson map, where a
                          // JSON number such as 5 is a Double whose toString is "5.0"; string
                          // values pass unchanged.
                          String level = null;

                          if (map.containsKey("level")) { // 是否包含level
                              level = map.get("level").toString();
                          }
                          String id = null;
                          if (map.containsKey("id")) { // 是否包含id
                              id = map.get("id").toString();
                          }
                          String pid = null;
                          if (map.containsKey("pid")) { // 是否包含pid
                              pid = map.get("pid").toString();
                          }
                          String catName = null;
                          if (map.containsKey("cat_name")) {
                              catName = map.get("cat_name").toString();
                          }
                          String hasChild = null;
                          if (map.containsKey("has_child")) {
                              hasChild = map.get("has_child").toString();
                          }
                          // An unknown module string leaves moduleTypeId at -1, which matches no
                          // case below, so nothing opens.
                          int moduleTypeId = -1;
                          switch (moduleType) {
                              case "news": // 新闻模块
                                  moduleTypeId = 0;
                                  break;
                              case "album": // 图集
                                  moduleTypeId = 1;
                                  break;
                              case "webview": // webView
                                  moduleTypeId = 2;
                                  break;
                              case "pdf": // pdf
                                  moduleTypeId = 3;
                                  break;
                              case "video": // 视频
                                  moduleTypeId = 4;
                                  break;
                              case "newscatlist": // 新闻频道列表
                                  moduleTypeId = 5;
                                  break;
                          }
                          switch (moduleTypeId) { // 打开对应模块
                              case 0: // 新闻模块
                                  // news opens another Web3Activity with news_id, title, type and
                                  // cover, each "" when absent, and no url; that screen's
                                  // setupPage picks content by type. Values are re-read from the
                                  // raw JSON, so id 12 becomes "12", not "12.0". A missing type
                                  // sends "", which matches no case there, so nothing loads.
                                  Intent intent0 = new Intent(context, Web3Activity.class);
                                  try {
                                      JSONObject jsonObject = new JSONObject(data);
                                      intent0.putExtra("news_id", jsonObject.has("id") ? jsonObject.get("id").toString() : "");
                                      intent0.putExtra("title", jsonObject.has("title") ? jsonObject.get("title").toString() : "");
                                      intent0.putExtra("type", jsonObject.has("type") ? jsonObject.get("type").toString() : "");
                                      intent0.putExtra("cover", jsonObject.has("cover") ? jsonObject.get("cover").toString() : "");
                                      startActivity(intent0);
                                  } catch (JSONException e) {
                                      e.printStackTrace();
                                  }
                                  break;
                              case 1: // 图集
                                  Intent intent1 = new Intent(context, PictureSets2Activity.class);
                                  try {
                                      JSONObject jsonObject = new JSONObject(data);
                                      intent1.putExtra("news_id", jsonObject.has("id") ? jsonObject.get("id").toString() : "");
                                      intent1.putExtra("title", jsonObject.has("title") ? jsonObject.get("title").toString() : "");
                                      intent1.putExtra("type", jsonObject.has("type") ? jsonObject.get("type").toString() : "");
                                      intent1.putExtra("cover", jsonObject.has("cover") ? jsonObject.get("cover").toString() : "");
                                      startActivity(intent1);
                                  } catch (JSONException e) {
                                      e.printStackTrace();
                                  }
                                  break;
                              case 2: // webView
                                  // webview copies only the keys present, so a payload with url
                                  // but no type or id reaches setupPage's plain-url branch and
                                  // loads that url.
                                  Intent intent2 = new Intent(context, Web3Activity.class);
                                  try {
                                      JSONObject jsonObject = new JSONObject(data);
                                      if (jsonObject.has("id")) {
                                          intent2.putExtra("news_id", jsonObject.get("id").toString());
                                      }
                                      if (jsonObject.has("title")) {
                                          intent2.putExtra("title", jsonObject.get("title").toString());
                                      }
                                      if (jsonObject.has("url")) {
                                          intent2.putExtra("url", jsonObject.get("url").toString());
                                      }
                                      if (jsonObject.has("type")) {
                                          intent2.putExtra("type", jsonObject.get("type").toString());
                                      }
                                      if (jsonObject.has("cover")) {
                                          intent2.putExtra("cover", jsonObject.get("cover").toString());
                                      }
                                      startActivity(intent2);
                                  } catch (JSONException e) {
                                      e.printStackTrace();
                                  }
                                  break;
                              case 3: // pdf
                                  try {
                                      JSONObject jsonObject = new JSONObject(data);
                                      // pdf needs an id; a missing one throws JSONException, which
                                      // is printed, and nothing opens.
                                      PDFUtil.openPdf(context, jsonObject.get("id").toString());
                                  } catch (JSONException e) {
                                      e.printStackTrace();
                                  }
                                  break;
                              case 4: // 视频
                                  // video sends the same extras as news; the receiving screen's
                                  // type decides what loads, e.g. type 5 fetches the video link.
                                  Intent intent3 = new Intent(context, Web3Activity.class);
                                  try {
                                      JSONObject jsonObject = new JSONObject(data);
                                      intent3.putExtra("news_id", jsonObject.has("id") ? jsonObject.get("id").toString() : "");
                                      intent3.putExtra("title", jsonObject.has("title") ? jsonObject.get("title").toString() : "");
                                      intent3.putExtra("type", jsonObject.has("type") ? jsonObject.get("type").toString() : "");
                                      intent3.putExtra("cover", jsonObject.has("cover") ? jsonObject.get("cover").toString() : "");
                                      startActivity(intent3);
                                  } catch (JSONException e) {
                                      e.printStackTrace();
                                  }
                                  break;
                              case 5: // 新闻频道列表
                                  Intent intent4 = new Intent(context, NewsActivity.class);
                                  // level goes in even when null; the other keys only when
                                  // present. Session.newsLevelList is emptied before NewsActivity
                                  // starts.
                                  intent4.putExtra("level", level);
                                  if (id != null) {
                                      intent4.putExtra("id", id);
                                  }
                                  if (hasChild != null) {
                                      intent4.putExtra("has_child", hasChild);
                                  }
                                  if (pid != null) {
                                      intent4.putExtra("pid", pid);
                                  }
                                  if (catName != null) {
                                      intent4.putExtra("cat_name", catName);
                                  }
                                  Session.newsLevelList.clear();
                                  startActivity(intent4);
                                  break;
                          }
                      }
                  });

    }

    /**
     * Registers the script-callable handlers by name on webView. Each runs when the page calls it
     * and usually answers through function with a status JSON from WebViewInfoBean; the navigation
     * handlers are added at the end.
     */
    private void registerBridgeHandlers() { //注册接口
        // 初始化完成的js回调方法
        webView.registerHandler("initHandler", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Only records that the page reported ready; it sends no reply.
                jsInitialized = true;
            }

        });

        // Handles messages the page sends without a handler name.
        webView.setDefaultHandler(new DefaultHandler());

        // 微信支付
        webView.registerHandler("WXpayHandler", new WXpayHandler(Web3Activity.this));

        // 播放视频
        webView.registerHandler("showVideoHandler", new ShowVideoHandler(this));

        // 原生播放视频
        webView.registerHandler("showNativeVideoHandler", new showNativeVideoHandler(this, webView));

        // 获取设备基本信息
        webView.registerHandler("getDeviceInfoHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Replies with WebViewInfoBean's device info; data is ignored.
                function.onCallBack(WebViewInfoBean.getDeviceInfo(context));
            }
        });

        // 退出当前webView界面
        webView.registerHandler("exitHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Every path replies 200 and finishes. Only {"refresh":true} also sets
                // Session.needRefresh, so the screen resumed next reloads. A missing refresh key
                // or bad JSON goes to the catch, which finishes the same way, and refresh false
                // leaves the flag as it was.
                if (data != null && data.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        boolean isRefresh = jsonObject.getBoolean("refresh");
                        if (isRefresh) {
                            Session.needRefresh = jsonObject.getBoolean("refresh");
                            function.onCallBack(WebViewInfoBean.sStatusCode200);
                            finish();
                        } else {
                            function.onCallBack(WebViewInfoBean.sStatusCode200);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        function.onCallBack(WebViewInfoBean.sStatusCode200);
                        finish();
                    }
                } else {
                    function.onCallBack(WebViewInfoBean.sStatusCode200);
                    finish();
                }
            }

        });

        // 打开系统的登录界面
        webView.registerHandler("loginHandler", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Replies 200 before the login screen opens, so this reply says nothing about the
                // login outcome; a PostData event carrying is_login_success later makes
                // onMessageEvent reload the page.
                function.onCallBack(WebViewInfoBean.sStatusCode200);
                Intent intent = new Intent(context,Login2Activity.class);
                startActivity(intent);
            }
        });

        // 判断当前用户是否登录
        webView.registerHandler("checkLoginHandler", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Replies with the user info WebViewInfoBean reads at call time.
                function.onCallBack(WebViewInfoBean.getUserInfo(context));
            }

        });

        // 展示本地图片(多张图片)
        webView.registerHandler("showImagesHandler", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Only null data gets 204; any other string, even an empty one, goes unparsed to
                // ViewPagerActivityEx as the json extra and is answered 200.
                if (data != null) {
                    Intent intent = new Intent(context, ViewPagerActivityEx.class);
                    intent.putExtra("json", data);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                    function.onCallBack(WebViewInfoBean.sStatusCode200);
                } else {
                    function.onCallBack(WebViewInfoBean.sStatusCode204);
                }
            }
        });
        // 获取当前经纬度
        webView.registerHandler("getLocationHandler", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Replies with the latitude and longitude WebViewInfoBean reads at call time; data
                // is ignored.
                function.onCallBack(WebViewInfoBean.getLatAndLng(context));
            }

        });
        // 获取当前设备的网络状态
        webView.registerHandler("getNetworkHandler", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack(WebViewInfoBean.getNetworkType(context));
            }
        });
        // 设置当前页面信息
        webView.registerHandler("setPageInfoHandler", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Ignores data and replies with WebViewInfoBean.getPageInfo().
                function.onCallBack(WebViewInfoBean.getPageInfo());
            }
        });
        // 设置标题栏按钮
        webView.registerHandler("navCtlHandler", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Non-empty data is kept in navCtlJson and parsed; an array under button replaces
                // menuButtons and invalidates the menu so onPrepareOptionsMenu rebuilds it.
                // Without a button key the menu stays as it was, and an empty array clears it.
                // Example: {"button":[{"name":"Help"}]} shows one always-visible Help item.
                if (!TextUtils.isEmpty(data)) {
                    navCtlJson = data;

                    Map<String, Object> map;

                    // parse navCtlJson
                    map = SJExApi.getGson().fromJson(data, new TypeToken<Map<String, Object>>() {
                    }.getType());
                    // Gson returns null for data such as "null"; the handler then returns without
                    // replying.
                    if (map == null) {
                        return;
                    }
                    if (map.get("button") != null) {
                        menuButtons.clear();
                        // Gson reads a JSON array inside an untyped map as an ArrayList, which
                        // this cast relies on.
                        @SuppressWarnings("unchecked")
                        ArrayList<Object> jsonArray = (ArrayList<Object>) map.get("button");
                        if (jsonArray != null && jsonArray.size() > 0) {
                            for (Object jsonObject : jsonArray) {
                                menuButtons.add(jsonObject);
                            }
                        }
                        invalidateOptionsMenu();
                    }
                    function.onCallBack(WebViewInfoBean.sStatusCode200);
                } else {
                    function.onCallBack(WebViewInfoBean.sStatusCode204);
                }
            }
        });

        //分享的方法注册
        webView.registerHandler("openShareHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Stores the request in shareJson and loads its cover on a new thread, because
                // Glide's get() blocks until the bitmap is ready. On success the worker posts
                // 235425 to shareHandler, which shows the share sheet, and the page gets no reply.
                // A missing cover or failed load answers 302 on the UI thread; bad JSON answers
                // 302 at once.
                try {
                    Logger.d("分享json\n"+data, new Object[0]);
                    shareJson = new JSONObject(data);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // getString throws when cover is missing, which sends control to
                                // the catch below rather than skipping the share.
                                if (shareJson != null && shareJson.getString("cover") != null) {
                                    // 按原图尺寸加载封面
                                    shareBitmap = Glide.with(context).load(shareJson.getString("cover"))
                                                       .asBitmap().into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                                    shareHandler.sendEmptyMessage(235425);
                                }
                            } catch (Exception e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        function.onCallBack("{\"state_code\":\"302\"}");
                                    }
                                });
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } catch (Exception e) {
                    function.onCallBack(WebViewInfoBean.sStatusCode302);
                }
            }

        });

        //打开或关闭摇一摇
        webView.registerHandler("openMotionShakeHandler", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Expects {"open":1} or {"open":0}. 1 swaps in a new listener and replies 200 once
                // it is registered; 0 unregisters it, clears the sensor objects and the vibrator,
                // and replies 200. A missing open key or bad JSON replies 302. Any other number,
                // or a device without an accelerometer, gets no reply.
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("open")) {
                        int isOpen = jsonObject.getInt("open");
                        if (isOpen == 1) {
                            // The previous listener is removed first, so repeated open 1 calls
                            // leave only one listener firing.
                            if (sensorManager != null && shakeListener != null && accelerometer != null) {
                                sensorManager.unregisterListener(shakeListener, accelerometer);
                            }
                            sensorManager = (SensorManager) Web3Activity.this.getSystemService(SENSOR_SERVICE);
                            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                            vibrator = (Vibrator) Web3Activity.this.getSystemService(VIBRATOR_SERVICE);

                            shakeListener = new SensorEventListener() {
                                @Override
                                public void onSensorChanged(SensorEvent event) {
                                    // Values are acceleration in m/s² including gravity, so a
                                    // phone at rest reads about 9.8 on one axis and stays below
                                    // the 15 threshold. E.g. (3.0, 16.2, 9.8) trips on y.
                                    float absX = Math.abs(event.values[0]);
                                    float absY = Math.abs(event.values[1]);
                                    float absZ = Math.abs(event.values[2]);
                                    //以各方向加速度的最大值判断当前是否发生摇一摇事件
                                    if (absX > 15 || absY > 15 || absZ > 15) {
                                        long currentTime = System.currentTimeMillis();
                                        // Accepts at most one shake per 2000 ms: with
                                        // lastShakeTime at 10000, a shake at 11500 is dropped and
                                        // one at 12001 passes.
                                        if ((currentTime - lastShakeTime) > 2000) {
                                            lastShakeTime = currentTime;
                                            if (vibrator != null) {
                                                if (vibrator.hasVibrator()) {//手机支持震动才震
                                                    //第一个参数:指示用震动与不震动交替形成特殊的频率来震动，偶数位为不震动时间，基数位为震动时间.
                                                    //第二个参数:从指定震动数组的哪个下标的位置来循环震动,这里不循环
                                                    long[] pattern = {500, 200, 500, 200};
                                                    vibrator.vibrate(pattern, -1);
                                                }
                                            }

                                            // Key 0 holds the shake sound once loadSounds has
                                            // loaded it; before that get returns null and the
                                            // shake makes no sound.
                                            Integer shakeSoundId = soundIds.get(0);
                                            if (shakeSoundId != null) {
                                                // Both channel volumes 1, priority 0, loop 0 so it
                                                // plays once, and rate 1.2 so it plays 20% faster.
                                                soundPool.play(shakeSoundId, 1, 1, 0, 0, 1.2f);///第一个1代表音量
                                            }
                                            // Tells the page about the shake through its
                                            // motionShakeHandler with the string yes.
                                            webView.callHandler("motionShakeHandler", "yes", null);//回调js函数
                                            // Cancels vibration one second after the shake was
                                            // accepted.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (vibrator != null) {
                                                        vibrator.cancel();
                                                    }
                                                }
                                            }, 1000);
                                        }
                                    }
                                }

                                @Override
                                public void onAccuracyChanged(Sensor sensor, int accuracy) {

                                }
                            };

                            // Replies 200 only when an accelerometer was found; otherwise the page
                            // gets no answer.
                            if (sensorManager != null && accelerometer != null) {
                                sensorManager.registerListener(shakeListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
                                function.onCallBack(WebViewInfoBean.sStatusCode200);
                            }
                        } else if (isOpen == 0) {
                            if (sensorManager != null && shakeListener != null && accelerometer != null) {
                                sensorManager.unregisterListener(shakeListener, accelerometer);
                            }

                            // Nulling all three lets the later unregister checks, here and in
                            // onDestroy, skip the call.
                            shakeListener = null;
                            accelerometer = null;
                            sensorManager = null;

                            if (vibrator != null) {
                                vibrator.cancel();
                                vibrator = null;
                            }

                            function.onCallBack(WebViewInfoBean.sStatusCode200);
                        }
                    } else {
                        function.onCallBack(WebViewInfoBean.sStatusCode302);
                    }
                } catch (Exception e) {
                    function.onCallBack(WebViewInfoBean.sStatusCode302);
                }
            }

        });

        //对话框弹出(标题和内容/确定/取消)
        webView.registerHandler("AlertDialogHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Empty data returns with no reply. The confirm button replies 200 and the cancel
                // button 204. A dialog with neither button is cancelable and sends no reply when
                // dismissed; with any button it is not cancelable, so the page hears back only
                // through a button. Parse or display errors reply 500.
                if (TextUtils.isEmpty(data)) return;
                try {
                    AlertDialogBean bean = SJExApi.getGson().fromJson(data, AlertDialogBean.class);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    if (!TextUtils.isEmpty(bean.getTitle())) {
                        alertDialogBuilder.setTitle(bean.getTitle());
                    }
                    if (!TextUtils.isEmpty(bean.getContent())) {
                        alertDialogBuilder.setMessage(bean.getContent());
                    }
                    if (!TextUtils.isEmpty(bean.getConfirm())) {
                        alertDialogBuilder.setPositiveButton(bean.getConfirm(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                function.onCallBack(WebViewInfoBean.sStatusCode200);
                                dialog.dismiss();
                            }
                        });
                    }
                    if (!TextUtils.isEmpty(bean.getCancel())) {
                        alertDialogBuilder.setNegativeButton(bean.getCancel(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                function.onCallBack(WebViewInfoBean.sStatusCode204);
                                dialog.dismiss();
                            }
                        });
                    }
                    //确定、取消都没有时自动赋予取消
                    if (TextUtils.isEmpty(bean.getConfirm()) & TextUtils.isEmpty(bean.getCancel())) {
                        alertDialogBuilder.setCancelable(true);
                    } else {
                        alertDialogBuilder.setCancelable(false);
                    }
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    function.onCallBack(WebViewInfoBean.sStatusCode500);
                }
            }
        });

        //获取当前用户的城市id
        webView.registerHandler("getAreaIdHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Always replies state_code 200 with areaid read from the current_id preference,
                // the same area id setupPage puts into news urls.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("state_code", "200");
                    String areaId = SJExApi.getPreference(context, "current_id");
                    jsonObject.put("areaid", areaId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                function.onCallBack(jsonObject.toString());
            }
        });

        //开启gps定位功能
        webView.registerHandler("enableLocationHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Replies 200 when WebViewInfoBean.openGps reports success, else 204.
                if (WebViewInfoBean.openGps(context)) {
                    function.onCallBack(WebViewInfoBean.sStatusCode200);
                } else {
                    function.onCallBack(WebViewInfoBean.sStatusCode204);
                }
            }
        });

        //首页跳转类处理
        this.registerNavigationHandlers();

    }


    /**
     * Installs a chrome client whose only work here is file picking: each chooser method stores
     * the WebView's callback in a field and starts a picker whose result onActivityResult sends
     * back.
     */
    private void configureWebChromeClient() {

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            // These openFileChooser overloads aren't WebChromeClient overrides; older WebView
            // versions look them up by signature. All three keep uploadMsg and open an image-only
            // picker under LEGACY_FILE_CHOOSER_REQUEST_CODE, ignoring acceptType and capture.
            protected void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                uploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                Web3Activity.this.startActivityForResult(Intent.createChooser(i, "File Browser"), LEGACY_FILE_CHOOSER_REQUEST_CODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                Web3Activity.this.startActivityForResult(Intent.createChooser(i, "File Browser"), LEGACY_FILE_CHOOSER_REQUEST_CODE);
            }

            protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
                uploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                Web3Activity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), LEGACY_FILE_CHOOSER_REQUEST_CODE);
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // An older pending chooser is answered with null first, because WebView expects
                // each callback to be answered once.
                if (uploadMessageLollipop != null) {
                    uploadMessageLollipop.onReceiveValue(null);
                    uploadMessageLollipop = null;
                }
                uploadMessageLollipop = filePathCallback;

                // createIntent follows the page's file input, such as its accept types and
                // multiple selection.
                Intent intent = fileChooserParams.createIntent();
                try {
                    Web3Activity.this.startActivityForResult(intent, FILE_CHOOSER_REQUEST_CODE);
                } catch (ActivityNotFoundException e) {
                    uploadMessageLollipop = null;
                    SJExApi.showToast(context, "Cannot Open File Chooser");
                    return false;
                }

                return true;
            }
        });
    }


    /**
     * Sets download handling, rendering, user agent, storage and caching; setupPage calls it first
     * among the WebView setup steps, before any page loads.
     */
    private void configureWebSettings() {
        // Every download, whatever its mimetype, opens ExcelActivity with the download url as
        // filePath.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                //处理excel文件的
                Intent intent = new Intent(context, ExcelActivity.class);
                intent.putExtra("filePath", url);
                startActivity(intent);
            }
        });
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        final WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Appends fixed app tokens plus the installed versionCode and versionName to the default
        // agent, which pages can read; e.g. version code 42 adds versionCode/42.
        String userAgent = webSettings.getUserAgentString();
        userAgent += " developer/exampleapp platform/yimentong versionCode/" + WebViewInfoBean.getVersionCode(context) + " versionName/" + WebViewInfoBean.getVersionName(context);
        webSettings.setUserAgentString(userAgent);
        // DOM storage lets pages use localStorage; the app cache stays off, and LOAD_DEFAULT
        // follows normal HTTP caching.
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(false);

        // Lets pages start media without a tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        // 设置可以访问文件
        webSettings.setAllowFileAccess(true);

        webSettings.setUseWideViewPort(true);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Runs last, so any setting it also touches overrides the values above.
        SJExApi.applyWebSettings(webSettings);

    }

    /**
     * Puts url on the clipboard as plain text and toasts success when the clipboard then holds a
     * primary clip. clipboardManager is set in initShareDialog, so setupPage must have run; the
     * share sheet's copy entry calls this.
     */
    public void copyToClipboard(String url) {
        ClipData clipData = ClipData.newPlainText("label", url);
        clipboardManager.setPrimaryClip(clipData);
        if (clipboardManager.hasPrimaryClip()) {
            SJExApi.showToast(context, "复制成功");
        } else {
            SJExApi.showToast(context, "复制失败");
        }
    }

    /**
     * Builds the page: top and status bars, EventBus, WebView setup in a fixed order, the share
     * dialog, then the first load chosen from intent extras, the shake sounds, pull-to-refresh and
     * the toolbar. Handlers and the view client are installed before any loadUrl so the first page
     * can use the bridge. A second call would make EventBus throw, since this subscriber would
     * already be registered.
     */
    public void setupPage() {
        SJExApi.initTopBar(context, topBar);
        SJExApi.initStatusBar(activity, topBar);
        // These headers go with every loadUrl and news-detail request below.
        Map headers = SJExApi.getHeaders(context);
        EventBus.getDefault().register(this);
        // 注册界面处理器
        configureWebSettings();
        configureWebChromeClient();
        registerBridgeHandlers();
        configureWebViewClient();
        initShareDialog(); // 分享相关的

        PushAgent.getInstance(this).onAppStart();

        Intent intent = getIntent();
        String title;
        // Plain-url branch: runs only when there is a url extra and neither type nor news_id. An
        // intent with just url loads it; url plus type 3 and news_id skips this and is loaded by
        // case 3 below.
        if (!(intent.hasExtra("type") || intent.hasExtra("news_id") || !intent.hasExtra("url"))) {
            Logger.d(intent.getStringExtra("url"), new Object[0]);
            webView.loadUrl(intent.getStringExtra("url"), headers);
            pageTitle = (title = intent.hasExtra("title") ? intent.getStringExtra("title") : "");
        } // 其他的新闻类跳转
        // News branch: needs both type and news_id, so with only one of them neither branch loads
        // anything. The type string picks the source: "1" builds a url, "3" uses the url or
        // fetches the item's link, "5" fetches a video link, and an unknown type such as "" loads
        // nothing.
        if (intent.hasExtra("type") && intent.hasExtra("news_id")) {
            newsId = intent.getStringExtra("news_id");
            title = intent.hasExtra("title") ? intent.getStringExtra("title") : "";
            pageTitle = title;
            String type = intent.getStringExtra("type");
            boolean isNotice = intent.getBooleanExtra("is_notice", false);
            switch (type) {
                case "1": // 跳网页
                    if (isNotice) {
                        // 公告的页面跳转
                        newsUrl = SJExApi.getAppBaseUrl(context) + "app/notice/info/" + newsId + "/" + SJExApi.getPreference(context, "current_id") + "/" + DeviceUtils.getDeviceId(context);
                    } else { //原来新闻展示的地址
                        // E.g. news_id 88 gives the base url plus
                        // News/newsshow?news_id=88&color_value=1C1929&area_id= and the current_id
                        // preference.
                        newsUrl = SJExApi.getBaseUrl(context) + "News/newsshow?news_id=" + newsId + "&color_value=1C1929&area_id=" + SJExApi.getPreference(context, "current_id");
                    }
                    if (!TextUtils.isEmpty(newsUrl)) {
                        webView.loadUrl(newsUrl, headers);
                    }
                    break;
                case "2": // 跳图集
                    // Image sets go to WebViewInfoBean.lookPic with the whole intent; this WebView
                    // loads nothing.
                    WebViewInfoBean.lookPic(activity, intent);
                    break;
                case "3": //自定义url
                    if (intent.hasExtra("url")) {
                        webView.loadUrl(intent.getStringExtra("url"), headers);
                    } else if (intent.hasExtra("link") && intent.getBooleanExtra("link", false)) {
                        // This link-flag branch and the fallback below both fetch the news detail
                        // and load its first entry's link; a null body, empty data or missing link
                        // is caught or skipped, and nothing loads.
                        Session.sjApiSecondary.getNewsDetail(headers, new PostData().put("news_id", newsId).getMap()).enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                try {
                                    NewsDetailBean newsDetailBean = SJExApi.getGson().fromJson(response.body(), NewsDetailBean.class);
                                    if (newsDetailBean != null && newsDetailBean.data.get(0) != null && newsDetailBean.data.get(0).link != null) {
                                        webView.loadUrl(newsDetailBean.data.get(0).link, headers);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                t.printStackTrace();
                            }
                        });
                    } else {
                        Session.sjApiSecondary.getNewsDetail(headers, new PostData().put("news_id", newsId).getMap()).enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                try {
                                    NewsDetailBean newsDetailBean = SJExApi.getGson().fromJson(response.body(), NewsDetailBean.class);
                                    if (newsDetailBean != null && newsDetailBean.data.get(0) != null && newsDetailBean.data.get(0).link != null) {
                                        webView.loadUrl(newsDetailBean.data.get(0).link, headers);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                t.printStackTrace();
                            }
                        });
                    }
                    break;
                case "4": // pdf
                    // Opens the pdf through PDFUtil; this WebView loads nothing.
                    PDFUtil.openPdf(context, newsId);
                    break;
                case "5": // 热点视频
                    // Fetches the video item, uses its title for the toolbar when present and
                    // loads video_link in this WebView.
                    Session.sjApiSecondary.getNewsDetail(headers, new PostData().put("news_id", newsId).getMap()).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            try {
                                Logger.json(response.body());
                                VideoBean videoBean = SJExApi.getGson().fromJson(response.body(), VideoBean.class);
                                if (videoBean != null && videoBean.data.get(0) != null && videoBean.data.get(0).video_link != null) {
                                    if (!TextUtils.isEmpty(videoBean.data.get(0).title)) {
                                        setupToolbar(videoBean.data.get(0).title);
                                    }
                                    webView.loadUrl(videoBean.data.get(0).video_link, headers);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            t.printStackTrace();
                        }
                    });
                    break;
            }
        }

        // 推送消息的处理
        PushAgent.getInstance(context).onAppStart();

        // 摇一摇使用的音效
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 5);
        // The SoundPool above plays at most 2 streams at once on the music stream; loadSounds
        // fills soundIds in the background.
        soundIds = loadSounds(soundPool, activity);
        // Pull-to-refresh reloads; the view client stops the spinner when the page finishes or
        // fails.
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });
        // Applies pageTitle now; in case 5 the response callback calls setupToolbar again later,
        // so the video title replaces it.
        setupToolbar(pageTitle);
    }

    /**
     * Creates the non-cancelable share progress dialog that shareListener shows and closes, and
     * gets the clipboard service copyToClipboard needs.
     */
    public void initShareDialog() {
        shareProgressDialog = new Dialog(context, R.style.ShareProgressDialog);
        shareProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shareProgressDialog.setContentView(R.layout.share_progress_dialog);
        shareProgressDialog.setCancelable(false);
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    protected void configureWebViewClient() {
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                refresh.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                refresh.setRefreshing(false);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                refresh.setRefreshing(false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links ask first, showing the number after the 4-character prefix, e.g.
                // tel:123 shows 123. Confirming sends ACTION_CALL, which dials at once and needs
                // the CALL_PHONE permission.
                if (url.startsWith("tel:")) {
                    telNumber = url;
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("确定要拨打吗？");
                    builder.setMessage(telNumber.substring(4));
                    builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(telNumber));
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    return true;
                } else if (url.startsWith("example://")) {
                    // 自定义协议不加载
                    return true;
                } else {
                    // Other urls go to BridgeWebViewClient, which handles the bridge's own urls.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
    }

    /**
     * Converts dp to pixels by screen density, adding 0.5 before truncating to round: 10.3 dp at
     * density 2.0 gives 20.6 + 0.5 = 21.1, so 21.
     */
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Returns a synchronized map at once and loads two asset sounds on a new thread; the map is
     * written there and read from the shake callback. Key 0 gets the first sound's id and key 1
     * the second; if the first open fails, the second is not tried. Each descriptor is closed
     * after SoundPool.load returns.
     */
    public static Map<Integer, Integer> loadSounds(final SoundPool soundPool, final Activity activity) {
        final Map<Integer, Integer> sounds = Collections.synchronizedMap(new HashMap<Integer, Integer>());
        new Thread() {
            @Override
            public void run() {
                try {
                    AssetFileDescriptor af = activity.getAssets().openFd("sound/shake_sound_male.mp3");
                    sounds.put(0, soundPool.load(af, 1));
                    af.close();
                    af = activity.getAssets().openFd("sound/shake_match.mp3");
                    sounds.put(1, soundPool.load(af, 1));
                    af.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        return sounds;
    }

    /**
     * Shows the share sheet for a web page. The six entries are built once into shareBean, and
     * their order fixes the positions onItemClick receives.
     */
    public void showShareDialog(final String title, final String description, final String url, final UMImage thumb) {
        if (shareBean == null) {
            shareBean = new ShareBean();
            shareBean.setTitle("分享到");
            List<ShareBean.ListBean> list = new ArrayList<>();
            ShareBean.ListBean listBean0 = new ShareBean.ListBean();
            listBean0.setName("微信好友");
            listBean0.setIcon("share_wx");
            ShareBean.ListBean listBean1 = new ShareBean.ListBean();
            listBean1.setName("朋友圈");
            listBean1.setIcon("share_wxc");
            ShareBean.ListBean listBean2 = new ShareBean.ListBean();
            listBean2.setName("收藏");
            listBean2.setIcon("share_wxf");
            ShareBean.ListBean listBean3 = new ShareBean.ListBean();
            listBean3.setName("QQ");
            listBean3.setIcon("share_qq");
            ShareBean.ListBean listBean4 = new ShareBean.ListBean();
            listBean4.setName("QQ空间");
            listBean4.setIcon("share_zone");
            ShareBean.ListBean listBean5 = new ShareBean.ListBean();
            listBean5.setName("复制链接");
            listBean5.setIcon("share_copy");
            list.add(listBean0);
            list.add(listBean1);
            list.add(listBean2);
            list.add(listBean3);
            list.add(listBean4);
            list.add(listBean5);
            shareBean.setList(list);
        }
        new SharePopupWindow(context, shareBean) {
            @Override
            public void onItemClick(int position) {
                // Position 5 copies url; 0 to 4 map in list order to SHARE_MEDIA WEIXIN,
                // WEIXIN_CIRCLE, WEIXIN_FAVORITE, QQ and QZONE, with WEIXIN as the default for any
                // other value. Reordering the list means changing this switch to match; negative
                // positions do nothing.
                if (position >= 0) {
                    if (position == 5) {
                        copyToClipboard(url);
                    } else {
                        SHARE_MEDIA sharePlatform = SHARE_MEDIA.WEIXIN;
                        switch (position) {
                            case 0: // 微信好友
                                break;
                            case 1: // 微信朋友圈
                                sharePlatform = SHARE_MEDIA.WEIXIN_CIRCLE;
                                break;
                            case 2:// 微信收藏
                                sharePlatform = SHARE_MEDIA.WEIXIN_FAVORITE;
                                break;
                            case 3: // QQ好友
                                sharePlatform = SHARE_MEDIA.QQ;
                                break;
                            case 4: // QQ空间
                                sharePlatform = SHARE_MEDIA.QZONE;
                                break;
                        }
                        shareWebPage(title, description, thumb, url, sharePlatform);
                    }
                }
            }
        }.show();
    }

    /**
     * Sets the title and installs the toolbar as the action bar with an up arrow and no built-in
     * title, since toolbar_title shows it. It runs at the end of setupPage and again for a video
     * title.
     */
    private void setupToolbar(String title) {
        toolbar_title.setText(title);
        toolbar_title.setSingleLine(); // 只显示一行
        toolbar_title.setEllipsize(TextUtils.TruncateAt.END); // 文字超过框面显示...
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        /****************标题栏点击处理****************/
        toolbar_actionMenuView.setVisibility(View.GONE);
        // The left menu view starts GONE; when shown, any of its items destroys the WebView and
        // finishes with a fade.
        getMenuInflater().inflate(R.menu.menu_toolbar_left, toolbar_actionMenuView.getMenu());
        toolbar_actionMenuView.setOnMenuItemClickListener(new ActionMenuView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                webView.destroy();
                finish();//销毁当前页面
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                return true;
            }
        });

    }

    /**
     * Shares a bitmap as an image that is also its own thumbnail, scaled down for size and encoded
     * as PNG; results go to shareListener.
     */
    public void shareBitmap(SHARE_MEDIA media, Bitmap bitmap) {
        UMImage image = new UMImage(context, bitmap);
        image.setThumb(image);
        image.compressStyle = UMImage.CompressStyle.SCALE;   //大小压缩
        image.compressFormat = Bitmap.CompressFormat.PNG;   //用户分享透明背景的图片可以设置这种方式
        new ShareAction(this).withMedia(image).setPlatform(media).setCallback(shareListener).share();
    }

    /**
     * Same as shareBitmap for an existing UMImage, whose thumb and compression fields are changed
     * in place.
     */
    public void shareImage(SHARE_MEDIA media, UMImage image) {
        image.setThumb(image);
        image.compressStyle = UMImage.CompressStyle.SCALE;   //大小压缩
        image.compressFormat = Bitmap.CompressFormat.PNG;   //用户分享透明背景的图片可以设置这种方式
        new ShareAction(this).withMedia(image).setPlatform(media).setCallback(shareListener).share();
    }

    /**
     * Shares url as a web card with title, thumbnail and description to one platform;
     * shareListener handles the progress dialog and the addIntegral reward.
     */
    public void shareWebPage(String title, String description, UMImage thumb, String url, SHARE_MEDIA media) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);  //标题
        web.setThumb(thumb);  //缩略图
        web.setDescription(description);//描述
        new ShareAction(this).withMedia(web)
                             .setPlatform(media)
                             .setCallback(shareListener)
                             .share();
    }


}
