/*
 * Hosts the app's home page as a JavaScript-bridged WebView under a native top bar that shows the
 * area name, weather or a share button, a mail badge, search and scan. `initListeners` wires
 * everything in a fixed order: EventBus registration, WebView settings and chrome client, the page
 * client, the named bridge handlers, and only then the first page load, weather request, theme and
 * unread count. The page calls native features by handler name (sharing, area id, payment, GPS,
 * map navigation, top-bar layout) and receives status strings through the bridge callback. The
 * `networkError` flag is shared by the page client's error and finish callbacks and by the refresh
 * and login paths. Full-screen video is handled by the chrome client, which moves the video view
 * into a container on the window's decor view and tracks it in three fields.
 */
package com.sj33333.chancheng.smartcitycommunity.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaltalor.dbnontaxpaysdk_android.DBNontaxPay;
import cn.zaltalor.dbnontaxpaysdk_android.PayAddressRequestEntity;

import com.bumptech.glide.Glide;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.activity.Login2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.MailboxActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.ScanActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.Search6Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.SwitchArea2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.Web2Activity;
import com.sj33333.chancheng.smartcitycommunity.bean.CtlHomeLeft;
import com.sj33333.chancheng.smartcitycommunity.bean.MailUnread;
import com.sj33333.chancheng.smartcitycommunity.bean.MapHandlerBean;
import com.sj33333.chancheng.smartcitycommunity.bean.WeatherBean;
import com.sj33333.chancheng.smartcitycommunity.bean.WebViewInfoBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.handler.AlertDialogHandler;
import com.sj33333.chancheng.smartcitycommunity.handler.CheckLoginHandler;
import com.sj33333.chancheng.smartcitycommunity.handler.GetDeviceInfoHandler;
import com.sj33333.chancheng.smartcitycommunity.handler.GetLocationHandler;
import com.sj33333.chancheng.smartcitycommunity.handler.GetNetworkHandler;
import com.sj33333.chancheng.smartcitycommunity.handler.LoginHandler;
import com.sj33333.chancheng.smartcitycommunity.handler.OpenHotchatHandler;
import com.sj33333.chancheng.smartcitycommunity.handler.OpenNewWindowHandler;
import com.sj33333.chancheng.smartcitycommunity.handler.OpenNotificationHandler;
import com.sj33333.chancheng.smartcitycommunity.handler.RefreshHandler;
import com.sj33333.chancheng.smartcitycommunity.handler.SetPageInfoHandler;
import com.sj33333.chancheng.smartcitycommunity.handler.ShowImagesHandler;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.sj33333.chancheng.smartcitycommunity.theme.ThemeOrModelManager;
import com.sj33333.chancheng.smartcitycommunity.utils.AvilibleUtils;
import com.sj33333.chancheng.smartcitycommunity.utils.GPSUtil;
import com.sj33333.chancheng.smartcitycommunity.utils.MapRouteUtil;
import com.sj33333.chancheng.smartcitycommunity.views.AlertDialogUtils;
import com.sj33333.chancheng.smartcitycommunity.views.VerticalSwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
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

public class NewsFragment extends BaseFragment {
    //  扫一扫
    private static final int CAMERA_REQUEST_CODE = 8873;

