/*
 * Displays a PDF, identified by intent extras, inside a BridgeWebView. onCreate inflates the
 * layout, injects the views, configures the WebView and adds a thin progress bar. It then picks
 * one of three loaders: loadPdfFromMemory for "is_memory", loadPdfById for notifications, or
 * loadPdfByNewsId otherwise. Each loader asks the server for the PDF URL and parses the JSON into
 * a bean. It makes sure the "Ymtpdf" folder exists under the app files directory. If a file with
 * the URL's last path segment is already there, it loads it into the viewer; otherwise downloadPdf
 * fetches it, drives progressView and loads the viewer when done.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.bean.MsgPDFBean;
import com.sj33333.chancheng.smartcitycommunity.bean.PDFBean;
import com.sj33333.chancheng.smartcitycommunity.bean.WebViewInfoBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExHrAndPr;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.sj33333.chancheng.smartcitycommunity.utils.PDFUtil;
import com.sj33333.chancheng.smartcitycommunity.views.PdfProgressView;
import com.tencent.smtt.sdk.TbsReaderView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class X5FileReaderActivity extends AppCompatActivity implements TbsReaderView.ReaderCallback {

    private static final String TAG = "X5FileReaderActivity";
    /**
     * Created in onCreate with this activity as its ReaderCallback, added to rlRoot, and stopped
     * in onDestroy; openPdf opens files into it.
     */
    private TbsReaderView readerView;
    /**
     * Held as fields so the anonymous callbacks below can reach the activity without qualifying
     * this.
     */
    private Context context = this;
    private Activity activity = this;
    @InjectView(R.id.rl_root)
    RelativeLayout rlRoot;
    @InjectView(R.id.toolbar_x5_file_reader)
    Toolbar toolbar;
    @InjectView(R.id.ll_top_bar)
    FrameLayout topBar;
    @InjectView(R.id.webView_PDFJS)
    BridgeWebView webView;
    public static float zoom = 1.0f;
    /**
     * Created in onCreate. downloadPdf updates it while downloading, and it is hidden when a
     * cached file is shown, a download completes or a request fails.
     */
    public PdfProgressView progressView;

    /**
     * Must run after ButterKnife.inject, since it dereferences webView.
     */
    private void configureWebView() {
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {

                // A download link in the page is handed to another app through ACTION_VIEW; if no
                // app can handle it, startActivity throws ActivityNotFoundException and a toast is
                // shown instead.
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    SJExApi.showShortToast(context, "没有应用用于下载!");
                }
            }
        });
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        WebSettings webSettings = webView.getSettings();
        String userAgent = webSettings.getUserAgentString();
        // Appends identifying tokens to the stock agent, e.g. "...Mobile Safari/537.36" becomes
        // "...Mobile Safari/537.36 developer/sjapp platform/yimentong version/N", where N comes
        // from WebViewInfoBean.getVersionCode.
        userAgent += " developer/sjapp platform/yimentong version/" + WebViewInfoBean.getVersionCode(context);

        //设置WebView属性
        webSettings.setUserAgentString(userAgent);//设置User-Agent

        webSettings.setDomStorageEnabled(true);//设置适应Localstorage
        webSettings.setAppCacheEnabled(false);//关闭AppCache
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setUseWideViewPort(true);

        // The viewer URLs loaded later have a local file path from the app files directory
        // appended, so file access is switched on here.
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        SJExApi.setMixedContentAllowed(webSettings);
    }

    /**
     * Returns the part after the last "." or the whole string if there is none
     *
     * @param uri the URI from which to retrieve the extension
     * @return the file extension (without ".")
     */
    static String getFileExtension(String uri) {
        // lastIndexOf returns -1 when there is no ".", so "readme" yields the whole string,
        // "a/b.pdf" yields "pdf" and "a." yields "". A null uri throws NullPointerException.
        return uri.substring(uri.lastIndexOf(".") + 1);
    }

    /**
     * Returns the part after the last "/", or the current time in milliseconds
     * if that part is empty or cannot be taken
     *
     * @param uri the URI from which to retrieve a file name
     * @return the file name portion of the URI, or the current time
     */
    static String getFileName(String uri) {
        String result = null;
        try {
            result = uri.substring(uri.lastIndexOf("/") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs for both the empty and the exception case, so the method never returns null or
            // "".
            if (TextUtils.isEmpty(result)) {
                result = String.valueOf(System.currentTimeMillis());
            }
        }

        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.inject, which looks the views up in it.
        setContentView(R.layout.activity_x5_file_reader);
        Logger.init(TAG);
        SJExApi.setTransparentStatusBar(this);
        ButterKnife.inject(this);
        // The reader is stacked in rlRoot at full size with the WebView and progress bar.
        readerView = new TbsReaderView(this, this);
        rlRoot.addView(readerView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        String id = getIntent().getStringExtra("id");
        // Chooses the notification API (loadPdfById) over the news API when id is present.
        boolean isNoti = getIntent().getBooleanExtra("noti", false);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitle(title);
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        configureWebView();

        progressView = new PdfProgressView(context);
        progressView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(context, 3)));
        // Starts at 1 on the same 0–100 scale that inProgress later feeds.
        progressView.setProgress(1);
        rlRoot.addView(progressView);


        Log.i("AAAAAAA", "id:" + id);

        // The memory path takes precedence and reads "id" as an int extra, defaulting to -1. The
        // string read above is only consulted on the other paths.
        if (getIntent().hasExtra("is_memory")) {
            loadPdfFromMemory(this, getIntent().getIntExtra("id", -1));
        } else if (TextUtils.isEmpty(id)) {//说明没有id
            SJExApi.showShortToast(context, "文件资源信息不存在，无法下载");
            SJExApi.runDelayed(1500, activity, new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        } else {
            if (isNoti) {
                loadPdfById(this, id);
            } else {
                loadPdfByNewsId(this, id);
            }
        }

        //API设置浸透和TopBar
        SJExApi.setStatusBarPadding(context, topBar);
        SJExApi.applyThemeToView(this, topBar);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the reader view created in onCreate.
        readerView.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button is the up arrow enabled on the action bar in onCreate; it closes this
        // screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {

    }

    /**
     * 根据noti的id加载在线pdf
     */
    private void loadPdfById(final Activity activity, final String id) {
        // A null id returns without a toast, leaving the progress bar showing.
        if (id == null) {
            return;
        }
        // id must be a decimal integer; otherwise parseInt throws NumberFormatException before any
        // request is made.
        int id_int = Integer.parseInt(id);
        Call<String> call = Session.sjApi.getNotiPdf(id_int, SJExApi.buildRequestHeaders(activity));

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                MsgPDFBean pdfBean = null;
                // A body that is not valid JSON for MsgPDFBean is caught here, leaving pdfBean
                // null so the check below handles it.
                try {
                    pdfBean = SJExApi.getGson().fromJson(response.body(),
                            MsgPDFBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On these early returns the progress bar is left visible.
                if (pdfBean == null || pdfBean.getPdf_url() == null) {
                    SJExApi.showShortToast(activity, "PDF资源错误");
                    return;
                }
                final String pdf_url = pdfBean.getPdf_url();

                /* pdf缓存目录 */
                final String dirPath = getFilesDirPath() +
                        File.separator + "Ymtpdf";

                // mkdirs is only attempted when the folder is missing; if it cannot be created
                // nothing can be cached, so loading stops.
                File dir = new File(dirPath);
                if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        SJExApi.showShortToast(activity, "系统无法存储PDF");
                        return;
                    }
                }

                // The cache name is the URL's last path segment, so URLs ending in the same
                // segment share one cached file. The download below writes under the same name, so
                // a second visit finds it.
                final String fileName = getFileName(pdfBean.getPdf_url());
                final String pdfFileName = dirPath + File.separator + fileName;
                final File pdfFile = new File(pdfFileName);
                // A cached file is shown at once; otherwise it is downloaded.
                if (!pdfFile.exists()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadPdf(activity, fileName, dirPath, pdf_url);
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressView.setVisibility(View.GONE);
                            // The viewer URL from PDFUtil is concatenated with the file's absolute
                            // path.
                            webView.loadUrl(PDFUtil.getViewerUrl() + Uri.parse(pdfFile.getAbsolutePath()));
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.error(t, "吔屎啦");
                // The progress bar is hidden so a failed request does not leave it showing.
                progressView.setVisibility(View.GONE);
                SJExApi.showShortToast(activity, "网络异常，PDF加载失败");
            }
        });
    }

    final String getFilesDirPath() {
        // Internal app storage; both the "Ymtpdf" cache folder and the reader's temp folder live
        // under it.
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * 根据news_id加载在线pdf
     */
    public void loadPdfByNewsId(final Activity activity, final String news_id) {
        // A null news_id returns silently, like loadPdfById.
        if (news_id == null) {
            return;
        }
        PostData p = new PostData();
        p.put("news_id", news_id);
        // The token is sent only when the "curToken" preference is non-empty.
        if (!TextUtils.isEmpty(SJExApi.getPref(activity, "curToken"))) {
            p.put("token", SJExApi.getPref(activity, "curToken"));
        }

        // This lookup uses sjApiSecondary and a form parameter map, unlike the two sjApi loaders.
        Call<String> call = Session.sjApiSecondary.getNewsPdf(SJExHrAndPr.getActivityHeaders2(activity), p.getParams());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Logger.json(response.body());

                PDFBean pdfBean = null;
                try {
                    Log.i("AAAAAA", "response.body():" + response.body());
                    pdfBean = SJExApi.getGson().fromJson(response.body(),
                            PDFBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Requires at least one entry in data; only the first entry's pdf_name is used.
                if (pdfBean == null || pdfBean.data == null || pdfBean.data.size() == 0) {
                    SJExApi.showShortToast(activity, "PDF资源错误");
                    return;
                }
                final String pdf_url = pdfBean.data.get(0).pdf_name;
                final PDFBean pdf = pdfBean;

                /* pdf缓存目录 */
                final String dirPath = getFilesDirPath() + File.separator + "Ymtpdf";

                File dir = new File(dirPath);
                if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        SJExApi.showShortToast(activity, "系统无法存储PDF");
                        return;
                    }
                }
                final String fileName = pdfBean.data.get(0).title;

                final String pdfFileName = dirPath + File.separator + fileName + ".pdf";
                String name = getFileName(pdfBean.data.get(0).pdf_name);

                // Lookup and download both name the file by getFileName of pdf_name, so they
                // agree. The title-based names above take no part in either.
                final String loadPath = dirPath + File.separator + name;
                final File pdfFile = new File(loadPath);
                if (!pdfFile.exists()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadPdf(activity, getFileName(pdf.data.get(0).pdf_name), dirPath,
                                    pdf_url);
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressView.setVisibility(View.GONE);
                            webView.loadUrl(PDFUtil.getViewerUrl() + Uri.parse(pdfFile.getAbsolutePath()));
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
                progressView.setVisibility(View.GONE);
                SJExApi.showShortToast(activity, "网络异常，PDF加载失败");
            }
        });
    }

    /**
     * 根据int类型的id加载pdf（is_memory）
     */
    public void loadPdfFromMemory(final Activity activity, int id) {
        // id may be -1 when the "id" extra is absent or not an int; it is passed to the server
        // unchanged.
        Call<String> call = Session.sjApi.getMemoryPdf(
                SJExApi.buildRequestHeaders(activity),
                id);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                MsgPDFBean pdfBean = null;
                try {
                    pdfBean = SJExApi.getGson().fromJson(response.body(),
                            MsgPDFBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (pdfBean == null || pdfBean.getPdf_url() == null) {
                    SJExApi.showShortToast(activity, "PDF资源错误");
                    return;
                }
                final String pdf_url = pdfBean.getPdf_url();

                /* pdf缓存目录 */
                final String dirPath = getFilesDirPath() +
                        File.separator + "Ymtpdf";

                File dir = new File(dirPath);
                if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        SJExApi.showShortToast(activity, "系统无法存储PDF");
                        return;
                    }
                }

                // fileName and fileName2 are computed the same way, so the download target matches
                // the cached-file check below.
                final String fileName = getFileName(pdfBean.getPdf_url());
                final String pdfFileName = dirPath +
                        File.separator + fileName + ".pdf";

                String fileName2 = getFileName(pdfBean.getPdf_url());
                final String fileName3 = dirPath + File.separator + fileName2;
                final File pdfFile = new File(fileName3);
                if (!pdfFile.exists()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadPdf(activity, fileName, dirPath, pdf_url);
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressView.setVisibility(View.GONE);
                            webView.loadUrl(PDFUtil.getViewerUrl() + Uri.parse(pdfFile.getAbsolutePath()));
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
                progressView.setVisibility(View.GONE);
                SJExApi.showShortToast(activity, "网络异常，PDF加载失败");
            }
        });
    }

    /**
     * 下载PDF并预览
     */
    public void downloadPdf(final Context context, final String fileName,
                            final String dirPath,
                            String pdf_url) {
        // An empty URL ends the download with a toast, and the progress bar is left as it is.
        if (TextUtils.isEmpty(pdf_url)) {
            SJExApi.showShortToast(context, "PDF文件下载链接不存在");
            return;
        }
        String fileCachePath = fileName;
        // Falls back to a timestamp name so FileCallBack always has a file name.
        if (TextUtils.isEmpty(fileName)) {
            fileCachePath = String.valueOf(System.currentTimeMillis());
        }
        OkHttpUtils
                .get()
                .url(pdf_url)
                .headers(SJExApi.buildHeaders(context))
                .build()
                .execute(new FileCallBack(dirPath, fileCachePath) {
                    @Override
                    public void onResponse(File response, int id) {
                        // A missing or zero-length file counts as a failed download, so the viewer
                        // is not pointed at an empty file.
                        if (response.exists() && response.length() > 0) {
                            webView.loadUrl(PDFUtil.getViewerUrl() + Uri.parse(response.getAbsolutePath()));
                        } else {
                            SJExApi.showShortToast(context, "PDF文件下载失败");
                        }
                    }

                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        SJExApi.showShortToast(context, "PDF文件下载失败");
                        e.printStackTrace();
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        // progress is a fraction from 0 to 1; 1.0 hides the bar, and other values
                        // become a whole percentage, e.g. 0.427 × 100 = 42.7, which becomes 42.
                        if (progress == 1.0) {
                            X5FileReaderActivity.this.progressView.setVisibility(View.GONE);
                        } else {
                            X5FileReaderActivity.this.progressView.setProgress(((Float) (progress * 100)).intValue());
                        }
                    }
                });
    }

    /**
     * dp转px
     */
    private int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest. For example, 3 dp at density 2.75 gives
        // 8.25 + 0.5 = 8.75, which becomes 8 px.
        int px = (int) (dp * density + 0.5f);
        return px;
    }

    private void openPdf(String filePath) {
        Log.e("load", "start");
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        // TbsReaderView needs a scratch folder, placed under the app files directory.
        bundle.putString("tempPath", getFilesDirPath() + "/TbsReaderTemp");
        // The file is opened only when the reader reports that it can prepare for the "pdf" type.
        if (readerView.preOpen("pdf", false)) {
            Log.e("load", "start2");
            readerView.openFile(bundle);
        }
    }

}
