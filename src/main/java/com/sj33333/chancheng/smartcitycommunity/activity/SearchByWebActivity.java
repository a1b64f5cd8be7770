/*
 * Hosts a web-based search page inside a BridgeWebView and wires it to native features. onCreate
 * reads the keyword and category extras. loadSearchPage then configures the web view, its client,
 * a thin progress bar and the JavaScript bridge handlers, and loads a RetrievalDirectory URL for
 * the chosen module with the app's request headers. Later searches come from the keyboard's search
 * action on the toolbar's EditText. The page can push toolbar buttons through navCtlHandler into
 * menuButtons; onPrepareOptionsMenu turns them into menu items, and onOptionsItemSelected routes
 * taps back to the page through navBtnCatchHandler.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.gson.reflect.TypeToken;
import com.sj33333.chancheng.smartcitycommunity.R;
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
import com.sj33333.chancheng.smartcitycommunity.handler.SetPageInfoHandler;
import com.sj33333.chancheng.smartcitycommunity.handler.ShowImagesHandler;
import com.sj33333.chancheng.smartcitycommunity.handler.ShowVideoHandler;
import com.sj33333.chancheng.smartcitycommunity.handler.showNativeVideoHandler;
import com.sj33333.chancheng.smartcitycommunity.views.PdfProgressView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchByWebActivity extends AppCompatActivity {

    @InjectView(R.id.toolbar_activity_searchByWeb)
    Toolbar toolbar;
    @InjectView(R.id.edit_activity_searchByWeb)
    EditText editText;
    @InjectView(R.id.bwv_activity_searchByWeb)
    BridgeWebView webView;
    @InjectView(R.id.no_network)
    ImageView noNetwork;
    @InjectView(R.id.fl_activity_searchByWeb)
    FrameLayout fl_root;
    @InjectView(R.id.ll_top_bar)
    FrameLayout topBar;
    private Context context = this;
    /**
     * Set by onReceivedError and read, then reset, in onPageFinished, so the no-network image
     * reflects only the load that just finished.
     */
    private boolean loadError;
    /**
     * Holds the host first, then is overwritten with the full initial search URL when a keyword
     * was passed in.
     */
    private String baseUrl;
    int category = 0;//0表示全部，1资讯，2图集，3指南,4热聊，5视频，6通知
    /**
     * Module-specific URL without a keyword; both the initial load and the editor action append
     * keyword and area to it. It stays unset for categories outside 0 to 6.
     */
    private String searchUrl;
    private String navConfig;
    /**
     * Each entry is one button object re-serialized to a JSON string; navCtlHandler fills it and
     * the two menu callbacks read it.
     */
    private ArrayList<Object> menuButtons = new ArrayList<>();
    public static PdfProgressView progressView;

    private void setupToolbar(String keyword) {
        // A null or empty keyword leaves the field's text as it is.
        if (!TextUtils.isEmpty(keyword)) {
            editText.setText(keyword);
        }

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }

    private void registerHandlers() {

        // Each name below is the string the page's JavaScript uses to call the matching native
        // handler; the default handler receives messages sent without a handler name.
        webView.setDefaultHandler(new DefaultHandler());
        webView.registerHandler("AlertDialogHandler", new AlertDialogHandler(context));
        webView.registerHandler("openHotchatHandler", new OpenHotchatHandler(context));
        webView.registerHandler("openNewWindowHandler", new OpenNewWindowHandler(context));
        webView.registerHandler("getDeviceInfoHandler", new GetDeviceInfoHandler(context));
        webView.registerHandler("loginHandler", new LoginHandler(context));
        webView.registerHandler("checkLoginHandler", new CheckLoginHandler(context));
        webView.registerHandler("showImagesHandler", new ShowImagesHandler(context));
        webView.registerHandler("getLocationHandler", new GetLocationHandler(context));
        webView.registerHandler("getNetworkHandler", new GetNetworkHandler(context));
        webView.registerHandler("setPageInfoHandler", new SetPageInfoHandler(context));
        webView.registerHandler("openNoticeHandler", new OpenNotificationHandler(context));
        // Accepts the call and does nothing, never invoking the callback.
        webView.registerHandler("initHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
            }
        });
        webView.registerHandler("showVideoHandler", new ShowVideoHandler(this));
        webView.registerHandler("showNativeVideoHandler", new showNativeVideoHandler(this, webView));
        webView.registerHandler("navCtlHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                // An empty payload is answered with 204. Otherwise the JSON is kept and parsed,
                // and a null parse result returns without answering the page at all.
                if (TextUtils.isEmpty(data)) {
                    function.onCallBack(WebViewInfoBean.sStatusCode204);
                } else {
                    navConfig = data;
                    Map<String, Object> map = SJExApi.getGson().fromJson(data, new TypeToken<Map<String, Object>>() {
                    }.getType());
                    if (null == map) {
                        return;
                    }

                    if (null != map.get("button")) {
                        menuButtons.clear();
                        // Gson turns a JSON array under a Map<String, Object> into an ArrayList,
                        // and each element object into a map that toJson writes back as a string.
                        ArrayList<Object> temp = (ArrayList<Object>) map.get("button");
                        if (null != temp && temp.size() > 0) {
                            for (Object button : temp) {
                                menuButtons.add(SJExApi.getGson().toJson(button));
                            }
                        }
                        // Rebuilding the menu makes the framework call onPrepareOptionsMenu, which
                        // reads the new menuButtons. When the "button" key is absent, the old
                        // buttons and menu stay as they were.
                        invalidateOptionsMenu();
                    }

                    function.onCallBack(WebViewInfoBean.sStatusCode200);
                }
            }
        });

        webView.registerHandler("getAreaIdHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Replies with state_code "200" and the area id stored under the "current_id"
                // preference, the same value appended as area_id to the search URLs.
                JSONObject obj = new JSONObject();
                try {
                    obj.put("state_code", "200");
                    obj.put("areaid", SJExApi.getPrefString(context, "current_id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                function.onCallBack(obj.toString());
            }
        });

        webView.registerHandler("enableLocationHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Answers 200 when WebViewInfoBean.openGps returns true for this context, and 204
                // otherwise.
                if (WebViewInfoBean.openGps(context)) {
                    function.onCallBack(WebViewInfoBean.sStatusCode200);
                } else {
                    function.onCallBack(WebViewInfoBean.sStatusCode204);
                }
            }
        });


    }


    private void setupProgressBar() {
        // The bar is added to fl_root last, so that FrameLayout draws it above the web view; it
        // lives in a static field shared by every instance of this activity.
        progressView = new PdfProgressView(context);

        //設置view的layout，寬度為全屏，高度為3dp
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dipToPx(this, 3));
        progressView.setLayoutParams(params);
        progressView.setProgress(0);
        fl_root.addView(progressView);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // At 100 the page is done and the bar hides; any lower value shows it again at
                // that percentage.
                if (i == 100) {
                    progressView.setVisibility(View.GONE);
                } else {
                    progressView.setVisibility(View.VISIBLE);
                    progressView.setProgress(i);
                }
                super.onProgressChanged(webView, i);
            }
        });
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 3dp at density 1.5 gives 4.5 +
     * 0.5 = 5px, and at density 2.75 gives 8.25 + 0.5 = 8.75, cut to 8px.
     */
    private int dipToPx(Context context, float dpValue) {
        int result = 0;

        final float scale = context.getResources().getDisplayMetrics().density;
        result = (int) (dpValue * scale + 0.5f);
        return result;
    }

    private void configureWebView() {
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not saved inside the web view; the URL is handed to whatever app
                // handles an ACTION_VIEW intent for it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        WebSettings settings = webView.getSettings();
        // Appends app tokens and the version code to the stock user agent, letting pages tell that
        // they run inside this app.
        settings.setUserAgentString(settings.getUserAgentString() + " developer/sjapp platform/yimentong version/" + WebViewInfoBean.getVersionCode(context));

        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(false);

        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setUseWideViewPort(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(true);

        SJExApi.setMixedContentAllowed(settings);
    }


    /**
     * Needs the views bound and category set first. The four setup calls put the client, progress
     * bar and bridge handlers in place before the first loadUrl.
     */
    public void loadSearchPage() {
        configureWebView();
        setupWebViewClient();
        setupProgressBar();
        registerHandlers();

        baseUrl = SJExApi.getRetrofitHost(context);
        // For example, category 3 with keyword "a b" loads host +
        // "/app/RetrievalDirectory/?module=guide&keyword=a%20b&area_id=" followed by the stored
        // current_id; category 0 leaves module empty.
        if(category==0){
            searchUrl=baseUrl+"/app/RetrievalDirectory/?module=";
        }else if(category==1){
            searchUrl=baseUrl+"/app/RetrievalDirectory/?module=news";
        }else if(category==2){
            searchUrl=baseUrl+"/app/RetrievalDirectory/?module=atlas";
        }else if(category==3){
            searchUrl=baseUrl+"/app/RetrievalDirectory/?module=guide";
        }else if(category==4){
            searchUrl=baseUrl+"/app/RetrievalDirectory/?module=hotchat";
        }else if(category==5){
            searchUrl=baseUrl+"/app/RetrievalDirectory/?module=video";
        }else if(category==6){
            searchUrl=baseUrl+"/app/RetrievalDirectory/?module=notice";
        }
        String search=editText.getText().toString().trim();
        if(!TextUtils.isEmpty(search)){
            // Uri.encode escapes spaces and reserved characters so the keyword stays one query
            // value; the area id is appended as stored.
            baseUrl=searchUrl+"&keyword="+Uri.encode(search);
            baseUrl+="&area_id="+SJExApi.getPrefString(context,"current_id");
            webView.loadUrl(baseUrl, SJExApi.buildRequestHeaders(context));
        }
        // The listener reuses searchUrl, so the category picked at launch applies to every later
        // search made from the keyboard.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled here; returning false for other
                // actions, or after the empty-keyword toast, lets the default editor handling
                // continue.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String search=editText.getText().toString().trim();
                    if(TextUtils.isEmpty(search))
                    {
                        SJExApi.showShortToast(context,"请输入搜索关键字");
                        return false;
                    }
                    else
                    {
                        webView.loadUrl(searchUrl+"&keyword="+Uri.encode(search)+"&area_id="+ SJExApi.getPrefString(context,"current_id"), SJExApi.buildRequestHeaders(context));
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Extends BridgeWebViewClient and passes through to its handling, so bridge calls keep working
     * alongside the error tracking below.
     */
    protected void setupWebViewClient() {
        webView.setWebViewClient(new BridgeWebViewClient(webView) {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (loadError) {
                    noNetwork.setVisibility(View.VISIBLE);
                    loadError = false;
                } else {
                    noNetwork.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadError = true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("shengjie://")) {
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_by_web);
        SJExApi.setTransparentStatusBar(this);
        ButterKnife.inject(this);
        String keyword = getIntent().getStringExtra("key");
        // Category defaults to 0, the all-modules search, when the extra is missing; it must be
        // read before loadSearchPage builds the URL.
        category = getIntent().getIntExtra("category", 0);
        // setupToolbar fills the EditText from the "key" extra first, so loadSearchPage sees a
        // keyword and can load results right away.
        setupToolbar(keyword);
        loadSearchPage();

        SJExApi.setStatusBarPadding(context, topBar);
        SJExApi.applyThemeToView(this, topBar);
    }

    /**
     * menu_web2 is inflated here, but onPrepareOptionsMenu clears the menu on every preparation,
     * so only the page's buttons end up shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_web2, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home destroys the web view before finishing the activity; control still continues into
        // the button loop below.
        if (id == android.R.id.home) {
            webView.destroy();
            finish();
        }

        // The selected item is matched by its title against each button's name, and a match sends
        // that button's JSON to the page's navBtnCatchHandler. A button that fails to parse ends
        // the loop. Every item returns true.
        Iterator it = menuButtons.iterator();
        while (it.hasNext()) {
            JSONObject buttonObj;
            try {
                buttonObj = new JSONObject(it.next().toString());

                if (buttonObj.getString("name").equals((String) item.getTitle())) {
                    webView.callHandler("navBtnCatchHandler", buttonObj.toString(), null);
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
        menu.clear();

        // A single button shows as an action on the toolbar, while two or more all go to the
        // overflow menu. An empty list leaves the menu empty, and entries that fail to parse are
        // skipped.
        if (menuButtons.size() == 1) {
            JSONObject buttonObj;
            try {
                buttonObj = new JSONObject(menuButtons.get(0).toString());
                menu.add(buttonObj.getString("name")).setVisible(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (menuButtons.size() > 1) {
            Iterator it = menuButtons.iterator();

            while (it.hasNext()) {
                JSONObject buttonObj;
                try {
                    buttonObj = new JSONObject(it.next().toString());
                    menu.add(buttonObj.getString("name")).setVisible(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }
}
