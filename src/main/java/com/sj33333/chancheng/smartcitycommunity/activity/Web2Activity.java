/*
 * Hosts a JS-bridge web view whose content comes from the launching intent: a bare url is loaded
 * directly, while a news id with a type becomes an article URL, a fetched link or video, a picture
 * viewer or a PDF. initPage installs the settings, the two WebView clients and the named bridge
 * handlers before the first load. Those handlers reply to the page with status strings and drive
 * native features such as dialogs, shake detection, scanning, payment, map navigation and sharing.
 * Work that finishes off the main thread returns through Myhandler or AsyncTask callbacks: award
 * responses, share cover downloads and QR decoding. onActivityResult feeds file chooser, camera,
 * plate-recognition and QR-scan results back into the page, and a long press on an image leads to
 * a save, share or open-QR dialog.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import cn.zaltalor.dbnontaxpaysdk_android.DBNontaxPay;
import cn.zaltalor.dbnontaxpaysdk_android.PayAddressRequestEntity;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.gson.reflect.TypeToken;
import com.syrirex.TFieldID;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.bean.AddIntegrationResponse;
import com.sj33333.chancheng.smartcitycommunity.bean.AlertDialogBean;
import com.sj33333.chancheng.smartcitycommunity.bean.MapHandlerBean;
import com.sj33333.chancheng.smartcitycommunity.bean.NewsDetailBean;
import com.sj33333.chancheng.smartcitycommunity.bean.ThemeConfig3Bean;
import com.sj33333.chancheng.smartcitycommunity.bean.VideoBean;
import com.sj33333.chancheng.smartcitycommunity.bean.WXpayBean;
import com.sj33333.chancheng.smartcitycommunity.bean.WXpayCallBackBean;
import com.sj33333.chancheng.smartcitycommunity.bean.WebViewInfoBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.handler.OpenNotificationHandler;
import com.sj33333.chancheng.smartcitycommunity.handler.RefreshHandler;
import com.sj33333.chancheng.smartcitycommunity.handler.ShowVideoHandler;
import com.sj33333.chancheng.smartcitycommunity.handler.WXpayHandler;
import com.sj33333.chancheng.smartcitycommunity.handler.showNativeVideoHandler;
import com.sj33333.chancheng.smartcitycommunity.integration.NewIntegralHintManager;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.sj33333.chancheng.smartcitycommunity.tools.LprManager;
import com.sj33333.chancheng.smartcitycommunity.utils.AppUtil;
import com.sj33333.chancheng.smartcitycommunity.utils.AvilibleUtils;
import com.sj33333.chancheng.smartcitycommunity.utils.DeviceUtils;
import com.sj33333.chancheng.smartcitycommunity.utils.GPSUtil;
import com.sj33333.chancheng.smartcitycommunity.utils.MapRouteUtil;
import com.sj33333.chancheng.smartcitycommunity.utils.PDFUtil;
import com.sj33333.chancheng.smartcitycommunity.views.AlertDialogUtils;
import com.sj33333.chancheng.smartcitycommunity.views.LoadingDialog;
import com.sj33333.chancheng.smartcitycommunity.views.shareUI.bean.ShareBean;
import com.sj33333.chancheng.smartcitycommunity.views.shareUI.view.SharePopupWindow;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evrozo.engine.InfoCollection;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.utils.SocializeUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * The activity is the long-click listener of its own web view, installed in setupWebSettings.
 * Presses on page images feed the QR-decode and save/share flow in onLongClick, and every other
 * hit type is handed back to the WebView's default handling.
 */
public class Web2Activity extends AppCompatActivity implements View.OnLongClickListener {

    /**
     * Tapping this area, or the one at view_blank_area2, hides the second more-button panel.
     * onViewClicked handles both ids the same way.
     */
    @InjectView(R.id.view_blank_area)
    View mBlankArea;
    @InjectView(R.id.button_listview)
    ListView mButtonListview;
    @InjectView(R.id.rl_more_button)
    RelativeLayout mMoreButtonLayout;
    @InjectView(R.id.button_listview2)
    ListView mButtonListview2;
    @InjectView(R.id.rl_more_button2)
    LinearLayout mMoreButtonLayout2;
    @InjectView(R.id.view_blank_area2)
    View viewBlankArea;
    /**
     * Also used as the AndPermission request code when openCamera asks for the camera. The grant
     * callback checks for this value before it inserts the MediaStore row and starts the capture.
     */
    private int storageRequestCode = 12345;
    /**
     * Request code for the system camera started by openCamera. When it returns, onActivityResult
     * reads cameraFile, compresses the photo and passes the result to the pending multi-file
     * callback.
     */
    private int photoRequestCode = 123;
    /**
     * Set from the number field of the page's openImagesHandler call.
     */
    private int imageNumber = 0;


    /**
     * The activity itself as a Context, captured by the anonymous bridge handlers, dialogs and
     * permission callbacks.
     */
    private Context context = this;

    private static final String pageName = "Web2Activity";
    /**
     * Request code for the chooser that onShowFileChooser starts on Lollipop and later.
     * onActivityResult matches it and answers uploadCallbackMulti with an array of Uris.
     */
    public static final int fileChooserRequestCode = 100;
    /**
     * Both this and openFileRequestCode equal 1. Results from every legacy openFileChooser
     * overload therefore reach the same pre-Lollipop branch of onActivityResult, whichever
     * constant the overload used.
     */
    private static final int imageChooserRequestCode = 1;
    private static final int openFileRequestCode = 1;

    private static final int noneRequestCode = 0x0;

    @InjectView(R.id.no_network)
    ImageView no_network;
    @InjectView(R.id.bwv_web_activity)
    BridgeWebView webView;
    @InjectView(R.id.swipe_web2)
    SwipeRefreshLayout swipeWeb2;
    @InjectView(R.id.toolbar_activity_web2)
    Toolbar toolbar;
    @InjectView(R.id.ll_top_bar)
    FrameLayout topBar;
    @InjectView(R.id.tv_cancel_buttons)
    TextView mCancelButtons;
    /**
     * Shake-detection state. A call to openMotionShakeHandler with open 1 creates it, and a call
     * with open 0 or onDestroy unregisters the listener and sets these fields to null again.
     */
    private SensorManager sensorManager = null;
    private Sensor accelerometer = null;
    private SensorEventListener shakeListener = null;
    private Vibrator vibrator;
    /**
     * Time of the last accepted shake in milliseconds. Because it starts at 0, the first strong
     * movement always passes the 2000 ms gap test.
     */
    private long lastShakeTime;
    private SoundPool soundPool;
    /**
     * Filled by loadSounds from a background thread: key 0 holds the shake sound and key 1 the
     * second asset. Lookups made before the loader finishes return null.
     */
    private Map<Integer, Integer> soundIds;
    /**
     * Holds one JSON string for each nav button sent by navCtlHandler. onPrepareOptionsMenu builds
     * menu items from each name field, and onOptionsItemSelected matches a tapped title back to
     * its JSON.
     */
    private ArrayList<Object> menuButtons = new ArrayList<>();
    @InjectView(R.id.action_menu_view_toolbar_activity_web2)
    ActionMenuView toolbar_actionMenuView;
    @InjectView(R.id.title_toolbar_activity_web2)
    AppCompatTextView toolbar_title;
    @InjectView(R.id.ll_my_point)
    LinearLayout layout_myPoint;
    @InjectView(R.id.tv_my_point)
    TextView tv_myPoint;
    private NewIntegralHintManager integralHintManager;
    /**
     * These labels are also the keys of the long-press dialog. Its click handler compares the
     * tapped row's text with them, so renaming one changes both what is shown and what runs.
     */
    private static final String menuLabelSave = "保存图片";
    private static final String menuLabelShare = "分享到微信好友";
    private static final String menuLabelQr = "识别图中二维码";
    final String contentType = "text/html; charset=UTF-8",
            encoding = "UTF-8";

    private String baseUrl = "";
    /**
     * Main-thread handler for results produced on worker threads or by network callbacks. Message
     * 500 carries an award response and shows the points hint; message 235425 opens the share
     * board once the cover bitmap is ready.
     */
    private Myhandler handler;
    /**
     * Match-parent parameters shared by the full-screen video container and by the custom view
     * placed inside it.
     */
    protected static final FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    private FrameLayout fullScreenContainer;
    /**
     * Single-Uri callback used by the legacy openFileChooser overloads on releases before
     * Lollipop. It is cleared after onActivityResult invokes it.
     */
    private ValueCallback<Uri> uploadCallback;
    /**
     * Pending callback for Lollipop and later. onShowFileChooser sets it; onActivityResult,
     * compressAndUpload or a cancelled upload chooser answer it and set it back to null.
     */
    public ValueCallback<Uri[]> uploadCallbackMulti;
    /**
     * Non-null while a full-screen video custom view is attached. onShowCustomView uses it to
     * refuse a second view, and onHideCustomView uses it to know there is something to remove.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    private String lastUrl;
    private String currentUrl;
    private boolean pendingReload;
    private boolean pendingFlag;
    /**
     * Set by onReceivedError and cleared by onPageStarted. onPageFinished reads it to decide
     * whether the no-network image is shown for the load that just ended.
     */
    private boolean networkError;
    boolean pageLoaded = false;
    private Dialog menuDialog;
    private String navConfigJson;
    public ShareAction shareAction;
    public Dialog shareProgressDialog;
    protected Activity activity = this;
    private ArrayAdapter dialogAdapter;
    private AlertDialog downloadDialog;
    private ClipboardManager clipboardManager;
    /**
     * Written by the share worker thread in openShareHandler and read on the main thread by
     * Myhandler message 235425, together with shareCover.
     */
    private JSONObject shareJson;
    private Bitmap shareCover;
    /**
     * Kept in a field so that both the dialog button and the later permission-grant callback dial
     * the same number.
     */
    private String pendingTelUrl;
    private String newsId;
    private WXpayBean wxpayBean;
    private MoreButtonAdapter moreButtonAdapter;
    private MoreButtonAdapter2 moreButtonAdapter2;

