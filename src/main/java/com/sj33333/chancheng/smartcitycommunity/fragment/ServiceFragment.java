/*
 * Hosts a web page in a JavaScript bridge WebView and answers the page's native requests: device
 * and user info, login, image viewing, location, dialogs, sharing and opening native screens. The
 * view-lookup step assigns the views, then the listener step sets up the WebView, registers the
 * bridge handlers and loads the helpmate URL with the stored token, area id and device id. Load
 * errors are tracked in a shared flag that the page-finished callback reads to show or hide a
 * no-network image. Pull-to-refresh and an EventBus PostData event reset that flag and reload the
 * page.
 */
package com.sj33333.chancheng.smartcitycommunity.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.activity.Login2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.NewsActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.ViewPagerActivityEx;
import com.sj33333.chancheng.smartcitycommunity.bean.AlertDialogBean;
import com.sj33333.chancheng.smartcitycommunity.bean.WebViewInfoBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.sj33333.chancheng.smartcitycommunity.utils.DeviceUtils;
import com.sj33333.chancheng.smartcitycommunity.utils.PDFUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceFragment extends BaseFragment {
    /**
     * Public so other classes can reach the bridge WebView; it stays null until initViewModel
     * assigns it from the layout.
     */
    public BridgeWebView webView;

    private static final String TAG = "ServiceFragment";
    private boolean active = false;
    private SwipeRefreshLayout srl_refresh;
    /**
     * Set to true by onReceivedError and only cleared by a pull-to-refresh or a PostData reload,
     * so one failed load keeps the no-network image visible on every later finish until a reload
     * resets it.
     */
    private boolean hasReceivedError;
    private ImageView no_network;
    /**
     * Set to true when the page calls initHandler; nothing else in this class writes it.
     */
    private boolean initialized;

    /**
     * Lets the page ask for a native screen by sending a JSON object; the presence of a level key
     * chooses the news screen, otherwise the module value picks the target.
     */
    private void registerOpenWindowHandler() {
        webView.registerHandler("openNewWindowHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Empty or null data returns early without calling the callback, so the page gets
                // no reply.
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                Logger.json(data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Each optional key becomes a string via toString or null when absent, so a
                    // JSON number id 5 is passed on as "5".
                    String module = jsonObject.has("module") ? jsonObject.get("module").toString() : null;
                    //如果是新闻，这里的level是多少，就跳相应的页面
                    //无level的走正常流程
                    String level = jsonObject.has("level") ? jsonObject.get("level").toString() : null;
                    String id = jsonObject.has("id") ? jsonObject.get("id").toString() : null;
                    String pid = jsonObject.has("pid") ? jsonObject.get("pid").toString() : null;
                    String catName = jsonObject.has("cat_name") ? jsonObject.get("cat_name").toString() : null;
                    String hasChild = jsonObject.has("has_child") ? jsonObject.get("has_child").toString() : null;
                    // Any level, even an empty string, takes the news path; only the keys that
                    // were present are put as extras.
                    if (level != null) {
                        Intent intent = new Intent(activity, NewsActivity.class);
                        intent.putExtra("level", level);
                        if (id != null) {
                            intent.putExtra("id", id);
                        }
                        if (hasChild != null) {
                            intent.putExtra("has_child", hasChild);
                        }
                        if (pid != null) {
                            intent.putExtra("pid", pid);
                        }
                        if (catName != null) {
                            intent.putExtra("cat_name", catName);
                        }
                        // The shared session list is cleared before every news screen launch from
                        // here.
                        Session.stringList.clear();
                        startActivity(intent);
                    } else {
                        if (module.equals("pdf")) {
                            // The pdf module opens the document named by id; if that throws, for
                            // example because id is missing, it falls back to the generic module
                            // handling.
                            try {
                                PDFUtil.openPdf(activity, jsonObject.get("id").toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                                WebViewInfoBean.handleModules(activity, module, jsonObject);
                            }
                        } else {
                            WebViewInfoBean.handleModules(activity, module, jsonObject);
                        }
                    }
                } catch (Exception e) {
                    // Parse errors are only printed; this handler never calls the callback on
                    // either path.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Registers every bridge handler the page may call by name; most reply through the callback
     * with a status string or JSON from WebViewInfoBean.
     */
    private void registerHandlers() {
        webView.registerHandler("initHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Only records that the page signalled readiness; no reply is sent.
                initialized = true;
            }
        });
        // Messages sent without a handler name go to the library's default handler.
        webView.setDefaultHandler(new DefaultHandler());
        //获取设备信息
        webView.registerHandler("getDeviceInfoHandler", new BridgeHandler() {
            @Override
            public void handler(String arg0, CallBackFunction arg1) {
                arg1.onCallBack(WebViewInfoBean.getDeviceInfo(activity));
            }
        });
        webView.registerHandler("exitHandler", new BridgeHandler() {
            @Override
            public void handler(String arg0, CallBackFunction arg1) {
                // Replies with the 302 status constant and takes no other action.
                arg1.onCallBack(WebViewInfoBean.sStatusCode302);
            }
        });

        //跳到登录页面
        webView.registerHandler("loginHandler", new BridgeHandler() {
            @Override
            public void handler(String arg0, CallBackFunction arg1) {
                // The 200 reply is sent before the login screen starts; visit=false is passed to
                // that screen.
                arg1.onCallBack(WebViewInfoBean.sStatusCode200);
                Intent intent = new Intent(activity, Login2Activity.class);
                intent.putExtra("visit", false);
                startActivity(intent);
            }
        });

        //检查登录状态
        webView.registerHandler("checkLoginHandler", new BridgeHandler() {
            @Override
            public void handler(String arg0, CallBackFunction arg1) {
                arg1.onCallBack(WebViewInfoBean.getUserInfo(activity));
            }
        });

        //图片浏览
        webView.registerHandler("showImagesHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // A null payload gets 204 and opens nothing; otherwise the raw JSON is handed to
                // the image pager as is.
                if (data != null) {
                    Intent intent = new Intent(activity, ViewPagerActivityEx.class);
                    intent.putExtra("json", data);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                    function.onCallBack(WebViewInfoBean.sStatusCode200);
                } else {
                    function.onCallBack(WebViewInfoBean.sStatusCode204);
                }

            }
        });

        //获取经纬度
        webView.registerHandler("getLocationHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack(WebViewInfoBean.getLatAndLng(activity));
            }
        });

        //获取网络状况
        webView.registerHandler("getNetworkHandler", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack(WebViewInfoBean.getNetworkType(activity));
            }
        });

        //显示地图：未支持，返回500
        webView.registerHandler("showMapHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Map display is not supported, so the page always gets 500; the payload is only
                // logged.
                function.onCallBack(WebViewInfoBean.sStatusCode500);
                Logger.debug("showMapHandler DATA: \n" + data);
            }
        });

        //获取页面配置信息
        webView.registerHandler("setPageInfoHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack(WebViewInfoBean.getPageInfo());
            }
        });

        //客户端操作按钮功能未开放
        webView.registerHandler("navCtlHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Native navigation controls are not offered; the page always gets 204.
                function.onCallBack(WebViewInfoBean.sStatusCode204);
            }
        });
        // Parsing happens here, but the cover download runs on a new thread because Glide's
        // blocking get() must not run on the UI thread; the result is handed to shareHandler,
        // which shows the menu on its own thread.
        webView.registerHandler("openShareHandler", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                try {
                    final JSONObject json = new JSONObject(data);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // getString throws when cover is missing, which lands in the catch
                                // below and replies 302; Integer.MIN_VALUE for both sizes asks
                                // Glide for the image at its original size.
                                if (json != null && json.getString("cover") != null) {
                                    Bitmap bitmap = Glide.with(activity).load(json.getString("cover")).asBitmap().into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                                    // The message carries the JSON and bitmap as a two-element
                                    // array, index 0 and 1, which handleMessage casts back in that
                                    // order.
                                    shareHandler.obtainMessage(235425, new Object[]{json, bitmap}).sendToTarget();
                                }
                            } catch (Exception e) {
                                function.onCallBack(WebViewInfoBean.sStatusCode302);
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } catch (Exception e) {
                    // Malformed JSON fails before any thread starts and replies 302 at once.
                    function.onCallBack(WebViewInfoBean.sStatusCode302);
                }
            }
        });


        webView.registerHandler("openMotionShakeHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Shake motion is not supported and always answers 500.
                function.onCallBack(WebViewInfoBean.sStatusCode500);
            }
        });

        // Builds a native dialog from a Gson-parsed AlertDialogBean; the reply is sent only when a
        // button is pressed, 200 for confirm and 204 for cancel.
        webView.registerHandler("AlertDialogHandler", new BridgeHandler() {
            @Override
            public void handler(String json, final CallBackFunction function) {
                // Empty input returns with no dialog and no reply.
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                try {
                    AlertDialogBean alertDialogBean = SJExApi.getGson().fromJson(json, AlertDialogBean.class);
                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    if (!TextUtils.isEmpty(alertDialogBean.getTitle())) {
                        builder.setTitle(alertDialogBean.getTitle());
                    }
                    if (!TextUtils.isEmpty(alertDialogBean.getContent())) {
                        builder.setMessage(alertDialogBean.getContent());
                    }
                    // A button is only added when its label is non-empty, so a payload with only a
                    // confirm label shows one button.
                    if (!TextUtils.isEmpty(alertDialogBean.getConfirm())) {
                        builder.setPositiveButton(alertDialogBean.getConfirm(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                function.onCallBack(WebViewInfoBean.sStatusCode200);
                                dialog.dismiss();
                            }
                        });
                    }

                    if (!TextUtils.isEmpty(alertDialogBean.getCancel())) {
                        builder.setNegativeButton(alertDialogBean.getCancel(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                function.onCallBack(WebViewInfoBean.sStatusCode204);
                                dialog.dismiss();
                            }
                        });
                    }

                    // With no button labels the dialog can be dismissed by back or outside touch,
                    // since it has no other way to close; with at least one button it is not
                    // cancelable, so the page always gets a reply through a button.
                    if (TextUtils.isEmpty(alertDialogBean.getConfirm()) & TextUtils.isEmpty(alertDialogBean.getCancel())) {
                        builder.setCancelable(true);
                    } else {
                        builder.setCancelable(false);
                    }
                    builder.create().show();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A JSON-to-bean failure shows a message to the user and replies 500.
                    SJExApi.showMessage(activity, "AlertDialogHandler的json转换javaBean失败，有Exception");
                    function.onCallBack(WebViewInfoBean.sStatusCode500);
                }
            }
        });

        webView.registerHandler("getAreaIdHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Replies with state_code "200" and the area id stored under current_id; if a put
                // fails the partly filled object is still sent.
                JSONObject result = new JSONObject();
                try {
                    result.put("state_code", "200");
                    result.put("areaid", SJExApi.getPreference(activity, "current_id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                function.onCallBack(result.toString());
            }
        });

        webView.registerHandler("enableLocationHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Replies 200 when openGps reports success, 204 otherwise.
                if (WebViewInfoBean.openGps(activity)) {
                    function.onCallBack(WebViewInfoBean.sStatusCode200);
                } else {
                    function.onCallBack(WebViewInfoBean.sStatusCode204);
                }
            }
        });

        // The open-window handler is registered last, alongside the others, before the first page
        // load in initListeners.
        registerOpenWindowHandler();
    }

    /**
     * 配置websettings
     */
    private void configureWebSettings() {
        // Sets render and cache options, adds an identifying suffix to the user agent and finally
        // applies SJExApi's shared settings.
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        WebSettings s = webView.getSettings();
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Keeps the stock user agent and appends app tags plus the version code, so the page can
        // tell it runs inside this app.
        String user_agent = s.getUserAgentString() + " developer/sjapp platform/yimentong version/" + WebViewInfoBean.getVersionCode(activity);
        s.setUserAgentString(user_agent);
        // Enable the Application Caches
        s.setDomStorageEnabled(true);
        // App cache files live in a private app directory named cache.
        s.setAppCachePath(getActivity().getDir("cache", Context.MODE_PRIVATE).getPath());
        s.setAppCacheEnabled(true);
        //开启应用程序缓存
        // Media playback does not require a user gesture.
        s.setMediaPlaybackRequiresUserGesture(false);
        s.setUseWideViewPort(true); //将图片调整到适合webView的大小
        s.setCacheMode(WebSettings.LOAD_DEFAULT); //默认缓存模式
        // 1024 * 1024 * 10 gives 10485760 bytes, a 10 MB cache limit.
        s.setAppCacheMaxSize(1024 * 1024 * 10); //设置最大的缓存大小

        s.setAllowFileAccess(true);
        // Runs after every setting above, so any setting it also sets takes precedence.
        SJExApi.applyWebSettings(s);
    }

    /**
     * 加载 helpmate 页面的url
     */
    public void loadHelpMateUrl() {
        // Builds base URL + "PublicServiceWebview/helpmate?token=T&area_id=A&device_id=D" from the
        // stored curToken and current_id preferences and the device id, and sends SJExApi's
        // headers with the request.
        webView.loadUrl(SJExApi.getBaseUrl(activity) + "PublicServiceWebview/helpmate?token=" + getPreference("curToken") + "&area_id=" +
                getPreference("current_id") + "&device_id=" + DeviceUtils.getDeviceId(activity), SJExApi.getHeaders(activity));
    }

    protected void setupWebViewClient() {
        // Extends the bridge's client and calls super in each override, so the bridge's own URL
        // and page handling keeps working.
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The refresh spinner stops on every finished load, failed or not.
                srl_refresh.setRefreshing(false);
                // Shows or hides the no-network image from the flag that onReceivedError may have
                // set during this load.
                if (hasReceivedError) {
                    no_network.setVisibility(View.VISIBLE);
                } else {
                    no_network.setVisibility(View.GONE);
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only marks the failure; the image is updated later when the page finishes.
                hasReceivedError = true;

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Leaves SSL errors to the base client's handling.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);

            }

        });
    }

    // 分享封面图加载完成后弹出分享菜单
    private Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 235425) {
                try {
                    Object[] share = (Object[]) msg.obj;
                    JSONObject json = (JSONObject) share[0];
                    // Title, description and url must all be present in the share JSON; a missing
                    // one throws and shows a share-failed toast.
                    showShareMenu(json.getString("title"), json.getString("description"), json.getString("url"), new UMImage(activity, (Bitmap) share[1]));
                } catch (Exception e) {
                    Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();

                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * Runs on the main thread via EventBus; a missing isChange defaults to an empty string, so
     * only the exact value "yes" clears the error flag and reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostData postData) {
        Map<String, String> params = postData.getParams();
        String isChange = params.get("isChange") != null ? params.get("isChange") : "";
        if (isChange.equals("yes")) {
            hasReceivedError = false;
            loadHelpMateUrl();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page timing started in onResume under the same tag.
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the EventBus register in initListeners so the destroyed fragment no longer
        // receives PostData events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    protected void initListeners() {

        // Order matters: settings, client and bridge handlers are set before the first load so the
        // page can call handlers as soon as it runs. This depends on initViewModel having already
        // assigned webView and srl_refresh.
        Logger.init(ServiceFragment.class.getSimpleName());
        EventBus.getDefault().register(this);
        configureWebSettings();
        setupWebViewClient();
        registerHandlers();
        loadHelpMateUrl();
    }

    @Override
    protected void initViewModel() {
        // Looks up the views that the rest of the class uses; every later method assumes these
        // fields are non-null.
        webView = (BridgeWebView) findView(R.id.bwv_live);
        srl_refresh = (SwipeRefreshLayout) findView(R.id.srl_refresh);
        srl_refresh.setColorSchemeResources(R.color.sj_tab_bg_red);
        no_network = (ImageView) findView(R.id.no_network);
        srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload is started before the flag is cleared; the WebView reports page
                // errors and finishes later through callbacks, so those see the cleared flag.
                loadHelpMateUrl();
                hasReceivedError = false;
            }
        });
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        // Layout that must contain bwv_live, srl_refresh and no_network, or the lookups above
        // return null.
        return R.layout.fragment_live2;
    }

    @Override
    protected void initData() {
    }
}
