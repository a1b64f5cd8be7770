/*
 * Shows a notification web page in a BridgeWebView and answers calls that the page's script makes
 * through named bridge handlers. initData registers on EventBus, configures the WebView, installs
 * the page client, registers the handlers and then loads the page. reload builds the URL from what
 * accord returns for curToken and current_id, plus the device UUID. The page reloads on
 * swipe-to-refresh or on a PostData event whose isChange is "yes". When a load finishes,
 * flag_noNetwork decides whether the no-network image shows; a load error raises it and those
 * reloads clear it. Sharing goes from the bridge to a worker thread that fetches the cover image,
 * then back to the handler that opens the share panel.
 */
package com.sj33333.chancheng.smartcitycommunity.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.activity.LoginActivityChowing;
import com.sj33333.chancheng.smartcitycommunity.activity.ViewPagerActivityEx;
import com.sj33333.chancheng.smartcitycommunity.bean.WebViewInfoBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.sj33333.chancheng.smartcitycommunity.utils.DeviceUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class NotificationFragment extends BaseFragment {
    private SwipeRefreshLayout srl_refresh;
    BridgeWebView webView;
    private ImageView no_network;
    /**
     * Set by onReceivedError and read in onPageFinished; reset to false whenever this fragment
     * requests a reload.
     */
    private boolean flag_noNetwork;
    private boolean blockLoadingNetworkImage;
    private boolean hasLoad = false;
    private boolean bridgeSuccess;
    /**
     * mShareJson and mShareBitmap carry a share request from the worker thread to the handler;
     * they are written inside the posted runnable just before message 235425 is handled.
     */
    private JSONObject mShareJson;
    private Bitmap mShareBitmap;


    @Override
    protected void initListener() {

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NotificationFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume under the same page name, so the two strings must
        // stay equal.
        MobclickAgent.onPageEnd("NotificationFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initData.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        setWebView();
        setWebViewClient();
        setAllHandler();
        // Loads only after the client and the bridge handlers are in place, so the first page
        // already gets both.
        reload();
    }

    public void reload() {
        // Each call loads the page again with the current token and area, so a changed login or
        // area takes effect on the next reload.
        webView.loadUrl("https://app.example/" + "Api/HomepageWebview/notification" + "?" +
                "token=" + accord("curToken") + "&" +
                "area_id=" + accord("current_id") +
                "&device_id=" + DeviceUtils.getUUID(context), SJExApi.getHeaderMap(context));
    }

    @Override
    protected void initView() {
        webView = (BridgeWebView) find(R.id.bwv_notification);
        srl_refresh = (SwipeRefreshLayout) find(R.id.srl_refresh);
        srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
                // Cleared right after reload starts; loadUrl returns before the page finishes, so
                // onPageFinished sees the cleared value unless a new error sets it again.
                flag_noNetwork = false;
            }
        });
        no_network = (ImageView) find(R.id.no_network);
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_notification2;
    }

    private void setWebView() {
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        WebSettings webSetting = webView.getSettings();
        // Appends developer, platform and version tokens to the default user agent, the version
        // being WebViewInfoBean's version code.
        webSetting.setUserAgentString(webSetting.getUserAgentString() + " developer/" + "sjapp" +
                " platform/yimentong version/" + WebViewInfoBean.getVersionCode(context));
        webSetting.setDomStorageEnabled(true);
        webSetting.setAppCacheEnabled(true);
        String cacheDirPath = getActivity().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSetting.setAppCachePath(cacheDirPath);
        // 1024 × 1024 × 10 = 10,485,760 bytes for the app cache kept in the app's private cache
        // directory.
        webSetting.setAppCacheMaxSize(1024 * 1024 * 10);
        webSetting.setUseWideViewPort(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setAllowFileAccess(true);
        SJExApi.showPicInHTTPs(webSetting);
    }

    protected void setWebViewClient() {
        webView.getScrollY();
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Stops the refresh spinner on every finished load, whether it succeeded or not.
                srl_refresh.setRefreshing(false);
                if (flag_noNetwork) {
                    no_network.setVisibility(View.VISIBLE);
                } else {
                    no_network.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only marks the error; the image is shown once onPageFinished runs.
                flag_noNetwork = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    private void setAllHandler() {
        // Each registered name is what the page's script calls; most handlers reply at once with a
        // status constant or a value from WebViewInfoBean.
        webView.registerHandler("initHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                bridgeSuccess = true;
            }
        });

        // Messages sent without a handler name go to the library's DefaultHandler.
        webView.setDefaultHandler(new DefaultHandler());

        webView.registerHandler("getDeviceInfoHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack(WebViewInfoBean.getDeviceInfo(context));
            }
        });

        webView.registerHandler("exitHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack(WebViewInfoBean.sStatusCode302);
            }
        });

        webView.registerHandler("loginHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Replies before starting the login screen, which opens with visit set to false.
                function.onCallBack(WebViewInfoBean.sStatusCode200);
                Intent intent = new Intent(context, LoginActivityChowing.class);
                intent.putExtra("visit", false);
                startActivity(intent);
            }
        });

        webView.registerHandler("checkLoginHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack(WebViewInfoBean.getUserInfo());
            }
        });

        webView.registerHandler("showImagesHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // A null payload is answered with status 204 and opens nothing; otherwise the raw
                // JSON string goes to the image viewer.
                if (data != null) {
                    Intent intent = new Intent(context, ViewPagerActivityEx.class);
                    intent.putExtra("json", data);
                    context.startActivity(intent);
                    function.onCallBack(WebViewInfoBean.sStatusCode200);
                } else {
                    function.onCallBack(WebViewInfoBean.sStatusCode204);
                }
            }
        });

        webView.registerHandler("getLocationHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack(WebViewInfoBean.getLatAndLng(context));
            }
        });

        webView.registerHandler("getNetworkHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack(WebViewInfoBean.getNetworkType(context));
            }
        });

        webView.registerHandler("showMapHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // A map request is answered with status 500, and its payload is only logged.
                function.onCallBack(WebViewInfoBean.sStatusCode500);
                Logger.i("showMapHandler DATA: \n" + data);
            }
        });

        webView.registerHandler("setPageInfoHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack(WebViewInfoBean.getPageInfo());
            }
        });

        webView.registerHandler("navCtlHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack(WebViewInfoBean.sStatusCode204);
            }
        });

        webView.registerHandler("openShareHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // Data that is not valid JSON throws here and is answered with status 302.
                    final JSONObject shareJson = new JSONObject(data);
                    // load the cover image off the main thread, then show the share dialog
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // getString throws when cover is missing, which lands in the catch
                                // below and replies 302 from the worker thread.
                                if (shareJson != null && (shareJson.getString("cover") != null)) {
                                    // get() blocks until Glide has loaded the image at its
                                    // original size, which is why this runs on the worker thread.
                                    final Bitmap shareBitmap = Glide.with(context)
                                            .load(shareJson.getString("cover"))
                                            .asBitmap()
                                            .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                                    // On success no reply is sent back to the page.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Both fields are filled first because the message
                                            // case reads them.
                                            mShareJson = shareJson;
                                            mShareBitmap = shareBitmap;
                                            // The message is handled directly inside this posted
                                            // runnable rather than queued again.
                                            handler.handleMessage(handler.obtainMessage(235425));
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                function.onCallBack(WebViewInfoBean.sStatusCode302);
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } catch (Exception e) {
                    function.onCallBack(WebViewInfoBean.sStatusCode302);
                }
            }
        });

        webView.registerHandler("openMotionShakeHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack(WebViewInfoBean.sStatusCode302);
            }
        });

        initOpenNewWindow();

    }

    private void initOpenNewWindow() {
        webView.registerHandler("openNewWindowHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.i("关键：\n" + data);
                try {
                    JSONObject jsonWIN = new JSONObject(data);
                    // get throws JSONException when module is absent; that case and invalid JSON
                    // are only logged, with no reply to the page.
                    String module = jsonWIN.get("module").toString();
                    if (module == null) {
                        function.onCallBack(WebViewInfoBean.sStatusCode302);
                    } else {
                        // newscatlist opens the news list; any other module name is passed, with
                        // the whole object, to handleModules.
                        if (module.equals("newscatlist")) {
                            WebViewInfoBean.viewMoreNews(context, jsonWIN);
                        } else {
                            WebViewInfoBean.handleModules(context, module, jsonWIN);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Reached from the share runnable; if title, description or url is missing,
                // getString throws and a toast shows instead of the share panel.
                case 235425:
                    try {
                        setShare(mShareJson.getString("title"), mShareJson.getString("description"),
                                new UMImage(context, mShareBitmap), mShareJson.getString("url"));
                        openShare();
                    } catch (Exception e) {
                        Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostData event) {
        Map<String, String> mapEvent = event.getMap();
        // A missing isChange counts as an empty string, so the comparison never throws; only "yes"
        // clears the error flag and reloads.
        String isChange = mapEvent.get("isChange") != null ? mapEvent.get("isChange") : "";
        if (isChange.equals("yes")) {
            flag_noNetwork = false;
            reload();
        }
    }
}
