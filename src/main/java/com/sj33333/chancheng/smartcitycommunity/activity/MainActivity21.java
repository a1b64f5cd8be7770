/*
 * The main screen of the app: a view pager of fragments that a themed bottom navigation bar
 * switches between, plus several app-wide jobs that run from here. initData runs the startup
 * sequence, and the stored area and theme state decide whether it stops early or goes on to the
 * version check, the video download, the rights and tag requests, and the share listener setup.
 * After startup, PostData events from EventBus drive the rest: login, logout, theme changes and
 * badge updates. An "isChange" value leads to checkThemeUpdate or initNavigation(true), which
 * rebuilds the bar after a theme has been applied. The fields that callbacks and dialogs share are
 * the isUpdateChecking gate and pendingApkFile for the update flow, pendingIntegrationResponse for
 * MyHandler, and the static comment-tag lists.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.aes.AesException;
import com.aes.MsgCrypt;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.adapters.MyFragmentPagerAdapter;
import com.sj33333.chancheng.smartcitycommunity.bean.AccessCodeSuccessBean;
import com.sj33333.chancheng.smartcitycommunity.bean.AddIntegrationResponse;
import com.sj33333.chancheng.smartcitycommunity.bean.AnonymousRightBean;
import com.sj33333.chancheng.smartcitycommunity.bean.CommentTag;
import com.sj33333.chancheng.smartcitycommunity.bean.HotChatNotReadBean;
import com.sj33333.chancheng.smartcitycommunity.bean.NotificationNotReanBean;
import com.sj33333.chancheng.smartcitycommunity.bean.ThemeConfig3Bean;
import com.sj33333.chancheng.smartcitycommunity.bean.ThemeZipBean;
import com.sj33333.chancheng.smartcitycommunity.bean.UpdateInfoBean;
import com.sj33333.chancheng.smartcitycommunity.bean.UserInfoExBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExHrAndPr;
import com.sj33333.chancheng.smartcitycommunity.integration.NewIntegralHintManager;
import com.sj33333.chancheng.smartcitycommunity.interfaces.HandleVideo;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.sj33333.chancheng.smartcitycommunity.theme.DownLoadManager;
import com.sj33333.chancheng.smartcitycommunity.theme.ThemeOrModelManager;
import com.sj33333.chancheng.smartcitycommunity.theme.mainActivity.MainActivityManager;
import com.sj33333.chancheng.smartcitycommunity.theme.mainActivity.NavigationBarAdapter;
import com.sj33333.chancheng.smartcitycommunity.theme.mainActivity.NavigationBarHandler;
import com.sj33333.chancheng.smartcitycommunity.tools.LprManager;
import com.sj33333.chancheng.smartcitycommunity.update2.utils.AppUpdateUtils;
import com.sj33333.chancheng.smartcitycommunity.views.CustomViewPager;
import com.sj33333.chancheng.smartcitycommunity.views.LoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.SocializeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity21 extends BaseActivity {

    private static final String TAG = "MainActivity21";
    /**
     * The three view fields are package-private so that MainActivity21$$ViewInjector, in the same
     * package, can assign them; they stay null until ButterKnife.inject runs.
     */
    @InjectView(R.id.vp_main)
    CustomViewPager vpMain;
    @InjectView(R.id.rv_bottom)
    RecyclerView rv_bottom;
    @InjectView(R.id.ll_home_guide)
    TextView tv_guide;

    /**
     * Message codes for MyHandler. They are public so other classes can post them to the public
     * handler field to show or hide the soft keyboard.
     */
    public static final int WHAT_SHOW_KEYBOARD = 2342;
    public static final int WHAT_HIDE_KEYBOARD = 2343;

    public LoadingDialog downloadDialog;

    /**
     * When the event with key "34543" arrives, onEventMainThread finishes this login screen if the
     * field is not null.
     */
    public static Login2Activity loginActivity;
    public static final int WHAT_INTEGRAL_HINT = 2424;
    /**
     * Both lists are filled by two separate parses of the same response, so they are distinct
     * objects with equal content. Each fetchCommentTags replaces them, and they stay null until
     * the first response arrives.
     */
    public static ArrayList<CommentTag> commentTags;
    public static ArrayList<CommentTag> commentTagsBackup;
    /**
     * This request code is passed to startActivityForResult in requestInstallPermission and
     * matched again in onActivityResult.
     */
    private static int REQUEST_UNKNOWN_APP_SOURCES = 8406;
    /**
     * Set once the APK on disk is complete, either already there with the expected size or just
     * written; installApk reads it, and while it is null installApk falls back to opening
     * downloadUrl.
     */
    File pendingApkFile;
    public MainActivity21.MyHandler handler;
    private LoadingDialog themeLoadingDialog;
    private MsgCrypt msgCrypt;
    private NewIntegralHintManager integralHintManager;
    private long lastBackPressTime = 0;
    /**
     * Gate for checkUpdate. It is set when a check starts and cleared on every way out: a
     * cancelled dialog, a network or parse failure, a failed write, or any install attempt.
     */
    boolean isUpdateChecking = false;//是否正在更新中
    /**
     * Handed from the points callbacks to MyHandler through this field; the handler shows it once
     * and then sets it back to null.
     */
    private AddIntegrationResponse pendingIntegrationResponse;
    /**
     * Stays empty until an update response with status 1 arrives. installApk opens it in a browser
     * when no local APK can be installed.
     */
    private String downloadUrl = "";//版本更新链接

    @Override
    public int getLayoutId() {
        return R.layout.activity_main21;
    }

    /**
     * 更新热聊气泡
     */
    private void updateHotChatBadge(int count) {
        // The dot is shown for any count other than zero, so a negative count also shows it.
        ThemeOrModelManager.getInstance(this).getMainActivityManager().setModelDotVisible(count != 0, "HotChat");
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

        // The handler must exist before signInForIntegral, because that method's callback sends
        // the points hint through it.
        handler = new MyHandler(this);

        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.onAppStart();
        LprManager.init(this);
        integralHintManager = new NewIntegralHintManager(this);
        // If the user info is not loaded yet, it is refreshed first and the daily sign-in points
        // request runs after that. If it is loaded, the request runs only when a token is stored,
        // so guests never trigger it.
        if (!Session.isLoaded()) {//如果用户信息未加载
            SJExApi.refreshUserInfo(context, new CallBack() {
                @Override
                public void onSuccess(String json) {
                    signInForIntegral();
                }

                @Override
                public void onFailure() {
                }
            });
        } else {
            String token = SJExApi.getPrefString(context, "curToken");
            if (!TextUtils.isEmpty(token)) {
                signInForIntegral();
            }
        }
        Session.setLoggedInFlag(true);
        EventBus.getDefault().register(this);

        Logger.init(TAG);

        // Created before initNavigation, because the bar's onGroupReady callback can reach
        // checkThemeUpdate and applyThemeUpdate, and both show this dialog.
        themeLoadingDialog = new LoadingDialog(this, "村内容有更新，正在替换");
        // False here means the theme is validated only when themeState is 0, and once the bar is
        // built onGroupReady checks the server for a newer theme.
        initNavigation(false);

        try {
            // msgCrypt is used only by the quick-login branch, which encrypts the request and
            // decrypts the reply. If the constructor throws, initData returns here and skips the
            // rest of the startup, including the update check and the share listener.
            this.msgCrypt = new MsgCrypt("YOUR_TOKEN", "YOUR_ENCODING_AES_KEY", "", "json");
        } catch (AesException e) {
            e.printStackTrace();
            return;
        }

        // Keys are per area: "<area>_curThemeID_temp" holds the theme ID recorded for that area.
        String areaID = SJExApi.getPrefString(context, "current_id");
        String curThemeIDTemp = SJExApi.getPrefString(this.context, areaID + "_curThemeID_temp");
        // Startup goes on when no area is selected or when the area already has a theme recorded.
        // Example: with current_id "12" and no "12_curThemeID_temp" value, the else branch runs
        // and returns, so the update, video, rights, tags and share setup are all skipped.
        if (TextUtils.isEmpty(areaID) || !TextUtils.isEmpty(curThemeIDTemp)) {

            // Clears the first-launch flag the first time this branch is reached.
            if (SJExApi.getPrefBoolean(MainActivity21.this, "isFirst", true)) {
                SJExApi.putPrefBoolean(MainActivity21.this, "isFirst", false);
            }
        } else {

            // The re-download prompt appears only when the theme is in its default or invalid
            // state; in any other state initData just returns.
            if (ThemeOrModelManager.themeState == ThemeOrModelManager.THEME_STATE_DEFAULT || ThemeOrModelManager.themeState == ThemeOrModelManager.THEME_STATE_INVALID) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("村居皮肤信息缺失，是否重新下载？");
                builder.setTitle("提示");
                builder.setCancelable(false);
                builder.setPositiveButton("确定", (dialog, which) -> {
                    // Confirming hands the current area ID to SJExApi.bindUser. The dialog cannot
                    // be cancelled, so the user has to confirm.
                    SJExApi.bindUser(context, areaID, true, true);
                });

                builder.show();
            }
            return;
        }
        //检测是否有版本更新
        checkUpdate();
        // These run in order after the update check. initProgressDialog comes last and sets up
        // shareListener.
        downloadVideoResources();
        fetchAnonymousRight();
        fetchCommentTags();
        initProgressDialog();
    }

    private void fetchCommentTags() {
        // Requests the tag list for the comment form. Both static lists are filled from the body.
        Session.sjApi.getCommentTags(SJExApi.buildRequestHeaders(context))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {

                        // The anonymous TypeToken subclass keeps the generic ArrayList<CommentTag>
                        // type, which Gson needs to build typed elements.
                        Type type = new TypeToken<ArrayList<CommentTag>>() {
                        }.getType();
                        // Gson returns null for a null body, so a failed HTTP response leaves both
                        // lists null.
                        commentTags = new Gson().fromJson(response.body(), type);
                        commentTagsBackup = new Gson().fromJson(response.body(), type);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Logger.debug("MainActivity21", "get Tag error");
                    }
                });
    }

    /**
     * 该打开评论的页面了
     *
     * @param tagId 话题ID
     */
    public void openReplyActivity(String tagId) {
        // A user with a stored token goes straight to Reply2Activity. A guest goes there only when
        // anonymousRight is loaded and hotchat_release equals 1.
        String token = SJExApi.getPrefString(context,"curToken");
        if (TextUtils.isEmpty(token)){
            if (Session.anonymousRight==null||Session.anonymousRight.getHotchat_release() != 1){//没有权限
                //跳出登录界面
                Intent intent = new Intent(context, Login2Activity.class);
                // The "publishComment" extra tells Login2Activity that the login was started from
                // posting a comment.
                intent.putExtra("publishComment","yes");//登录响应：publishComment
                context.startActivity(intent);
                return;
            }
        }
        Intent intent = new Intent(context, Reply2Activity.class);
        intent.putExtra("tag_id", tagId);
        context.startActivity(intent);
    }

    /**
     * 通知聊一聊Fragment热聊被选中了
     *
     * @param hotchatID 聊一聊主题ID
     */
    public void notifyHotchatSelected(String hotchatID) {
        // Subscribers read the "hotchat_id" key from the posted PostData.
        EventBus.getDefault().post(new PostData().put("hotchat_id", hotchatID));
    }

    /**
     * 跳转到底部导航栏指定选项卡
     * @param tab 选项卡标识符
     */
    public void navigateToTab(String tab) {
        // Tab switching is delegated to the theme manager, which owns the bottom bar built in
        // initNavigation.
        ThemeOrModelManager.getInstance(this).notifyMainActivity(tab);
    }

    /**
     * 获取用匿名权限
     */
    private void fetchAnonymousRight() {
        Session.sjApi.getAnonymousRight(SJExApi.buildRequestHeaders(context))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // A parse failure is logged and leaves the bean null.
                        AnonymousRightBean anonymousRightBean = null;
                        try {
                            anonymousRightBean = SJExApi.getGson().fromJson(response.body(), AnonymousRightBean.class);
                        } catch (Exception e) {
                            Logger.error(e, "村居允许游客登录");
                        }
                        // A null bean keeps the previous Session.anonymousRight value, which
                        // openReplyActivity checks.
                        if (anonymousRightBean == null) return;
                        //服务器返回一个1表示游客有权限使用
                        Session.anonymousRight = anonymousRightBean;
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }

    private void downloadVideoResources() {
        // Without storage permission the method returns without making any request.
        if (ContextCompat.checkSelfPermission(this.context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Skips the request on 2G or with no network. The request carries the current area ID.
        if (NetworkUtils.NetworkType.NETWORK_2G != NetworkUtils.getNetworkType() && NetworkUtils.NetworkType.NETWORK_NO != NetworkUtils.getNetworkType()) {
            //请求服务器接口返回json数组
            Session.sjApiSecondary.getVideoList(SJExHrAndPr.getContextHeaders22(this.context), new PostData().put("area_id", SJExApi.getPrefString(this.context, "current_id")).getParams())
                    .enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            if (TextUtils.isEmpty(response.body())) return;
                            // The body is handed to HandleVideo on a new thread, so the main
                            // thread does no video work.
                            new Thread(new HandleVideo(response.body(), MainActivity21.this.context)).start();
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            Logger.error(t, "下载视频失败");
                        }
                    });
        }
    }

    /**
     * 签到加积分
     */
    private void signInForIntegral() {
        // fetchPoints is called with "login" and "0". Only status 1 queues a hint.
        SJExApi.fetchPoints(this, "login", new CallBack() {
            @Override
            public void onSuccess(String json) {
                AddIntegrationResponse addIntegrationResponse =SJExApi.getGson().fromJson(json, AddIntegrationResponse.class);
                if (addIntegrationResponse.getStatus() == 1) {
                    Message message = Message.obtain();
                    // The response is put in both message.obj and pendingIntegrationResponse;
                    // MyHandler reads only the field.
                    message.obj = pendingIntegrationResponse = addIntegrationResponse;
                    message.what = WHAT_INTEGRAL_HINT;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailure() {
                Log.e("签到失败", "Failure 记录");
            }
        }, "0");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to the share SDK and to the pager's first fragment, but only
        // when the adapter has been set.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (vpMain.getAdapter() != null)
            ((MyFragmentPagerAdapter) vpMain.getAdapter()).getItem(0).onActivityResult(requestCode, resultCode, data);
        // Returning from the unknown-sources settings screen restarts the install only if
        // permission is now granted; otherwise nothing happens.
        if (requestCode == REQUEST_UNKNOWN_APP_SOURCES && Build.VERSION.SDK_INT >= 26 && getPackageManager().canRequestPackageInstalls()) {//点击允许安装未知来源应用后，
            installApk();//再进入安装流程
        }
    }

    /**
     * 安装APK
     */
    final void installApk() {
        // Closes the download progress first. On API 26 and above without install permission, it
        // shows a dialog that leads to the settings screen. Otherwise it tries the local file and,
        // failing that, opens downloadUrl.
        dismissDownloadDialog();
        if (Build.VERSION.SDK_INT >= 26 && !getPackageManager().canRequestPackageInstalls()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示");
            builder.setMessage("安装更新应用需要打开未知来源权限，请去设置中开启权限");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    // Both buttons clear the gate, so a later checkUpdate can run again.
                    isUpdateChecking = false;
                }
            });
            builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isUpdateChecking = false;
                    if (Build.VERSION.SDK_INT >= 26) {
                        requestInstallPermission();
                    }
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);//设置点击外部不能取消窗口
            dialog.show();
            // The window attributes are changed after show(). Width is 96% of the screen width,
            // for example (int)(1080 * 0.96) = 1036 pixels.
            Window dialogWindow = dialog.getWindow();
            WindowManager wm = this.getWindowManager();
            DisplayMetrics d = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(d);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = (int) (d.widthPixels * 0.96);
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
            return;
        }
        //安装APK
        if (pendingApkFile != null) {
            boolean startInstall = startApkInstall(pendingApkFile);
            if (startInstall) {
                return;
            }
        }

        //无法安装时，就跳转到浏览器进行下载
        Uri downloadUri = Uri.parse(downloadUrl);
        Intent downloadIntent = new Intent(Intent.ACTION_VIEW, downloadUri);
        startActivity(downloadIntent);
    }

    /**
     * 清除原有登录的会话信息
     */
    private void clearLoginSession() {
        // The token is read before its preference is removed, so the logout request still carries
        // the old token.
        String token = SJExHrAndPr.getCurrentToken(this.context);
        SJExApi.removePref(context, "curToken");
        SJExApi.removePref(context, "curId");
        SJExApi.removePref(context, "visit");
        SJExApi.removePref(context, "is_identity");
        SJExApi.removePref(context, "identityAreaId");
        SJExApi.removePref(context, "userInfoJson");
        Session.setExtraMap(null);
        // Subscribers get is_login_success "false"; then the session extras, first data and token
        // are reset.
        EventBus.getDefault().post(new PostData().put("is_login_success", "false"));
        Session.resetFirstData(null);
        Session.setUserToken(null);
        // The logout call is made only while user info is present. Success and failure both clear
        // it, so the local session ends even if the server is not reached.
        if (Session.getUserInfo() != null) {
            Session.sjApiSecondary.logout(SJExHrAndPr.getContextHeaders15(this.context), new PostData().put("token", token).getParams())
                    .enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            Session.setUserInfo(null);
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            Session.setUserInfo(null);
                        }
                    });
        }
    }

    @RequiresApi(api = 26)
    private void requestInstallPermission() {
        // The "package:" URI opens the unknown-sources screen for this app. The result comes back
        // to onActivityResult under REQUEST_UNKNOWN_APP_SOURCES.
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, REQUEST_UNKNOWN_APP_SOURCES);
    }

    private void checkUpdate() {
        // A check already in progress makes further calls return until the gate is cleared.
        if (isUpdateChecking) return;
        this.isUpdateChecking = true;
        // Outside dev mode the app's version code is sent, for example "57" for version code 57.
        // When isDev returns "1", the literal "1" is sent instead.
        String appConfigId = !SJExApi.isDev(context).equals("1") ? String.valueOf(AppUpdateUtils.getVersionCode(context)) : "1";
        Session.analysisApi.getUpdateInfo(appConfigId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    Logger.debug(response.body());
                    UpdateInfoBean updateInfoBean = SJExApi.getGson().fromJson(response.body(), UpdateInfoBean.class);
                    // Only status 1 shows the dialog, using the first data entry. Any exception
                    // here, such as a null body or an empty list, is caught and clears the gate.
                    if (updateInfoBean.getStatus() == 1) {
                        final UpdateInfoBean.DataBean dataBean = updateInfoBean.getData().get(0);
                        downloadUrl = updateInfoBean.getDownurls();
                        //显示版本更新提示框
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("发现新版本(Version " +  dataBean.getVersion_name()+ ")");
                        builder.setMessage(updateInfoBean.getInfo());
                        // Cancelling or pressing the negative button clears the gate. The positive
                        // button leaves it set until the download or install path clears it.
                        builder.setOnCancelListener(dialog -> isUpdateChecking = false);
                        builder.setPositiveButton("更新", (dialog, which) -> {
                            dialog.dismiss();
                            // savename is used both as the download path and to derive the local
                            // file name; filesize is the expected length as text.
                            prepareApkDownload(dataBean.getSavename(), dataBean.getFilesize());
                        });
                        builder.setNegativeButton("取消", (dialog, which) -> {
                            dialog.dismiss();
                            isUpdateChecking = false;
                        });
                        builder.show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    isUpdateChecking = false;
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
                isUpdateChecking = false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        long nowPressBackTime = System.currentTimeMillis();
        // Exits on two presses within 2000 ms. Example: a press at 10 000 ms shows the toast; a
        // second at 11 500 ms (1 500 apart) exits; a second at 12 500 ms (2 500 apart) shows the
        // toast again and becomes the new reference time.
        if (nowPressBackTime - lastBackPressTime > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = nowPressBackTime;
        } else {
            // Subscribers are told to finish, analytics is told the process is ending, and then
            // the process is ended with System.exit.
            EventBus.getDefault().post(new PostData().put("backPress", "finish"));
            MobclickAgent.onKillProcess(this);
            finish();

            //整个程序退出，杀死后台进程
            System.exit(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SJExApi.setTransparentStatusBar(this);
        // Fills vpMain, rv_bottom and tv_guide through the generated injector. beforeSetup also
        // injects them.
        ButterKnife.inject(this);
    }

    @Override
    protected void initViews() {
        // showDownloadProgress uses this dialog without a null check, so it must be created here
        // before any download starts.
        downloadDialog = new LoadingDialog(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus first, so no more events reach this activity while it is being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        integralHintManager.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostData event) {
        // Each key is checked on its own, so one event can trigger several branches, except where
        // a branch returns early.
        final Map<String, String> data = event.getParams();
        if (data.containsKey("notiCount")) {//更新通知公告提示
            String noticeCount = data.get("notiCount");
            // parseInt throws NumberFormatException if "notiCount" is not a number.
            int notice = Integer.parseInt(noticeCount);
            updateNoticeBadge(notice);
        }

        if (data.get("showIntegralHint") != null) {
            // Same as the sign-in flow, but with "register"; the handler gets an empty message and
            // reads the pending field.
            SJExApi.fetchPoints(this, "register", new CallBack() {
                @Override
                public void onSuccess(String json) {
                    AddIntegrationResponse addIntegrationResponse = SJExApi.getGson().fromJson(json, AddIntegrationResponse.class);
                    if (addIntegrationResponse.getStatus() == 1) {
                        pendingIntegrationResponse = addIntegrationResponse;
                        handler.sendEmptyMessage(WHAT_INTEGRAL_HINT);
                    }
                }

                @Override
                public void onFailure() {
                }
            }, "0");
        }

        // Defaults to "" so the equals checks below work when "isChange" is absent.
        String handle = "";
        if (data.get("isChange") != null) {
            handle = data.get("isChange");
        }

        if (handle.equals("qrcode")) {
            // With wantChange true, checkThemeUpdate rebuilds the bar even when the theme is
            // already current.
            checkThemeUpdate(true);
        }

        // "yes" reloads the area data and rebuilds the bar. The rebuilt bar's onGroupReady then
        // posts "isChange"="finish", so this branch does not loop.
        if (handle.equals("yes")) {
            downloadVideoResources();
            fetchAnonymousRight();//重新获取权限信息
            initNavigation(true);

        } else if (handle.equals("nothing_change")) {
            // "nothing_change" reports completion right away and returns to the Index tab.
            EventBus.getDefault().post(new PostData().put("isChange", "finish"));
            //跳转到首页
            navigateToTab("Index");
        }


        // "bug" is posted by the quick-login branch when showing its dialog throws. This branch
        // reposts the login events and shows the same certification prompt again.
        if (data.containsKey("bug")) {
            EventBus.getDefault().post(new PostData().put("getUserInfo", "true").put("is_login_success", "success"));
            EventBus.getDefault().post(new PostData().put("isChange", "yes"));
            EventBus.getDefault().post(new PostData().put("refresh", ""));
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示");
            builder.setMessage("您已登录成功，身份认证后可获取更多使用权限！");
            builder.setPositiveButton("不了，以游客身份登录", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("去认证", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(getApplicationContext(), CertificationActivity.class));
                    dialog.dismiss();
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        if (data.containsKey("tokenUnValid")) {
            String token = SJExApi.getPrefString(context, "curToken");
            // clearLoginSession removes "curToken", so repeated expiry events after the first one
            // return here and do not stack dialogs.
            if (TextUtils.isEmpty(token)) return;
            SJExApi.showShortToast(context, "401 用户登录已经过期");
            this.clearLoginSession();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示");
            builder.setMessage("用户登录已经过期");
            builder.setCancelable(false);
            builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    startActivity(new Intent(context, Login2Activity.class));
                }
            });
            builder.show();
        }

        if (data.containsKey("34543")) {//快捷登录成功
            // Finishes the login screen before the quick-login request goes out.
            if(loginActivity!=null){
                loginActivity.finish();
            }
            AccessCodeSuccessBean accessCodeSuccessBean = null;
            try {
                accessCodeSuccessBean = SJExApi.getGson().fromJson(data.get("json"), AccessCodeSuccessBean.class);
            }catch (Exception e){
                Logger.debug("", e.fillInStackTrace());
            }
            // A missing or unparsable "json" value ends the handling here without any message.
            if (accessCodeSuccessBean == null) {
                return;
            }

            PostData postData = new PostData();
            postData.put("AccessCode", accessCodeSuccessBean.getAccessCode());
            postData.put("PhoneNumber", data.get("num"));
            // The AccessCode and phone number are encrypted into the request map, and the reply
            // body is decrypted before parsing. Any failure in either step is printed and the
            // login is dropped.
            Map<String, String> map = msgCrypt.encrypt(postData.getParams());
            Session.sjApi.loginByAccessCode(SJExApi.buildRequestHeaders(context), map)
                    .enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            UserInfoExBean.DataBean dataBeans;
                            try {
                                String json = msgCrypt.decrypt(response.body());
                                dataBeans = SJExApi.getGson().fromJson(json, UserInfoExBean.DataBean.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            if (dataBeans == null) return;

                            // Stores the token, wraps the single user record in a UserInfoExBean
                            // with status 1, and keeps that JSON both in Session and in
                            // preferences under "userInfoJson".
                            SJExApi.putPrefString(context, "curToken", dataBeans.token);//记录token到SP
                            UserInfoExBean userInfoBean = new UserInfoExBean();//记录用户信息到SP
                            userInfoBean.info = "登录成功";
                            userInfoBean.data = new ArrayList<>();
                            userInfoBean.data.add(dataBeans);
                            userInfoBean.status = 1;
                            String jsons = SJExApi.getGson().toJson(userInfoBean);
                            Session.setUserInfo(userInfoBean);
                            Session.setUserToken(jsons);
                            SJExApi.putPrefString(context, "userInfoJson", jsons);//记录用户信息到SP
                            SJExApi.putPrefString(context, "curId", dataBeans.id);//登录成功记录user_id
                            SJExApi.putPrefInt(context, "is_identity", dataBeans.is_identity);//登录成功记录是否认证


                            String current_id = SJExApi.getPrefString(context, "current_id");
                            // Sends a token check for the area selected now.
                            Login2Activity.sendTokenCheck(context, current_id);
                            // A user who is identified, or has passed manual review, gets a toast
                            // and the area is recorded as identityAreaId. Everyone else gets the
                            // certification prompt. Both paths post the same three refresh events.
                            if (dataBeans.is_identity == 1 || dataBeans.is_auth == 1) {//已认证  人工审核通过了
                                //初始化下界面,展示登录状态
                                SJExApi.showShortToast(context, userInfoBean.info);
                                String area_id = SJExApi.getPrefString(context, "current_id");//登录成功就记录认证过的当前村居ID
                                SJExApi.putPrefString(context, "identityAreaId", area_id);

                                EventBus.getDefault().post(new PostData().put("getUserInfo", "true").put("is_login_success", "success"));
                                EventBus.getDefault().post(new PostData().put("isChange", "yes"));
                                EventBus.getDefault().post(new PostData().put("refresh", ""));

                            } else {
                                //提示去认证
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle("提示");
                                builder.setMessage("您已登录成功，身份认证后可获取更多使用权限！");
                                builder.setPositiveButton("不了，以游客身份登录", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.setNegativeButton("去认证", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        startActivity(new Intent(context, CertificationActivity.class));
                                    }
                                });
                                builder.setCancelable(false);

                                // If show() throws, "bug" is posted so that onEventMainThread
                                // shows the prompt again.
                                try {
                                    EventBus.getDefault().post(new PostData().put("getUserInfo", "true").put("is_login_success", "success"));
                                    EventBus.getDefault().post(new PostData().put("isChange", "yes"));
                                    EventBus.getDefault().post(new PostData().put("refresh", ""));
                                    builder.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    EventBus.getDefault().post(new PostData().put("bug", ""));
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            t.printStackTrace();
                        }


                    });
        }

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
        // Badges are refreshed every time the screen returns to the foreground.
        refreshHotChatUnread();//刷新聊一聊页面未读消息的记录
        refreshNoticeUnread();//刷新通知公告页面未读消息的记录
    }

    /**
     * Runs on the main thread. It holds the activity only through a WeakReference and ignores
     * messages once that reference has been cleared.
     */
    public class MyHandler extends Handler {

        WeakReference<Activity> weakReference;

        public MyHandler(Activity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference.get() == null) {
                return;
            }
            switch (msg.what) {
                case WHAT_HIDE_KEYBOARD:
                    KeyboardUtils.hideSoftInput(MainActivity21.this);
                    break;
                case WHAT_SHOW_KEYBOARD:
                    Logger.debug("here", new Object[0]);
                    KeyboardUtils.showSoftInput(MainActivity21.this);
                    break;
                case WHAT_INTEGRAL_HINT:
                    // Returns when no response is pending, so extra WHAT_INTEGRAL_HINT messages
                    // show nothing.
                    if (pendingIntegrationResponse == null) {
                        return;
                    }
                    // The score is turned into a string by concatenation and shown with the title.
                    // Clearing the field then makes each response show only once.
                    integralHintManager.show("" + pendingIntegrationResponse.getScore(), pendingIntegrationResponse.getTitle(), 1);
                    pendingIntegrationResponse = null;
                    break;
            }
        }
    }

    /**
     * synchronized keeps rebuilds from overlapping. The theme is validated on first use
     * (themeState 0) or when a change is asked for, and then the manager builds the bar from
     * vpMain and rv_bottom.
     */
    private synchronized void initNavigation(boolean wantChange) {

        if (ThemeOrModelManager.themeState == 0 || wantChange) {
            //初始化皮肤
            ThemeOrModelManager.getInstance(this).validateTheme(this);
        }
        //执行动态化导航操作
        MainActivityManager adapter = ThemeOrModelManager.getInstance(this).initMainActivityManager(MainActivity21.this, this, vpMain, rv_bottom);
        adapter.init(new NavigationBarAdapter.ModelSelector() {
            @Override
            public void onModelSelected(String model, int pos) {
                // false switches the page without a scroll animation.
                vpMain.setCurrentItem(pos, false);
                if (model.equals("Index")) {//现在切换至首页
                }

                if (model.equals("HotChat")) {//现在切换至聊一聊
                    EventBus.getDefault().post(new PostData().put("hotchat", "true"));
                    updateHotChatBadge(0);
                    String auth_id = SJExApi.getPrefString(MainActivity21.this.context, "current_id");
                    // Read time is stored in seconds under "<area>_lastTimeReadHot"; for example
                    // 12 345 ms becomes 12. refreshHotChatUnread sends it as last_time.
                    SJExApi.putPrefLong(MainActivity21.this.context,auth_id+"_lastTimeReadHot", System.currentTimeMillis()/1000);//记录一聊一聊已阅读
                }
                if (model.equals("Notice")){//现在切换至通知公告
                    updateNoticeBadge(0);
                    String auth_id = SJExApi.getPrefString(MainActivity21.this.context, "current_id");
                    // Stored in seconds under "<area>_lastTimeReadNotification";
                    // refreshNoticeUnread sends it as "time".
                    SJExApi.putPrefLong(MainActivity21.this.context,auth_id+"_lastTimeReadNotification", System.currentTimeMillis()/1000);//记录通知公告已阅读
                }
            }
        }, new NavigationBarHandler.onInitBottomGroup() {
            @Override
            public void onGroupReady() {
                // On the first build the server is asked about theme updates. A rebuild reports
                // "finish", clears showTips, and reloads the tags and both badges, so data follows
                // the new area and theme.
                if (!wantChange) {
                    checkThemeUpdate(wantChange);
                } else {
                    EventBus.getDefault().post(new PostData().put("isChange", "finish"));
                    SJExApi.putPrefString(MainActivity21.this.context, "showTips", "");
                    fetchCommentTags();//重新获取发布评论标签
                    refreshHotChatUnread();//重新刷新聊一聊页面未读消息的记录
                    refreshNoticeUnread();//重新刷新通知公告页面未读消息的记录
                }

            }
        });
    }

    //判断底部是否有聊一聊选项卡
    public boolean hasHotChatTab() {
        // Returns false before initNavigation has built the manager; otherwise findIconIndex
        // returns -1 when there is no "HotChat" tab.
        if (ThemeOrModelManager.getInstance(this).getMainActivityManager() == null) {
            return false;
        }
        return ThemeOrModelManager.getInstance(this).getMainActivityManager().findIconIndex("HotChat") != -1;
    }

    /*显示下载进度*/
    public void showDownloadProgress(final String message) {
        // Posted to the UI thread because writeResponseToFile calls it from a background thread.
        MainActivity21.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                downloadDialog.updateMessage(message);
                if (!downloadDialog.isShowing())
                    downloadDialog.show();
            }
        });
    }

    /*关闭下载进度*/
    public void dismissDownloadDialog() {
        // Also resets the title so the dialog can be reused. The null check covers calls that come
        // before initViews.
        MainActivity21.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (downloadDialog != null) {
                    if (downloadDialog.isShowing()) downloadDialog.dismiss();
                    downloadDialog.setTitle("正在加载...");
                }
            }
        });
    }


    /**
     * 显示升级提示窗口
     */
    public void showUpdateDialog(String info, final String url) {
        // Opens the given URL in a browser when "升级" (upgrade) is pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity21.this.context);
        builder.setTitle("更新提示");
        builder.setMessage(info);
        builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                MainActivity21.this.startActivity(intent);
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

    private void prepareApkDownload(String saveName, String filesize) {
        //01.判断当前是否已有下载
        int i = saveName.lastIndexOf("/");
        String apkName = saveName.substring(i + 1);
        String savePath = getFilesDirPath() + File.separator + "yimentong" + File.separator + apkName;
        File file = new File(savePath);
        String fileSize = filesize;
        if (file.exists()) {
            long fileLen = file.length();
            Log.i("AAAAA", "apk大小:" + fileLen);
            Log.i("AAAAA", "apkname:" + savePath);
            // If filesize is not a number, the expected size stays 0, so an existing file counts
            // as complete only when it is empty.
            Long serverApkSize = 0L;
            try {
                serverApkSize = Long.valueOf(fileSize);
            } catch (NumberFormatException e) {
            }
            // The Long is unboxed, so this compares values. A match installs without downloading;
            // a mismatch downloads again, and downloadApk first deletes the old APK.
            if (fileLen == serverApkSize) {
                Log.i("AAAAA", "已下载..");
                pendingApkFile = file;
                installApk();
            }
            //存在此文件
            else {
                //删除此文件，再下载
                downloadApk(saveName, file);
            }
        } else {
            //不存在此文件
            //开始下载
            downloadApk(saveName, file);
        }
    }

    @Override
    protected void beforeSetup() {
        super.beforeSetup();
        // Injects the views during the base class's pre-setup step.
        ButterKnife.inject(this);
    }

    /**
     * 初始化分享工具类
     */
    @Override
    public void initProgressDialog() {
        super.initProgressDialog();
        // shareListener shows progressDialog when a share starts and closes it on result or error.
        shareListener = new UMShareListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {
                if (!progressDialog.isShowing())
                    SocializeUtils.safeShowDialog(progressDialog);

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {

                SocializeUtils.safeCloseDialog(progressDialog);
                // Only WEIXIN and WEIXIN_CIRCLE shares request points with rule_id 6; the reply is
                // ignored.
                if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    Map<String, Integer> data = new HashMap<>();
                    data.put("rule_id", 6);
                    Session.sjApiSecondary.addIntegral(SJExApi.buildHeaders(context), data).enqueue(new Callback<String>() {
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
                SocializeUtils.safeCloseDialog(progressDialog);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {

            }
        };
    }

    private String getFilesDirPath() {
        return context.getFilesDir().getAbsolutePath();
    }

    private void downloadApk(String apkUrl, File file) {
        // Makes sure the yimentong folder exists and deletes every .apk file in it, so a partial
        // or older download does not stay next to the new one.
        File dirLog = new File(getFilesDirPath() + File.separator + "yimentong" + File.separator);
        if (dirLog.exists() && dirLog.isDirectory()) {
            File[] listFiles = dirLog.listFiles();
            if (listFiles != null) {
                for (File deleteFile : listFiles) {
                    if (deleteFile.isFile() && deleteFile.getName().toLowerCase().endsWith(".apk")) {
                        deleteFile.delete();
                    }
                }
            }
        } else {
            dirLog.mkdirs();
        }

        //05.开始下载
        showDownloadProgress("正在下载新版本..");

        // Retrofit on Android delivers callbacks on the main thread, so the body is written on a
        // new thread and the install is posted back to the UI thread.
        Session.parkingApi.downloadFile(apkUrl).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        Log.i("AAAAA", "正在下载：" + file.toString());
                        // On failure writeResponseToFile has already cleared the gate and closed
                        // the dialog, so nothing more is done here.
                        boolean success = writeResponseToFile(response.body(), file);
                        if (success) {//写入成功，进入安装
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pendingApkFile = file;
                                    installApk();
                                }
                            });
                        }
                    }
                };
                new Thread(runnable).start();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure clears the gate, closes the progress dialog and tells the user
                // to check the network.
                isUpdateChecking = false;
                dismissDownloadDialog();
                Toast.makeText(context, "下载失败，请检查网络是否可用。", Toast.LENGTH_SHORT).show();
                Log.i("AAAAAAAAAA", "下载失败:" + t.getMessage());
            }
        });
    }

    /**
     * 将服务的返回值写到本地文件
     *
     * @param body 服务器返回的ResponseBody
     * @param file 将要生成的目标文件
     * @return true代表写入成功
     */
    private boolean writeResponseToFile(ResponseBody body, File file) {
        // A null body, for example from a non-success HTTP code, clears the gate and closes the
        // dialog before returning false.
        if (body == null) {
            isUpdateChecking = false;
            dismissDownloadDialog();
            return false;
        }
        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] buf = new byte[1024];
            int len;
            // contentLength is -1 when the length is unknown, and then no percentage is shown.
            long total = body.contentLength();
            long current = 0;  //下载进度
            is = body.byteStream();
            os = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
                current += len;
                if (total > 0) {
                    // Multiplying by 100 first keeps integer division from flooring to zero.
                    // Example: 1 024 000 of 2 048 000 bytes gives 102 400 000 / 2 048 000 = 50%.
                    showDownloadProgress("正在下载..." + 100 * current / total + "%");
                }
            }
            os.flush();
            return true;
        } catch (IOException e) {
            isUpdateChecking = false;
            dismissDownloadDialog();
            return false;
        } finally {
            // Under Java's rules, a return in finally overrides the one in try, so a close failure
            // returns false even after a full write.
            try {
                if (is != null)
                    is.close();
                if (os != null)
                    os.close();
            } catch (IOException e) {
                isUpdateChecking = false;
                dismissDownloadDialog();
                return false;
            }
        }
    }

    /**
     * Starts the package installer with the APK MIME type. On Android N and above it grants read
     * access to the content URI. The gate is cleared in every case, and the method returns true
     * only if startActivity did not throw.
     */
    public boolean startApkInstall(File file) {
        boolean hasSuccessInstalled = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(toApkUri(context, file), "application/vnd.android.package-archive");
            context.startActivity(intent);
            isUpdateChecking = false;
            hasSuccessInstalled = true;
        } catch (Exception e) {
            hasSuccessInstalled = false;
            isUpdateChecking = false;
            e.printStackTrace();
        } catch (Error error) {
            hasSuccessInstalled = false;
            isUpdateChecking = false;
            error.printStackTrace();
        }
        return hasSuccessInstalled;
    }

    public static Uri toApkUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String packageName = context.getPackageName();
            // The authority is the package name plus ".fileProvider", for example com.example
            // gives com.example.fileProvider. FileProvider resolves the file against a provider
            // declared with that authority.
            String authority = new StringBuilder(packageName).append(".fileProvider").toString();
            return FileProvider.getUriForFile(context, authority, file);
        } else {
            return Uri.fromFile(file);
        }
    }

    private void checkThemeUpdate(boolean wantChange) {
        // Asks for the theme at client version "1.0.0"; a body that cannot be parsed ends the
        // check without any message.
        Session.sjApi.getThemeInfo(SJExApi.buildRequestHeaders(this.context),
                "1.0.0")
                .enqueue(new Callback<String>() {

                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        ThemeZipBean data;
                        try {
                            data = SJExApi.getGson().fromJson(response.body(), ThemeZipBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            data = null;
                        }

                        if (data == null) {
                            return;
                        }

                        String areaID = SJExApi.getPrefString(MainActivity21.this.context, "current_id");
                        // "Theme_<id>" holds the update_time saved when that theme was last
                        // applied, and -1 means it was never saved.
                        int id = SJExApi.getPrefInt(MainActivity21.this.context, "Theme_" + data.getId(), -1);
                        String curThemeIDTemp = SJExApi.getPrefString(MainActivity21.this.context, areaID + "_curThemeID_temp");
                        // With a theme recorded for this area, a default or invalid state triggers
                        // the re-download prompt. Otherwise the theme is downloaded when the
                        // stored time is missing or differs, or when the recorded ID differs.
                        // Example: id 7, update_time 500, Theme_7 = 500 and a recorded "7" means
                        // no download, and with wantChange the bar is rebuilt.
                        if (!TextUtils.isEmpty(curThemeIDTemp)) {//本次为第二次(或更多次)进入地区
                            if (ThemeOrModelManager.themeState == ThemeOrModelManager.THEME_STATE_DEFAULT || ThemeOrModelManager.themeState == ThemeOrModelManager.THEME_STATE_INVALID) {//用户的皮肤文件不完整
                                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity21.this.context);
                                builder.setMessage("村居皮肤信息缺失，是否重新下载？");
                                builder.setTitle("提示");
                                final ThemeZipBean themeData = data;
                                builder.setPositiveButton("确定", (dialog, which) -> applyThemeUpdate(themeData));
                                builder.setNegativeButton("取消", null);
                                builder.show();

                            } else {
                                if (id == -1 || id != data.getUpdate_time() || !curThemeIDTemp.equals(data.getId() + "")) {//本地皮肤版本与服务器不一致，前去下载
                                    applyThemeUpdate(data);
                                } else {
                                    if (wantChange) {//change theme successfully
                                        initNavigation(true);
                                    }
                                }
                            }

                        } else {//本次为进去该地区的第一次
                            Logger.debug("2");
                            // An area with no recorded theme always downloads.
                            applyThemeUpdate(data);
                        }

                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable throwable) {
                        Logger.error(throwable, "获取皮肤信息失败");
                    }
                });
    }

    /**
     * Fetches the theme info and then its zip through DownLoadManager. On success it saves the
     * same three preferences as applyThemeUpdate and rebuilds the bar.
     */
    private void downloadTheme() {
        themeLoadingDialog.show();
        DownLoadManager.create(context).fetchThemeInfo(new DownLoadManager.getThemeHandler() {
            @Override
            public void onFailure() {
                themeLoadingDialog.dismiss();
                SJExApi.showShortToast(MainActivity21.this.context, "下载失败");
            }

            @Override
            public void onSuccess(ThemeZipBean info) {
                DownLoadManager.create(MainActivity21.this.context)
                        .downloadThemeZip(info, new DownLoadManager.downloadThemeHander() {
                            @Override
                            public void onFailure() {
                                themeLoadingDialog.dismiss();
                                SJExApi.showShortToast(MainActivity21.this.context, "下载失败");
                            }

                            @Override
                            public void onDownloadError() {
                                themeLoadingDialog.dismiss();
                                SJExApi.showShortToast(MainActivity21.this.context, "下载失败");
                            }

                            @Override
                            public void onSuccess(String json, ThemeZipBean zipBean) {
                                ThemeConfig3Bean themeConfig = SJExApi.getGson().fromJson(json, ThemeConfig3Bean.class);
                                if (themeConfig == null) {
                                    return;
                                }
                                String areaIdPrev = SJExApi.getPrefString(MainActivity21.this.context, "current_id");
                                // These are the values checkThemeUpdate compares, so the next
                                // check finds this theme current.
                                SJExApi.putPrefInt(MainActivity21.this.context, "Theme_" + zipBean.getId(), zipBean.getUpdate_time());//保存皮肤信息
                                SJExApi.putPrefString(MainActivity21.this.context, "Theme_" + zipBean.getId() + "_json", json);//保存皮肤信息
                                SJExApi.putPrefString(MainActivity21.this.context, areaIdPrev + "_curThemeID_temp", "" + zipBean.getId());//保存本村居所对应的皮肤

                                ThemeOrModelManager.getInstance(MainActivity21.this.context).validateTheme(MainActivity21.this.context);//应用皮肤动态配置
                                themeLoadingDialog.dismiss();
                                initNavigation(true);
                            }
                        });
            }
        });
    }

    private void applyThemeUpdate(ThemeZipBean data) {
        // Shows the dialog only if it is not already showing, so a repeated call does not stack
        // it.
        if (!themeLoadingDialog.isShowing()) {
            themeLoadingDialog.show();
        }

        Logger.debug("1");
        DownLoadManager.create(MainActivity21.this)
                .downloadThemeZip(data, new DownLoadManager.downloadThemeHander() {
                    @Override
                    public void onFailure() {
                        themeLoadingDialog.dismiss();
                        Logger.debug("4");
                        SJExApi.showShortToast(MainActivity21.this.context, "更新村居信息失败");
                    }

                    @Override
                    public void onDownloadError() {
                        Logger.debug("5");
                        themeLoadingDialog.dismiss();
                        SJExApi.showShortToast(MainActivity21.this.context, "更新村居信息失败");
                    }

                    @Override
                    public void onSuccess(String json, ThemeZipBean zipBean) {
                        Logger.debug(json);
                        ThemeConfig3Bean themeConfig2Bean = null;
                        themeConfig2Bean = SJExApi.getGson().fromJson(json, ThemeConfig3Bean.class);
                        if (themeConfig2Bean == null) {
                            themeLoadingDialog.dismiss();
                            return;
                        }//下载了新的版本，我们则更新版本数据
                        Logger.debug("3");
                        String areaIdPrev = SJExApi.getPrefString(MainActivity21.this.context, "current_id");
                        SJExApi.putPrefInt(MainActivity21.this.context, "Theme_" + zipBean.getId(), zipBean.getUpdate_time());//保存皮肤信息
                        SJExApi.putPrefString(MainActivity21.this.context, "Theme_" + zipBean.getId() + "_json", json);//保存皮肤信息
                        SJExApi.putPrefString(MainActivity21.this.context, areaIdPrev + "_curThemeID_temp", zipBean.getId() + "");//保存本村居所对应的皮肤

                        ThemeOrModelManager.getInstance(MainActivity21.this.context).validateTheme(MainActivity21.this.context);//应用皮肤动态配置
                        themeLoadingDialog.dismiss();
                        // Rebuilding with true means onGroupReady skips checkThemeUpdate, so
                        // applying a theme does not start another check.
                        initNavigation(true);
                    }
                });
    }

    /**
     * Result callback used by SJExApi.refreshUserInfo and fetchPoints; onSuccess receives the raw
     * JSON.
     */
    public interface CallBack {
        void onSuccess(String json);

        void onFailure();
    }

    public void updateNoticeBadge(int i) {
        // Any nonzero count shows the Notice dot; zero hides it.
        ThemeOrModelManager.getInstance(this).getMainActivityManager().setModelDotVisible(i != 0, "Notice");
    }

    private synchronized void refreshHotChatUnread() {
        String auth_id = SJExApi.getPrefString(this.context, "current_id");
        // Without an area there is nothing to count. A missing read time defaults to 0, so every
        // message counts as unread.
        if (TextUtils.isEmpty(auth_id)) return;
        long lastTimeReadHot = SJExApi.getPrefLong(this.context, auth_id + "_lastTimeReadHot", 0);
        Session.sjApiSecondary.getHotChatUnread(SJExHrAndPr.getContextHeaders6(this.context), new PostData().put("last_time", String.valueOf(lastTimeReadHot)).getParams())
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {

                        Logger.debug(response.body());
                        HotChatNotReadBean hotChatNotReadBean;
                        try {
                            hotChatNotReadBean = SJExApi.getGson().fromJson(response.body(), HotChatNotReadBean.class);
                            // The count comes from no_read in the first data entry. Any parse,
                            // index or number error, and any network failure, hides the dot.
                            int count = Integer.parseInt(hotChatNotReadBean.data.get(0).no_read);
                            updateHotChatBadge(count);
                        } catch (Exception e) {
                            e.printStackTrace();
                            updateHotChatBadge(0);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        t.printStackTrace();
                        updateHotChatBadge(0);
                    }
                });
    }

    private synchronized void refreshNoticeUnread() {

        String auth_id = SJExApi.getPrefString(this.context, "current_id");
        if (auth_id.equals("")) return;
        // Defaults to now in seconds, so in an area never opened only notices newer than this call
        // are counted.
        long lastTime = SJExApi.getPrefLong(context, auth_id + "_lastTimeReadNotification", System.currentTimeMillis() / 1000);

        Session.sjApi.getUnreadNotice(SJExApi.buildRequestHeaders(context),
                new PostData().put("type", "latest_notice")
                        .put("time", String.valueOf(lastTime))
                        .getParams())
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        Logger.debug(response.body());
                        NotificationNotReanBean bean;
                        try {
                            bean = SJExApi.getGson().fromJson(response.body(), NotificationNotReanBean.class);
                            updateNoticeBadge(bean.getUn_read());
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse failure hides the dot, while a network failure only logs and
                            // leaves it as it was.
                            updateNoticeBadge(0);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Logger.error(t, "上次阅读通知公告时间");
                    }
                });
    }

    @Override
    public void onClick(View view) {
    }

}