    /**
     * Writes the title into the custom title view and disables the ActionBar's own title. Long
     * titles stay on one line and end in an ellipsis. initPage calls this at its end;
     * navCtlHandler and a fetched video detail call it again later to retitle. The left action
     * menu is inflated but hidden, so its close action only works while something makes it
     * visible.
     */
    private void setupToolbar(String title) {
        toolbar_title.setText(title);
        toolbar_title.setSingleLine();
        toolbar_title.setEllipsize(TextUtils.TruncateAt.END);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolbar_actionMenuView.setVisibility(View.GONE);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_toolbar_left, toolbar_actionMenuView.getMenu());
        toolbar_actionMenuView.setOnMenuItemClickListener(new ActionMenuView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Destroys the web view before finishing, then replaces the default transition
                // with a fade.
                webView.destroy();
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                return true;
            }
        });
    }

    /**
     * Routes every activity result. The share SDK sees all of them first. Next come the
     * Lollipop-and-later file chooser, camera and storage codes, or the legacy single-file code on
     * older releases. The plate-recognition and QR-scan codes are checked last, on any release.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Called before anything else so that share logins and callbacks returning through an
        // activity result reach the share SDK, whatever the request code.
        UMShareAPI.get(Web2Activity.this).onActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == fileChooserRequestCode) {
                // With no pending callback, the page did not start this chooser, so the result is
                // dropped without further work.
                if (this.uploadCallbackMulti == null) {
                    return;
                }
                Uri[] uris = null;
                // A cancelled or empty result leaves uris null. The WebView still receives that
                // null, which tells it the chooser has closed.
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    if (intent.getData() != null) {
                        uris = new Uri[]{intent.getData()};
                    }
                    // A multi-selection replaces the single data Uri. For example, picking three
                    // files gives ClipData with three items and a Uri array of length 3.
                    if (intent.getClipData() != null) {
                        int count = intent.getClipData().getItemCount();
                        uris = new Uri[count];
                        for (int i = 0; i < count; i++) {
                            uris[i] = intent.getClipData().getItemAt(i).getUri();
                        }
                    }
                }
                this.uploadCallbackMulti.onReceiveValue(uris);
                this.uploadCallbackMulti = null;
            } else if (requestCode == photoRequestCode) {

                Uri imgUri;

                if (intent != null && resultCode == RESULT_OK){
                    Uri ur = intent.getData();
                }

                // openCamera set cameraFile before launching the capture. If the capture was
                // cancelled, the file does not exist and the branch returns without answering the
                // callback.
                File file = cameraFile;

                if (!file.exists()){
                    return;
                }
                imgUri = Uri.fromFile(file);

                // Asks the media scanner to index the new photo before the compressed copy is
                // made.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,imgUri));

                Log.e("file", "exist");
                Log.e("file", cameraFile.getAbsolutePath());
                Log.e("imgURi", imgUri.toString());
                if (imgUri != null) {
                    // The page receives the compressed copy, not the original photo;
                    // compressAndUpload answers and clears uploadCallbackMulti.
                    compressAndUpload(file);
                }else{
                    this.uploadCallbackMulti.onReceiveValue(null);
                    this.uploadCallbackMulti = null;
                }


            } else if (requestCode == storageRequestCode){
                if (resultCode == RESULT_OK){

                }

            }
        } else {
            // Below Lollipop, only request code 1 feeds the single-Uri callback. Any other request
            // code on those releases shows the upload-failure toast before the plate and scan
            // checks run.
            if (requestCode == openFileRequestCode) {
                if (uploadCallback == null) {
                    return;
                }
                Uri result = null;
                if (intent != null && resultCode == RESULT_OK) {
                    result = intent.getData();
                }
                uploadCallback.onReceiveValue(result);
                uploadCallback = null;
            } else {
                SJExApi.showToast(context, "Failed to Upload Image");
            }
        }

        // Plate recognition counts only when it returns result code 601. The plate number is read
        // from the serialized InfoCollection stored under info and posted to the page as
        // state_code 1 plus carnumber.
        if (requestCode == LprManager.REQUEST_CODE && resultCode == 601 && intent != null){
            InfoCollection info = (InfoCollection) intent.getExtras().getSerializable("info");
            String carnumber = info.getField(TFieldID.LPR_NUM);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("state_code", "1");
                jsonObject.put("carnumber", carnumber);

                webView.callHandler("scanCarNumberSuccessHandler", jsonObject.toString(), null);
            } catch (JSONException e) {
                e.printStackTrace();
                SJExApi.showToast(context, "车牌识别解析出错");
            }
        }

        // -1 is the value of Activity.RESULT_OK. ScanActivity returns the decoded text under data,
        // which is forwarded unchanged, or as an empty string if the key is absent.
        if(requestCode == scanRequestCode && resultCode == -1 && intent != null && intent.getExtras() != null){
            String result=intent.getExtras().getString("data","");//得到新Activity 关闭后返回的数据
            webView.callHandler("scanHandlerResponse",result,null);

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        setContentView(R.layout.activity_web2);
        // Created before initPage because several bridge handlers and share callbacks post
        // messages to it.
        handler = new Myhandler(this);
        SJExApi.setupActivity(this);
        // Injection must come before initPage, which reads webView, swipeWeb2, topBar and the
        // toolbar views through these injected fields.
        ButterKnife.inject(this);

        //view初始化，根据传过来的文章类型
        initPage();
        applyThemeColor();

    }

    /**
     * Only inflates the share menu. onPrepareOptionsMenu then decides whether the share item stays
     * and adds the page's nav buttons.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.i("AAAAAAA", "onOptionsItemSelected: ");
        getMenuInflater().inflate(R.menu.menu_web2, menu);
        return true;
    }

    /**
     * Releases what initPage and the shake handler acquired: the web view, the sound pool and its
     * ids, the vibrator, the accelerometer listener, and the EventBus subscription made in
     * initPage.
     */
    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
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
        if (null != sensorManager) {
            if (null != shakeListener && null != accelerometer) {
                sensorManager.unregisterListener(shakeListener,
                        accelerometer);
            }
        }
        shakeListener = null;
        accelerometer = null;
        sensorManager = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // The points hint and the share progress dialog may still be showing, so both are closed
        // so that neither outlives the window.
        integralHintManager.dismiss();
        if (shareProgressDialog != null && shareProgressDialog.isShowing()){
            SocializeUtils.safeCloseDialog(shareProgressDialog);
        }

    }

    /**
     * EventBus delivers these on the main thread while this instance is registered, from initPage
     * until onDestroy. A login success reloads the page so it picks up the new session; a payment
     * result is translated and pushed to the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PostData data) {
        if (data.getParams().containsKey("is_login_success")) {
            webView.reload();
        }
        if (data.getParams().containsKey("WXPayEntryActivity")) {
            String errCode = (String) data.getParams().get("WXPayEntryActivity");
            try {
                // Parsed first so that a non-numeric code throws, is caught below and sends
                // nothing; the switch itself works on the original string.
                int code = Integer.valueOf(errCode);
                // Examples of the translation: 0 becomes 1, -2 stays -2, -1 and -3 through -6
                // become 0, and an unlisted code such as 5 passes through as 5.
                int payResult;
                // 微信支付结果码转换为页面使用的结果码
                switch (errCode) {
                    case "0":
                        payResult = 1;
                        break;
                    case "-2":
                        payResult = -2;
                        break;
                    case "-1":
                    case "-3":
                    case "-4":
                    case "-5":
                    case "-6":
                        payResult = 0;
                        break;
                    default:
                        payResult = code;
                        break;
                }
                WXpayCallBackBean bean = new WXpayCallBackBean(payResult, null);
                webView.callHandler("WXpayResultHandler", SJExApi.getGson().toJson(bean), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Internal app storage. The yimentong folder used for camera shots, compressed uploads and
     * saved pictures sits under this path.
     */
    private String getFilesDirPath(){
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Registers the bridge entry points that open other screens. openNewWindowHandler picks a
     * target by the module field and forwards whichever optional fields are present; it never
     * calls callBackFunction on any path.
     */
    private void registerNavigationHandlers() {
        webView.registerHandler("openNoticeHandler", new OpenNotificationHandler(context));

        webView.registerHandler("openNewWindowHandler", new BridgeHandler() {

            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                String module = null;
                String level = null,
                        id = null,
                        pid = null,
                        cat_name = null, has_child = null;

                Log.i("AAAAAA", "data:" + s);
                Logger.d(s);
                Map<String, Object> array;
                try {
                    // In a Map<String, Object>, Gson turns JSON numbers into Double, so an id of
                    // 12 reaches toString as 12.0, while string values pass through unchanged. The
                    // news, album and video branches re-parse with JSONObject, which keeps 12 as
                    // 12.
                    array = SJExApi.getGson().fromJson(s, new TypeToken<Map<String, Object>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // A payload that fails to parse, or that has no module, is ignored without a
                // reply.
                if (array != null && array.get("module") != null) {
                    module = array.get("module").toString();
                    if (array.containsKey("level"))
                        level = array.get("level").toString();
                    if (array.containsKey("id"))
                        id = array.get("id").toString();
                    if (array.containsKey("pid"))
                        pid = array.get("pid").toString();
                    if (array.containsKey("cat_name"))
                        cat_name = array.get("cat_name").toString();
                    if (array.containsKey("has_child"))
                        has_child = array.get("has_child").toString();
                } else {
                    return;
                }

                Intent intent;
                switch (module) {
                    case "newscatlist":
                        intent = new Intent(context, NewsActivity.class);
                        intent.putExtra("level", level);
                        if (id != null)
                            intent.putExtra("id", id);
                        if (has_child != null)
                            intent.putExtra("has_child", has_child);
                        if (pid != null)
                            intent.putExtra("pid", pid);
                        if (cat_name != null)
                            intent.putExtra("cat_name", cat_name);
                        Session.stringList.clear();
                        startActivity(intent);
                        break;
                    // Articles and videos both reopen this activity with news_id and type, and
                    // initPage chooses the loading path from type. Missing keys become empty
                    // strings, which still count as present for hasExtra; an empty type then
                    // matches no case in initPage and nothing loads.
                    case "news":
                        Intent intent1 = new Intent(context, Web2Activity.class);
                        try {
                            JSONObject object = new JSONObject(s);
                            intent1.putExtra("news_id", object.has("id") ? object.get("id").toString() : "");
                            intent1.putExtra("title", object.has("title") ? object.get("title").toString() : "");
                            intent1.putExtra("type", object.has("type") ? object.get("type").toString() : "");
                            intent1.putExtra("cover", object.has("cover") ? object.get("cover").toString() : "");
                            startActivity(intent1);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    // Albums open the picture-set screen with the same four extras, defaulting to
                    // empty strings in the same way.
                    case "album":
                        Intent intent2 = new Intent(context, PictureSets2Activity.class);
                        try {
                            JSONObject object = new JSONObject(s);
                            intent2.putExtra("news_id", object.has("id") ? object.get("id").toString() : "");
                            intent2.putExtra("title", object.has("title") ? object.get("title").toString() : "");
                            intent2.putExtra("type", object.has("type") ? object.get("type").toString() : "");
                            intent2.putExtra("cover", object.has("cover") ? object.get("cover").toString() : "");
                            startActivity(intent2);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    case "video":
                        Intent intent3 = new Intent(context, Web2Activity.class);
                        try {
                            JSONObject object = new JSONObject(s);
                            intent3.putExtra("news_id", object.has("id") ? object.get("id").toString() : "");
                            intent3.putExtra("title", object.has("title") ? object.get("title").toString() : "");
                            intent3.putExtra("type", object.has("type") ? object.get("type").toString() : "");
                            intent3.putExtra("cover", object.has("cover") ? object.get("cover").toString() : "");
                            startActivity(intent3);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        break;
                    case "auth":
                        context.startActivity(new Intent(context, CertificationActivity.class));
                        break;
                    // department_id is required. Without it getString throws, the exception is
                    // logged, and no screen opens.
                    case "hotchat":
                        try{
                            JSONObject object = new JSONObject(s);
                            String departmentid = object.getString("department_id");
                            Intent intent4 = new Intent(context, CommentActivity.class);
                            intent4.putExtra("department_id", departmentid);
                            startActivity(intent4);

                        }catch(JSONException e){
                            e.printStackTrace();
                        }

                        break;
                    // With webData present and a non-empty url, the link goes to PDFUtil instead
                    // of a new window; if webData is present but url is missing, getString throws
                    // and nothing opens. Otherwise only the keys present become extras, so a
                    // payload with url alone takes initPage's plain-URL path.
                    case "webview":
                        Intent intent4 = new Intent(context, Web2Activity.class);
                        JSONObject object;
                        try {
                            object = new JSONObject(s);
                            Logger.d(s);
                            if (object.has("webData")){
                                if (!TextUtils.isEmpty(object.getString("url"))){
                                    PDFUtil.openByUrl(context, object.getString("url"), object.get("title").toString());

                                }else{
                                    if (object.has("id"))
                                        intent4.putExtra("news_id", object.get("id").toString());

                                    if (object.has("title"))
                                        intent4.putExtra("title", object.get("title").toString());

                                    if (object.has("url"))
                                        intent4.putExtra("url", object.get("url").toString());

                                    if (object.has("type"))
                                        intent4.putExtra("type", object.get("type").toString());

                                    if (object.has("cover"))
                                        intent4.putExtra("cover", object.get("cover").toString());
                                    startActivity(intent4);
                                }

                            }else {
                                if (object.has("id"))
                                    intent4.putExtra("news_id", object.get("id").toString());

                                if (object.has("title"))
                                    intent4.putExtra("title", object.get("title").toString());

                                if (object.has("url"))
                                    intent4.putExtra("url", object.get("url").toString());

                                if (object.has("type"))
                                    intent4.putExtra("type", object.get("type").toString());

                                if (object.has("cover"))
                                    intent4.putExtra("cover", object.get("cover").toString());
                                startActivity(intent4);
                            }



                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        break;
                    // Requires id. A payload without it throws, and the exception is only logged.
                    case "pdf":
                        try {
                            object = new JSONObject(s);
                            PDFUtil.openById(context, object.get("id").toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                }

            }
        });
    }

    /**
     * Registers the remaining named bridge handlers and, at the end, the navigation handlers;
     * initPage calls it once, after the clients are installed. Replies use the status strings held
     * by WebViewInfoBean, though several handlers reply only on some paths or not at all.
     */
    private void registerJsHandlers() {
        webView.registerHandler("initHandler", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                // Records that the page has signalled readiness. No reply is sent back.
                initReady = true;
            }
        });

        // Messages that the page sends without a handler name are answered by the library's
        // DefaultHandler.
        webView.setDefaultHandler(new DefaultHandler());
        webView.registerHandler("WXpayHandler", new WXpayHandler(this));

        webView.registerHandler("showVideoHandler", new ShowVideoHandler(this));
        webView.registerHandler("showNativeVideoHandler", new showNativeVideoHandler(this, webView));
        webView.registerHandler("getDeviceInfoHandler", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                callBackFunction.onCallBack(WebViewInfoBean.getDeviceInfo(context));
            }
        });

        webView.registerHandler("openImagesHandler", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Stores the page's image count. A malformed payload is only logged.
                    imageNumber = (int) jsonObject.get("number");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Every path replies 200 and finishes. When refresh is true, the shared
        // Session.needRefresh flag is raised, so the next Web2Activity to resume reloads its page
        // and lowers the flag. A missing refresh key throws and ends on the same reply-and-finish
        // path.
        webView.registerHandler("exitHandler", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                if (s != null && s.length() > 0) {
                    try {
                        JSONObject object = new JSONObject(s);
                        if (object.getBoolean("refresh")) {
                            Session.needRefresh = object.getBoolean("refresh");
                            callBackFunction.onCallBack(WebViewInfoBean.sStatusCode200);
                            finish();
                        } else {
                            callBackFunction.onCallBack(WebViewInfoBean.sStatusCode200);
                            finish();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        //parameter error
                        callBackFunction.onCallBack(WebViewInfoBean.sStatusCode200);
                        finish();
                    }
                } else {
                    callBackFunction.onCallBack(WebViewInfoBean.sStatusCode200);
                    finish();
                }
            }
        });
        // Replies 200 before the login screen opens. The reload after a successful login comes
        // later from onMessageEvent, not from this callback.
        webView.registerHandler("loginHandler", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                callBackFunction.onCallBack(WebViewInfoBean.sStatusCode200);
                Intent intent = new Intent(context, Login2Activity.class);
                startActivity(intent);
            }
        });
        webView.registerHandler("checkLoginHandler", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                Logger.d(WebViewInfoBean.getUserInfo(context));
                callBackFunction.onCallBack(WebViewInfoBean.getUserInfo(context));


            }
        });

        webView.registerHandler("showImagesHandler", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                // The raw JSON is passed unchanged to the image pager, which parses it itself. A
                // null payload is answered with 204.
                if (s != null) {
                    Intent intent = new Intent(context, ViewPagerActivityEx.class);
                    intent.putExtra("json", s);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                    callBackFunction.onCallBack(WebViewInfoBean.sStatusCode200);
                    return;
                } else {
                    callBackFunction.onCallBack(WebViewInfoBean.sStatusCode204);
                }
            }
        });

        webView.registerHandler("getLocationHandler", new BridgeHandler() {
            @Override
            public void handler(final String s, final CallBackFunction callBackFunction) {
                callBackFunction.onCallBack(WebViewInfoBean.getLatAndLng(context));
            }
        });

        webView.registerHandler("getNetworkHandler", new BridgeHandler() {
            @Override
            public void handler(final String s, final CallBackFunction callBackFunction) {
                callBackFunction.onCallBack(WebViewInfoBean.getNetworkType(context));
            }
        });

        // Always answers 500 and only logs the payload.
        webView.registerHandler("showMapHandler", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                callBackFunction.onCallBack(WebViewInfoBean.sStatusCode500);
                Logger.i("showMapHandler DATA: \n" + s, new Object[0]);
            }
        });

        webView.registerHandler("setPageInfoHandler", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                callBackFunction.onCallBack(WebViewInfoBean.getPageInfo());
            }
        });
        // Keeps the raw JSON in navConfigJson, retitles the toolbar when title is present, and
        // replaces menuButtons when button is present. Example: a payload with title A and buttons
        // named Save and Help sets title A, stores two JSON strings and rebuilds the menu, where
        // both land in the overflow.
        webView.registerHandler("navCtlHandler", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                Log.i("AAAAA", "handler: ");
                if (!TextUtils.isEmpty(s)) {
                    navConfigJson = s;
                    Map<String, Object> map =
                            SJExApi.getGson().fromJson(s, new TypeToken<Map<String, Object>>() {
                            }.getType());
                    if (map.containsKey("title"))
                        setupToolbar(map.get("title") + "");
                    if (map == null)
                        return;
                    if (map.get("button") != null) {
                        menuButtons.clear();
                        // Each button object is serialised back to a JSON string, so the menu code
                        // and the adapters can parse it with JSONObject.
                        ArrayList array = (ArrayList) map.get("button");
                        if (array != null && array.size() > 0) {
                            for (Object button : array) {
                                menuButtons.add(SJExApi.getGson().toJson(button));
                            }
                        }
                        // Makes the framework call onPrepareOptionsMenu again, which turns
                        // menuButtons into menu items.
                        invalidateOptionsMenu();
                    }

                    callBackFunction.onCallBack(WebViewInfoBean.sStatusCode200);
                } else {
                    callBackFunction.onCallBack(WebViewInfoBean.sStatusCode204);
                }
            }
        });
        // Loads the cover off the main thread, then lets Myhandler open the share board with the
        // title, description, url and bitmap. The page receives a reply only on failure, as
        // state_code 302.
        webView.registerHandler("openShareHandler", new BridgeHandler() {
            @Override
            public void handler(final String s, final CallBackFunction callback) {
                try {
                    Logger.i("分享json\n" + s, new Object[0]);
                    shareJson = new JSONObject(s);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (shareJson != null && shareJson.getString("cover") != null){
                                    // Glide's blocking get must not run on the main thread.
                                    // Integer.MIN_VALUE for both sides is Glide's original-size
                                    // marker, so the cover is not downscaled.
                                    shareCover = Glide.with(context).load(shareJson.getString("cover")).asBitmap().into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                                    // Myhandler reads the bitmap from shareCover on the main
                                    // thread.
                                    handler.sendEmptyMessage(235425);
                                }


                            } catch (Exception e) {
                                // A missing cover key or a failed download lands here, and the 302
                                // reply is posted to the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onCallBack("{\"state_code\":\"302\"}");
                                    }
                                });
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } catch (Exception e) {
                    callback.onCallBack(WebViewInfoBean.sStatusCode302);
                }
            }
        });
        // open 1 installs the accelerometer listener again; open 0 removes it and stops vibration.
        // A missing open key, or any exception, gets 302. With open 1, the 200 reply is sent only
        // when an accelerometer exists, so a device without one gets no reply.
        webView.registerHandler("openMotionShakeHandler", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.has("open")) {
                        int open = object.getInt("open");
                        if (open == 1) {
                            // Unregistering the old listener first keeps repeated open 1 calls
                            // from stacking listeners on the same sensor.
                            if (sensorManager != null && shakeListener != null && accelerometer != null) {
                                sensorManager.unregisterListener(shakeListener, accelerometer);
                            }
                            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                            accelerometer = sensorManager
                                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            shakeListener = new SensorEventListener() {

                                @Override
                                public void onSensorChanged(SensorEvent event) {

                                    float x = Math.abs(event.values[0]);
                                    float y = Math.abs(event.values[1]);
                                    float z = Math.abs(event.values[2]);
                                    // Threshold in m/s² for any single axis, compared with
                                    // absolute values. Gravity alone is about 9.8, so a phone
                                    // lying still does not trip it.
                                    int value = 15;
                                    long currentUpdateTime = System.currentTimeMillis();
                                    long timeInterval = currentUpdateTime - lastShakeTime;
                                    // Example: values (3, 16, 9), with the last shake 2500 ms ago,
                                    // pass both tests (16 > 15 and 2500 > 2000) and reset
                                    // lastShakeTime. The same reading 500 ms later is ignored.
                                    if ((x > value || y > value || z > value) && timeInterval > 2000) {
                                        lastShakeTime = currentUpdateTime;

                                        if (vibrator != null && vibrator.hasVibrator()) {
                                            // The pattern is off 500, on 200, off 500, on 200 ms
                                            // and is not repeated (-1). The runnable posted below
                                            // cancels the vibration after 1000 ms.
                                            vibrator.vibrate(new long[]{500, 200, 500, 200}, -1);

                                        }
                                        // Key 0 is the shake sound from loadSounds. Before the
                                        // loader thread stores it, the lookup returns null and the
                                        // shake is silent.
                                        Integer soundId = soundIds != null ? soundIds.get(0) : null;
                                        if (soundPool != null && soundId != null) {
                                            // Full volume on both channels, priority 0, no loop,
                                            // played at 1.2 times the normal rate.
                                            soundPool.play(soundId, 1, 1, 0, 0, (float) 1.2);
                                        }
                                        // The page is told about each accepted shake with the
                                        // string yes.
                                        webView.callHandler("motionShakeHandler", "yes", null);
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

                                @Override
                                public void onAccuracyChanged(Sensor sensor,
                                                              int accuracy) {
                                }

                            };

                            if (sensorManager != null && accelerometer != null) {
                                sensorManager.registerListener(shakeListener,
                                        accelerometer,
                                        SensorManager.SENSOR_DELAY_NORMAL);

                                callBackFunction.onCallBack(WebViewInfoBean.sStatusCode200);
                            }

                        } else if (open == 0) {
                            if (null != sensorManager && null != shakeListener
                                    && null != accelerometer) {
                                sensorManager.unregisterListener(shakeListener,
                                        accelerometer);
                            }
                            shakeListener = null;
                            accelerometer = null;
                            sensorManager = null;
                            if (vibrator != null) {
                                vibrator.cancel();
                                vibrator = null;
                            }
                            callBackFunction.onCallBack(WebViewInfoBean.sStatusCode200);
                        }

                    } else {
                        callBackFunction.onCallBack(WebViewInfoBean.sStatusCode302);
                    }

                } catch (Exception e) {
                    callBackFunction.onCallBack(WebViewInfoBean.sStatusCode302);
                }
            }
        });

        // Builds a native dialog from title, content, confirm and cancel, adding a button only for
        // a non-empty label. Confirm replies 200, cancel 204, and a parse failure 500. Empty input
        // gets no reply at all.
        webView.registerHandler("AlertDialogHandler", new BridgeHandler() {
            @Override
            public void handler(String s, final CallBackFunction callback) {
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                try {
                    final AlertDialogBean dialogBean = SJExApi.getGson().fromJson(s, AlertDialogBean.class);

                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    if (!TextUtils.isEmpty(dialogBean.getTitle())) {
                        builder.setTitle(dialogBean.getTitle());
                    }
                    if (!TextUtils.isEmpty(dialogBean.getContent())) {
                        builder.setMessage(dialogBean.getContent());
                    }
                    if (!TextUtils.isEmpty(dialogBean.getConfirm())) {
                        builder.setPositiveButton(dialogBean.getConfirm(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onCallBack(WebViewInfoBean.sStatusCode200);
                                dialog.dismiss();
                            }
                        });
                    }
                    if (!TextUtils.isEmpty(dialogBean.getCancel())) {
                        builder.setNegativeButton(dialogBean.getCancel(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onCallBack(WebViewInfoBean.sStatusCode204);
                                dialog.dismiss();
                            }
                        });
                    }
                    // The dialog is cancelable only when neither button exists; then it can be
                    // dismissed and the page gets no reply. With any button present, the user must
                    // tap a button.
                    if (TextUtils.isEmpty(dialogBean.getConfirm()) & TextUtils.isEmpty(dialogBean.getCancel())) {
                        builder.setCancelable(true);
                    } else {
                        builder.setCancelable(false);
                    }
                    builder.create().show();


                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onCallBack(WebViewInfoBean.sStatusCode500);
                }

            }
        });

        webView.registerHandler("RefreshHandler", new RefreshHandler(context, webView));
        /**
         * 顶部弹动 刷新效果，默认开启，在需要关闭的页面调用此指令,{"status":"disabled"}
         */
        webView.registerHandler("dropdownRefreshHandler", new BridgeHandler() {
            // Only the exact status disabled turns pull-to-refresh off; any other value turns it
            // on. A payload without status throws and gets no reply.
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.get("status").toString().equals("disabled")) {
                        swipeWeb2.setEnabled(false);
                    } else {
                        swipeWeb2.setEnabled(true);
                    }
                    callBackFunction.onCallBack(WebViewInfoBean.sStatusCode200);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // The payload is parsed only to check that it is JSON; its contents are not used. The
        // readnews award is requested, and when its status is 1 the raw response goes to Myhandler
        // as message 500, which parses it again and shows the hint.
        webView.registerHandler("showIntegralTipsHandler", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                Logger.d(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    SJExApi.addIntegration(context, "readnews", new MainActivity21.CallBack() {
                        @Override
                        public void onSuccess(String s) {
                            AddIntegrationResponse response = SJExApi.getGson().fromJson(s, AddIntegrationResponse.class);
                            if (response.getStatus() == 1) {
                                Message message = handler.obtainMessage();
                                message.what = 500;
                                message.obj = s;
                                handler.sendMessage(message);
                            }

                        }

                        @Override
                        public void onFailure() {

                        }
                    }, "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        webView.registerHandler("downloadStudyAppHandler", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                // Replies 200 before the check, so the page hears success whether the app is
                // launched or the download prompt appears.
                callBackFunction.onCallBack(WebViewInfoBean.sStatusCode200);
                if (AppUtil.isInstalled(context, AppUtil.STUDY_APP_PACKAGE)) {
                    AppUtil.launchApp(context, AppUtil.STUDY_APP_PACKAGE);
                }else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("缺少学习强国应用，请下载安装再尝试打开").setPositiveButton("去下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Uri uri = Uri.parse("https://h5.xuexi.cn/page/download.html");
                            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                            startActivity(intent);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    downloadDialog = builder.create();
                    downloadDialog.show();
                }


            }
        });

        webView.registerHandler("getAreaIdHandler", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                // The area id comes from the current_id preference, the same value initPage puts
                // into article URLs.
                JSONObject object = new JSONObject();
                try {
                    object.put("state_code", "200");
                    object.put("areaid", SJExApi.getPreference(context, "current_id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBackFunction.onCallBack(object.toString());
            }
        });

        webView.registerHandler("scanCarNumberHandler", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                // No reply is sent here. The plate result arrives later through onActivityResult
                // and reaches the page as scanCarNumberSuccessHandler.
                LprManager.startRecognition(activity);
            }
        });

        webView.registerHandler("OpenMiniProgram", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                Log.i("OpenMiniProgram", "OpenMiniProgram:"+s);
                // path and miniProgramType are both required. If either is missing, the
                // parameter-error toast is shown and no request is sent.
                try {
                    JSONObject object = new JSONObject(s);
                    String path = object.getString("path");
                    int miniProgramType = object.getInt("miniProgramType");
                    IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                    // Every backslash character in the path is removed before the request is sent.
                    req.path = path.replace("\\",""); //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                    req.miniprogramType = miniProgramType;// 可选打开 开发版，体验版和正式版
                    api.sendReq(req);
                } catch (JSONException e) {
                    e.printStackTrace();
                    SJExApi.showToast(context, "小程序参数出错!");
                }


            }
        });

        webView.registerHandler("DBNontaxPayHandler", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                // token, ddbh, sign and platform are all required strings; a missing one shows the
                // parameter-error toast. On success, the returned string is opened as url in a new
                // instance of this activity with a fixed title. The other callback only logs.
                try {
                    JSONObject object = new JSONObject(s);
                    String token = object.getString("token");
                    String orderNo = object.getString("ddbh");
                    String sign = object.getString("sign");
                    String platform = object.getString("platform");
                    PayAddressRequestEntity entity = new PayAddressRequestEntity();
                    entity.d(token);
                    entity.a(orderNo);
                    entity.b(platform);
                    entity.c(sign);
                    DBNontaxPay.a().a(entity, true, new DBNontaxPay.ResultCallBack() {
                        @Override
                        public void a(String s) {
                            Log.i("Web2Activity", "onFail: "+s);
                        }

                        @Override
                        public void onSuccess(String s) {
                            Log.i("Web2Activity", "onSuccess: "+s);
                            Intent intent = new Intent(context, Web2Activity.class);
                            intent.putExtra("url", s);
                            intent.putExtra("title", "非税支付");
                            startActivity(intent);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    SJExApi.showToast(context,"唤起非税失败，参数有误。");
                }
            }
        });

        webView.registerHandler("enableLocationHandler", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                // Replies 200 when openGps reports location is on, and 204 otherwise.
                boolean locationOpen = WebViewInfoBean.openGps(context);
                if (locationOpen) {
                    callBackFunction.onCallBack(WebViewInfoBean.sStatusCode200);
                } else {
                    callBackFunction.onCallBack(WebViewInfoBean.sStatusCode204);
                }
            }
        });

        webView.registerHandler("getMapNavigationHandler", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                // Offers navigation in the first installed of three map apps, checked in a fixed
                // order by package name; if none is installed, only a toast appears. The first app
                // receives the lat and lng strings unchanged, the other two only after they are
                // parsed and passed through GPSUtil.convertCoordinate.
                Log.i("openMapStatus", "OpenMiniProgram:"+s);

                MapHandlerBean handlerBean = SJExApi.getGson().fromJson(s, MapHandlerBean.class);
                final String content = handlerBean.getContent();
                final String lat = handlerBean.getLat();
                final String lng = handlerBean.getLng();


                if (AvilibleUtils.isInstalled(context,"com.baidu.BaiduMap")){
                    AlertDialogUtils alertDialogUtils = AlertDialogUtils.newInstance();
                    AlertDialogUtils.showCancelableDialog(context, "是否前往百度地图？", "确定", true);

                    alertDialogUtils.setButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onCancel(AlertDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(AlertDialog dialog) {
                            dialog.dismiss();
                            MapRouteUtil.openBaiduMap(context, lat, lng, content);
                        }
                    });
                }else if (AvilibleUtils.isInstalled(context,"com.autonavi.minimap")){
                    AlertDialogUtils alertDialogUtils = AlertDialogUtils.newInstance();
                    AlertDialogUtils.showCancelableDialog(context, "是否前往高德地图？", "确定", true);

                    alertDialogUtils.setButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onCancel(AlertDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(AlertDialog dialog) {
                            dialog.dismiss();
                            // Input that cannot be parsed stays 0.0, and a 0.0 latitude or
                            // longitude stops navigation without a message. Example: lat 23.02 and
                            // lng 113.12 are parsed, converted and passed on, while lat abc stops
                            // here.
                            Double destlat = 0.0;
                            Double dstLon = 0.0;
                            try {
                                destlat = Double.valueOf(lat);
                                dstLon = Double.valueOf(lng);
                            }catch (NumberFormatException e){
                                e.printStackTrace();
                            }
                            if (!destlat.equals(0.0) && !dstLon.equals(0.0)){
                                double[] doubles = GPSUtil.convertCoordinate(destlat,dstLon);
                                String dstlat = null;
                                String dstlon = null;
                                try {
                                    dstlat = String.valueOf(doubles[0]);
                                    dstlon = String.valueOf(doubles[1]);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                if (dstlat != null && dstlon != null){

                                    MapRouteUtil.openGaodeMap(context,
                                            getResources().getString(R.string.app_name ),"","","","","",
                                            dstlat,dstlon,
                                            content,
                                            "0",""
                                    );
                                }else{
                                    SJExApi.showToast(context, "坐标错误");
                                }
                            }

                        }
                    });

                }else if (AvilibleUtils.isInstalled(context, "com.tencent.map")){
                    AlertDialogUtils alertDialogUtils = AlertDialogUtils.newInstance();
                    AlertDialogUtils.showCancelableDialog(context, "是否前往腾讯地图？", "确定", true);

                    alertDialogUtils.setButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onCancel(AlertDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(AlertDialog dialog) {
                            dialog.dismiss();
                            Double destlat = 0.0;
                            Double dstLng = 0.0;

                            try {
                                destlat = Double.valueOf(lat);
                                dstLng = Double.valueOf(lng);
                            }catch (NumberFormatException e){
                                e.printStackTrace();
                            }

                            if (!destlat.equals(0.0) && !dstLng.equals(0.0)) {
                                double[] doubles = GPSUtil.convertCoordinate(destlat, dstLng);
                                String dstlat = null;
                                String dstlng = null;
                                try{
                                    dstlat = String.valueOf(doubles[0]);
                                    dstlng = String.valueOf(doubles[1]);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                if (dstlat != null && dstlng != null){
                                    // This app takes the destination as one string, with the
                                    // converted latitude and longitude joined by a comma.
                                    MapRouteUtil.openTencentMap(context,"","","",content,dstlat + "," +dstlng);
                                }else {
                                    SJExApi.showToast(context, "坐标错误");
                                }


                            }

                        }
                    });


                }else {
                    SJExApi.showToast(context, "请安装第三方导航软件，如百度地图等。");
                }
            }
        });

        webView.registerHandler("scanHandler", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
               Log.i(pageName, "handler: scanHandler");
                // No reply is sent here. The decoded text reaches the page later as
                // scanHandlerResponse, from onActivityResult.
                checkCameraPermissionAndScan();
            }
        });

        registerNavigationHandlers();
    }

    boolean initReady = false;


    /**
     * 8873 tags the camera permission request for QR scanning, and 4423 is the ScanActivity
     * request code checked in onActivityResult.
     */
    private int cameraPermissionCode = 8873,
    scanRequestCode = 4423;

    /**
     * With the camera already granted, the scanner starts at once. Otherwise it starts from the
     * grant callback, and a refusal does nothing more unless the user has asked never to be
     * prompted again.
     */
    private void checkCameraPermissionAndScan() {

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
            AndPermission.with(context)
                    .permission(new String[]{Manifest.permission.CAMERA})
                    .requestCode(cameraPermissionCode)
                    .callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> list) {
                            if (requestCode == cameraPermissionCode){
                                startScanActivity();
                            }
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> list) {
                            if (requestCode == cameraPermissionCode){
                                //拒绝权限，以后不再弹出
                                if (AndPermission.hasAlwaysDeniedPermission(activity, list)){
                                    // Opens the app's settings screen so that a permanently
                                    // refused permission can be granted there. 400 is the request
                                    // code for returning from it.
                                    AndPermission.defaultSettingDialog(activity, 400).show();
                                }

                            }
                        }
                    })
                    .start();
        }else {
            startScanActivity();
        }

    }

    private void setupWebChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {

            // These overloads are not part of the public API; older WebViews look them up by name
            // for file inputs. Each stores the single-Uri callback and opens an image picker, and
            // the answer comes from onActivityResult's pre-Lollipop branch.
            protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
                Logger.d("4");
                Web2Activity.this.uploadCallback = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        imageChooserRequestCode);
            }

            protected void openFileChooser(ValueCallback uploadMsg,
                                           String acceptType) {
                Web2Activity.this.uploadCallback = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Browser"),
                        openFileRequestCode);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                           String acceptType, String capture) {
                Web2Activity.this.uploadCallback = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Browser"),
                        openFileRequestCode);
            }

            @Override
            public void onHideCustomView() {
                // The orientation is reset to portrait even when no custom view is showing.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (customView == null) {
                    return;
                }
                // Passing true clears FLAG_FULLSCREEN; see setFullScreen.
                setFullScreen(true);
                FrameLayout decor = (FrameLayout) getWindow().getDecorView();
                decor.removeView(fullScreenContainer);
                fullScreenContainer = null;
                customView = null;
                // Tells the WebView that the custom view is gone so it can return the video to the
                // page.
                customViewCallback.onCustomViewHidden();
                webView.setVisibility(View.VISIBLE);
            }



            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onShowCustomView(View view,
                                         CustomViewCallback callback) {
                // Only one custom view can show at a time. A second request is refused at once
                // through its own callback.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }

                getWindow().getDecorView();
                FrameLayout decorView = (FrameLayout) getWindow()
                        .getDecorView();
                // The black container swallows touches, so taps do not reach the page underneath.
                fullScreenContainer = new FullScreenVideo(context);
                fullScreenContainer.addView(view, fullScreenParams);
                decorView.addView(fullScreenContainer, fullScreenParams);
                customView = view;
                setFullScreen(false);
                customViewCallback = callback;
                // Landscape while the video fills the screen; onHideCustomView restores portrait.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(
                    String origin, GeolocationPermissions.Callback callback) {
                // Grants geolocation to every origin and asks the WebView to retain that answer,
                // so pages are not prompted again.
                callback.invoke(origin, true, true);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Any earlier callback is replaced, so the new chooser always answers through the
                // fresh one.
                if (uploadCallbackMulti != null) {
                    uploadCallbackMulti = null;
                }
                uploadCallbackMulti = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, fileChooserRequestCode);
                } catch (ActivityNotFoundException e) {
                    uploadCallbackMulti = null;
                    SJExApi.showToast(context, "Cannot Open File Chooser");
                    // Returning false after clearing the callback tells the WebView that no
                    // chooser was opened.
                    return false;
                }
                // Returning true commits to answering filePathCallback later, which
                // onActivityResult does for request code 100.
                return true;
            }

        });
    }

    /**
     * Set by openCamera for the capture in progress. onActivityResult reads cameraFile to find the
     * photo once the camera returns.
     */
    File cameraFile = null;
    Uri cameraUri = null;
    /**
     * Prepares a .jpg path under files/yimentong, registers it in MediaStore and launches the
     * system camera with that row's Uri as output. A missing storage permission only shows a
     * toast. A missing camera permission is requested first, and the capture then starts from the
     * grant callback.
     */
    void openCamera(){
        String state = Environment.getExternalStorageState();
        File filesFile = new File(getFilesDirPath() + File.separator + "yimentong");
        if (!filesFile.exists()){
            filesFile.mkdir();
        }
        // External storage must be mounted, even though the photo path itself lies in internal
        // storage.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            //获取当前时间，进一步转化为字符串
            SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss");
            Date date = new Date();
            String filename = format.format(date);
            //创建文件，将拍照获得数据存入
            cameraFile = new File(filesFile+File.separator+filename + ".jpg");
            ContentValues contentValues = new ContentValues(1);
            // The MediaStore row's DATA column points at the internal file, and the row's content
            // Uri is what the camera is told to write to.
            contentValues.put(MediaStore.Images.Media.DATA, cameraFile.getAbsolutePath());

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "请开启存储权限",Toast.LENGTH_SHORT).show();
            }
            else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    AndPermission.with(context)
                            .requestCode(storageRequestCode)
                            .permission(new String[]{Manifest.permission.CAMERA})
                            .callback(new PermissionListener() {
                                @Override
                                public void onSucceed(int requestCode, @NonNull List<String> list) {
                                    if (requestCode == storageRequestCode){
                                        cameraUri = activity.getContentResolver()
                                                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                                        startActivityForResult(intent, photoRequestCode);
                                    }
                                }

                                @Override
                                public void onFailed(int requestCode, @NonNull List<String> list) {

                                }
                            })
                            .start();

                }
                else {

                    //设置Uri
                    cameraUri = activity.getContentResolver()
                            .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                    startActivityForResult(intent, photoRequestCode);
                }

            }
        }
        else{
            Toast.makeText(this, "请插入SD卡",Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Passing true clears FLAG_FULLSCREEN (flag 0 under the mask), and false sets it.
     * onShowCustomView passes false to enter full screen, and onHideCustomView passes true to
     * leave it.
     */
    private void setFullScreen(boolean enabled) {
        int flag = enabled ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    // 压缩拍摄的照片并回传给网页的文件选择回调
    private void compressAndUpload(File file) {
        // Luban writes the compressed copy into files/yimentong, and ignoreBy(128) leaves images
        // under 128 KB uncompressed. The copy is inserted into MediaStore and its content Uri
        // answers uploadCallbackMulti, which is then cleared. A compression error is only logged.
        File targetDir = new File(getFilesDirPath() + File.separator + "yimentong" + File.separator);
        if (!targetDir.exists()) {
            targetDir.mkdir();
        }
        Luban.with(this)
                .load(file)
                .ignoreBy(128)
                .setTargetDir(targetDir.getAbsolutePath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onSuccess(File file) {
                        Log.e("filename", file.getAbsolutePath());
                        ContentValues values = new ContentValues(1);
                        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        uploadCallbackMulti.onReceiveValue(new Uri[]{uri});
                        uploadCallbackMulti = null;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "");
                    }

                    @Override
                    public void onStart() {

                    }
                }).launch();
    }

    /**
     * Installs the download listener, the long-press listener and the WebView settings. It must
     * run before the first loadUrl in initPage so that the user agent and cache mode apply to that
     * load.
     */
    private void setupWebSettings() {
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String s, String s1, String s2, long l) {
                Log.e("onDowtsatr", "yes");
                // Matching is by substring anywhere in the URL, so a .docx link already passes the
                // .doc test, and a query parameter containing .pdf matches too. Downloads matching
                // neither branch are ignored.
                if (url.contains(".pdf") || url.contains(".doc") || url.contains(".xls") || url.contains(".docx") ||
                        url.contains(".xlsx")) {
                    Intent intent = new Intent(context, ExcelActivity.class);
                    intent.putExtra("filePath", url);
                    startActivity(intent);
                } else if (url.contains("vendor.example")){
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }


            }
        });
        webView.setOnLongClickListener(this);

        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        webView.getSettings()
                .setRenderPriority(WebSettings.RenderPriority.HIGH);
        WebSettings setting = webView.getSettings();
        setting.setDefaultTextEncodingName("UTF-8");
        // Appends app markers plus the version code and name to the default agent, so served pages
        // can recognise this client.
        setting.setUserAgentString(setting.getUserAgentString()
                + " developer/vendorapp platform/yimentong versionCode/" + WebViewInfoBean.getVersionCode(context) + " versionName/" + WebViewInfoBean.getVersionName(context));
        setting.setDomStorageEnabled(true);
        setting.setAppCacheEnabled(false);
        // Lets pages start media playback without a tap.
        setting.setMediaPlaybackRequiresUserGesture(false);
        setting.setUseWideViewPort(true);
        // Every load goes to the network instead of the HTTP cache, and the application cache is
        // turned off as well.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setAllowFileAccess(true);
        SJExApi.configureWebSettings(setting);

        //support zoom
        setting.setBuiltInZoomControls(true);
        // Pinch zoom works, but the on-screen zoom buttons stay hidden.
        setting.setDisplayZoomControls(false);
        setting.setLoadWithOverviewMode(true);
        setting.setSupportZoom(true);
    }

    private String pageTitle;

    /**
     * Wires the whole screen in order: settings, clients and bridge handlers come before any
     * loadUrl, so the first page already finds its handlers. The intent then decides what to load,
     * and the sound pool and title come last.
     */
    public  void initPage() {
        integralHintManager = new NewIntegralHintManager(this);
        SJExApi.adjustTopBar(context, topBar);
        SJExApi.applyThemeToView(activity, topBar);
        final Map<String, String> header = SJExApi.getHeaders(context);

        // Paired with the unregister call in onDestroy. EventBus throws if the same subscriber
        // registers twice, so initPage must run only once per instance.
        EventBus.getDefault().register(this);
        setupWebSettings();
        setupWebViewClient();
        setupWebChromeClient();
        registerJsHandlers();
        initShareDialog();
        PushAgent.getInstance(this).onAppStart();
        // A url with neither type nor news_id is loaded directly. With both type and news_id, the
        // type branch decides instead, so a url sent together with a type is only used by type 3.
        Intent intent = getIntent();
        /**
         * 不加news_id
         */
        if (!intent.hasExtra("type") && !intent.hasExtra("news_id") && intent.hasExtra("url")) {
            Logger.i(intent.getStringExtra("url"), new Object[]{});
            webView.loadUrl(intent.getStringExtra("url"), header);
            pageTitle = intent.hasExtra("title") ? intent.getStringExtra("title") : "";

        }
        if (intent.hasExtra("type") && intent.hasExtra("news_id")) {
            newsId = intent.getStringExtra("news_id");
            pageTitle = intent.hasExtra("title") ? intent.getStringExtra("title") : "";
            String type = intent.getStringExtra("type");
            boolean isNotice = intent.getBooleanExtra("is_notice", false);
            String news_id = newsId;
            // Examples: type 1 builds an article URL, 2 opens the picture viewer, 3 loads url or
            // the record's link, 4 opens a PDF by id, and 5 loads the record's video link. Any
            // other value loads nothing.
            switch (type) {
                case "1": {
                    //文章
                    if (isNotice) {
                         // Notices use the notification host with the news id, current area id and
                         // device id as path segments; ordinary articles use query parameters.
                         // Example: news_id 42 with area 7 gives
                         // News/newsshow?news_id=42&color_value=1C1929&area_id=7 after the host.
                         targetUrl = SJExApi.getNotiHost(context)
                                + "app/notice/info/" + news_id + "/" + SJExApi.getPreference(context, "current_id") + "/"
                                + DeviceUtils.getDeviceId(context);
                    } else {
                       targetUrl = SJExApi.getHost(context)
                                + "News/newsshow?news_id=" + news_id + "&color_value=1C1929&area_id=" + SJExApi.getPreference(context, "current_id");

                    }

                    if (!TextUtils.isEmpty(targetUrl)) {
                        webView.loadUrl(targetUrl, header);

                    }
                    break;
                }
                case "2":
                    //图集
                    WebViewInfoBean.lookPic(activity, intent);
                    break;
                case "3":
                    WebSettings setting = webView.getSettings();
                    setting.setSupportZoom(true);
                    setting.setBuiltInZoomControls(true);
                    setting.setDisplayZoomControls(false);
                    //设置网页内容自适应屏幕
                    setting.setUseWideViewPort(true);
                    setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);


                    //设置为可调整比例的相对缩放
                    setting.setLoadWithOverviewMode(true);
                    // A url extra wins. Otherwise the news detail is fetched, and the first
                    // record's link is loaded once the response arrives; both values of link make
                    // the same request.
                    if (intent.hasExtra("url")) {
                        webView.loadUrl(intent.getStringExtra("url"), header);
                    } else {
                        if (intent.hasExtra("link") && intent.getBooleanExtra("link", false)) {
                            Session.sjApiSecondary
                                    .getNewsDetail(header, new PostData().put("news_id", news_id)
                                            .getParams())
                                    .enqueue(new retrofit2.Callback<String>() {
                                        @Override
                                        public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                                            try {
                                                NewsDetailBean bean = SJExApi.getGson().fromJson(response.body(),
                                                        NewsDetailBean.class);
                                                // An empty data list throws on get(0), the exception
                                                // is only logged, and nothing loads.
                                                if (bean != null && bean.data.get(0) != null && bean.data.get(0).link != null)
                                                    webView.loadUrl(bean.data.get(0).link, header);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        @Override
                                        public void onFailure(retrofit2.Call<String> call, Throwable t) {
                                            t.printStackTrace();
                                        }
                                    });
                        } else {
                            Session.sjApiSecondary
                                    .getNewsDetail(header, new PostData().put("news_id", news_id)
                                            .getParams())
                                    .enqueue(new retrofit2.Callback<String>() {
                                        @Override
                                        public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                                            try {
                                                NewsDetailBean bean = SJExApi.getGson().fromJson(response.body(),
                                                        NewsDetailBean.class);
                                                if (bean != null && bean.data.get(0) != null && bean.data.get(0).link != null)
                                                    webView.loadUrl(bean.data.get(0).link, header);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        @Override
                                        public void onFailure(retrofit2.Call<String> call, Throwable t) {
                                            t.printStackTrace();
                                        }
                                    });
                        }
                    }

                    break;
                case "4":
                    //pdf
                    PDFUtil.openById(context, newsId);
                    break;
                case "5":
                    //video
                    Session.sjApiSecondary.getNewsDetail(header, new PostData()
                            .put("news_id", newsId)
                            .getParams())
                            .enqueue(new retrofit2.Callback<String>() {
                                @Override
                                public void onResponse(retrofit2.Call<String> call, Response<String> response) {

                                    try {
                                        Logger.d(response.body());
                                        VideoBean videoBean = SJExApi.getGson().fromJson(response.body(), VideoBean.class);
                                        if (videoBean != null && videoBean.data.get(0) != null && videoBean.data.get(0).video_link != null) {
                                            if (!TextUtils.isEmpty(videoBean.data.get(0).title)){
                                                // The fetched title replaces the intent title,
                                                // because this runs after initPage's own
                                                // setupToolbar call.
                                                setupToolbar(videoBean.data.get(0).title);
                                            }
                                            webView.loadUrl(videoBean.data.get(0).video_link, header);

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }

                                @Override
                                public void onFailure(retrofit2.Call<String> call, Throwable t) {
                                    t.printStackTrace();
                                }
                            });
                    break;

            }
        }
        PushAgent.getInstance(context).onAppStart();
        // Up to two sounds play at once on the music stream. loadSounds fills soundIds from a
        // background thread, so the sounds may be missing just after start.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 5);
        soundIds = loadSounds(soundPool, activity);

        // Runs after the type switch so the title extra is already in pageTitle. An async video
        // detail may retitle the toolbar later.
        setupToolbar(pageTitle);
    }

    private String targetUrl;
    private String qrResult;
    /**
     * Allows one fallback decode of the original image after decoding the page snapshot fails.
     * onLongClick resets it on each press.
     */
    private boolean qrRetryAllowed = true;

    /**
     * Passes type webScan to ScanActivity and waits for its result under scanRequestCode.
     */
    public void startScanActivity(){
        Intent mIntent= new Intent(activity, ScanActivity.class);
        Bundle mBundle= new Bundle();
        mBundle.putString("type","webScan");
        mIntent.putExtras(mBundle);
        startActivityForResult(mIntent,scanRequestCode);//执行活动
    }

    /**
     * Pull-to-refresh reloads the current page. The spinner colour comes from the cached theme for
     * the current area when a non-default theme is active.
     */
    public void applyThemeColor() {
        swipeWeb2.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });
        String current_id = SJExApi.getPreference(context, "current_id");
        // Example: current_id 7 reads 7_curThemeID_temp; if that holds 3, Theme_3_json is read
        // next. Only a parsed bean of type 1 uses its top colour. Every other outcome, including a
        // colour string that cannot be parsed, falls back to the same default colour.
        String theme_id = SJExApi.getPreference(context, current_id + "_curThemeID_temp");
        if(!TextUtils.isEmpty(theme_id) && !Session.isDefaultTheme){
            ThemeConfig3Bean bean;
            try{
                String jsonObject = SJExApi.getPreference(context, "Theme_" + theme_id + "_json");
                bean = SJExApi.getGson().fromJson(jsonObject, ThemeConfig3Bean.class);
            }catch (Exception e){
                swipeWeb2.setColorSchemeColors(Color.parseColor("#2b2e38"));
                e.printStackTrace();
                return;
            }
            if (bean == null){
                swipeWeb2.setColorSchemeColors(Color.parseColor("#2b2e38"));
                return;
            }else if (bean.getType() == 1){
                try{
                    swipeWeb2.setColorSchemeColors(Color.parseColor(bean.getTop_color()));

                }catch (Exception e){
                    e.printStackTrace();
                    swipeWeb2.setColorSchemeColors(Color.parseColor("#2b2e38"));

                }

            }else {
                swipeWeb2.setColorSchemeColors(Color.parseColor("#2b2e38"));
            }

        }else {
            swipeWeb2.setColorSchemeColors(Color.parseColor("#2b2e38"));

        }

    }

    /**
     * Extends the bridge client, and every override calls super so the JS bridge keeps receiving
     * its messages. The error flag set between page start and finish decides whether the
     * no-network image shows.
     */
    protected void setupWebViewClient() {
        webView.setWebViewClient(new BridgeWebViewClient(webView) {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("MainActivity1", "url:" + url);

                if (swipeWeb2 != null) {
                    // Stops the pull-to-refresh spinner that a swipe reload started.
                    swipeWeb2.setRefreshing(false);
                }
                if (networkError) {
                    no_network.setVisibility(View.VISIBLE);
                } else {
                    no_network.setVisibility(View.GONE);
                }


            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Cleared at each start so that an earlier failure does not leave the no-network
                // image up after a successful reload.
                networkError = false;
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                Log.i("AAAAAA", "errorCode:" + errorCode);
                Log.i("AAAAAA", "description:" + description);
                Log.i("AAAAAA", "failingUrl:" + failingUrl);
                Logger.d("here");
                // Read by onPageFinished for this load; the spinner is stopped here as well.
                networkError = true;
                if (swipeWeb2 != null) {
                    swipeWeb2.setRefreshing(false);
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(webView, handler, error);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                Logger.d(url);
                // tel: links ask for confirmation and show the number after the four-character
                // prefix, so tel:12345 shows 12345. The call is placed directly with CALL_PHONE,
                // or after requesting it with code 2366.
                if (url.startsWith("tel:")) {
                    pendingTelUrl = url;
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("确定要拨打吗？");
                    builder.setMessage(pendingTelUrl.substring(4));
                    builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(pendingTelUrl));
                                startActivity(intent);
                            }else {
                                // 没有获取到权限，需要请求权限
                                AndPermission.with(context).requestCode(2366).permission(new String[]{Manifest.permission.CALL_PHONE}).callback(new PermissionListener() {
                                    @Override
                                    public void onSucceed(int requestCode, @NonNull List<String> list) {
                                        if (requestCode == 2366){
                                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(pendingTelUrl));
                                            startActivity(intent);
                                        }
                                    }

                                    @Override
                                    public void onFailed(int requestCode, @NonNull List<String> list) {

                                    }
                                }).start();
                            }

                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    return true;
                } else if (url.startsWith("vendorapp://")) {

                    return true;
                } else if (url.contains("mqqwpa://im/chat?")) {
                    String uin = null;
                    String[] strings = url.split("&");
                    if (strings.length > 1) {
                        uin = strings[1].replace("uin=", "");
                    }

                    if (isQqInstalled(context)) {
                        String url2 = "mqqwpa://im/chat?chat_type=wpa&uin=" + uin;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url2));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setAction("android.intent.action.VIEW");

                        context.startActivity(intent);
                        return true;
                    } else {
                        SJExApi.showToast(context, "未安装QQ客户端");
                        return true;
                    }
                } else if (url.contains("alipays://platformapi/startapp")){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        SJExApi.showToast(context, "未安装支付宝客户端");
                    }
                    return true;
                } else if (url.contains("weixin://")){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        SJExApi.showToast(context, "未安装微信客户端");
                    }
                    return true;
                } else {
                    // Everything else, including the bridge library's own message URLs, goes to
                    // BridgeWebViewClient.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }
        });
    }

