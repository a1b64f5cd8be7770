/*
 * Gives subclasses a fixed startup sequence plus shared helpers for copying text and for sharing
 * through the Umeng social SDK. onCreate sets the layout from getLayoutId, then runs beforeSetup,
 * creates the share wait dialog and the clipboard handle, logs the class name, and calls
 * initListeners, initViews and initData before telling the push agent the app started. The share
 * menu and the share methods all report to one shareListener. That listener shows and closes a
 * single progressDialog, which onResume and onDestroy also close if it is still up.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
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
import java.util.List;

/**
 * 抽象类Activity  用来做一些操作封装
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate only after beforeSetup has returned, so it is still null
     * inside beforeSetup.
     */
    protected Context context;
    /**
     * Fetched in initProgressDialog, not at use, so copyToClipboard only works once that method
     * has run.
     */
    private ClipboardManager clipboardManager;
    /**
     * One dialog serves every share call; shareListener shows and closes it, and it is public so
     * subclasses can reach it.
     */
    public Dialog progressDialog;         // 分享之后等待框
    /**
     * Built by the first showShareDialog call and reused by later calls in the same activity.
     */
    private ShareBean shareBean;

    /**
     * 获取得到一个view
     *
     * @param resId 控件资源id
     * @param <T>   控件类型
     * @return 控件对象 如果找到返回 T  反之返回null
     */
    public <T> T findView(int resId) {
        // Unchecked cast: T comes from the assignment target, so a wrong type fails with
        // ClassCastException where the result is stored.
        return (T) findViewById(resId);
    }

    /**
     * 获取得到布局资源文件
     *
     * @return 布局资源id
     */
    public abstract int getLayoutId();

    /**
     * 操作之前必须的方法
     */
    protected void beforeSetup() {

    }

    /**
     * 初始化界面控件
     */
    protected abstract void initViews();


    /**
     * 加载数据
     */
    protected abstract void initData();

    /**
     * 初始化控件事件
     */
    protected abstract void initListeners();


    public void copyToClipboard(String url) {
        ClipData clip = ClipData.newPlainText("label", url);
        clipboardManager.setPrimaryClip(clip);
        // Success is judged only by whether the clipboard holds some clip after the set, and the
        // toast reports that.
        if (clipboardManager.hasPrimaryClip()) {
            SJExApi.showShortToast(context, "复制成功");
        } else {
            SJExApi.showShortToast(context, "复制失败");
        }
    }

    public void initProgressDialog() {
        progressDialog = new Dialog(context, R.style.ShareProgressDialog);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.share_progress_dialog);
        // Not cancelable, so the back key cannot dismiss it; only the share callbacks, onResume or
        // onDestroy close it.
        progressDialog.setCancelable(false);
        // Kept here, so an override of initProgressDialog that skips super leaves copyToClipboard
        // without a manager.
        clipboardManager = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so every hook below can look up its views.
        setContentView(getLayoutId());
        // Runs before context is assigned and before the dialog exists, so overrides must use this
        // rather than the context field.
        beforeSetup();
        context = this;
        initProgressDialog();
        Logger.log(this.getClass().getSimpleName());
        // Here listeners are set up before initViews, so initListeners cannot use views that
        // initViews creates.
        initListeners();
        initViews();
        initData();
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            // Closes a wait dialog left open by an unfinished share so it is not left on a window
            // being destroyed.
            if (progressDialog.isShowing()) SocializeUtils.safeCloseDialog(progressDialog);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (progressDialog != null) {
            // A share passes control to another app; on return the wait dialog is closed here even
            // if no result came, as after a cancel, whose callback does nothing.
            if (progressDialog.isShowing()) SocializeUtils.safeCloseDialog(progressDialog);
        }
    }


    public void showShareDialog(final String lastTitle, final String mDescription, final String url, final UMImage umImage) {
        if (shareBean == null) {
            shareBean = new ShareBean();
            shareBean.setTitle("分享到");
            List<ShareBean.ListBean> withIconAndTexts = new ArrayList<ShareBean.ListBean>();
            ShareBean.ListBean f = new ShareBean.ListBean();
            f.setText("微信好友");
            f.setIcon("share_wx");
            ShareBean.ListBean m = new ShareBean.ListBean();
            m.setText("朋友圈");
            m.setIcon("share_wxc");
            ShareBean.ListBean m2 = new ShareBean.ListBean();
            m2.setText("收藏");
            m2.setIcon("share_wxf");
            ShareBean.ListBean m3 = new ShareBean.ListBean();
            m3.setText("QQ");
            m3.setIcon("share_qq");

            ShareBean.ListBean m4 = new ShareBean.ListBean();
            m4.setText("QQ空间");
            m4.setIcon("share_zone");
            ShareBean.ListBean m5 = new ShareBean.ListBean();
            m5.setText("复制链接");
            m5.setIcon("share_copy");

            // The add order fixes the positions onItemClick maps: 0 WEIXIN, 1 WEIXIN_CIRCLE, 2
            // WEIXIN_FAVORITE, 3 QQ, 4 QZONE, 5 copy link.
            withIconAndTexts.add(f);
            withIconAndTexts.add(m);
            withIconAndTexts.add(m2);
            withIconAndTexts.add(m3);
            withIconAndTexts.add(m4);
            withIconAndTexts.add(m5);
            shareBean.setList(withIconAndTexts);
        }
        // A new window is built on each call, so the anonymous subclass captures this call's
        // title, description, url and image.
        SharePopupWindow shareWindow = new SharePopupWindow(context, shareBean) {
            @Override
            public void onItemClick(int pos) {
                // Negative positions do nothing; position 5 copies the url instead of sharing.
                if (pos >= 0) {
                    if (pos == 5) {
                        copyToClipboard(url);
                    } else {
                        // An index above 5 matches no case and keeps this WEIXIN default; for
                        // example pos 3 sets QQ and shares the web page there.
                        SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
                        switch (pos) {
                            case 0:
                                platform = SHARE_MEDIA.WEIXIN;
                                break;
                            case 1:
                                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                                break;
                            case 2:
                                platform = SHARE_MEDIA.WEIXIN_FAVORITE;
                                break;
                            case 3:
                                platform = SHARE_MEDIA.QQ;
                                break;
                            case 4:
                                platform = SHARE_MEDIA.QZONE;
                                break;
                        }
                        shareWeb(lastTitle, mDescription, umImage, url, platform);
                    }
                }
            }
        };
        shareWindow.show();
    }

    public void shareBitmap(SHARE_MEDIA share_media, Bitmap bitmap) {
        UMImage image = new UMImage(context, bitmap);
        // The image is its own thumbnail, with SCALE compression and PNG format set before the
        // share starts.
        image.setThumb(image);
        image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
        image.compressFormat = Bitmap.CompressFormat.PNG;
        new ShareAction(this).withMedia(image).setPlatform(share_media).setCallback(shareListener).share();
    }

    public void shareImage(SHARE_MEDIA share_media, UMImage image) {
        // Unlike shareBitmap, this sets thumbnail and compression on the caller's own UMImage, so
        // they stay on it after the call.
        image.setThumb(image);
        image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
        image.compressFormat = Bitmap.CompressFormat.PNG;
        new ShareAction(this).withMedia(image).setPlatform(share_media).setCallback(shareListener).share();
    }

    public void shareWeb(String title, String description, UMImage umImage, String url, SHARE_MEDIA wechatMoments) {
        // Despite its name the last parameter takes any platform; showShareDialog passes all five.
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(umImage);
        web.setDescription(description);
        new ShareAction(this).withMedia(web).setPlatform(wechatMoments).setCallback(shareListener).share();
    }

    //分享回调函数
    public UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // The isShowing check stops a repeated onStart from showing the dialog twice.
            if (!progressDialog.isShowing()) {
                SocializeUtils.safeShowDialog(progressDialog);
            }
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // Result and error both close the dialog; neither tells the user which happened.
            SocializeUtils.safeCloseDialog(progressDialog);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            SocializeUtils.safeCloseDialog(progressDialog);
        }

        // Cancel leaves the dialog open; onResume closes it when the user returns.
        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };
}
