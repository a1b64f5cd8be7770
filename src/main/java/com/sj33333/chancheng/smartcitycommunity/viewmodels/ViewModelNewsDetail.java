/*
 * Runs the news-detail screen. A WebView shows the article or a video, and a comment list inflated
 * from a separate layout is placed under it inside a scroll view. A comment bar appears when the
 * user scrolls past the end of the web content or taps the comment icon, and the keyboard is
 * dismissed when the bar hides. For video, loadVideo installs a WebChromeClient that moves a
 * full-screen video view into mLlFullView, and xCustomView tracks whether such a view is showing;
 * inCustomView and hideCustomView expose that state. outUrl switches the screen to a plain
 * external page with no comments or action icons.
 */
package com.sj33333.chancheng.smartcitycommunity.viewmodels;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.adapters.CommentAdapter;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.utils.DeviceUtils;
import com.sj33333.chancheng.smartcitycommunity.views.CustomViews.ObservableScrollView;
import com.sj33333.chancheng.smartcitycommunity.views.CustomViews.StaticListView;

import java.util.List;
import java.util.Map;
import java.util.Random;

public class ViewModelNewsDetail extends RootViewModel {

    private Context mContext;
    private LinearLayout mLlFullView;
    private StaticListView mListView;
    private View mViewList;
    public EditText mEtComment;
    public int mHeaderColor;
    private LinearLayout mLlCommentBar;
    private ImageView mIvShare, mIvComment, mIvCollect;
    private TextView mTvSend, mTvCommentHead;
    private String[] mColors = {"#515d91", "#515d91"};
    private ObservableScrollView mSv;
    private WebSettings mWebSettings;

    public WebView mWebView;
    public String mPublicUrl;
    public String TAG = "ViewModelNewsDetail";
    private boolean is_share = true;


    public ViewModelNewsDetail(Context context) {
        mContext = context;
        setView(mContext, R.layout.activity_newsdetail);
        customViews();
        Logger.init(TAG);

    }