// region share widget

    public void copyToClipboard(String content) {
        // Needs the clipboardManager obtained in initShareDialog. The success toast depends on
        // hasPrimaryClip right after the set.
        ClipData data = ClipData.newPlainText("label", content);
        clipboardManager.setPrimaryClip(data);
        if (clipboardManager.hasPrimaryClip()) {
            SJExApi.showToast(context, "复制成功");
        } else {
            SJExApi.showToast(context, "复制失败");
        }
    }

    private ShareBean shareBean;

    public void shareBitmap(SHARE_MEDIA channel, Bitmap bmp) {
        // Each image share uses the image as its own thumbnail, scaled and PNG-encoded, and
        // reports progress through shareListener.
        UMImage umImage = new UMImage(context, bmp);
        umImage.setThumb(umImage);
        umImage.compressStyle = UMImage.CompressStyle.SCALE;
        umImage.compressFormat = Bitmap.CompressFormat.PNG;

        new ShareAction(Web2Activity.this)
                .withMedia(umImage)
                .setPlatform(channel)
                .setCallback(shareListener)
                .share();
    }

    public void shareUrlImage(SHARE_MEDIA channel, String imageUrl) {
        // Same as shareBitmap, but the image is given by URL and fetched by the share SDK.
        UMImage umImage = new UMImage(context, imageUrl);
        umImage.setThumb(umImage);
        umImage.compressStyle = UMImage.CompressStyle.SCALE;
        umImage.compressFormat = Bitmap.CompressFormat.PNG;

        new ShareAction(Web2Activity.this)
                .withMedia(umImage)
                .setPlatform(channel)
                .setCallback(shareListener)
                .share();
    }

    public void shareUmImage(SHARE_MEDIA channel, UMImage umImage) {

        umImage.setThumb(umImage);
        umImage.compressStyle = UMImage.CompressStyle.SCALE;
        umImage.compressFormat = Bitmap.CompressFormat.PNG;

        new ShareAction(Web2Activity.this)
                .withMedia(umImage)
                .setPlatform(channel)
                .setCallback(shareListener)
                .share();
    }

    public void shareWebLink(String title, String description, UMImage umImage, String url, SHARE_MEDIA to) {

        // Shares a link card whose thumbnail is a UMImage, such as the app icon from the menu or
        // the cover from openShareHandler.
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(umImage);  //缩略图
        web.setDescription(description);//描述
        new ShareAction(Web2Activity.this)
                .withMedia(web)
                .setPlatform(to)
                .setCallback(shareListener)
                .share();
    }

    private ShareBoardConfig shareBoardConfig;

    public void initShareDialog() {
        // Progress dialog that shareListener shows while a share runs. It is not cancelable, so
        // only code closes it: onResult, onError, onResume or onDestroy.
        shareProgressDialog = new Dialog(context, R.style.ShareProgressDialog);
        shareProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        shareProgressDialog.setContentView(R.layout.share_progress_dialog);

        shareProgressDialog.setCancelable(false);

        // The clipboard service is fetched here, so copyToClipboard works only after initPage has
        // called this method.
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

    }

