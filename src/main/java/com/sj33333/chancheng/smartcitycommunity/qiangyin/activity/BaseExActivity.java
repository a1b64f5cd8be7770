/*
 * Base activity that inflates a subclass layout, injects its views, and offers status-bar tinting,
 * clipboard copying and sharing through a popup menu. onCreate fixes the order: context is set,
 * the layout from getLayoutId is set and injected, the loading dialog and permission helper are
 * made, initViews runs, and only then does initShareDialog create the share progress dialog and
 * the clipboard manager. Every share path goes through a ShareAction whose callback is
 * shareListener, so shareDialog is shown when a share starts and closed on result, on error, when
 * the activity resumes or when it is destroyed. Results and errors are also forwarded to the
 * MessageManager singleton.
 */
package com.sj33333.chancheng.smartcitycommunity.qiangyin.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.qiangyin.MessageManager;
import com.sj33333.chancheng.smartcitycommunity.views.LoadingDialog;
import com.sj33333.chancheng.smartcitycommunity.views.shareUI.bean.ShareBean;
import com.sj33333.chancheng.smartcitycommunity.views.shareUI.view.SharePopupWindow;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.SocializeUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseExActivity extends AppCompatActivity {
    protected Context context;
    protected abstract int getLayoutId();
    protected abstract void initViews();
    protected LoadingDialog loadingDialog;
    protected RxPermissions rxPermissions;


    private ShareBean shareBean;
    private ClipboardManager clipboardManager;
    private int barMode = 0;
    public Dialog shareDialog;
    /**
     * Replaces the root content child's layout params with match-parent FrameLayout params and a
     * top margin of 48 raw pixels (not dp), so any other params the layout declared on that child
     * are lost. The decor view is painted with the given color, which shows through the margin. It
     * must run after setContentView, since it reads child 0 of the content frame.
     */
    protected void setWindowBackground(@ColorRes int dwColorId) {
        ViewGroup view = (ViewGroup) findViewById(android.R.id.content);
        View mChildView = view.getChildAt(0);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 48, 0, 0);
        mChildView.setLayoutParams(params);
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        decorView.setBackgroundColor(context.getResources().getColor(dwColorId));
    }

    protected void setStatusBarColorRes(@ColorRes int colorId) {
        int color = getResources().getColor(colorId);
        applyStatusBarColor(this, color);
    }
    /**
     * The height comes from the platform dimen "status_bar_height", looked up by name at run time,
     * so the fake bar matches the real status bar on each device.
     */
    private static View createStatusBarView(Activity activity, int color) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        // 绘制一个和状态栏一样高的矩形
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                statusBarHeight);
        View statusView = new View(activity);
        statusView.setLayoutParams(params);
        statusView.setBackgroundColor(color);
        return statusView;
    }
    private void applyStatusBarColor(Activity activity, int color) {
        // On API 19 and 20 the status bar is made translucent and a colored view of status-bar
        // height is added to the decor view; the root layout is then set to fit system windows so
        // its content is padded below that view instead of drawn under it.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // 透明状态栏
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 创建一个假的状态栏
            View statusView = createStatusBarView(activity, color);
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            decorView.addView(statusView);
            // 设置根布局的参数
            ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            rootView.setFitsSystemWindows(true);
            rootView.setClipToPadding(true);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上修改状态栏
            Window window = getWindow();
            // On API 21 and up the translucent flags are cleared and the layout is extended under
            // the status bar, which is set to transparent; on these versions the color argument is
            // not used, so what shows behind the bar is the activity's own background.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }


    /**
     * Needs clipboardManager, which initShareDialog sets, so it only works after onCreate has
     * finished. A toast reports whether the clipboard holds a clip after the copy.
     */
    public void copyToClipboard(String text) {
        ClipData mClipData = ClipData.newPlainText("label", text);
        clipboardManager.setPrimaryClip(mClipData);
        if(clipboardManager.hasPrimaryClip()){
            SJExApi.showShortToast(context,"复制成功");
        }else {
            SJExApi.showShortToast(context,"复制失败");
        }
    }
    public void initShareDialog() {
        // Non-cancelable progress dialog shown while a share is in progress; it is opened and
        // closed only by shareListener, onResume and onDestroy.
        shareDialog = new Dialog(context, R.style.ShareProgressDialog);
        shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shareDialog.setContentView(R.layout.share_progress_dialog);
        shareDialog.setCancelable(false);
        clipboardManager= (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cacheDir=getFilesDir().getAbsolutePath() + "/mhy";
        context=BaseExActivity.this;
        // Subclass views are injected before initViews, so initViews can use them; shareDialog and
        // the clipboard manager do not exist yet at that point.
        setContentView(getLayoutId());
        ButterKnife.inject(this);
        loadingDialog=new LoadingDialog(this);
        rxPermissions = new RxPermissions(this);
        initViews();
        initShareDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // loadingDialog is created in onCreate, so it is assumed non-null here.
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        if(shareDialog != null && shareDialog.isShowing()){
            SocializeUtils.safeCloseDialog(shareDialog);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // shareListener.onCancel does nothing, so after a cancelled share it is coming back to
        // this activity that closes the progress dialog.
        if(shareDialog != null && shareDialog.isShowing()){
            SocializeUtils.safeCloseDialog(shareDialog);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }
    private String cacheDir;
    /**
     * Shared callback for every ShareAction started here; it depends on shareDialog, which
     * onCreate always creates before any share can start.
     */
    public UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {

            if (!shareDialog.isShowing()) {
                SocializeUtils.safeShowDialog(shareDialog);
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            SocializeUtils.safeCloseDialog(shareDialog);
            // Passes the platform's name as a String to the MessageManager singleton, so listeners
            // can tell which target the share went to.
            MessageManager.getInstance().onNext(String.valueOf(platform));
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            SocializeUtils.safeCloseDialog(shareDialog);
            MessageManager.getInstance().onError();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };
    /**
     * The menu model is built on the first call and reused afterwards, so the six entries keep a
     * fixed order. The order matters because onItemClick maps positions to actions: 5 copies the
     * url, 0 to 4 map to SHARE_MEDIA constants.
     */
    public  void showShareDialog(final String title, final String description, final String url, final UMImage image) {
        if (shareBean == null) {
            shareBean = new ShareBean();
            shareBean.setTitle("分享到");
            List<ShareBean.ListBean> list = new ArrayList<ShareBean.ListBean>();
            ShareBean.ListBean listBeanWxf = new ShareBean.ListBean();
            listBeanWxf.setName("微信好友");
            listBeanWxf.setType("share_wx");
            ShareBean.ListBean listBeanWx = new ShareBean.ListBean();
            listBeanWx.setName("朋友圈");
            listBeanWx.setType("share_wxc");
            ShareBean.ListBean listBeanWxc = new ShareBean.ListBean();
            listBeanWxc.setName("收藏");
            listBeanWxc.setType("share_wxf");

            ShareBean.ListBean listBeanQQ = new ShareBean.ListBean();
            listBeanQQ.setName("QQ");
            listBeanQQ.setType("share_qq");

            ShareBean.ListBean listBeanZone = new ShareBean.ListBean();
            listBeanZone.setName("QQ空间");
            listBeanZone.setType("share_zone");

            ShareBean.ListBean listBeanCopy = new ShareBean.ListBean();
            listBeanCopy.setName("复制链接");
            listBeanCopy.setType("share_copy");

            list.add(listBeanWxf);
            list.add(listBeanWx);
            list.add(listBeanWxc);
            list.add(listBeanQQ);
            list.add(listBeanZone);
            list.add(listBeanCopy);
            shareBean.setList(list);
        }
        // Each call creates a new popup window; the title, description, url and image are captured
        // as final values for the click handler.
        SharePopupWindow window = new SharePopupWindow(context, shareBean) {
            @Override
            public void onItemClick(int position) {
                // Negative positions are ignored. For example, position 2 (the third entry) picks
                // SHARE_MEDIA.WEIXIN_FAVORITE and position 5 copies the url instead of sharing.
                if(-1 < position){
                    if(position==5) {
                        copyToClipboard(url);
                    }else {
                        // WEIXIN is also the fallback; each position from 0 to 4 overrides it.
                        SHARE_MEDIA shareMedia = SHARE_MEDIA.WEIXIN;
                        switch (position) {
                            case 0:
                                shareMedia = SHARE_MEDIA.WEIXIN;
                                break;
                            case 1:
                                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                                break;
                            case 2:
                                shareMedia = SHARE_MEDIA.WEIXIN_FAVORITE;
                                break;
                            case 3:
                                shareMedia = SHARE_MEDIA.QQ;
                                break;
                            case 4:
                                shareMedia = SHARE_MEDIA.QZONE;
                                break;
                        }
                        shareWeb(title, description, image, url, shareMedia);
                    }
                }
            }
        };
        window.show();
    }
    public void shareBitmap(SHARE_MEDIA platform, Bitmap bitmap) {
        UMImage image = new UMImage(context, bitmap);
        // The image is set as its own thumbnail, scaled rather than quality-compressed and encoded
        // as PNG; shareImage applies the same settings to an existing UMImage.
        image.setThumb(image);
        image.compressStyle = UMImage.CompressStyle.SCALE;
        image.compressFormat = Bitmap.CompressFormat.PNG;
        // The cast to Activity holds because context is this activity, set in onCreate.
        new ShareAction((Activity) context).withMedia(image).setPlatform(platform).setCallback(shareListener).share();
    }
    public void shareImage(SHARE_MEDIA platform, UMImage image) {
        image.setThumb(image);
        image.compressStyle = UMImage.CompressStyle.SCALE;
        image.compressFormat = Bitmap.CompressFormat.PNG;
        new ShareAction((Activity) context).withMedia(image).setPlatform(platform).setCallback(shareListener).share();
    }
    public void shareWeb(String title, String description, UMImage image, String url, SHARE_MEDIA platform) {
        // Shares a link card: url as target, with title, description and thumbnail image, reported
        // through shareListener.
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(image);
        web.setDescription(description);
        new ShareAction(BaseExActivity.this).withMedia(web).setPlatform(platform).setCallback(shareListener).share();
    }
    /**
     * Callback reporting whether a requested permission was granted.
     */
    public interface OpenPermissonDone{
        void onPermissionResult(boolean isPermit);
    }
}