    private static final String TAG = "NewsFragment";
    /**
     * Set to true by `onReceivedError` and read in `onPageFinished` to choose between the
     * no-network image and hiding it. Pull-to-refresh and a login-success event clear it. Those
     * run on the main thread, where WebView callbacks are also delivered, so it is cleared before
     * the new load can report an error.
     */
    private boolean networkError;
    /**
     * Non-null only while a web video is in full screen. `onShowCustomView` uses it to refuse a
     * second full-screen view, and `onHideCustomView` uses it to skip teardown when nothing is
     * shown.
     */
    private View customView;
    /**
     * Callback handed over by `onShowCustomView`. `onHideCustomView` calls `onCustomViewHidden` on
     * it after removing the container, so the WebView can take the video back.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Black touch-absorbing container added to the decor view for full-screen video. It is removed
     * and nulled on hide.
     */
    private FrameLayout fullScreenContainer;
    /**
     * One MATCH_PARENT parameter set, used both for the video inside its container and for the
     * container inside the decor view.
     */
    private static final FrameLayout.LayoutParams
            fullScreenParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    private ImageView mailImage;
    private FrameLayout mailLayout;
    private TextView mailNumber;
    private ImageView arrowImage;
    private LinearLayout titleLayout;
    private VerticalSwipeRefreshLayout refreshLayout;
    private TextView villageName;
    private ImageView noNetworkedView;
    /**
     * Shown for type "1" from `navCtlHomeLeftHandler`. It only becomes clickable after
     * `loadWeather` has parsed a response.
     */
    LinearLayout weatherLayout;
    private ImageView weatherImg;
    private TextView weatherText;
    private ImageView qrCode;
    private ImageView searchButton;
    private ImageView bg;
    BridgeWebView webView;
    /**
     * Shown for type "2" from `navCtlHomeLeftHandler`, which also installs its click listener.
     * `reloadPage` hides it in the "Web" model.
     */
    LinearLayout shareLayout;
    private String pageTitle;
    private ArrayList<Object> dataList;
    private SensorManager sensorManager = null;
    private Sensor sensor = null;
    private SensorEventListener sensorEventListener = null;
    private Vibrator vibrator;
    private SoundPool soundPool;
    private Map<Integer, Integer> soundIds;
    private long lastTime;
    private String pageUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news2;
    }

    @Override
    protected void initData() {

    }

    /**
     * Looks up the top-bar views and attaches their click behaviour. The WebView itself is
     * configured later, in `initListeners`.
     */
    @Override
    protected void initViewModel() {
        FrameLayout topBar = (FrameLayout) findView(R.id.fl_top_bar);
        // Pads the top bar so its content sits below the status bar.
        SJExApi.setStatusBarPadding(activity, topBar);
        bg = (ImageView) findView(R.id.rl_fragment_news2_top_bg);
        mailNumber = (TextView) findView(R.id.btn_mail_number);
        mailLayout = (FrameLayout) findView(R.id.btn_mail);
        arrowImage = (ImageView) findView(R.id.iv_arrow);
        weatherLayout = (LinearLayout) findView(R.id.ll_fragment_news2_weather);
        shareLayout = (LinearLayout) findView(R.id.ll_fragment_news2_share);
        weatherImg = (ImageView) findView(R.id.img_fragment_news2_weather_icon);
        weatherText = (TextView) findView(R.id.text_fragment_news2_weather);
        searchButton = (ImageView) findView(R.id.btn_fragment_news_search);
        // Search needs RECORD_AUDIO. With it already granted the search screen opens at once with
        // a fade. Otherwise it is requested, and the screen opens only from the success callback.
        // A denial leaves the user on this page with no message.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContextCompat.checkSelfPermission(NewsFragment.this.getContext(),
                        Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(activity, Search6Activity.class));
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    AndPermission.with(getActivity())
                            .requestCode(6767)
                            .permission(new String[]{Manifest.permission.RECORD_AUDIO})
                            .callback(new PermissionListener() {
                                @Override
                                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                    // The request was made with code 6767, so this check lets only
                                    // that request's grant open search.
                                    if (requestCode == 6767) {
                                        startActivity(new Intent(activity, Search6Activity.class));
                                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                    }
                                }

                                @Override
                                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                                }
                            }).start();
                }

            }
        });
        webView = (BridgeWebView) findView(R.id.bwv_new);
        refreshLayout = (VerticalSwipeRefreshLayout) findView(R.id.srl_refresh);
        refreshLayout.setColorSchemeResources(R.color.sj_tab_bg_red);
        // Pull-to-refresh reloads the page by the same rules as the first load. The spinner is
        // stopped in `onPageFinished`, not here.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadPage();
                networkError = false;
            }
        });
        villageName = (TextView) findView(R.id.tv_village_name);
        noNetworkedView = (ImageView) findView(R.id.no_network);
        qrCode = (ImageView) findView(R.id.btn_erweima);
        qrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When the camera is already granted, the scanner opens directly (else branch).
                // Otherwise the request's success opens it. On failure, only a permanent denial
                // shows AndPermission's settings dialog; a plain denial does nothing.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    //  权限
                    AndPermission.with(activity)
                            .permission(Manifest.permission.CAMERA)
                            .requestCode(CAMERA_REQUEST_CODE)
                            .callback(new PermissionListener() {
                                @Override
                                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                    // 权限申请成功回调。
                                    if (requestCode == CAMERA_REQUEST_CODE) {
                                        Intent intent = new Intent(activity, ScanActivity.class);
                                        startActivity(intent);
                                    }
                                }

                                @Override
                                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                                    if (requestCode != CAMERA_REQUEST_CODE) {
                                        return;
                                    } else if (AndPermission.hasAlwaysDeniedPermission(activity, deniedPermissions)) {
                                        // 是否有不再提示并拒绝的权限。
                                        AndPermission.defaultSettingDialog(activity, 400).show();
                                    }
                                }
                            }).start();
                } else {
                    Intent intent = new Intent(activity, ScanActivity.class);
                    startActivity(intent);
                }
            }

        });

        mailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty "curToken" preference is treated as logged out, so the user goes to
                // login instead of the mailbox.
                if (TextUtils.isEmpty(SJExApi.getPref(activity, "curToken"))) {
                    Intent intent = new Intent(activity, Login2Activity.class);
                    startActivity(intent);
                } else {
                    openMailbox();
                }
            }
        });
        titleLayout = (LinearLayout) findView(R.id.ll_tit);
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow's visibility acts as the switch. `reloadPage` hides it in the "Web"
                // model, which makes the title tap do nothing there.
                if (arrowImage.getVisibility() == View.VISIBLE) {
                    startActivity(new Intent(getContext(), SwitchArea2Activity.class));
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void initListeners() {
        // The order below matters. EventBus is registered before anything can post login or theme
        // events. The chrome client, the page client and every bridge handler are installed before
        // the first `loadUrl`, so bridge calls the page makes while loading find their handlers.
        Log.i("SwitchArea2Activity1", "initData: ");
        EventBus.getDefault().register(this);
        setupWebSettings();
        setupWebViewClient();
        initWebBridge();
        reloadPage();
        loadWeather();
        applyTheme();
        refreshMailUnread();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in `initListeners`. EventBus rejects registering a
        // subscriber that is already registered, so each view creation needs this matching
        // unregister.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostData data) {
        Map<String, String> params = data.getParams();
        String isChange = "";
        if (params.get("isChange") != null) {
            isChange = params.get("isChange");
        }
        isChange = (params.get("isChangeMain") != null) ? params.get("isChangeMain") : isChange;
        if (isChange.equals("yes")) {
            applyTheme();
        }
        // Only the presence of "is_login_success" matters, not its value. Map keys are unique, so
        // the badge refresh and page reload run at most once per event.
        for (String key : params.keySet()) {
            if (key.equals("is_login_success")) {
                refreshMailUnread();
                networkError = false;
                reloadPage();
            }
        }
    }

    /**
     * Built with no explicit looper, so it is bound to the thread that constructs the fragment.
     * Runnables posted to it run there. Message 235425 shows the share menu from the `shareData`
     * and `shareCover` pair. A missing "title", "description" or "url" key makes `getString`
     * throw, which shows the share-failed toast instead.
     */
    private Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 235425) {
                try {
                    showShareMenu(
                            shareData.getString("title"),
                            shareData.getString("description"),
                            shareData.getString("url"),
                            new UMImage(activity, shareCover)
                    );
                } catch(Exception e) {
                    e.printStackTrace();
                    SJExApi.showShortToast(activity, "分享失败");
                }
            }
        }
    };

    /**
     * Written together with `shareData` inside the runnable posted by `openShareHandler`, just
     * before the menu message is handled, so the menu always reads the pair from the same request.
     */
    private Bitmap shareCover;
    private JSONObject shareData;
    /**
     * Registers every native function the page can call. Names are matched exactly, so
     * "RefreshHandler" (capitalised) and the lower-camel names must match what the page sends.
     * Messages with no handler name go to the default handler.
     */
    private void initWebBridge() {
        webView.setDefaultHandler(new DefaultHandler());
        webView.registerHandler("RefreshHandler", new RefreshHandler(activity, webView));
        webView.registerHandler("AlertDialogHandler", new AlertDialogHandler(activity));
        webView.registerHandler("openHotchatHandler", new OpenHotchatHandler(activity));
        webView.registerHandler("openNoticeHandler", new OpenNotificationHandler(activity));
        webView.registerHandler("openNewWindowHandler", new OpenNewWindowHandler(activity));
        webView.registerHandler("getDeviceInfoHandler", new GetDeviceInfoHandler(activity));
        webView.registerHandler("loginHandler", new LoginHandler(activity));
        webView.registerHandler("checkLoginHandler", new CheckLoginHandler(activity));
        webView.registerHandler("showImagesHandler", new ShowImagesHandler(activity));
        webView.registerHandler("getLocationHandler", new GetLocationHandler(activity));
        webView.registerHandler("getNetworkHandler", new GetNetworkHandler(activity));
        webView.registerHandler("setPageInfoHandler", new SetPageInfoHandler(activity));

        // Bad JSON fails at once with the 302 status. The cover download runs on a new thread
        // because Glide's `into(...).get()` blocks until the bitmap is decoded. A missing "cover"
        // key throws from `getString` and is also answered with 302. Success sends no reply; the
        // menu is shown through `shareHandler` on its thread.
        webView.registerHandler("openShareHandler", new BridgeHandler() {

            @Override
            public void handler(String data, final CallBackFunction function) {
                try {
                    final JSONObject json = new JSONObject(data);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (json.getString("cover") != null) {
                                    final Bitmap bitmap = Glide.with(activity).load(json.getString("cover")).asBitmap().into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                                    shareHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            shareData = json;
                                            shareCover = bitmap;
                                            shareHandler.handleMessage(Message.obtain(shareHandler, 235425));
                                        }
                                    });
                                }
                            } catch(Exception e) {
                                function.onCallBack(WebViewInfoBean.sStatusCode302);
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } catch(Exception e) {
                    function.onCallBack(WebViewInfoBean.sStatusCode302);
                }

            }

        });
        // Always replies, even if a put fails. The reply carries "state_code" "200" and the
        // "current_id" preference. For example, a stored "12" gives
        // {"state_code":"200","areaid":"12"}. With org.json, putting a null value removes the key,
        // so an unset preference gives a reply without "areaid".
        webView.registerHandler("getAreaIdHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject json = new JSONObject();
                try {
                    json.put("state_code","200");
                    String areaid = SJExApi.getPref(activity, "current_id");
                    json.put("areaid",areaid);
                    Log.i("AAAAA", "handler: " + areaid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                function.onCallBack(json.toString());
            }
        });

        // All four keys, token, ddbh, sign and platform, must be present as strings. Any missing
        // key throws JSONException, which shows a parameter-error toast and sends no reply to the
        // page.
        webView.registerHandler("DBNontaxPayHandler", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {

                try {
                    JSONObject jsonParams = new JSONObject(data);
                    String token = jsonParams.getString("token");
                    String ddbh = jsonParams.getString("ddbh");
                    String sign = jsonParams.getString("sign");
                    String platform = jsonParams.getString("platform");

                    PayAddressRequestEntity entity = new PayAddressRequestEntity();
                    // The entity's setters are called as `d` with token, `a` with ddbh, `b` with
                    // platform and `c` with sign. Keep this pairing if the order changes.
                    entity.d(token);
                    entity.a(ddbh);
                    entity.b(platform);
                    entity.c(sign);
                    // On success the returned URL opens in `Web2Activity` with a fixed title. The
                    // failure callback `a` only logs and answers the page with 302.
                    DBNontaxPay.a().a(entity, true, new DBNontaxPay.ResultCallBack() {
                        @Override
                        public void onSuccess(String url) {
                            Log.i(TAG, "onSuccess: " + url);
                            Intent intent = new Intent(getActivity(), Web2Activity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("title", "非税支付");
                            startActivity(intent);
                        }

                        @Override
                        public void a(String errorMsg) {
                            Log.i(TAG, "onFail: " + errorMsg);
                            function.onCallBack(WebViewInfoBean.sStatusCode302);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    SJExApi.showShortToast(activity, "唤起非税失败，参数有误。");
                }
            }
        });

        webView.registerHandler("enableLocationHandler", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {

                // Replies 200 when `openGps` returns true and 204 otherwise, so the page can tell
                // whether location is available.
                if(WebViewInfoBean.openGps(activity)) {
                    function.onCallBack(WebViewInfoBean.sStatusCode200);
                } else {
                    function.onCallBack(WebViewInfoBean.sStatusCode204);
                }

            }

        });



        // Parses the page's content, lat and lng, then checks three map apps by package name in a
        // fixed order; the first one installed wins. Each branch asks for confirmation before
        // launching. If none is installed, a toast asks the user to install a navigation app. Only
        // the first app receives the raw strings; the other two branches parse and convert the
        // coordinates first.
        webView.registerHandler("getMapNavigationHandler", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("openMapStatus", "OpenMiniProgram:" + data);
                MapHandlerBean bean = SJExApi.getGson().fromJson(data, MapHandlerBean.class);
                final String content = bean.getContent();
                final String lat = bean.getLat();
                final String lng = bean.getLng();
                if (AvilibleUtils.isAppInstalled(activity, "com.baidu.BaiduMap")) {
                    AlertDialogUtils mAlertDialog = AlertDialogUtils.newInstance();
                    String strMessage = "是否前往百度地图？";
                    String strConfirm = "确定";
                    Boolean isShow = true;
                    AlertDialogUtils.showCancelableDialog(activity, strMessage, strConfirm, isShow);
                    mAlertDialog.setButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onCancel(AlertDialog alertDialog) {
                            alertDialog.dismiss();
                        }

                        @Override
                        public void onConfirm(AlertDialog alertDialog) {
                            alertDialog.dismiss();
                            MapRouteUtil.openBaiduMap(activity, lat, lng, content);
                        }
                    });
                } else if (AvilibleUtils.isAppInstalled(activity, "com.autonavi.minimap")) {
                    AlertDialogUtils mAlertDialog = AlertDialogUtils.newInstance();
                    String strMessage = "是否前往高德地图？";
                    String strConfirm = "确定";
                    Boolean isShow = true;
                    AlertDialogUtils.showCancelableDialog(activity, strMessage, strConfirm, isShow);
                    mAlertDialog.setButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onCancel(AlertDialog alertDialog) {
                            alertDialog.dismiss();
                        }

                        @Override
                        public void onConfirm(AlertDialog alertDialog) {
                            alertDialog.dismiss();
                            // Both values start at 0.0, and a failed parse leaves that value at
                            // 0.0. For example, lat "23.1" and lng "abc" give lngDouble 0.0, so
                            // the check below skips the launch and the dialog simply closes with
                            // no message.
                            Double latDouble = 0.0, lngDouble = 0.0;
                            try {
                                latDouble = Double.valueOf(lat);
                                lngDouble = Double.valueOf(lng);


                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            // Either coordinate exactly 0.0, from a bad string or a real zero,
                            // means no navigation is started.
                            if (!latDouble.equals(0.0d) && !lngDouble.equals(0.0d)) {
                                String latString = null, lngString = null;
                                // Elements 0 and 1 of the `GPSUtil.convertCoordinate` result are
                                // used as lat and lng. If reading them throws, both strings stay
                                // null and the coordinate-error toast is shown.
                                double[] doubles = GPSUtil.convertCoordinate(latDouble, lngDouble);
                                try {
                                    latString = String.valueOf(doubles[0]);
                                    lngString = String.valueOf(doubles[1]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (latString != null && lngString != null) {
                                    // Passes the app name from resources, the converted latitude
                                    // and longitude and `content`, with the remaining positional
                                    // arguments given as the empty strings and "0" shown.
                                    MapRouteUtil.openGaodeMap(
                                            activity,
                                            getResources().getString(R.string.app_name), "", "", "", "", "", latString,
                                            lngString,
                                            content, "0", "");
                                } else {
                                    SJExApi.showShortToast(activity, "坐标错误");
                                }

                            }
                        }
                    });

                } else if (AvilibleUtils.isAppInstalled(activity, "com.tencent.map")) {
                    AlertDialogUtils mAlertDialog = AlertDialogUtils.newInstance();
                    String strMessage = "是否前往腾讯地图？";
                    String strConfirm = "确定";
                    Boolean isShow = true;
                    AlertDialogUtils.showCancelableDialog(activity, strMessage, strConfirm, isShow);
                    mAlertDialog.setButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onCancel(AlertDialog alertDialog) {
                            alertDialog.dismiss();
                        }

                        @Override
                        public void onConfirm(AlertDialog alertDialog) {
                            alertDialog.dismiss();
                            // Same parse and zero check as the branch above. A bad or zero
                            // coordinate closes the dialog without launching anything.
                            Double latDouble = 0.0, lngDouble = 0.0;
                            try {
                                latDouble = Double.valueOf(lat);
                                lngDouble = Double.valueOf(lng);


                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            if (!latDouble.equals(0.0d) && !lngDouble.equals(0.0d)) {
                                String latString = null, lngString = null;
                                double[] doubles = GPSUtil.convertCoordinate(latDouble, lngDouble);
                                try {
                                    latString = String.valueOf(doubles[0]);
                                    lngString = String.valueOf(doubles[1]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (latString != null && lngString != null) {
                                    // This app takes one "lat,lng" string, so the converted values
                                    // are joined with a comma, for example "23.1,113.2".
                                    MapRouteUtil.openTencentMap(activity, "", "", "", content, latString + "," + lngString);
                                } else {
                                    SJExApi.showShortToast(activity, "坐标错误");
                                }
                            }
                        }
                    });


                } else {
                    SJExApi.showShortToast(activity, "请安装第三方导航软件，如百度地图等。");
                }
            }
        });


        // Sets what the bar's left slot shows. Null or empty data returns with no reply and no
        // change. Type "1" shows weather, "2" shows share, and any other value hides both.
        webView.registerHandler("navCtlHomeLeftHandler", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                Log.i(TAG, "handler(navCtlHomeLeftHandler): " + data);

                if(data == null || data.equals("")) {
                    return;
                }

                CtlHomeLeft ctlHomeLeft = SJExApi.getGson().fromJson(data, CtlHomeLeft.class);
                final String type = ctlHomeLeft.getType();
                if (type.equals("1")) {
                    weatherLayout.setVisibility(View.VISIBLE);
                    shareLayout.setVisibility(View.GONE);
                } else if (type.equals("2")) {
                    weatherLayout.setVisibility(View.GONE);
                    shareLayout.setVisibility(View.VISIBLE);
                    // The click listener is replaced only when `share_config` is present.
                    // Otherwise the share button becomes visible but keeps whatever listener it
                    // had before.
                    final CtlHomeLeft.ShareConfigBean share_config = ctlHomeLeft.getShare_config();
                    if (share_config != null) {
                        shareLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each tap downloads the cover again on a new thread, because
                                // `get()` blocks, then shows the menu on the UI thread. A failure
                                // replies 302 through the callback captured from this bridge call,
                                // which can happen long after the call and once per failing tap.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            final Bitmap bitmap = Glide.with(activity)
                                                    .load(share_config.getCover())
                                                    .asBitmap().into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showShareMenu(share_config.getTitle(),
                                                            share_config.getDescription(),
                                                            share_config.getUrl(),
                                                            new UMImage(activity, bitmap));
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            function.onCallBack(WebViewInfoBean.sStatusCode302);
                                        }

                                    }
                                }).start();
                            }

                        });
                    }
                } else {
                    weatherLayout.setVisibility(View.GONE);
                    shareLayout.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Applies the current theme's top image to the bar background. It runs at start, after state
     * restore and when a theme-change event arrives.
     */
    private void applyTheme() {
        ThemeOrModelManager manager = ThemeOrModelManager.getInstance(getContext());
        manager.createTopThemeManager().applyTopImage(getContext(), getActivity(), bg, false);
    }

    /**
     * Captures the activity in a final local so the callbacks below can change orientation and
     * reach the decor view.
     */
    private void setupWebChromeClient() {
        final Activity activity = getActivity();
        WebChromeClient client = new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {

                // Grants geolocation to every requesting origin, with retain set to true, so the
                // WebView does not ask again for that origin.
                callback.invoke(origin, true, true);
                super.onGeolocationPermissionsShowPrompt(origin, callback);

            }

            @Override
            public void onHideCustomView() {
                // Portrait is restored before the null check, so this happens even when no custom
                // view is showing.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                if (customView == null) {
                    return;
                }
                // `setFullScreen(true)` clears the fullscreen flag; true here means leaving full
                // screen.
                setFullScreen(true);
                FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
                decorView.removeView(fullScreenContainer);
                fullScreenContainer = null;
                customView = null;
                // Called last, after the container is detached and the fields are cleared, so a
                // new show request arriving from this callback is not refused.
                customViewCallback.onCustomViewHidden();
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Only one full-screen view is allowed at a time. A second request is dismissed at
                // once through its own callback.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                Window window = activity.getWindow();
                window.getDecorView();
                FrameLayout decorView = (FrameLayout) window.getDecorView();
                // The container goes on the decor view so it covers the whole window, top bar
                // included. It consumes touches so they do not fall through to the page beneath.
                fullScreenContainer = new FullScreenVideo(getContext());
                fullScreenContainer.addView(view, fullScreenParams);
                decorView.addView(fullScreenContainer, fullScreenParams);
                customView = view;
                // `false` sets the fullscreen flag. The orientation switches to landscape after
                // the fields are stored.
                setFullScreen(false);
                customViewCallback = callback;
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        };
        webView.setWebChromeClient(client);
    }

    private void setupWebSettings() {
        // Also installs the chrome client, because this method runs first in `initListeners`.
        webView.setLayerType(View.LAYER_TYPE_HARDWARE,null);
        setupWebChromeClient();
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        WebSettings webSettings = webView.getSettings();
        String appUa = webSettings.getUserAgentString();
        // Appends the app's version code and name to the default user agent so pages can identify
        // this build.
        webSettings.setUserAgentString(appUa +
                " developer/acmedev platform/portalhub versionCode/" +
                WebViewInfoBean.getVersionCode(activity) + " versionName/" + WebViewInfoBean.getVersionName(activity));
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);

        webSettings.setMediaPlaybackRequiresUserGesture(false);

        // `getDir` creates the directory in the app's private storage if needed. The application
        // cache is stored there.
        String cacheDirPath = getActivity().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(cacheDirPath);

        // The application cache is capped at 1024 × 1024 × 10 = 10,485,760 bytes.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 10);
        // With the wide viewport and overview mode, pages use their viewport meta width and start
        // zoomed out to fit the screen.
        webSettings.setUseWideViewPort(true);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        // Pinch zoom works, but the on-screen zoom buttons stay hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);

        SJExApi.setMixedContentAllowed(webSettings);
    }

    /**
     * Fetches the unread mail count asynchronously and updates the badge from Retrofit's
     * callbacks. It runs at start, on every resume and after login.
     */
    private void refreshMailUnread() {
        Map<String, String> headers = SJExApi.buildRequestHeaders(getContext());
        Session.sjApi.getMailUnread(headers).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    MailUnread mailUnread = SJExApi.getGson().fromJson(response.body(), MailUnread.class);
                    // A count of 0, a null body, a parse exception or a network failure all hide
                    // the badge. INVISIBLE keeps its space in the layout. Any non-zero count is
                    // shown as text, for example 5 → "5".
                    if (mailUnread != null && mailUnread.getUnread() == 0) {
                        mailNumber.setVisibility(View.INVISIBLE);
                    } else if (mailUnread != null && mailUnread.getUnread() != 0) {
                        mailNumber.setVisibility(View.VISIBLE);
                        mailNumber.setText(String.valueOf(mailUnread.getUnread()));
                    } else if (mailUnread == null) {
                        mailNumber.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    mailNumber.setVisibility(View.INVISIBLE);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                mailNumber.setVisibility(View.INVISIBLE);
                t.printStackTrace();

            }
        });
    }

    private void openMailbox() {
        Intent intent = new Intent(getContext(), MailboxActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        applyTheme();
    }

    /**
     * Reports the page start to the analytics agent and refreshes the badge.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        refreshMailUnread();
        try {
            // The WebView's `onResume` is looked up by name at runtime. A lookup or invocation
            // failure is only printed, so resuming the fragment still completes.
            webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        try {
            // Mirrors `onResume`: the WebView is paused by reflection, and any failure is only
            // printed.
            webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the weather with the current time in milliseconds as the "time" parameter. Each
     * request therefore carries a different value.
     */
    public void loadWeather() {

        PostData postData = new PostData();
        postData.put("time", String.valueOf(System.currentTimeMillis()));
        Map<String, String> params = postData.getParams();
        Session.sjApi.getWeather(SJExApi.buildRequestHeaders(activity), params).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    final WeatherBean weatherBean = SJExApi.getGson().fromJson(response.body(), WeatherBean.class);
                    weatherText.setText(weatherBean.getTemperature());
                    Glide.with(getActivity()).load(weatherBean.getIcon_url()).into(weatherImg);
                    // The listener is attached only after a successful parse. Until then a tap on
                    // weather does nothing.
                    weatherLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With both fine and coarse location granted, the weather page opens
                            // directly. Otherwise only fine location is requested (code 8086), and
                            // the success and failure callbacks both open the same page, so it
                            // opens whatever the user chooses.
                            if (ContextCompat.checkSelfPermission(activity,
                                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                    && ContextCompat.checkSelfPermission(activity,
                                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                Intent intent = new Intent(activity, Web2Activity.class);
                                intent.putExtra("title", "天气");
                                intent.putExtra("url", weatherBean.getJump_url());
                                startActivity(intent);
                            } else {
                                AndPermission.with(activity)
                                        .requestCode(8086)
                                        .permission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                                        .callback(new PermissionListener() {
                                            @Override
                                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                                Intent intent = new Intent(activity, Web2Activity.class);
                                                intent.putExtra("title", "天气");
                                                intent.putExtra("url", weatherBean.getJump_url());
                                                startActivity(intent);
                                            }

                                            @Override
                                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                                Intent intent = new Intent(activity, Web2Activity.class);
                                                intent.putExtra("title", "天气");
                                                intent.putExtra("url", weatherBean.getJump_url());
                                                startActivity(intent);
                                            }
                                        }).start();
                            }

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failed request is only printed, so the bar keeps its earlier text and icon.
                t.printStackTrace();

            }
        });
    }

    public void reloadPage() {
        // Without a "model" argument, or with any model other than "Web", the area name and news
        // URL load with the app's request headers. In the "Web" model the top controls are hidden
        // and the argument's URL loads without those headers.
        if (getArguments().containsKey("model")) {
            if (getArguments().getString("model").equals("Web")) {
                weatherLayout.setVisibility(View.INVISIBLE);
                shareLayout.setVisibility(View.GONE);
                arrowImage.setVisibility(View.GONE);
                mailLayout.setVisibility(View.INVISIBLE);
                searchButton.setVisibility(View.INVISIBLE);
                qrCode.setVisibility(View.INVISIBLE);
                // A missing title or URL falls back to "". With no "url" argument, `loadUrl` is
                // called with an empty string.
                String title = (getArguments().containsKey("title")) ? getArguments().getString("title") : "";
                villageName.setText(title);
                String url = (getArguments().containsKey("url")) ? getArguments().getString("url") : "";
                webView.loadUrl(url);

            } else {
                // The arrow is shown only in this branch. The no-model branch below leaves it as
                // the layout defines it.
                arrowImage.setVisibility(View.VISIBLE);
                villageName.setText(SJExApi.getPref(activity, "curVillageName"));
                webView.loadUrl(SJExApi.getNewsFragmentUrl(activity), SJExApi.buildHeaders(activity));
            }
        } else {
            villageName.setText(SJExApi.getPref(activity, "curVillageName"));
            webView.loadUrl(SJExApi.getNewsFragmentUrl(activity), SJExApi.buildHeaders(activity));
        }
    }

    protected void setupWebViewClient() {
        // Each override calls super so BridgeWebViewClient keeps its own handling, including
        // intercepting the bridge's message URLs in `shouldOverrideUrlLoading`.
        webView.setWebViewClient(new BridgeWebViewClient(webView) {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The refresh spinner stops on every finished load, whether it succeeded or not.
                refreshLayout.setRefreshing(false);
                // The toast and no-network image depend on the flag set by `onReceivedError`
                // during this load. Refresh and login clear the flag before reloading.
                if (networkError) {
                    SJExApi.showShortToast(activity, "网络不好");
                    noNetworkedView.setVisibility(View.VISIBLE);
                } else {
                    noNetworkedView.setVisibility(View.GONE);
                }
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // This is the four-argument error callback. Setting the flag here is what makes
                // `onPageFinished` show the no-network image.
                networkError = true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes the WebView abandon any page with a certificate error instead
                // of loading it.
                handler.cancel();
            }
        });
    }

    private void setFullScreen(boolean isVertical) {
        final Window window = getActivity().getWindow();
        // `setFlags` only changes bits within the FLAG_FULLSCREEN mask. For example, `isVertical`
        // true passes 0 and clears full screen, while false passes the flag and sets it.
        final int option = isVertical
                ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        window.setFlags(
                option,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Black full-screen container for web video. Returning true from `onTouchEvent` consumes the
     * touches its children leave unhandled, so they stop here and do not pass up the view tree.
     */
    class FullScreenVideo extends FrameLayout {
        public FullScreenVideo(@NonNull Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }
    }

}