// endregion share widget

    public static Map<Integer, Integer> loadSounds(final SoundPool soundPool,
                                                   final Activity activity) {
        // Returns the map at once and fills it from a new thread: key 0 gets the shake sound, key
        // 1 the match sound. The synchronized map lets the sensor callback read while the loader
        // writes. If the first asset fails, neither key is set.
        final Map<Integer, Integer> sounds = Collections.synchronizedMap(new HashMap<Integer, Integer>());
        new Thread() {
            AssetFileDescriptor af = null;

            @Override
            public void run() {
                try {
                    af = activity.getAssets()
                            .openFd("sound/shake_sound_male.mp3");
                    sounds.put(0, soundPool.load(af, 1));
                    af.close();
                    af = activity.getAssets()
                            .openFd("sound/shake_match.mp3"); // 匹配成功
                    sounds.put(1, soundPool.load(af, 1));
                    af.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        return sounds;
    }

    private boolean isQqInstalled(Context context) {
        // Scans every installed package and compares names exactly.
        PackageManager manager = context.getPackageManager();
        List<PackageInfo> infoList = manager
                .getInstalledPackages(0);
        for (int i = 0; i < infoList.size(); i++) {
            String packageName = infoList.get(i).packageName;
            if (packageName.equals("com.tencent.mobileqq")) {
                return true;
            }
        }
        return false;
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel. Example: 15 dp at density 1.5 is 22.5, plus 0.5 gives 23.0,
        // which truncates to 23.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void showShareBoard(final String title, final String description, final String url, final UMImage umImage) {
        // The six-entry bean is built once and reused. Positions 0 to 4 map to share targets in
        // list order, 5 copies the url, and a negative position is ignored. Example: tapping the
        // fourth entry gives p 3 and shares the link to QQ.
        if (shareBean == null) {
            shareBean = new ShareBean();
            shareBean.setTitle("分享到");
            List<ShareBean.ListBean> list = new ArrayList<>();
            ShareBean.ListBean listBean = new ShareBean.ListBean();
            listBean.setName("微信好友");
            listBean.setIcon("share_wx");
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
            list.add(listBean);
            list.add(listBean1);
            list.add(listBean2);
            list.add(listBean3);
            list.add(listBean4);
            list.add(listBean5);
            shareBean.setList(list);

        }

        new SharePopupWindow(context, shareBean) {
            @Override
            public void onItemClick(int p) {

                if (p < 0) {
                    return;
                } else if (p == 5) {
                    copyToClipboard(url);
                } else {
                    SHARE_MEDIA to;
                    switch (p) {
                        case 0:
                            to = SHARE_MEDIA.WEIXIN;
                            break;
                        case 1:
                            to = SHARE_MEDIA.WEIXIN_CIRCLE;
                            break;
                        case 2:
                            to = SHARE_MEDIA.WEIXIN_FAVORITE;
                            break;
                        case 3:
                            to = SHARE_MEDIA.QQ;
                            break;
                        case 4:
                            to = SHARE_MEDIA.QZONE;
                            break;
                        default:
                            to = SHARE_MEDIA.WEIXIN;
                    }
                    shareWebLink(title, description, umImage, url, to);
                }

            }
        }.show();

    }

    // 选择上传图片的来源：拍照或相册
    private void showUploadChooser() {
        // Cancelling answers the pending multi-file callback with null. A tap on either item
        // closes the dialog, and only the first item starts openCamera.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                uploadCallbackMulti.onReceiveValue(null);
                uploadCallbackMulti = null;
            }
        });
        String[] items = {"拍照上传", "选择手机中的相片"};
        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.list_item_ucenter, R.id.tv_item_ucenter, items);
        ListView listView = new ListView(this);
        listView.setBackgroundColor(getResources().getColor(R.color.white));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    openCamera();
                }
                menuDialog.dismiss();
            }
        });
        builder.setView(listView);
        menuDialog = builder.show();
    }

    private AlertDialog listDialog;
    private List<String> dialogItems = new ArrayList<>();

    private void showSaveShareDialog() {
        // Starts with save and share only; showRecognizeQrItem appends the QR item later. Clicks
        // are matched by label text, and any label other than the first two opens qrResult.
        dialogItems.clear();
        dialogItems.add(menuLabelSave);
        dialogItems.add(menuLabelShare);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View view = LayoutInflater.from(context)
                .inflate(R.layout.dialog_listview, null, false);
        ListView listView = (ListView) view.findViewById(R.id.lv_dialog);
        dialogAdapter = new ArrayAdapter<String>(this, R.layout.dialog_listview_item, dialogItems);
        listView.setAdapter(dialogAdapter);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.grey4)));
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (dialogItems.get(position).equals(menuLabelSave)) {
                    saveImage();
                } else if (dialogItems.get(position).equals(menuLabelShare)) {
                    shareLongPressImage();
                } else {
                    openInNewWindow(qrResult);
                }
            }
        });
        listDialog = builder.setView(view).show();
    }

    private void showRecognizeQrItem() {
        // Appends only while the list dialog is still open, so a dialog closed within the 500 ms
        // delay gets no QR item.
        if (listDialog.isShowing() && dialogAdapter != null) {
            dialogItems.add(menuLabelQr);
            dialogAdapter.notifyDataSetChanged();
        }
    }

    private void saveImage() {
        if (!TextUtils.isEmpty(longPressImageUrl) && (longPressImageUrl.toLowerCase().contains("https://") || longPressImageUrl.toLowerCase().contains("http://"))) {
            if (listDialog.isShowing()) {
                listDialog.dismiss();
            }
            final LoadingDialog loadingDialog = new LoadingDialog(this, "正在保存");
            String filePath = getFilesDirPath() + "/yimentong/";
            final String fileName = "一门通" + System.currentTimeMillis() + ".png";
            File dir = new File(filePath);
            if (!dir.exists()) {
                dir.mkdir();
            }
            loadingDialog.show();
            OkHttpUtils.get()
                    .url(longPressImageUrl)
                    .build()
                    .execute(new FileCallBack(filePath, fileName) {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            loadingDialog.dismiss();
                            SJExApi.showToast(context, "图片保存失败");

                        }

                        @Override
                        public void onResponse(File file, int i) {
                            loadingDialog.dismiss();
                            SJExApi.showToast(context, "图片保存成功");

                            // insertImage decodes the bitmap and stores it again, so the gallery
                            // gets its own copy titled with the download's file name.
                            MediaStore.Images.Media.insertImage(Web2Activity.this.getContentResolver(),
                                    BitmapFactory.decodeFile(file.getAbsolutePath()), file.getName(), null);
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            // The FileProvider authority is the package name plus .pictureProvider
                            // and must match the provider declared for this app.
                            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() +".pictureProvider", file);
                            intent.setData(uri);

                            context.sendBroadcast(intent);


                        }

                    });
        } else {
            SJExApi.showToast(context, "图片获取失败");
        }

    }

    private void shareLongPressImage() {
        // Uses the same URL check as saveImage, then sends the image by URL to the WeChat friend
        // target.
        if (!TextUtils.isEmpty(longPressImageUrl) && (longPressImageUrl.toLowerCase().contains("https://") || longPressImageUrl.toLowerCase().contains("http://"))) {

            if (listDialog.isShowing()) {
                listDialog.dismiss();
            }

            shareUrlImage(SHARE_MEDIA.WEIXIN, longPressImageUrl);
        } else {
            SJExApi.showToast(context, "图片获取失败");
        }

    }

    /**
     * One shared callback for every share started here. onStart shows the progress dialog,
     * onResult and onError close it, and onCancel leaves it for onResume to close.
     */
    public UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            if (!shareProgressDialog.isShowing()) {
                SocializeUtils.safeShowDialog(shareProgressDialog);
            }
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            SocializeUtils.safeCloseDialog(shareProgressDialog);
            // Only the WeChat friend and moments targets earn points. After the success toast, the
            // sharenews award is requested, and its response goes to Myhandler as message 500,
            // which shows the hint only when status is 1.
            if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("rule_id", 6);
                SJExApi.showToast(context, "分享成功");
                SJExApi.addIntegration(context, "sharenews", new MainActivity21.CallBack() {
                    @Override
                    public void onSuccess(String s) {
                        Logger.d(s, new Object[]{});
                        Message message = handler.obtainMessage();
                        message.what = 500;
                        message.obj = s;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onFailure() {
                        Logger.d("failed", new Object[]{});
                    }
                }, "0");
            }



        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            SocializeUtils.safeCloseDialog(shareProgressDialog);

        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };


    @Override
    public boolean onLongClick(View view) {
        // Handles only image hits; every other type returns false so the WebView keeps its default
        // long-press behaviour. For an image, the URL is kept for save and share, one retry is
        // allowed, and decoding starts from a snapshot of the visible page.
        WebView.HitTestResult result = ((WebView) view).getHitTestResult();
        if (null == result)
            return false;
        int type = result.getType();
        Logger.d(type + "");
        if (type == WebView.HitTestResult.UNKNOWN_TYPE) {
            return false;
        } else if (type == WebView.HitTestResult.EDIT_TEXT_TYPE) {
            return false;

        } else if (type == WebView.HitTestResult.EMAIL_TYPE) { // 电子邮件
            return false;
        } else if (type == WebView.HitTestResult.GEO_TYPE) { // 地图类型
            return false;
        } else if (type == WebView.HitTestResult.PHONE_TYPE) { // 电话
            return false;
        } else if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) { // 图片类型
            longPressImageUrl = result.getExtra();
            if (longPressImageUrl == null)
                return false;
            qrRetryAllowed = true;
            decodeWebViewImage();
            return true;
        }
        return false;
    }

    private String longPressImageUrl;

    private class MoreButtonAdapter2 extends BaseAdapter {
        private ArrayList<Object> items = new ArrayList<Object>();
        private LayoutInflater inflater = null;

        /**
         * Rows show each button's name at 48 dp. A tap hides the second panel and sends the
         * button's JSON to the page's navBtnCatchHandler. A row whose JSON has no name is logged
         * and produces a null view.
         */
        private MoreButtonAdapter2(ArrayList<Object> items, Context context) {
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            try {
                final String item = getItem(i).toString();
                final JSONObject jsonObject = new JSONObject(item);
                TextView textView = (TextView) inflater.inflate(R.layout.item_more_button_listview2, null);
                textView.setHeight(dpToPx(context, 48));
                textView.setText(jsonObject.getString("name"));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMoreButtonLayout2.setVisibility(View.GONE);
                        webView.callHandler("navBtnCatchHandler", item, null);
                    }
                });
                return textView;
            } catch (Exception e) {
                Logger.e(e, "");
            }
            return null;
        }
    }

    class MoreButtonAdapter extends BaseAdapter {
        private ArrayList<Object> items = new ArrayList<Object>();
        private LayoutInflater inflater = null;

        /**
         * Same as MoreButtonAdapter2, but the rows are 40 dp high, a tap hides the first panel,
         * and the page's reply is logged. Parse failures are swallowed without a log.
         */
        public MoreButtonAdapter(ArrayList<Object> items, Context context) {
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            try {
                final String item = getItem(i).toString();
                final JSONObject jsonObject = new JSONObject(item);
                TextView textView = (TextView) inflater.inflate(R.layout.item_more_button_listview, null);
                textView.setHeight(ConvertUtils.dp2px(40f));
                textView.setText(jsonObject.getString("name"));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMoreButtonLayout.setVisibility(View.GONE);
                        webView.callHandler("navBtnCatchHandler", item, new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                                Logger.d(data);
                            }
                        });
                    }
                });
                return textView;
            } catch (Exception e) {
            }
            return null;
        }
    }

    @OnClick({R.id.view_blank_area, R.id.view_blank_area2})
    public void onViewClicked(View view) {
        // Both blank areas hide the second panel only.
        switch (view.getId()) {
            case R.id.view_blank_area:
                mMoreButtonLayout2.setVisibility(View.GONE);
                break;
            case R.id.view_blank_area2:
                mMoreButtonLayout2.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Opens the decoded QR text as a url in a new instance of this activity. initPage loads it
     * directly because neither type nor news_id is set.
     */
    private void openInNewWindow(String url) {
        if (listDialog.isShowing()) {
            listDialog.dismiss();
        }
        Intent intent = new Intent(context, Web2Activity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onPause() {
        // Ends the analytics page, stops any native video, and pauses the WebView through
        // reflection, so a missing method is only logged.
        super.onPause();
        MobclickAgent.onPageEnd(Web2Activity.class.getSimpleName());
        MobclickAgent.onPause(this);
        JCVideoPlayer.releaseAllVideos();
        try {
            Method pause = webView.getClass().getMethod("onPause");//暂停网页中正在播放的视频
            pause.invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("AAAAAA", "onKeyDown: ");
        // Back is handled in this order: a native video consumes it first, then web history, then
        // the activity closes. On a page whose URL holds both payment markers checked below, back
        // finishes instead of going to the previous page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (JCVideoPlayer.backPress()) {
                return true;
            } else if (webView != null && webView.canGoBack()) {
                String url = webView.getUrl();
                if (url.indexOf("https://mp.weixin.qq.com/") != -1 && url.indexOf("mwebpay?") != -1){
                    finish();
                }else{
                    webView.goBack();

                }

            } else {
                // With no main screen alive, that screen is started before this one finishes, so
                // it is what remains after the close.
                if (!Session.isMainActivityAlive()) {
                    Intent intent = new Intent(context, MainActivity21.class);
                    startActivity(intent);
                }
                finish();
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i("AAAAAAA", "onOptionsItemSelected: ");
        // Home mirrors the back key. The share item opens the board for the current URL, and any
        // other item is matched by title against menuButtons and sent to navBtnCatchHandler. The
        // method returns true on every path.
        if (item.getItemId() == android.R.id.home) {
            if (JCVideoPlayer.backPress()) {
                return true;
            } else if (webView.canGoBack()) {
                String url = webView.getUrl();
                if (url.indexOf("https://mp.weixin.qq.com/") != -1 && url.indexOf("mwebpay?") != -1){
                    finish();
                }else{
                    webView.goBack();

                }
            }else {
                if (!Session.isMainActivityAlive()) {
                    Intent intent = new Intent(context, MainActivity21.class);
                    startActivity(intent);
                }
                finish();
            }
        }
        if (item.getItemId() == R.id.menu_web2) {
            String url = webView.getUrl();
            if (url != null && !url.equals("")) {
                showShareBoard(pageTitle, "来自于一门通", url, new UMImage(context, BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon_share)));
            }

        }

        // When two buttons share a title, both are sent to the page. An entry that cannot be
        // parsed stops the scan at that point.
        for (Object menuButton : menuButtons) {
            try {

                JSONObject object = null;
                object = new JSONObject(menuButton.toString());
                if (object.getString("name").equals((String) item.getTitle())) {
                    webView.callHandler("navBtnCatchHandler", object.toString(), null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The inflated share item survives only on URLs containing share; every other menu is
        // cleared first. After that, a single nav button is shown on the bar, while two or more go
        // to the overflow. Example: a page without share in its URL and with no buttons ends with
        // an empty menu.
        if (webView != null && webView.getUrl() != null && webView.getUrl().indexOf("share") == -1) {
            menu.clear();
        }
        if (menuButtons.size() == 1) {
            try {
                menu.add(new JSONObject(menuButtons.get(0).toString()).getString("name"))
                        .setVisible(true)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (menuButtons.size() > 1) {
            for (Object menuButton : menuButtons) {
                try {
                    menu.add(new JSONObject(menuButton.toString()).getString("name"))
                            .setVisible(true)
                            .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * 解析webview中的图片
     */
    private void decodeWebViewImage() {
        // The drawing cache holds the visible page, not the pressed image itself. DecodeTask turns
        // the cache off again when it finishes.
        webView.setDrawingCacheEnabled(true);
        Bitmap bitmap = webView.getDrawingCache();
        new DecodeTask(bitmap).execute();
    }

    /**
     * 解析url地址的图片
     */
    private void decodeImageUrl() {
        // Fallback path: the full image is fetched through Glide and decoded in a second
        // DecodeTask. By then qrRetryAllowed is false, so a second failure ends in the dialog
        // without the QR item.
        if (longPressImageUrl == null)
            return;
        Glide.with(context)
                .load(longPressImageUrl)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        new DecodeTask(bitmap).execute();
                    }
                });
    }

    /**
     * Decodes on a background thread and reacts on the main thread. Trace: the snapshot decode
     * fails, so decodeImageUrl retries. If the image decodes, qrResult is set, the dialog shows,
     * and the QR item is added 500 ms later. If it fails again, only save and share are offered.
     */
    private class DecodeTask extends AsyncTask<Void, String, String> {

        private Bitmap bitmap;

        public DecodeTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected String doInBackground(Void... params) {
            if (bitmap.isRecycled()) {
                Log.e("mCacheBitmap", "被回收了");
            }
            return QRCodeDecoder.syncDecodeQRCode(bitmap);
        }

        @Override
        protected void onPostExecute(String s) {
            if (!TextUtils.isEmpty(s)) {
                qrResult = s;
                showSaveShareDialog();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showRecognizeQrItem();

                            }
                        });

                    }
                }, 500);


            } else {
                if (qrRetryAllowed) {
                    decodeImageUrl();
                    qrRetryAllowed = false;
                } else {
                    showSaveShareDialog();
                }
            }
            // Turned off after every decode; the next long press turns it on again in
            // decodeWebViewImage.
            webView.setDrawingCacheEnabled(false);
        }
    }


    @Override
    public void onResume() {
        // Mirrors onPause and closes a share progress dialog that a cancelled share left open. It
        // also consumes Session.needRefresh, so the first instance to resume reloads its page and
        // lowers the flag.
        super.onResume();
        MobclickAgent.onPageStart("Web2Activity");
        MobclickAgent.onResume(this);
        try {
            Method resume = webView.getClass().getMethod("onResume");
            resume.invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (shareProgressDialog != null && shareProgressDialog.isShowing()){
            SocializeUtils.safeCloseDialog(shareProgressDialog);
        }
        if (Session.needRefresh) {
            Session.needRefresh = false;
            if (webView != null) {
                webView.reload();
            }
        }
    }

    //region activity

    class FullScreenVideo extends FrameLayout {

        /**
         * Black, touch-consuming container that onShowCustomView adds to the decor view around the
         * full-screen video.
         */
        public FullScreenVideo(@NonNull Context context) {
            super(context);
            this.setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }
    }

    /**
     * Ignores messages once the referenced activity is gone. Message 500 carries an award response
     * string and shows the hint when status is 1. Message 235425 opens the share board from
     * shareJson and shareCover, and only logs if a key is missing.
     */
    class Myhandler extends Handler {
        WeakReference<Web2Activity> activityRef;

        Myhandler(Web2Activity activity) {
            activityRef =
                    new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case 500:
                    String obj = msg.obj.toString();
                    AddIntegrationResponse response = SJExApi.getGson().fromJson(obj, AddIntegrationResponse.class);
                    if (response.getStatus() == 1){
                        integralHintManager.show("" + response.getScore(), response.getTitle(), 0);
                    }

                    break;
                case 235425:
                    try{
                        showShareBoard(shareJson.getString("title"), shareJson.getString("description"),shareJson.getString("url"), new UMImage(context, shareCover));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
    //endregion

}
