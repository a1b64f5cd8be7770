/*
 * Hosts a web page inside a JavaScript bridge and serves native features to it. initData sets up
 * the WebView, its clients and every bridge handler, then uses the Intent extras to choose what to
 * show: a plain URL, a news or notice page, an image set, a PDF, or a link or video URL fetched
 * from the news detail API. Page requests arrive as named bridge handlers that answer through
 * their callback. Handlers that do slow work run on a worker thread and pass results back through
 * uiHandler, which updates the title, the nav button and the shared moreButtons list, or opens the
 * share dialog. Shake detection, sound and vibration are set up when the page asks for them and
 * are torn down when the page turns them off or in onDestroy.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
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
import com.sj33333.chancheng.smartcitycommunity.bean.WebViewInfoBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.handler.ShowVideoHandler;
import com.sj33333.chancheng.smartcitycommunity.handler.showNativeVideoHandler;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.sj33333.chancheng.smartcitycommunity.utils.DeviceUtils;
import com.sj33333.chancheng.smartcitycommunity.utils.PDFUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Clicks on the back area, close button, more button, cancel text and both blank areas are all
 * handled by onClick, which initListeners registers on this activity.
 */
public class WebActivity extends BaseCompatActivity {

    private static final String TAG = "WebActivity";
    /**
     * Becomes true once the page calls initHandler.
     */
    boolean jsInitialized = false;
    ImageView searchImage;
    BridgeWebView webView;
    private LinearLayout pointLayout;             //积分点击按钮
    private TextView pointView; //积分显示

    private TextView titleView;
    private LinearLayout backLayout;
    private TextView closeButton;
    /**
     * Set to this at the start of initData. Dialogs, intents and WebViewInfoBean lookups use it as
     * their Context, so it is null until initData runs.
     */
    protected Activity activity;
    private TextView moreButton;
    private RelativeLayout moreButtonLayout;
    private TextView cancelButtonsView;
    private ListView buttonListView;
    private MoreButtonAdapter moreButtonAdapter;
    private String emptyText = "";
    private View blankArea;
    private ImageView noNetworkImage;
    /**
     * Holds the full tel: URL of the last intercepted link. The dial button reads it when tapped,
     * so a newer tel: link replaces the number shown earlier.
     */
    private String telNumber;
    /**
     * Cleared in onPageStarted, set in onReceivedError and read in onPageFinished, so the
     * no-network image reflects only errors raised during the current load.
     */
    private boolean hasReceivedError;
    boolean hasPendingReload = false;
    /**
     * Written by openShareHandler before its worker thread starts. shareJson and coverBitmap are
     * then read on the UI thread when message 235425 arrives.
     */
    private JSONObject shareJson;
    private Bitmap coverBitmap;
    private String currentUrl;
    /**
     * The same list object is handed to MoreButtonAdapter2, so clearing and refilling it here,
     * followed by notifyDataSetChanged, is how the button panel gets new rows. It is changed only
     * inside runnables posted to uiHandler.
     */
    private ArrayList<Object> moreButtons = new ArrayList<>();
    private String currentNavData;
    private Vibrator vibrator;                 //震动控件
    private SoundPool soundPool;               //声音
    /**
     * Filled on a background thread by loadSounds. Key 0 is the shake sound and key 1 the match
     * sound, and an entry is missing until its load call returns.
     */
    private Map<Integer, Integer> soundIds;    //声音id
    private SensorManager sensorManager = null;
    private Sensor accelerometer = null;
    private SensorEventListener shakeListener = null;
    /**
     * Time in milliseconds of the last shake that was accepted. It starts at 0, so the first
     * qualifying shake always passes the two-second gap check.
     */
    private long lastShakeTime;

    private LinearLayout moreButtonLayout2;
    private ListView buttonListView2;
    private View blankArea2;
    private MoreButtonAdapter2 moreButtonAdapter2;
    /**
     * True when the page's nav data had exactly one button and that button had a name. The more
     * button then sends oneButtonJson straight to the page instead of opening the list panel.
     */
    private boolean hasOneButton;
    private String oneButtonJson;
    /**
     * Read from the Intent in initData and used to build news URLs and news detail requests.
     */
    private String newsId;
    private String newsTitle;

    private String pendingData;

    final String mimeType = "text/html; charset=UTF-8";
    final String encoding = "UTF-8";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to UMShareAPI before normal handling, so share screens that return
        // through onActivityResult can report their outcome.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {

        // JCVideoPlayer.backPress returning true means the player used the press, and the activity
        // stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }

        finish();

    }

    @Override
    public void onClick(View v) {

        // Ids are matched against the views wired up in initListeners. Any other id falls through
        // with no effect.
        switch (v.getId()) {
            case R.id.ll_back:

                // The back area steps back through the page history first and closes the activity
                // only when there is no history left.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.btn_close:
                finish();
                break;
            case R.id.btn_more:
                // With a single named nav button, its JSON goes straight to the page's
                // navBtnCatchHandler. Otherwise the button list panel is shown.
                if (hasOneButton) {
                    webView.callHandler("navBtnCatchHandler", oneButtonJson, null);
                } else {
                    moreButtonLayout2.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.tv_cancel_buttons:
                moreButtonLayout.setVisibility(View.GONE);
                break;
            case R.id.view_blank_area2:
                moreButtonLayout2.setVisibility(View.GONE);
                break;
            case R.id.view_blank_area:
                moreButtonLayout2.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Teardown runs in this order: stop the page load, free the sound pool and vibrator,
        // detach the shake listener when all three sensor parts exist, then remove the EventBus
        // registration made in initData, all before super.onDestroy.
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
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here. The video player gets the first chance, then the page
        // history, and only then does the activity finish with a fade.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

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
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PostData event) {
        // ThreadMode.MAIN delivers this on the main thread, so reload is called on the UI thread
        // whichever thread posted the event. Only PostData events whose params contain
        // is_login_success cause a reload.
        if (event.getParams().containsKey("is_login_success")) {
            webView.reload();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home arrow closes the activity, and super still gets the item as well.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
        // WebActivity.class.getSimpleName() gives "WebActivity", the same as TAG, so this page end
        // matches the page start logged in onResume.
        MobclickAgent.onPageEnd(WebActivity.class.getSimpleName());
        MobclickAgent.onPause(this);

        // Stops any video the page started through the native player while the activity is not in
        // front.
        JCVideoPlayer.releaseAllVideos();

        try {
            // Calls the WebView's public onPause through reflection. Any reflection failure is
            // only logged, and the activity carries on pausing.
            Method pause = webView.getClass().getMethod("onPause");
            pause.invoke(webView);
        } catch (IllegalAccessException e) {
            Logger.error(e, "");
        } catch (InvocationTargetException e) {
            Logger.error(e, "");
        } catch (NoSuchMethodException e) {
            Logger.error(e, "");
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);

        try {
            // Mirrors the reflective pause in onPause, resuming the page's timers and media.
            Method resume = webView.getClass().getMethod("onResume");
            resume.invoke(webView);
        } catch (IllegalAccessException e) {
            Logger.error(e, "");
        } catch (InvocationTargetException e) {
            Logger.error(e, "");
        } catch (NoSuchMethodException e) {
            Logger.error(e, "");
        }

        // exitHandler sets Session.testMode when a page closes with refresh true. The WebActivity
        // resumed after that sees the flag, clears it and reloads its page once.
        if (Session.testMode) {
            Session.testMode = false;
            if (webView != null) {
                webView.reload();
            }
        }

    }

    /**
     * Registers openNewWindowHandler. It reads the page's JSON "module" field and opens the
     * matching native screen. When the JSON cannot be parsed, or has no module, nothing happens.
     */
    private void registerOpenWindowHandler() {
        webView.registerHandler("openNewWindowHandler", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {

                Map<String, Object> map = null;
                try {
                    // Gson reads the payload into a generic map. A parse error only prints a stack
                    // trace and leaves map null, which skips everything below.
                    map = SJExApi.getGson().fromJson(data, new TypeToken<Map<String, Object>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (map != null && map.get("module") != null) {


                    String moudleType = map.get("module").toString();
                    // The optional keys are null when absent. Only the newscatlist branch uses
                    // them.
                    String levelType = map.containsKey("level") ? map.get("level").toString() : null;
                    String idType = map.containsKey("id") ? map.get("id").toString() : null;
                    String pidType = map.containsKey("pid") ? map.get("pid").toString() : null;
                    String cat_nameType = map.containsKey("cat_name") ? map.get("cat_name").toString() : null;
                    String has_childType = map.containsKey("has_child") ? map.get("has_child").toString() : null;
                    int status = -1;
                    // Turns the module name into a branch number. For example "pdf" gives 3, and
                    // an unknown module gives -1, which matches no case.
                    switch (moudleType) {
                        case "news":
                            status = 0;
                            break;
                        case "album":
                            status = 1;
                            break;
                        case "webview":
                            status = 2;
                            break;
                        case "pdf":
                            status = 3;
                            break;
                        case "video":
                            status = 4;
                            break;
                        case "newscatlist":
                            status = 5;
                            break;
                        default:
                            break;
                    }
                    Intent intent = null;
                    switch (status) {
                        case 0:
                            // Each detail branch parses the raw payload again with org.json and
                            // copies id, title, type and cover into extras. Any missing key
                            // becomes an empty string rather than being left out.
                            intent = SJExApi.createWeb2Intent(activity);
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(data);
                                intent.putExtra("news_id", jsonObject.has("id") ? jsonObject.get("id").toString() : "");
                                intent.putExtra("title", jsonObject.has("title") ? jsonObject.get("title").toString() : "");
                                intent.putExtra("type", jsonObject.has("type") ? jsonObject.get("type").toString() : "");
                                String cover = jsonObject.has("cover") ? jsonObject.get("cover").toString() : "";
                                intent.putExtra("cover", cover);
                                startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 1:
                            // An album opens PictureSets2Activity with the same extras as the news
                            // branch.
                            intent = new Intent(activity, PictureSets2Activity.class);
                            JSONObject jsonObject1 = null;
                            try {
                                jsonObject1 = new JSONObject(data);
                                intent.putExtra("news_id", jsonObject1.has("id") ? jsonObject1.get("id").toString() : "");
                                intent.putExtra("title", jsonObject1.has("title") ? jsonObject1.get("title").toString() : "");
                                intent.putExtra("type", jsonObject1.has("type") ? jsonObject1.get("type").toString() : "");
                                String cover1 = jsonObject1.has("cover") ? jsonObject1.get("cover").toString() : "";
                                intent.putExtra("cover", cover1);
                                startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 2:

                            // The webview module also passes "url", which WebActivity's initData
                            // loads ahead of any news detail lookup when type is "3".
                            intent = SJExApi.createWeb2Intent(activity);
                            JSONObject jsonObject2 = null;
                            try {
                                jsonObject2 = new JSONObject(data);
                                intent.putExtra("news_id", jsonObject2.has("id") ? jsonObject2.get("id").toString() : "");
                                intent.putExtra("title", jsonObject2.has("title") ? jsonObject2.get("title").toString() : "");
                                intent.putExtra("url", jsonObject2.has("url") ? jsonObject2.get("url").toString() : "");
                                intent.putExtra("type", jsonObject2.has("type") ? jsonObject2.get("type").toString() : "");
                                String cover2 = jsonObject2.has("cover") ? jsonObject2.get("cover").toString() : "";
                                intent.putExtra("cover", cover2);
                                startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 3:
                            intent = SJExApi.createWeb2Intent(activity);
                            JSONObject jsonObject3 = null;
                            try {
                                jsonObject3 = new JSONObject(data);

                                // get("id") throws when id is missing. The catch then skips
                                // opening the PDF.
                                String retId = jsonObject3.get("id").toString();
                                PDFUtil.openPdf(activity, retId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 4:

                            intent = SJExApi.createWeb2Intent(activity);
                            JSONObject jsonObject4 = null;
                            try {
                                jsonObject4 = new JSONObject(data);
                                intent.putExtra("news_id", jsonObject4.has("id") ? jsonObject4.get("id").toString() : "");
                                intent.putExtra("title", jsonObject4.has("title") ? jsonObject4.get("title").toString() : "");
                                intent.putExtra("type", jsonObject4.has("type") ? jsonObject4.get("type").toString() : "");
                                String retCover = jsonObject4.has("cover") ? jsonObject4.get("cover").toString() : "";
                                intent.putExtra("cover", retCover);
                                startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 5:
                            // The news category list goes to NewsActivity. The level extra is
                            // always put, possibly null, and the other extras are added only when
                            // the page sent them.
                            intent = new Intent(activity, NewsActivity.class);
                            intent.putExtra("level", levelType);  //资讯栏目层级
                            if (null != idType) {
                                intent.putExtra("id", idType);
                            }                                         //资讯栏目id
                            if (null != has_childType) {
                                intent.putExtra("has_child", has_childType);
                            }                   //该栏目是否有下级
                            if (null != pidType) {
                                intent.putExtra("pid", pidType);
                            }                                         //上级栏目id
                            if (null != cat_nameType) {
                                intent.putExtra("cat_name", cat_nameType);
                            }                             //资讯栏目名称

                            // Session.stringList is shared app state and is emptied before
                            // NewsActivity starts.
                            Session.stringList.clear();
                            startActivity(intent);
                            break;
                        default:
                            break;
                    }


                }
            }
        });
    }

    /**
     * True only when called on the thread that owns the main looper.
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Registers every page-callable handler. initData calls this before any URL is loaded, so the
     * handlers already exist when the page's scripts first call them.
     */
    private void registerHandlers() {


        // Only records that the page announced itself. No reply is sent.
        webView.registerHandler("initHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callBackFunction) {

                jsInitialized = true;
            }
        });

        // DefaultHandler receives bridge messages sent without a handler name.
        webView.setDefaultHandler(new DefaultHandler());

        Log.i(TAG, "原生注册视频handler");

        // Video playback handlers are separate classes. They receive this activity, and the native
        // one also receives the WebView.
        webView.registerHandler("showVideoHandler", new ShowVideoHandler(this));

        webView.registerHandler("showNativeVideoHandler", new showNativeVideoHandler(this, webView));

        webView.registerHandler("getDeviceInfoHandler", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction function) {
                // Replies with whatever WebViewInfoBean builds for this device. The other getter
                // handlers below work the same way.
                function.onCallBack(WebViewInfoBean.getDeviceInfo(WebActivity.this.activity));
            }
        });

        webView.registerHandler("exitHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                // Every path replies 200 and closes the activity. The refresh flag only decides
                // whether Session.testMode is set so that the WebActivity resumed afterwards
                // reloads. A missing or non-boolean refresh lands in the catch and closes all the
                // same.
                if (data != null && data.length() > 0) {
                    try {
                        JSONObject  jsonObject = new JSONObject(data);
                        if (jsonObject.getBoolean("refresh")) {
                            Session.testMode = jsonObject.getBoolean("refresh");
                            function.onCallBack(WebViewInfoBean.sStatusCode200);
                            WebActivity.this.finish();
                        } else {
                            function.onCallBack(WebViewInfoBean.sStatusCode200);
                            WebActivity.this.finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        function.onCallBack(WebViewInfoBean.sStatusCode200);
                        WebActivity.this.finish();
                    }
                } else {

                    function.onCallBack(WebViewInfoBean.sStatusCode200);
                    WebActivity.this.finish();
                }

            }
        });

        webView.registerHandler("loginHandler", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction function) {
                // Replies 200 before the login screen even opens. The page is later reloaded by
                // onMessageEvent when a PostData event with is_login_success arrives.
                function.onCallBack(WebViewInfoBean.sStatusCode200);
                Intent intent = new Intent(WebActivity.this.activity, Login2Activity.class);
                WebActivity.this.startActivity(intent);
            }
        });

        webView.registerHandler("checkLoginHandler", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction function) {
                function.onCallBack(WebViewInfoBean.getUserInfo(WebActivity.this.activity));
            }
        });

        webView.registerHandler("showImagesHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The raw image JSON goes unchanged to ViewPagerActivityEx under the "json" extra.
                // A null payload gets 204 and opens nothing.
                if (data != null) {
                    Intent intent = new Intent(WebActivity.this.activity, ViewPagerActivityEx.class);
                    intent.putExtra("json", data);
                    WebActivity.this.startActivity(intent);
                    WebActivity.this.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                    function.onCallBack(WebViewInfoBean.sStatusCode200);
                } else {
                    function.onCallBack(WebViewInfoBean.sStatusCode204);
                }
            }
        });

        webView.registerHandler("getLocationHandler", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction function) {
                function.onCallBack(WebViewInfoBean.getLatAndLng(activity));
            }
        });

        webView.registerHandler("getNetworkHandler", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction function) {
                function.onCallBack(WebViewInfoBean.getNetworkType(WebActivity.this.activity));
            }
        });

        webView.registerHandler("showMapHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Always replies 500 and only logs the payload.
                function.onCallBack(WebViewInfoBean.sStatusCode500);
                Logger.info("showMapHandler DATA: \n" + data);
            }
        });

        webView.registerHandler("setPageInfoHandler", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction function) {
                function.onCallBack(WebViewInfoBean.getPageInfo());
            }
        });

        webView.registerHandler("navCtlHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Keeps the latest navigation payload as received, before any parsing.
                currentNavData = data;
                if (data != null) {
                    // Parsing runs on a worker thread. All view changes go back through uiHandler,
                    // either as a posted runnable or as message 123456.
                    new Thread(new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            Map<String, Object> map = SJExApi.getGson().fromJson(data, new TypeToken<Map<String, Object>>() {
                            }.getType());
                            if (map == null) {
                                return;
                            }
                            Map<String, String> nameMaps = new HashMap<>();
                            // The title is passed on only when present and non-empty, so an empty
                            // title leaves the current title text as it is.
                            if (map.get("title") != null) {
                                if (!TextUtils.isEmpty(map.get("title").toString())) {
                                    nameMaps.put("title", map.get("title").toString());
                                }
                            }
                            if (map.get("button") != null) {
                                // Gson reads JSON arrays inside a generic map as ArrayList, which
                                // is why this cast works for the button array.
                                final ArrayList<Object> buttons = (ArrayList<Object>) map.get("button");
                                // This runnable is queued on uiHandler before message 123456 is
                                // sent from the same thread, so moreButtons is refilled before the
                                // message handler creates or refreshes the adapter.
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        moreButtons.clear();
                                        if (buttons != null) {
                                            moreButtons.addAll(buttons);
                                        }
                                        if (moreButtonAdapter2 != null) {
                                            moreButtonAdapter2.notifyDataSetChanged();
                                        }
                                    }
                                });
                                if (buttons != null) {
                                    if (buttons.size() > 0) {
                                        // A single button with a name fills in both "name" and
                                        // "one" (its JSON), which turns on one-tap mode. A single
                                        // button without a name, or two or more buttons, shows the
                                        // text 更多 and opens the list instead.
                                        if (buttons.size() == 1) {
                                            String data = SJExApi.getGson().toJson(buttons.get(0));
                                            try {
                                                JSONObject jsonObject = new JSONObject(data);
                                                if (jsonObject.has("name")) {
                                                    nameMaps.put("name", jsonObject.get("name").toString());
                                                    nameMaps.put("one", data);
                                                } else {
                                                    nameMaps.put("name", "更多");
                                                }
                                            } catch (Exception e) {
                                                nameMaps.put("name", "更多");
                                            }
                                        } else {
                                            nameMaps.put("name", "更多");
                                        }
                                    } else {
                                        // An empty button array sends the message without "name",
                                        // so the more button is left as it is and only the title
                                        // may change.
                                        Message message = new Message();
                                        message.what = 123456;
                                        message.obj = nameMaps;
                                        uiHandler.sendMessage(message);
                                        return;
                                    }
                                }
                            }
                            Message message = new Message();
                            message.what = 123456;
                            message.obj = nameMaps;
                            uiHandler.sendMessage(message);
                        }
                    }).start();
                    // The reply goes out as soon as the worker starts, before the nav bar has
                    // changed.
                    function.onCallBack(WebViewInfoBean.sStatusCode200);
                } else {
                    function.onCallBack(WebViewInfoBean.sStatusCode204);
                }

            }
        });

        webView.registerHandler("openShareHandler", new BridgeHandler() {
            @Override
            public void handler(String s, final CallBackFunction callBackFunction) {

                try {
                    Logger.info("分享json\n" + s);
                    // Invalid share JSON fails here at once and replies 302 without starting the
                    // worker.
                    shareJson = new JSONObject(s);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (shareJson != null && shareJson.getString("cover") != null) {
                                    // Glide's future get() blocks until the cover image is
                                    // decoded, which is why this runs off the UI thread.
                                    // Integer.MIN_VALUE for both sizes asks Glide 3 for the image
                                    // at its original size.
                                    coverBitmap = Glide.with(WebActivity.this.activity)
                                            .load(shareJson.getString("cover"))
                                            .asBitmap()
                                            .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                            .get();
                                    // Message 235425 makes uiHandler open the share dialog with
                                    // this cover. On this success path the page's callback gets no
                                    // reply.
                                    uiHandler.sendEmptyMessage(235425);
                                }
                            } catch (Exception ex) {
                                // A missing cover key or a failed image load replies 302. The
                                // reply is posted to the UI thread, not sent from the worker.
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBackFunction.onCallBack("{\"state_code\":\"302\"}");
                                    }
                                });
                                ex.printStackTrace();
                            }
                        }
                    }).start();
                } catch (Exception e) {
                    callBackFunction.onCallBack(WebViewInfoBean.sStatusCode302);
                }
            }
        });

        webView.registerHandler("openMotionShakeHandler", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A payload without "open" replies 302. Values other than 1 and 0 do nothing
                    // and send no reply.
                    if (!jsonObject.has("open")) {
                        function.onCallBack(WebViewInfoBean.sStatusCode302);
                        return;
                    }
                    int isOpen = jsonObject.getInt("open");
                    if (isOpen == 1) {
                        // Any earlier listener is detached before the fields are replaced, so
                        // calling open twice does not leave two listeners registered.
                        if (sensorManager != null && shakeListener != null && accelerometer != null) {
                            sensorManager.unregisterListener(shakeListener, accelerometer);
                        }
                        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                        accelerometer = sensorManager
                                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                        // 获得Vibrator震动对象
                        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

                        shakeListener = new SensorEventListener() {
                            @Override
                            public void onSensorChanged(SensorEvent event) {
                                // Accelerometer values are in m/s² and include gravity, which is
                                // about 9.8, so a device lying still stays under the 15 limit on
                                // every axis. A clear shake goes over it on at least one axis.
                                float ax = Math.abs(event.values[0]);
                                float ay = Math.abs(event.values[1]);
                                float az = Math.abs(event.values[2]);

                                long currentTime = System.currentTimeMillis();
                                long timeInterval = currentTime - lastShakeTime;
                                if ((ax > 15 || ay > 15 || az > 15)) {
                                    // 仅当间隔超过2秒才触发
                                    if (timeInterval > 2000) {
                                        lastShakeTime = currentTime;
                                        // 按节奏震动，-1 表示不重复
                                        if (vibrator != null && vibrator.hasVibrator()) {
                                            // In an Android vibration pattern the first value is
                                            // the delay before starting. The entries after it
                                            // alternate between on time and off time, and -1 plays
                                            // the pattern once.
                                            vibrator
                                                    .vibrate(
                                                            new long[]{
                                                                    500,
                                                                    200,
                                                                    500,
                                                                    200, // 震动、停顿时长设置
                                                            }, -1);
                                        }

                                        // 开启声音
                                        Integer soundId = soundIds != null ? soundIds.get(0) : null;
                                        if (soundPool != null && soundId != null) {
                                            soundPool.play(soundId,//声音资源
                                                    1.0f,//左声道
                                                    1.0f,//右声道
                                                    0,//优先级， 0最低
                                                    0,//循环播放0不循环，-1循环
                                                    1.2f);//播放速度，1.0为正常
                                        }


                                        // Tells the page a shake happened. The page's reply is not
                                        // awaited.
                                        webView.callHandler("motionShakeHandler", "yes", null);
                                        // This Handler binds to the looper of the thread
                                        // delivering the sensor event. It stops the vibration one
                                        // second after the shake fires.
                                        Handler dHandler = new Handler();
                                        dHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // 一秒后停止震动
                                                if (vibrator != null)
                                                    vibrator.cancel();
                                            }
                                        }, 1000);

                                    }
                                }
                            }

                            @Override
                            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                            }
                        };
                        // Replies 200 only when the device has an accelerometer. Without one the
                        // listener is built but not registered, and no reply is sent.
                        if (sensorManager != null && accelerometer != null) {
                            sensorManager.registerListener(shakeListener,
                                    accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
                            function.onCallBack(WebViewInfoBean.sStatusCode200);
                        }

                    } else if (isOpen == 0) {
                        // Closing detaches the listener and drops the sensor and vibrator
                        // references. A later open=1 request fetches them again.
                        if (sensorManager != null && shakeListener != null && accelerometer != null) {
                            sensorManager.unregisterListener(shakeListener, accelerometer);
                        }
                        shakeListener = null;
                        accelerometer = null;
                        sensorManager = null;
                        if (vibrator != null) {
                            vibrator.cancel();
                            vibrator = null;
                        }
                        function.onCallBack(WebViewInfoBean.sStatusCode200);
                    }
                } catch (Exception e) {
                    function.onCallBack(WebViewInfoBean.sStatusCode302);
                }

            }
        });

        webView.registerHandler("AlertDialogHandler", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction callBackFunction) {
                // An empty payload returns straight away, with no dialog and no reply.
                if (TextUtils.isEmpty(data)) {
                    return;
                }

                try {
                    // Gson maps the payload onto AlertDialogBean. Each empty field leaves out its
                    // part of the dialog, so a payload with only content shows a message with no
                    // buttons.
                    AlertDialogBean alertDialogBean = SJExApi.getGson().fromJson(data, AlertDialogBean.class);

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);


                    if (!TextUtils.isEmpty(alertDialogBean.getTitle())) {
                        builder.setTitle(alertDialogBean.getTitle());
                    }
                    if (!TextUtils.isEmpty(alertDialogBean.getContent())) {
                        builder.setMessage(alertDialogBean.getContent());
                    }
                    if (!TextUtils.isEmpty(alertDialogBean.getConfirm())) {
                        builder.setPositiveButton(alertDialogBean.getConfirm(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callBackFunction.onCallBack(WebViewInfoBean.sStatusCode200);
                                dialog.dismiss();
                            }
                        });
                    }
                    if (!TextUtils.isEmpty(alertDialogBean.getCancel())) {
                        builder.setNegativeButton(alertDialogBean.getCancel(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callBackFunction.onCallBack(WebViewInfoBean.sStatusCode204);
                                dialog.dismiss();
                            }
                        });
                    }

                    boolean confirmisEmpty = TextUtils.isEmpty(alertDialogBean.getConfirm());
                    boolean cancelisEmpty = TextUtils.isEmpty(alertDialogBean.getCancel());


                    // The dialog can be dismissed by tapping outside or pressing back only when it
                    // has neither button. With either button present, the page hears back only
                    // through 200 for confirm or 204 for cancel.
                    if (confirmisEmpty & cancelisEmpty) {
                        builder.setCancelable(true);
                    } else {
                        builder.setCancelable(false);
                    }

                    builder.create().show();

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse or build failure shows a toast and replies 500.
                    SJExApi.showShortToast(WebActivity.this.activity, "AlertDialogHandler的json转换javaBean失败，有Exception");
                    callBackFunction.onCallBack(WebViewInfoBean.sStatusCode500);
                }


            }
        });

        webView.registerHandler("getAreaIdHandler", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction function) {
                // Always reports state_code 200. org.json's put with a null value removes the key,
                // so a missing current_id preference leaves areaid out of the reply.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("state_code", "200");
                    jsonObject.put("areaid", SJExApi.getPref(activity, "current_id"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                function.onCallBack(jsonObject.toString());
            }
        });

        webView.registerHandler("enableLocationHandler", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction function) {
                // Replies 200 or 204 depending on the boolean openGps returns.
                if (WebViewInfoBean.openGps(activity)){
                    function.onCallBack(WebViewInfoBean.sStatusCode200);
                } else {
                    function.onCallBack(WebViewInfoBean.sStatusCode204);
                }
            }
        });

        // The open-window handler is registered last, using the same WebView.
        this.registerOpenWindowHandler();
    }

    /**
     * Created during field initialization on the thread that builds the activity. Message 123456
     * applies navigation data, and message 235425 opens the share dialog.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 123456:
                    // The adapter is created on the first navigation update and bound to
                    // buttonListView2. Later updates only refresh it, because it reads the shared
                    // moreButtons list.
                    if (moreButtonAdapter2 == null) {
                        moreButtonAdapter2 = new MoreButtonAdapter2(moreButtons, WebActivity.this.activity);
                        buttonListView2.setAdapter(moreButtonAdapter2);
                    } else {
                        moreButtonAdapter2.notifyDataSetChanged();
                    }

                    try {
                        Map<String, String> map = (Map<String, String>) msg.obj;

                        if (map.get("name") != null) {
                            moreButton.setText(map.get("name"));
                            moreButton.setVisibility(View.VISIBLE);
                        }
                        // A map with "one" turns on one-tap mode. A map with only "name" turns it
                        // off. A map without "name" leaves the previous mode unchanged.
                        if (map.get("one") != null) {
                            hasOneButton = true;
                            oneButtonJson = map.get("one");
                        } else if (map.get("name") != null) {
                            hasOneButton = false;
                        }
                        if (map.get("title") != null) {
                            titleView.setText(map.get("title"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case 235425:
                    try {
                        // Reads title, description and url from the last share JSON. If any is
                        // missing, the exception is printed and no dialog appears.
                        showShareDialog(shareJson.getString("title"), shareJson.getString("description"), shareJson.getString("url"), new UMImage(WebActivity.this.activity, coverBitmap));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Every override only calls super, so the page gets the default chrome behavior for progress
     * and custom views.
     */
    private void setupWebChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {


            @Override
            public void onHideCustomView() {
                super.onHideCustomView();

            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
                super.onShowCustomView(view, customViewCallback);

            }
        });
    }

    /**
     * Builds the rows of the second button panel from the Gson maps held in moreButtons. Each row
     * inflates a new TextView labelled with the button's name.
     */
    private class MoreButtonAdapter2 extends BaseAdapter {
        private ArrayList<Object> items = new ArrayList<Object>();
        private LayoutInflater inflater = null;

        private MoreButtonAdapter2(ArrayList<Object> items, Context context) {
            // Keeps a reference to the caller's list, not a copy. This is what lets
            // notifyDataSetChanged show changes made to moreButtons.
            this.items = items;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {

            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                // Each item is a Gson map, so it is written back to JSON text, both to read its
                // name and as the exact payload sent when the row is tapped.
                final String json = SJExApi.getGson().toJson(getItem(position));
                JSONObject jsonObject = new JSONObject(json);

                TextView view = (TextView) inflater.inflate(R.layout.item_more_button_listview2, null);
                // Row height is 48dp. On a density of 3.0 dpToPx gives 48 × 3 + 0.5 = 144.5, which
                // truncates to 144 pixels.
                view.setHeight(dpToPx(WebActivity.this.activity, 48));

                view.setText(jsonObject.getString("name"));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moreButtonLayout2.setVisibility(View.GONE);
                        // Hides the panel, then passes the button's JSON to the page's
                        // navBtnCatchHandler without waiting for a reply.
                        webView.callHandler("navBtnCatchHandler", json, null);
                    }
                });

                return view;
            } catch (Exception e) {
                Logger.error(e, "");
                return null;
            }
        }
    }

    /**
     * Configures downloads, rendering and WebSettings. initData calls this before the clients are
     * set and before any page loads.
     */
    private void setupWebSettings() {
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are not handled in the app. The URL is handed to whichever app opens
                // it through ACTION_VIEW.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        webView.setLayerType(WebView.LAYER_TYPE_NONE, null);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Adds app-specific tokens and this build's version code to the user agent, so the server
        // can tell requests come from this app.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " developer/sjapp platform/yimentong version/" + WebViewInfoBean.getVersionCode(activity));
        webSettings.setDomStorageEnabled(true);
        // DOM storage is on, the app cache is off, pages are fitted to the screen width, and the
        // cache follows normal HTTP rules.
        webSettings.setAppCacheEnabled(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        // Mixed-content handling is set inside SJExApi.
        SJExApi.setMixedContentAllowed(webSettings);


    }

    @Override
    public void initData() {
        // Must come first, because the setup calls below and the bridge handlers use activity as
        // their Context.
        activity = this;

        SJExApi.setTransparentStatusBar(this);
        // Paired with the unregister in onDestroy. It lets onMessageEvent reload the page after
        // login.
        EventBus.getDefault().register(this);
        // The order is settings, view client, chrome client, then bridge handlers. Everything is
        // in place before the loadUrl calls further down.
        setupWebSettings();
        setupWebViewClient();
        setupWebChromeClient();
        registerHandlers();

        Intent intent = getIntent();

        // With neither type nor news_id set, a url extra is loaded directly. If exactly one of
        // them is set, neither branch runs and nothing loads.
        if (!intent.hasExtra("type") && !intent.hasExtra("news_id")) {
            if (intent.hasExtra("url")) {
                // The agreement variant sets the title from the extra and loads the URL without
                // the SJExApi headers. The plain variant sends the headers.
                if (intent.hasExtra("AgreementDialogTitle")) {
                    String title = intent.getStringExtra("AgreementDialogTitle");
                    titleView.setText(title);
                    String newUrl = intent.getStringExtra("url");
                    webView.loadUrl(newUrl);
                } else {
                    String newUrl = intent.getStringExtra("url");
                    webView.loadUrl(newUrl, SJExApi.buildHeaders(activity));
                }
            }
        }

        // Loads news content by type. The server's type strings "1" to "5" become branches 0 to 4,
        // and any other string gives -1 and loads nothing.
        if (intent.hasExtra("type") && intent.hasExtra("news_id")) {

            Map<String, String> headers = SJExApi.buildHeaders(activity);

            String typeString = intent.getStringExtra("type");

            newsId = intent.getStringExtra("news_id");

            // A missing title extra becomes an empty string, which is the title shown in the link
            // branch.
            newsTitle = intent.hasExtra("title") ? intent.getStringExtra("title") : "";

            // Only the "1" type checks this flag. It chooses the notice URL over the news page
            // URL.
            boolean isNotice = intent.getBooleanExtra("is_notice", false);

            int type = -1;
            switch (typeString) {
                case "1":
                    type = 0;
                    break;
                case "2":
                    type = 1;
                    break;
                case "3":
                    type = 2;
                    break;
                case "4":
                    type = 3;
                    break;
                case "5":
                    type = 4;
                    break;
                default:
                    break;
            }
            switch (type) {
                case 0:
                    titleView.setText("资讯");
                    if (isNotice) {
                        // The notice URL is the notice host followed by the news id, the current
                        // area id and this device's id, separated by slashes.
                        currentUrl = SJExApi.getNotiHost(activity) + "app/notice/info/" + newsId + "/" + SJExApi.getPref(activity, "current_id") + "/" + DeviceUtils.getDeviceId(activity);
                    } else {
                        // The news page URL sends news_id, a fixed color_value and area_id as
                        // query parameters.
                        currentUrl = SJExApi.getHost(activity) + "News/newsshow?news_id=" + newsId + "&color_value=1C1929&area_id=" + SJExApi.getPref(activity, "current_id");
                    }

                    if (!TextUtils.isEmpty(currentUrl)) {
                        webView.loadUrl(currentUrl, headers);
                    }
                    break;
                case 1:
                    // Image sets are handed to WebViewInfoBean.lookPic with the whole Intent. No
                    // page loads in this activity.
                    WebViewInfoBean.lookPic(activity, intent);
                    break;
                case 2:
                    titleView.setText(newsTitle);
                    // A url extra takes priority. Without it, the link is fetched from the news
                    // detail API, whether or not the link flag is set.
                    if (intent.hasExtra("url")) {
                        webView.loadUrl(intent.getStringExtra("url"), headers);
                    } else if (intent.hasExtra("link") && intent.getBooleanExtra("link", false)) {
                        // Asynchronous Retrofit call. The page stays empty until onResponse loads
                        // the first item's link, and a failure is only logged.
                        Session.sjApiSecondary.getNewsDetail(headers, new PostData()
                                .put("news_id", newsId)
                                .getParams()).enqueue(new retrofit2.Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                try {
                                    String resp = response.body();
                                    NewsDetailBean newsDetailBean = SJExApi.getGson().fromJson(resp, NewsDetailBean.class);
                                    // Only the first element of data is used. An empty or
                                    // malformed body throws inside the try and is only logged.
                                    if (newsDetailBean != null && newsDetailBean.data.get(0) != null && newsDetailBean.data.get(0).link != null) {
                                        webView.loadUrl(newsDetailBean.data.get(0).link, headers);
                                    }
                                } catch (Exception e) {
                                    Logger.error(e, "");
                                }
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                Logger.error(t, "");
                            }
                        });
                    } else {
                        Session.sjApiSecondary.getNewsDetail(headers, new PostData()
                                .put("news_id", newsId)
                                .getParams()).enqueue(new retrofit2.Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                try {
                                    String resp = response.body();
                                    NewsDetailBean newsDetailBean = SJExApi.getGson().fromJson(resp, NewsDetailBean.class);
                                    if (newsDetailBean != null && newsDetailBean.data.get(0) != null && newsDetailBean.data.get(0).link != null) {
                                        webView.loadUrl(newsDetailBean.data.get(0).link, headers);
                                    }
                                } catch (Exception e) {
                                    Logger.error(e, "");
                                }
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                Logger.error(t, "");
                            }
                        });
                    }
                    break;
                case 3:

                    // PDFs open through PDFUtil using the news id. The WebView is not used.
                    PDFUtil.openPdf(activity, newsId);

                    break;
                case 4:

                        // Video items fetch the news detail and load the first item's video_link
                        // in the WebView, with the same headers.
                        Session.sjApiSecondary.getNewsDetail(headers, new PostData()
                                .put("news_id", newsId)
                                .getParams()).enqueue(new retrofit2.Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                try {

                                    Logger.debug(response.body());
                                    String string = response.body();
                                    VideoBean videoBean = SJExApi.getGson().fromJson(string, VideoBean.class);
                                    if (videoBean != null && videoBean.data.get(0) != null && videoBean.data.get(0).video_link != null) {
                                        webView.loadUrl(videoBean.data.get(0).video_link, headers);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                Logger.error(t, "");
                            }
                        });


                    break;
                default:
                    break;
            }
        }

        // Reports an app start to PushAgent each time this activity initializes.
        PushAgent.getInstance(activity).onAppStart();

        //初始化声音池
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 5);
        // 顺带指定 声音资源
        soundIds = loadSounds(soundPool, activity);
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        cancelButtonsView.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        blankArea.setOnClickListener(this);
        blankArea2.setOnClickListener(this);

    }

    @Override
    protected void initViews() {

        backLayout = (LinearLayout) findView(R.id.ll_back);
        titleView = (TextView) findView(R.id.tv_title_web_activity);
        searchImage = (ImageView) findView(R.id.iv_tab_search);
        webView = (BridgeWebView) findView(R.id.bwv_web_activity);

        pointLayout = (LinearLayout) findView(R.id.ll_my_point);
        pointView = (TextView) findView(R.id.tv_my_point);

        closeButton = (TextView) findView(R.id.btn_close);
        moreButtonLayout = (RelativeLayout) findView(R.id.rl_more_button);
        cancelButtonsView = (TextView) findView(R.id.tv_cancel_buttons);
        buttonListView = (ListView) findView(R.id.button_listview);
        moreButton = (TextView) findView(R.id.btn_more);
        blankArea = (View) findView(R.id.view_blank_area);
        noNetworkImage = (ImageView) findView(R.id.no_network);
        blankArea2 = (View) findView(R.id.view_blank_area2);
        buttonListView2 = (ListView) findView(R.id.button_listview2);
        moreButtonLayout2 = (LinearLayout) findView(R.id.rl_more_button2);

        FrameLayout ll_top_bar = (FrameLayout) findView(R.id.ll_top_bar);
        // Pads the top bar by the status bar height to go with the transparent status bar set in
        // initData.
        SJExApi.setStatusBarPadding(closeButton.getContext(), ll_top_bar);

    }

    /**
     * Extends BridgeWebViewClient, so each override calls super first to keep the bridge's own
     * handling of page events and URLs.
     */
    protected void setupWebViewClient() {

        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (hasReceivedError) {
                    noNetworkImage.setVisibility(View.VISIBLE);
                } else {
                    noNetworkImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A new load clears the error flag, so an error on an earlier page does not hide
                // the new page behind the no-network image.
                hasReceivedError = false;
                // The close button shows only when there is history to go back through. On the
                // first page the back area already closes the activity.
                closeButton.setVisibility(webView.canGoBack() ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only sets the flag. The no-network image switches when the page finishes
                // loading.
                hasReceivedError = true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links never load in the page. A confirm dialog opens instead, and true
                // tells the WebView the link is handled.
                if (url.startsWith("tel:")) {
                    //parse telephone number
                    telNumber = url;

                    //构建拨打电话确认对话框。
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("确定要拨打吗？");
                    // Drops the four-character scheme, so "tel:12345" shows as "12345".
                    builder.setMessage(telNumber.substring(4));
                    builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //拨号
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
                    AlertDialog dialog = builder.create();
                    dialog.show();

                    return true;
                } else if (url.startsWith("shengjie://")) {
                    return true;
                } else {
                    // All other URLs go to the bridge client, which handles bridge messages and
                    // lets normal links load.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    /**
     * Adapter for the first button panel. It reads each item's toString as JSON, labels a 40dp row
     * with its name and sends that JSON to the page when the row is tapped.
     */
    class MoreButtonAdapter extends BaseAdapter {
        private ArrayList<Object> items = new ArrayList<Object>();
        private LayoutInflater inflater = null;

        public MoreButtonAdapter(ArrayList<Object> items, Context context) {
            this.items = items;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {

            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                final String json = getItem(position).toString();
                JSONObject jsonObject = new JSONObject(json);

                TextView view = (TextView) inflater.inflate(R.layout.item_more_button_listview, null);
                view.setHeight(ConvertUtils.dp2px(40));
                view.setText(jsonObject.getString("name"));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moreButtonLayout.setVisibility(View.GONE);
                        // Unlike the second panel, this passes a callback that logs the page's
                        // reply.
                        webView.callHandler("navBtnCatchHandler", json, new CallBackFunction() {
                            @Override
                            public void onCallBack(String s) {
                                Logger.debug(s);
                            }
                        });
                    }
                });

                return view;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * 加载音效
     */

    public static Map<Integer, Integer> loadSounds(final SoundPool soundPool, final Activity activity) {
        // A ConcurrentHashMap because the loader thread writes to it while the shake listener may
        // read it. Callers get it back at once, before it is filled.
        final Map<Integer, Integer> ids = new ConcurrentHashMap<>();
        new Thread() {
            @Override
            public void run() {

                try {
                    // If the first load throws, the second sound is not loaded, and the map may
                    // stay empty.
                    ids.put(0, loadAssetSound(soundPool, activity, "sound/shake_sound_male.mp3"));
                    ids.put(1, loadAssetSound(soundPool, activity, "sound/shake_match.mp3"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

        return ids;
    }

    private static int loadAssetSound(SoundPool soundPool, Activity activity, String path) throws IOException {
        // openFd works only for assets stored uncompressed in the package. A compressed asset
        // throws IOException here, which the caller catches.
        AssetFileDescriptor afd = activity.getAssets().openFd(path);
        try {
            return soundPool.load(afd, 1);
        } finally {
            // The descriptor is closed on every path, including when load throws.
            afd.close();
        }
    }

    /**
     * Converts dp to pixels by scaling with the screen density and rounding to the nearest pixel.
     * At a density of 1.5, 48dp gives 72.5, which becomes 72.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
