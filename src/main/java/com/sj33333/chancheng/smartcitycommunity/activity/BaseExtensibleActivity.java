/*
 * Supplies the shared scaffolding that concrete screens extend: on each start it rebuilds a
 * Retrofit service for SJRetrofit, a header map carrying app version, device id, dev flag and
 * session token, a preferences handle and status bar tinting. A single progress dialog is created
 * lazily, and callers must set it up with prepareProgressDialog before showProgressDialog has any
 * effect. Two share menus build their item lists once, map a tapped position to a SHARE_MEDIA
 * value and hand off to the share helpers. All share helpers report to one listener that shows and
 * hides a blocking share dialog. Launch and finish helpers add a fade transition to each screen
 * change.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.SPUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.extensible.MyExtensibleSession;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.interfaces.SJRetrofit;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.views.shareUI.bean.ShareBean;
import com.sj33333.chancheng.smartcitycommunity.views.shareUI.view.SharePopupWindow;
import com.umeng.message.PushAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.SocializeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class BaseExtensibleActivity extends Activity {
    protected static String activityName;
    /**
     * Holds the application context rather than the activity, assigned in onStart; helpers that
     * read it, such as showToast, launchActivity and the share menus, throw NullPointerException
     * if called before the first onStart.
     */
    protected Context context;
    protected SJRetrofit apiService;
    /**
     * A fresh map is built on each onStart, so a token that changes in the session after that
     * start only shows up in the TOKEN entry at the next start.
     */
    protected HashMap<String, String> headers;
    protected SPUtils spUtils;
    /**
     * Stays null until prepareProgressDialog creates it; afterwards the same dialog is reused for
     * the activity's lifetime.
     */
    private ProgressDialog progressDialog;
    /**
     * Cached model for the image share menu, built on the first showImageShareMenu call and reused
     * after that.
     */
    private ShareBean shareBean;
    /**
     * Non-cancelable waiting dialog that the share listener shows while a share is in progress.
     */
    private Dialog shareDialog;
    /**
     * Set only by initShareDialog, so copyToClipboard depends on onStart having run first.
     */
    private ClipboardManager clipboardManager;
    /**
     * Cached model for the web share menu, kept separate from shareBean because its entries and
     * their order differ.
     */
    private ShareBean copyShareBean;

    /**
     * Looks up this app's own package info; if the lookup throws NameNotFoundException, a
     * hard-coded version string is returned instead, and that value becomes the VERSION-NAME
     * header.
     */
    protected String getVersionName() {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "2.9.30";
        }
    }

    /**
     * Dismissing a dialog whose window is already gone can throw, so a failure is printed and
     * swallowed rather than ending the screen.
     */
    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the title-less, non-cancelable dialog shown during a share and fetches the clipboard
     * service. onStart calls it only while shareDialog is null, and both the share listener and
     * copyToClipboard depend on it having run.
     */
    public void initShareDialog() {
        shareDialog = new Dialog(this, R.style.ShareProgressDialog);
        shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shareDialog.setContentView(R.layout.share_progress_dialog);
        shareDialog.setCancelable(false);
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    //状态栏着色
    protected void setStatusBarTint() {
        // Below API 19 nothing is tinted and the status_Top spacer keeps its layout height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);

            tintManager.setTintResource(SJExApi.getStatusBarColorRes());
            // The status_Top spacer is optional. When a layout has one, it is sized to the status
            // bar height so content does not sit under the now translucent bar. If
            // getStatusBarHeight finds no resource, it gets height 0.
            View statusTopView = findViewById(R.id.status_Top);
            if (statusTopView != null) {
                ViewGroup.LayoutParams layoutParams = statusTopView.getLayoutParams();
                layoutParams.height = getStatusBarHeight(context);
                statusTopView.requestLayout();
            }
        }
    }

    /**
     * Does nothing when prepareProgressDialog has not yet created the dialog; a failure to show is
     * logged instead of thrown.
     */
    protected void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            try {
                progressDialog.show();
            } catch (Exception e) {
                Logger.error(e, "显示等待对话框错误");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareDialog != null && shareDialog.isShowing()) {
            SocializeUtils.safeCloseDialog(shareDialog);
        }
    }

    @Override
    protected void onResume() {
        // Returning from a share target can leave the non-cancelable share dialog up, for example
        // after a cancel, where the listener's onCancel does nothing; resuming closes it.
        super.onResume();
        if (shareDialog != null && shareDialog.isShowing()) {
            SocializeUtils.safeCloseDialog(shareDialog);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // All setup lives in onStart, so context, apiService, headers, spUtils and the share
        // dialog stay null until the first onStart. All but the share dialog are rebuilt on each
        // later one. The static activityName holds the simple name of whichever instance started last.
        activityName = this.getClass().getSimpleName();
        context = getApplicationContext();
        spUtils = SPUtils.getInstance(SJExApi.getPrefsName());
        // The push agent is told about the start on every onStart, not only the first.
        PushAgent.getInstance(context).onAppStart();
        // Only the share dialog and clipboard handle survive across starts; everything else below
        // is rebuilt each time.
        if (shareDialog == null) {
            initShareDialog();
        }
        // Connect, read and write each have a 5 second limit, so a call that stalls in any of
        // these phases fails after 5 seconds.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .build();

        // The base URL comes from SJExApi.getHost at start time, and the Gson converter turns JSON
        // responses into SJRetrofit's return types.
        apiService = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(SJExApi.getHost(context))
                .build()
                .create(SJRetrofit.class);

        headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("VERSION-NAME", getVersionName());
        headers.put("DEVICEID", DeviceUtils.getAndroidID());
        headers.put("IS-DEV", SJExApi.isDev(context));

        // The token is read once here, so the map holds whatever MyExtensibleSession returned at
        // this start.
        headers.put("TOKEN", MyExtensibleSession.getToken());
        // Tinting runs last because getStatusBarHeight needs the context assigned above.
        setStatusBarTint();
    }

    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        Window win1 = getWindow();
        WindowManager.LayoutParams winParams = win1.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win1.setAttributes(winParams);
    }

    /**
     * 分享图片
     *
     * @param imagePath 图片路径
     */
    public void showImageShareMenu(final String imagePath) {
        // The menu list is built once per activity; later calls reuse the same model.
        if (shareBean == null) {
            shareBean = new ShareBean();
            shareBean.setTitle("分享到");

            List<ShareBean.ListBean> listBeans = new ArrayList<>();

            ShareBean.ListBean listBean1;
            listBean1 = new ShareBean.ListBean();
            listBean1.setName("微信好友");
            listBean1.setIcon("share_wx");

            ShareBean.ListBean listBean2 = new ShareBean.ListBean();
            listBean2.setName("朋友圈");
            listBean2.setIcon("share_wxc");

            ShareBean.ListBean listBean3 = new ShareBean.ListBean();
            listBean3.setName("收藏");
            listBean3.setIcon("share_wxf");

            ShareBean.ListBean listBean4 = new ShareBean.ListBean();
            listBean4.setName("保存到相册");
            listBean4.setIcon("share_save");

            ShareBean.ListBean listBean5 = new ShareBean.ListBean();
            listBean5.setName("QQ");
            listBean5.setIcon("share_qq");

            ShareBean.ListBean listBean6 = new ShareBean.ListBean();
            listBean6.setName("QQ空间");
            listBean6.setIcon("share_zone");

            // The save entry is added first, so popup positions run 0 save, 1 WEIXIN, 2
            // WEIXIN_CIRCLE, 3 WEIXIN_FAVORITE, 4 QQ and 5 QZONE, which the position checks below
            // follow.
            listBeans.add(listBean4);
            listBeans.add(listBean1);
            listBeans.add(listBean2);
            listBeans.add(listBean3);
            listBeans.add(listBean5);
            listBeans.add(listBean6);

            shareBean.setList(listBeans);
        }

        SharePopupWindow sharePopupWindow = new SharePopupWindow(context, shareBean) {
            @Override
            public void onItemClick(int position) {
                // A negative position is ignored.
                if (position < 0) {
                    return;
                }

                if (position == 0) {

                } else {
                    // A new UMImage is built from the path on each tap. shareMedia starts as
                    // WEIXIN, so a position above 5 would share there; position 3, for example,
                    // selects WEIXIN_FAVORITE.
                    UMImage image = new UMImage(context, imagePath);
                    SHARE_MEDIA shareMedia;
                    shareMedia = SHARE_MEDIA.WEIXIN;
                    if (position == 1) {
                        shareMedia = SHARE_MEDIA.WEIXIN;
                    } else if (position == 2) {
                        shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                    } else if (position == 3) {
                        shareMedia = SHARE_MEDIA.WEIXIN_FAVORITE;
                    } else if (position == 4) {
                        shareMedia = SHARE_MEDIA.QQ;
                    } else if (position == 5) {
                        shareMedia = SHARE_MEDIA.QZONE;
                    }
                    shareUMImage(shareMedia, image);
                }
            }
        };
        sharePopupWindow.show();
    }

    /**
     * String.valueOf turns any object into text, so a null obj shows the word null rather than
     * throwing.
     */
    protected void showSnackbar(CoordinatorLayout coordinatorLayout, Object obj) {
        Snackbar.make(coordinatorLayout, String.valueOf(obj), Snackbar.LENGTH_SHORT).show();
    }

    protected void showToast(Object obj) {
        Toast.makeText(context, String.valueOf(obj), Toast.LENGTH_SHORT).show();
    }

    /**
     * The unchecked cast means a wrong type argument only fails with ClassCastException where the
     * caller assigns the result.
     */
    protected <T> T findView(int id) {
        return (T) findViewById(id);
    }

    /**
     * overridePendingTransition must come right after startActivity or finish to affect that
     * transition, which is why each launcher calls it straight after.
     */
    protected void launchIntent(Intent requestIntent) {
        startActivity(requestIntent);
        //Anim
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * The Intent is built from the application context held in the context field.
     */
    protected void launchActivity(Class cls) {
        startActivity(new Intent(context, cls));
        //Anim
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    protected void launchActivityForResult(Class cls, int requestCode) {
        startActivityForResult(new Intent(context, cls), requestCode);
        //Anim
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    protected void launchIntentForResult(Intent requestIntent, int requestCode) {
        startActivityForResult(requestIntent, requestCode);
        //Anim
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Finishes first and then sets the fade, so the closing transition uses the same animation as
     * the launches.
     */
    protected void finishWithAnim() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Passes a null title, which leaves any earlier title on the reused dialog unchanged.
     */
    protected void prepareProgressDialog(String message, boolean isCancelable) {
        prepareProgressDialog(message, null, isCancelable);
    }

    /**
     * Reuses one dialog and replaces the title only when one is given. For example, calling with
     * message a and title T, then the two-argument form with message b, shows message b under
     * title T.
     */
    protected void prepareProgressDialog(String message, String title, boolean isCancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        if (title != null) {
            progressDialog.setTitle(title);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(isCancelable);
    }

    /**
     * getIdentifier returns 0 when the system has no status_bar_height resource, and the method
     * then returns 0 pixels.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 分享网页
     *
     * @param title       分享的标题
     * @param description 分享的内容
     * @param url         分享地址
     * @param thumbImage  分享的缩略图
     */
    public void showWebShareMenu(final String title, final String description, final String url, final UMImage thumbImage) {
        // Built once and reused. The entries are added with the copy-link item last, giving
        // positions 0 WEIXIN, 1 WEIXIN_CIRCLE, 2 WEIXIN_FAVORITE, 3 QQ, 4 QZONE and 5 copy link.
        if (copyShareBean == null) {
            copyShareBean = new ShareBean();
            copyShareBean.setTitle("分享到");

            List<ShareBean.ListBean> listBeans = new ArrayList<>();

            //微信好友
            ShareBean.ListBean listBean1 = new ShareBean.ListBean();
            listBean1.setName("微信好友");
            listBean1.setIcon("share_wx");

            //朋友圈
            ShareBean.ListBean listBean2 = new ShareBean.ListBean();
            listBean2.setName("朋友圈");
            listBean2.setIcon("share_wxc");

            //微信收藏
            ShareBean.ListBean listBean3 = new ShareBean.ListBean();
            listBean3.setName("收藏");
            listBean3.setIcon("share_wxf");

            //QQ
            ShareBean.ListBean listBean5 = new ShareBean.ListBean();
            listBean5.setName("QQ");
            listBean5.setIcon("share_qq");

            //发表到QQ空间
            ShareBean.ListBean listBean6 = new ShareBean.ListBean();
            listBean6.setName("QQ空间");
            listBean6.setIcon("share_zone");

            //复制链接
            ShareBean.ListBean replicatingLink = new ShareBean.ListBean();
            replicatingLink.setName("复制链接");
            replicatingLink.setIcon("share_copy");

            listBeans.add(listBean1);
            listBeans.add(listBean2);
            listBeans.add(listBean3);
            listBeans.add(listBean5);
            listBeans.add(listBean6);
            listBeans.add(replicatingLink);

            copyShareBean.setList(listBeans);
        }
        SharePopupWindow sharePopupWindow = new SharePopupWindow(context, copyShareBean) {
            @Override
            public void onItemClick(int position) {
                if (position < 0) return;

                // Position 5 copies the URL instead of sharing; any other position from 0 to 4
                // picks a platform, with WEIXIN as the default.
                if (position == 5) {
                    copyToClipboard(url);
                } else {
                    SHARE_MEDIA shareMedia;
                    shareMedia = SHARE_MEDIA.WEIXIN;
                    if (position == 0) {
                        shareMedia = SHARE_MEDIA.WEIXIN;
                    } else if (position == 1) {
                        shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                    } else if (position == 2) {
                        shareMedia = SHARE_MEDIA.WEIXIN_FAVORITE;
                    } else if (position == 3) {
                        shareMedia = SHARE_MEDIA.QQ;
                    } else if (position == 4) {
                        shareMedia = SHARE_MEDIA.QZONE;
                    }
                    shareWeb(title, description, thumbImage, url, shareMedia);
                }
            }
        };
        sharePopupWindow.show();
    }

    /**
     * The image serves as its own thumbnail and is scaled and sent as PNG. The result reaches
     * shareListener, which shows and closes shareDialog.
     */
    public void shareBitmap(SHARE_MEDIA shareMedia, Bitmap bitmap) {
        UMImage image = new UMImage(context, bitmap);
        //分享小图
        image.setThumb(image);
        //压缩图
        image.compressStyle = UMImage.CompressStyle.SCALE;
        image.compressFormat = Bitmap.CompressFormat.PNG;
        new ShareAction(this)
                .withMedia(image)
                .setPlatform(shareMedia)
                .setCallback(shareListener)
                .share();
    }

    /**
     * Same steps as shareBitmap, but the UMImage is loaded from a path.
     */
    public void shareImagePath(SHARE_MEDIA shareMedia, String imagePath) {
        UMImage image = new UMImage(context, imagePath);
        //分享小图
        image.setThumb(image);
        //压缩图
        image.compressStyle = UMImage.CompressStyle.SCALE;
        image.compressFormat = Bitmap.CompressFormat.PNG;
        new ShareAction(this)
                .withMedia(image)
                .setPlatform(shareMedia)
                .setCallback(shareListener)
                .share();
    }

    /**
     * Sets the thumbnail and compression on the caller's UMImage object itself, so the caller's
     * instance keeps these settings after the call.
     */
    public void shareUMImage(SHARE_MEDIA shareMedia, UMImage image) {
        //分享小图
        image.setThumb(image);
        //压缩图
        image.compressStyle = UMImage.CompressStyle.SCALE;
        image.compressFormat = Bitmap.CompressFormat.PNG;
        new ShareAction(this)
                .withMedia(image)
                .setPlatform(shareMedia)
                .setCallback(shareListener)
                .share();
    }

    /**
     * Wraps the URL in a UMWeb with title, description and thumbnail; progress is reported to
     * shareListener like the image shares.
     */
    public void shareWeb(String title, String description, UMImage thumbUrl, String url, SHARE_MEDIA shareMedia) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(thumbUrl);
        web.setDescription(description);
        new ShareAction(this)
                .withMedia(web)
                .setPlatform(shareMedia)
                .setCallback(shareListener)
                .share();
    }

    /**
     * Uses the manager fetched in initShareDialog. hasPrimaryClip decides which toast appears
     * after the copy.
     */
    public void copyToClipboard(String url) {
        ClipData clipData = ClipData.newPlainText("label", url);
        clipboardManager.setPrimaryClip(clipData);
        if (clipboardManager.hasPrimaryClip()) {
            SJExApi.showShortToast(context, "复制成功");
        } else {
            SJExApi.showShortToast(context, "复制失败");
        }
    }

    /**
     * Created at construction but reads the shareDialog field only when a callback fires, so it
     * sees the dialog that onStart assigned. onResult and onError close the dialog; onCancel
     * leaves it for onResume.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            SocializeUtils.safeCloseDialog(shareDialog);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            SocializeUtils.safeCloseDialog(shareDialog);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // The check stops a second show when the share already put the dialog up.
            if (!shareDialog.isShowing()) {
                SocializeUtils.safeShowDialog(shareDialog);
            }
        }
    };

}
