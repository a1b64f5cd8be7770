/*
 * Shows an About screen with the app version, the current notification state, and entries for
 * feedback, the user agreement and the privacy policy, and it runs an in-app update. A tap on the
 * update row calls checkForUpdate, and the server reply can open a dialog. Accepting that dialog
 * passes the package name and size to checkDownloadedApk, which either reuses a complete file or
 * calls downloadApk, and writeResponseBody then streams the body to disk before startUpdateInstall
 * runs. startUpdateInstall asks for the unknown-sources permission where it is needed, compares
 * the package's signatures with the installed app's and hands the package to installApk, falling
 * back to opening downloadUrl in a viewer. The updating flag blocks a second check while one is
 * running, and downloadUrl, downloadedApkFile and loadingDialog carry state between the steps.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.utils.DeviceUtils;
import com.sj33333.chancheng.smartcitycommunity.utils.NotificationsUtils;
import com.sj33333.chancheng.smartcitycommunity.views.LoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Callback;
import retrofit2.Response;

public class About2Activity extends AppCompatActivity {

    @InjectView(R.id.toolbar_activity_about2)
    Toolbar toolbar;
    /**
     * Set in onCreate to the class's simple name and passed to Logger.init.
     */
    private String tag;
    @InjectView(R.id.ll_top_bar)
    FrameLayout topBar;
    @InjectView(R.id.iv_about)
    ImageView imageView_About;
    @InjectView(R.id.what_version)
    TextView textView_whatVersion;
    @InjectView(R.id.ll_about_text)
    LinearLayout LinearLayout_AboutText;
    @InjectView(R.id.textView51)
    TextView textView51;
    @InjectView(R.id.imageView11)
    ImageView imageView11;
    @InjectView(R.id.textView53)
    TextView textView53;
    @InjectView(R.id.imageView13)
    ImageView imageView13;
    @InjectView(R.id.pb_checkupdating)
    ProgressBar pbCheckupdating;
    @InjectView(R.id.ll_about_update)
    LinearLayout LinearLayout_AboutUpdate;
    @InjectView(R.id.textView54)
    TextView textView54;
    @InjectView(R.id.tv_about_notice)
    TextView tv_notice;


    LinearLayout extraLayout;
    private String pendingTitle = "";
    private String pendingMessage = "";
    /**
     * True from the start of checkForUpdate until the flow ends by cancel, failure or hand-off to
     * the installer. While it is true, further update taps return at once. It is written on the UI
     * thread and also from writeResponseBody on the download thread.
     */
    boolean updating = false;
    Context context = this;
    /**
     * Filled from the "downurls" field of an update reply. startUpdateInstall opens it in a viewer
     * when no verified local package can be installed.
     */
    private String downloadUrl = "";
    /**
     * Request code for the unknown-sources settings screen, which onActivityResult matches to
     * resume the install.
     */
    private static int unknownSourceRequestCode = 8406;
    /**
     * Set when a complete existing file is found or a download finishes. startUpdateInstall clears
     * it when the signature check fails, so the next attempt downloads again.
     */
    File downloadedApkFile;

    /**
     * The title is set before setSupportActionBar hands the toolbar over. The Up arrow enabled
     * here is what onOptionsItemSelected turns into finish().
     */
    private void setToolbarTitle(String title) {

        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * App-private base directory. Update packages are kept in its "yimentong" subfolder.
     */
    private String getFilesDirPath() {
        return context.getFilesDir().getAbsolutePath();
    }

    final void startUpdateInstall() {


        // The download progress dialog is closed first so it cannot cover the permission prompt or
        // the installer.
        hideLoading();
        // From API 26 on, installing needs the unknown-sources permission. Without it, this branch
        // only shows a prompt and returns, and the install resumes from onActivityResult once the
        // permission is granted.
        if (Build.VERSION.SDK_INT >= 26 && !getPackageManager().canRequestPackageInstalls()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示");
            builder.setMessage("安装更新应用需要打开未知来源权限，请去设置中开启权限");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                    // Cancelling ends the update flow so a later tap can start a new check.
                    updating = false;
                }
            });
            builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The flag is cleared before leaving for settings. downloadedApkFile is kept,
                    // so the call repeated from onActivityResult installs the same file without
                    // downloading it again.
                    updating = false;
                    if (Build.VERSION.SDK_INT >= 26) openUnknownSourceSettings();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            Window window = dialog.getWindow();
            WindowManager windowManager = getWindowManager();
            Display defaultDisplay = windowManager.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(displayMetrics);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The dialog width is set to 96 percent of the display through the window attributes
            // after show(). For example, a 1080-pixel-wide screen gives (int) 1036.8 = 1036.
            layoutParams.width = (int) (displayMetrics.widthPixels * 0.96);
            layoutParams.gravity = Gravity.CENTER;

            window.setAttributes(layoutParams);

        } else {
            // With no local file, the code skips straight to opening downloadUrl.
            if (downloadedApkFile != null) {
                // A package that fails the comparison is deleted, and the method stops without the
                // browser fallback.
                if (!hasInstalledSignature(downloadedApkFile)) {
                    downloadedApkFile.delete();
                    downloadedApkFile = null;
                    updating = false;
                    Toast.makeText(context, "安装包校验失败，请稍后重试。", Toast.LENGTH_SHORT).show();
                    return;
                }
                // true means the installer activity was started. false falls through to opening
                // downloadUrl.
                if (installApk(downloadedApkFile)) {
                    return;
                }
            }

            Uri uri = Uri.parse(downloadUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

    }


    /**
     * Returns true only when the archive parses, its package name equals this app's, and its set
     * of signing certificates is non-empty and equal to the installed app's set. Sets ignore
     * order, so [A, B] against [B, A] passes, while [A, B] against [A] fails. Any exception, such
     * as the package not being found, gives false.
     */
    @SuppressWarnings("deprecation")
    private boolean hasInstalledSignature(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed == null || installed.signatures == null) {
                return false;
            }
            Set<Signature> archiveSigs = new HashSet<Signature>(Arrays.asList(archive.signatures));
            Set<Signature> installedSigs = new HashSet<Signature>(Arrays.asList(installed.signatures));
            return !archiveSigs.isEmpty() && archiveSigs.equals(installedSigs);
        } catch (Exception e) {
            return false;
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    private void openUnknownSourceSettings() {
        // The package: URI opens the unknown-sources switch for this app only, not the global
        // list.
        Uri uri = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri);

        startActivityForResult(intent, unknownSourceRequestCode);
    }


    public LoadingDialog loadingDialog;

    /**
     * Posts to the UI thread, so the download thread can call it for progress. The message is
     * updated on every call, but the dialog is shown only when it is not already showing, so
     * repeated calls reuse one dialog. loadingDialog must already exist from onCreate.
     */
    public void showLoading(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.updateMessage(message);
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        });
    }


    /**
     * Runs on the UI thread like showLoading. It also puts the title back to the default loading
     * text for the next use.
     */
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    loadingDialog.setTitle("正在加载...");
                }
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("AAAAA", "onActivityResult:1 ");
        // Resumes the install only when returning from the unknown-sources screen with the
        // permission now granted. If the permission was refused, nothing runs, and the prompt's
        // button has already cleared updating.
        if (requestCode == unknownSourceRequestCode && Build.VERSION.SDK_INT >= 26 && getPackageManager().canRequestPackageInstalls()) {
            Log.i("AAAAA", "onActivityResult: 2");
            startUpdateInstall();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.inject, because every bound view is looked up
        // in it. topBar must be bound before the inset and style calls below.
        setContentView(R.layout.activity_about2);
        SJExApi.setupActivity(this);
        PushAgent.getInstance(context).onAppStart();

        ButterKnife.inject(this);
        tag = About2Activity.class.getSimpleName();
        Logger.init(tag);
        setToolbarTitle("关于一门通");
        try {
            // If the version cannot be read, the error is only logged and the text keeps its
            // layout default.
            PackageInfo pi = DeviceUtils.getPackageInfo(context);
            textView_whatVersion.setText("Version "+pi.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SJExApi.applyTopBarInsets(context, topBar);
        SJExApi.applyTopBarStyle(this, topBar);

        // Created last. Any update tap happens after onCreate, so showLoading always finds the
        // dialog.
        loadingDialog = new LoadingDialog(this);
    }


    /*
    menu点击处理事件
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // android.R.id.home comes from the Up arrow enabled in setToolbarTitle.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // The label is refreshed on every resume, so after the user comes back from the settings
        // screen opened by the notice row, it shows the new state.
        if (NotificationsUtils.isNotificationEnabled(context)) {
            tv_notice.setText("已开启");
        } else {
            tv_notice.setText("已关闭");
        }

    }


    @OnClick({R.id.ll_about_help, R.id.ll_about_update, R.id.ll_agreement_yh, R.id.ll_agreement_ys,R.id.textView60,R.id.textView61,R.id.ll_notice})
    public void onViewClicked(View view) {

        // The row and the text view of each agreement open the same page: ll_agreement_yh and
        // textView61 open the user agreement, and ll_agreement_ys and textView60 open the privacy
        // policy.
        switch (view.getId()) {
            case R.id.ll_about_help:
                SJExApi.openFeedback("FEEDBACK_ID_PLACEHOLDER", this);
                break;
            case R.id.ll_about_update:
                this.checkForUpdate();
                break;

            case R.id.ll_agreement_yh:
            case R.id.textView61:
                Intent agree_yh = new Intent(context, Web2Activity.class);
                // The page address and title go to Web2Activity as the "url" and "title" extras.
                agree_yh.putExtra("url", "https://portal.example/app/agreement/user");
                agree_yh.putExtra("title", "用户协议");
                startActivity(agree_yh);
                break;
            case R.id.ll_agreement_ys:
            case R.id.textView60:
                Intent agree_ys = new Intent(context, Web2Activity.class);
                agree_ys.putExtra("url", "https://portal.example/app/agreement/privacy");
                agree_ys.putExtra("title", "隐私政策");
                startActivity(agree_ys);
                break;
            case R.id.ll_notice:
                AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
                builder.setTitle("是否前往设置页面进行配置？").setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                // The settings screen depends on the platform level. API 26 and up
                                // open app details. API 21 to 25 open app notification settings
                                // with package and uid extras. API 19 opens app details. Other
                                // levels reach the last branch, which uses app details from API 9
                                // up and the installed-app screen at 8 or below. For example, API
                                // 20 does not equal KITKAT (19), so it lands in the last branch
                                // and gets app details.
                                int sdkInt = Build.VERSION.SDK_INT;
                                if (sdkInt >= Build.VERSION_CODES.O) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    intent.setData(Uri.fromParts("package",
                                            getPackageName(), null));
                                } else if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
                                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                                    intent.putExtra("app_package", getPackageName());
                                    intent.putExtra("app_uid", getApplicationInfo().uid);


                                } else if (sdkInt == Build.VERSION_CODES.KITKAT) {

                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                } else {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    if (Build.VERSION.SDK_INT >= 9) {
                                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    } else if (Build.VERSION.SDK_INT <= 8) {
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                                        intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                                    }
                                }
                                startActivity(intent);

                            }
                        }).setNegativeButton("取消", null).show();
                break;
        }
    }







    /**
     * The file name is the text after the last slash. For example, "path/app_v2.apk" gives
     * "app_v2.apk", and a name with no slash gives lastIndexOf -1 plus 1 = 0, which keeps the
     * whole string. An existing file is reused only when its length equals apkSize exactly;
     * otherwise it is downloaded again.
     */
    private void checkDownloadedApk(final String apkUrl,final String apkSize) {


        String apkname = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);

        String apkPath = getFilesDirPath() + File.separator + "yimentong" + File.separator + apkname;
        final File apefile = new File(apkPath);


        if (apefile.exists()) {
            long apkfileSize = apefile.length();
            Log.i("AAAAA","apk大小:" + apkfileSize);
            Log.i("AAAAA","apkname:" + apkPath);
            // If apkSize is not a number, the target stays 0, so only an empty file would match
            // and any non-empty file is downloaded again.
            long targetSize = 0L;
            try {
                targetSize = Long.valueOf(apkSize);
            }catch (NumberFormatException e){

            }

            if (apkfileSize == (targetSize)) {

                Log.i("AAAAA","已下载..");
                downloadedApkFile = apefile;
                startUpdateInstall();
            } else {
                downloadApk(apkUrl, apefile);
            }
        } else {
            downloadApk(apkUrl, apefile);
        }
    }

    public void checkForUpdate() {

        if (updating) {
            return;
        }
        updating = true;
        // The arrow is swapped for a spinner while the request runs. Both callbacks swap them
        // back.
        imageView13.setVisibility(View.GONE);
        pbCheckupdating.setVisibility(View.VISIBLE);

        // The request sends the installed versionCode with the app's headers to the update host,
        // and the reply decides whether a newer version exists.
        OkHttpUtils
                .get()//
                .url(SJExApi.getUpdateHost() + "Api/Public/checkUpdate/appkey/APP_KEY_PLACEHOLDER")//
                .headers(SJExApi.getHeaders(this.getApplication()))
                .addParams("versionCode", String.valueOf(DeviceUtils.getVersionCode(this))) //
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        updating = false;
                        imageView13.setVisibility(View.VISIBLE);
                        pbCheckupdating.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        imageView13.setVisibility(View.VISIBLE);
                        pbCheckupdating.setVisibility(View.GONE);
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            // status is compared with the Integer 1 through equals, so only a
                            // numeric 1 in the JSON matches. A string "1" skips both branches and
                            // just clears the flag.
                            if (jsonObject.has("status")
                                    && jsonObject.get("status").equals(1)) {
                                //有新版本
                                downloadUrl = jsonObject.get("downurls").toString();
                                // The first entry of "data" supplies the name, size and version. A
                                // missing key throws JSONException, which is caught below, and the
                                // flag is then cleared.
                                JSONObject jObj = jsonObject.getJSONArray("data").getJSONObject(0);
                                final String savename = jObj.getString("savename");
                                final String filesize = jObj.getString("filesize");
                                String version_name = jObj.getString("version_name");

                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle("发现新版本(Version " + version_name + ")");
                                String updateInfo = jsonObject.has("info") ? jsonObject.getString("info") : "";
                                builder.setMessage(updateInfo);
                                // Covers closing the dialog with the back key, which uses neither
                                // button.
                                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        updating = false;
                                    }
                                });
                                builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // savename is used as the download path, and filesize as
                                        // the expected byte length.
                                        checkDownloadedApk(savename,filesize);
                                    }
                                });
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        updating = false;
                                    }
                                });
                                builder.show();
                                // the dialog's buttons reset the updating flag
                                return;

                            } else if (jsonObject.has("status")
                                    && jsonObject.get("status").equals(0) && jsonObject.has("info")) {
                                //无新版本
                                SJExApi.showToast(getApplicationContext(), jsonObject.get("info").toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached on every path except the one that showed the dialog, where the
                        // dialog's own listeners clear the flag.
                        updating = false;
                    }
                });
    }


    /**
     * Offers the given URL in a viewer. It does not read or change updating.
     */
    public void showUpdateDialog(String message, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("更新提示");
        builder.setMessage(message);
        builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }


    private void downloadApk(String url, final File file) {
        //清理老版本安装包
        String dirPath = getFilesDirPath() + File.separator + "yimentong" + File.separator;
        File dir = new File(dirPath);
        if (dir.exists() && dir.isDirectory()) {


            File[] files = dir.listFiles();
            if (files != null) {
                for (File file1 : files) {
                    if (file1.isFile() && file1.getName().toLowerCase().endsWith(".apk")) {
                        file1.delete();
                    }
                }
            }


        } else {
            dir.mkdirs();
        }

        showLoading("正在下载新版本..");

        // The call runs asynchronously. Retrofit also calls onResponse for HTTP error codes, where
        // body() is null and writeResponseBody reports failure.
        Session.parkingApi.
                downloadFile(url).
                enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(retrofit2.Call<ResponseBody> call, final Response<ResponseBody> response) {
                        //下载完毕后，写入文件
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("AAAAA","正在下载：" + file.toString());
                                if (writeResponseBody(response.body(), file)) {

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            downloadedApkFile = file;
                                            startUpdateInstall();
                                        }
                                    });

                                }
                            }
                        }).start();

                    }

                    @Override
                    public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                        // A network failure clears the flag and the dialog so the user can tap
                        // update again.
                        updating = false;
                        hideLoading();
                        Toast.makeText(context, "下载失败，请检查网络是否可用。", Toast.LENGTH_SHORT).show();
                        Log.i("AAAAAAAAAA", "下载失败:" + t.getMessage());
                    }
                });


    }

    /**
     * Starts the system installer with the package-archive type. FLAG_ACTIVITY_NEW_TASK is set
     * because the intent is started through a Context, and from API 24 on a read grant lets the
     * installer open the content URI. updating is cleared on both outcomes, and any Exception or
     * Error returns false so startUpdateInstall falls back to downloadUrl.
     */
    public boolean installApk(File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (android.os.Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(getApkUri(context, file),
                    "application/vnd.android.package-archive");
            context.startActivity(intent);
            updating = false;
            return true;
        } catch (Exception e) {
            updating = false;
            e.printStackTrace();
            return false;
        } catch (Error e) {
            updating = false;
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Runs on the download thread and streams the body in 1 KB chunks, showing a percentage when
     * the length is known. For example, 512000 of 2048000 bytes gives 100 * 512000 / 2048000 = 25
     * percent, and an unknown length of -1 shows no percentage. A null body clears the flag and
     * returns false.
     */
    private boolean writeResponseBody(ResponseBody body, File file) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        if (body == null) {
            updating = false;
            hideLoading();
            return false;
        }
        try {
            //保存到本地
            byte[] fileReader = new byte[1024];
            long fileSize = body.contentLength();
            long fileSizeDownloaded = 0;
            inputStream = body.byteStream();
            outputStream = new FileOutputStream(file);
            while (true) {
                int read = inputStream.read(fileReader);

                if (read == -1) {
                    break;
                }

                outputStream.write(fileReader, 0, read);

                fileSizeDownloaded += read;

                if (fileSize > 0) {
                    showLoading("正在下载..." + (100 * fileSizeDownloaded / fileSize) + "%");
                }
            }

            // Buffered bytes are flushed before the result is chosen. The finally block then
            // closes both streams, input first.
            outputStream.flush();

            return true;
        } catch (final IOException e) {
            // A read or write failure clears the flag and the dialog, then falls through to the
            // false at the end.
            updating = false;
            hideLoading();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                updating = false;
                hideLoading();
                // a failed close always reports the download as failed
                return false;
            }
        }

        return false;
    }

    /**
     * From API 24 on, the URI comes from FileProvider with the authority set to the package name
     * plus ".fileProvider", so a provider with that authority and a path covering the files
     * directory must be declared. Otherwise FileProvider throws, and installApk catches that and
     * returns false. Below API 24, a plain file URI is used.
     */
    public static Uri getApkUri(Context _c, File _f) {
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(_c,
                    _c.getPackageName() + ".fileProvider", _f);
        } else {
            return Uri.fromFile(_f);
        }
    }


}