    @Override
    protected void customViews() {
        TextView back = (TextView) getView().findViewById(R.id.tv_newsdetail_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).finish();
            }
        });

        LinearLayout background = (LinearLayout) getView().findViewById(R.id.ll_newsdetail_background);
        // randomHeaderColor also stores the chosen value in the public mHeaderColor.
        background.setBackgroundColor(randomHeaderColor());


        mSv = (ObservableScrollView) findViewById(R.id.sv_news);
        mLlCommentBar = (LinearLayout) findViewById(R.id.ll_comment_bar);
        // The comment bar starts hidden. The comment icon or scrolling past the web content shows
        // it.
        mLlCommentBar.setVisibility(View.INVISIBLE);

        // This is inflated with no parent so that it can be appended below the web content in
        // ll_newsdetail_content further down.
        mViewList = LayoutInflater.from(mContext).inflate(R.layout.layout_comment, null);
        mListView = (StaticListView) mViewList.findViewById(R.id.lv_comment);
        mWebView = (WebView) findViewById(R.id.wb_newsdetail);
        mWebView.setWebViewClient(new noBrowserWebClient());

        mWebSettings = mWebView.getSettings();

        // Appending the marker lets pages tell requests from this app apart from an ordinary
        // browser, and the existing agent string is kept in front of it.
        mWebSettings.setUserAgentString(mWebSettings.getUserAgentString() + "  sjapp");

        mWebSettings.setUseWideViewPort(true);
        //支持缩放
        mWebSettings.setSupportZoom(true);
        //设置javascript 属性可用
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        //开启application Cache功能
        mWebSettings.setAppCacheEnabled(true);
        //设置缓存路径
        mWebSettings.setAppCachePath(mContext.getDir("cache", 0).getPath());
        //使用缓存
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 50 * 1024 * 1024 = 52,428,800 bytes of application cache.
        mWebSettings.setAppCacheMaxSize(50 * 1024 * 1024);
        //允许访问文件
        mWebSettings.setAllowFileAccess(true);

        mIvComment = (ImageView) findViewById(R.id.iv_newsdetail_comment);
        mIvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolling to the WebView's height brings the comment list, which sits right
                // below it, to the top.
                mSv.scrollTo(0, mWebView.getHeight());
                mLlCommentBar.setVisibility(View.VISIBLE);
            }
        });
        mIvShare = (ImageView) findViewById(R.id.iv_newsdetail_share);
        mIvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SJExApi.toast(mContext,"NewsDetailActivity");
            }
        });
        mIvCollect = (ImageView) findViewById(R.id.iv_newsdetail_collect);
        mIvCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mTvCommentHead = (TextView) findViewById(R.id.tv_comment_header);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_newsdetail_content);
        linearLayout.addView(mViewList);
        mEtComment = (EditText) findViewById(R.id.et_comment);


        mTvSend = (TextView) findViewById(R.id.tv_comment_send);
        mTvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SJExApi.toast(mContext,"NewsDetailActivity");
            }
        });

        mSv.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // getContentHeight is in CSS pixels, so it is scaled by the screen density before
                // it is compared with scroll offsets. For example, 1000 at density 2.0 gives 2000.
                int contentBottom = (int) (mWebView.getContentHeight()
                        * mContext.getResources().getDisplayMetrics().density);
                if (scrollView.getScrollY() >= contentBottom) {
                    mLlCommentBar.setVisibility(View.VISIBLE);
                } else {
                    mLlCommentBar.setVisibility(View.INVISIBLE);
                    DeviceUtils.KeyBoardCancel(mContext);
                }
                // Once past the bottom, the scroll direction decides. Moving further down (y >
                // oldy) keeps the bar, and moving back up hides it again, which overrides the
                // first check.
                if (scrollView.getScrollY() >= contentBottom && y > oldy) {
                    mLlCommentBar.setVisibility(View.VISIBLE);
                } else if (scrollView.getScrollY() >= contentBottom && y < oldy) {
                    mLlCommentBar.setVisibility(View.INVISIBLE);
                }
            }
        });

        mLlFullView = (LinearLayout) findViewById(R.id.video_fullview);


    }

    @Override
    public void updateViewByData(List<Map<String, Object>> data) {
        // An empty list keeps the previous adapter. A non-empty one replaces the list contents and
        // clears the comment box.
        if (data.size() > 0) {
            CommentAdapter commentAdapter = new CommentAdapter(mContext, data, false);
            mListView.setAdapter(commentAdapter);
            mEtComment.setText("");
        }


    }

    /**
     * Goes back within the page history when possible and otherwise closes the Activity, so the
     * context must be an Activity.
     */
    public void webViewGoBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {

            ((Activity) mContext).finish();
        }
    }

    public int randomHeaderColor() {
        Random rnd = new Random();
        // nextInt(2) picks index 0 or 1 of mColors. Both entries hold the same string, so the
        // color is the same either way.
        mHeaderColor = Color.parseColor(mColors[rnd.nextInt(2)]);
        Log.e("color", String.valueOf(mHeaderColor));
        return mHeaderColor;
    }

    public void changeCollectIcon(boolean onff) {
    }

    // 视频相关

    private WebChromeClient mVideoClient = new WebChromeClient() {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            SJExApi.toast(mContext,"NewsDetailActivity");
            mWebView.setVisibility(View.INVISIBLE);
            // Only one full-screen view is shown at a time. A second request is declined at once
            // through its own callback, and the current view stays shown.
            if (xCustomView != null) {
                callback.onCustomViewHidden();
            } else {
                mLlFullView.addView(view);
                xCustomView = view;
                xCustomViewCallback = callback;
                mLlFullView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onHideCustomView() {
            // This reverses onShowCustomView: it removes the view, hides the container, notifies
            // the page through the stored callback and then shows the WebView again. It does
            // nothing when no custom view is shown.
            if (xCustomView != null) {
                SJExApi.toast(mContext,"NewsDetailActivity");
                xCustomView.setVisibility(View.GONE);
                mLlFullView.removeView(xCustomView);
                xCustomView = null;
                mLlFullView.setVisibility(View.GONE);
                xCustomViewCallback.onCustomViewHidden();
                mWebView.setVisibility(View.VISIBLE);
            }
        }

    };
    /**
     * Non-null exactly while a full-screen video view sits in mLlFullView, which inCustomView
     * reports.
     */
    private View xCustomView;
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    @SuppressLint("JavascriptInterface")
    public void loadVideo(String url) {
        // The full-screen handling is installed only here, so pages loaded without loadVideo get
        // no custom-view support from this class.
        mWebView.setWebChromeClient(mVideoClient);

        // The !important CSS overrides the iframe's own height and width attributes, so the player
        // is shown at 320 by 240 CSS pixels.
        String html = "<style>iframe{width:320px !important;height:240px !important;}</style>"
                + "<div style=\"text-align:center\">"
                + wrapUrl(url)
                + "</div>";
        // With a null base URL, the page gets about:blank as its base.
        mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

    }

    private String wrapUrl(String url) {
        // escape quotes so the url cannot break out of the src attribute
        String safeUrl = url == null ? null : url.replace("\"", "&quot;");
        // A null url ends up as the text null in the src attribute.
        return "<iframe height=498 width=510 src=\"" + safeUrl + "\" frameborder=0 allowfullscreen></iframe>";
    }

    public boolean inCustomView() {
        return (xCustomView != null);
    }

    public void hideCustomView() {
        mVideoClient.onHideCustomView();
    }

    public void outUrl(String url){
        // Loads a plain external page, hides the comment list, comment bar, action icons and
        // comment header, and then turns off scrolling on the outer scroll view.
        mWebView.loadUrl(url);
        mListView.setVisibility(View.GONE);
        mLlCommentBar.setVisibility(View.GONE);
        mIvComment.setVisibility(View.INVISIBLE);
        mIvShare.setVisibility(View.INVISIBLE);
        mIvCollect.setVisibility(View.INVISIBLE);
        mTvCommentHead.setVisibility(View.GONE);
        mSv.setScrollEnable(false);
    }

    private class noBrowserWebClient extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in the same view and returning true keeps links inside this WebView
            // instead of handing them to an outside browser.
            view.loadUrl(url);
            return true;
        }
    }


}
