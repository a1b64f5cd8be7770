/*
 * Gives AppCompat subclasses a fixed startup sequence and shared helpers for toasts, null and
 * empty checks, clipboard copy and Umeng social sharing. onCreate sets the layout, runs
 * beforeSetup, creates the share wait dialog and clipboard handle, logs the class name, then calls
 * initViews, initListeners and initData before notifying the push agent. The share menu and share
 * methods report to one private shareListener. That listener shows and closes the private
 * progressDialog and calls CreditUtil after a completed WEIXIN or WEIXIN_CIRCLE share. onResume
 * and onDestroy close the dialog if it is still showing.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.utils.CreditUtil;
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
public abstract class BaseCompatActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Assigned to this activity in onCreate after beforeSetup returns; null before that.
     */
    protected Context context;
    /**
     * Set only by initProgressDialog; copyToClipboard depends on it.
     */
    private ClipboardManager clipboardManager;
    /**
     * Private here, so subclasses reach it only through the share methods and their callbacks.
     */
    private Dialog progressDialog;         // 分享之后等待框
    /**
     * shareBean is built lazily by the first showShareDialog call and reused afterwards.
     */
    private ShareBean shareBean, shareBeanBackup;

    // 快速弹出一个toast
    protected void showToast(Object object) {
        // String.valueOf accepts any object, so a null argument shows the text null instead of
        // throwing.
        Toast.makeText(getApplicationContext(), String.valueOf(object), Toast.LENGTH_SHORT).show();
    }

    /**
     * 获取得到一个view
     *
     * @param resId 控件资源id
     * @param <T>   控件类型
     * @return 控件对象 如果找到返回 T  反之返回null
     */
    public <T> T findView(int resId) {
        // The target type decides T; a mismatch throws ClassCastException at the caller, and an
        // unknown id gives null.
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
        // Reports success when any primary clip is present after the set.
        if (clipboardManager.hasPrimaryClip()) {
            SJExApi.showShortToast(context, "复制成功");
        } else {
            SJExApi.showShortToast(context, "复制失败");
        }
    }

    /*
    *
    *  判断对象是否为空  空就返回true   不空 false
     */
    protected boolean isNull(Object obj) {
        // Only a null reference counts; an empty string returns false, unlike isTextEmpty.
        return obj == null;
    }

    /*
   *
   *  判断字符串是否为空  空就返回true   不空 false
    */
    protected boolean isTextEmpty(String text) {
        // True for null or zero length; a string holding one space counts as not empty.
        return TextUtils.isEmpty(text);
    }


    public void initProgressDialog() {
        progressDialog = new Dialog(context, R.style.ShareProgressDialog);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.share_progress_dialog);
        // Not cancelable, so the back key cannot close it while a share is pending.
        progressDialog.setCancelable(false);
        // Kept inside this method, so an override that skips super leaves copyToClipboard without
        // a clipboard manager.
        clipboardManager = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout goes in before any hook so initViews can find its views.
        setContentView(getLayoutId());
        // Runs while context is still null and before the dialog exists, so overrides must not
        // touch either.
        beforeSetup();
        context = this;
        initProgressDialog();
        Logger.log(this.getClass().getSimpleName());
        // initViews runs first, so initListeners finds the views it attaches to.
        initViews();
        initListeners();
        initData();
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            // Closes a dialog still showing from an unfinished share before the window goes away.
            if (progressDialog.isShowing()) SocializeUtils.safeCloseDialog(progressDialog);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (progressDialog != null) {
            // After the user returns from the sharing app, this closes the dialog even when no
            // callback closed it, such as after a cancel.
            if (progressDialog.isShowing()) SocializeUtils.safeCloseDialog(progressDialog);
        }
    }

    public void showShareDialog(final String lastTitle, final String mDescription, final String url, final UMImage umImage) {
        // The menu is built once per activity; later calls reuse the same items.
        if (shareBean == null) {
            shareBean = new ShareBean();
            shareBean.setTitle("分享到");
            List<ShareBean.ListBean> withIconAndTexts = new ArrayList<ShareBean.ListBean>();
            /*
            *创建子项！
             */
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
            /*
            * 添加子项
             */
            withIconAndTexts.add(f);
            withIconAndTexts.add(m);
            withIconAndTexts.add(m2);
            withIconAndTexts.add(m3);
            withIconAndTexts.add(m4);
            withIconAndTexts.add(m5);
            shareBean.setList(withIconAndTexts);
        }
        // Each call makes a fresh window whose click handler captures this call's arguments.
        SharePopupWindow shareWindow = new SharePopupWindow(context, shareBean) {
            @Override
            public void onItemClick(int pos) {
                if (pos >= 0) {
                    // Negative positions are ignored; position 5 copies the url rather than
                    // sharing.
                    if (pos == 5) {
                        copyToClipboard(url);
                    } else {
                        // Any index over 5 falls through the switch and keeps WEIXIN; for example
                        // pos 1 shares the page to WEIXIN_CIRCLE.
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
        // The image is its own thumbnail and is scaled and sent as PNG.
        image.setThumb(image);
        image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
        image.compressFormat = Bitmap.CompressFormat.PNG;
        new ShareAction(this).withMedia(image).setPlatform(share_media).setCallback(shareListener).share();
    }

    public void shareImage(SHARE_MEDIA share_media, UMImage image) {
        // These settings are written onto the caller's UMImage and remain on it afterwards.
        image.setThumb(image);
        image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
        image.compressFormat = Bitmap.CompressFormat.PNG;
        new ShareAction(this).withMedia(image).setPlatform(share_media).setCallback(shareListener).share();
    }

    public void shareWeb(String title, String description, UMImage umImage, String url, SHARE_MEDIA wechatMoments) {
        // The last parameter accepts any platform despite its name; the menu passes all five.
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(umImage);//缩略图
        web.setDescription(description);//描述
        new ShareAction(this).withMedia(web).setPlatform(wechatMoments).setCallback(shareListener).share();
    }


    //分享回调函数
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // The check keeps a repeated onStart from showing the dialog again.
            if (!progressDialog.isShowing()) {
                SocializeUtils.safeShowDialog(progressDialog);
            }
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            SocializeUtils.safeCloseDialog(progressDialog);
            // Only WEIXIN_CIRCLE and WEIXIN results call addCredit, each with its own code string;
            // other platforms award nothing.
            if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                new CreditUtil(context).addCredit("7");
            } else if (share_media == SHARE_MEDIA.WEIXIN) {
                new CreditUtil(context).addCredit("6");
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // Errors close the dialog without a message and award no credit.
            SocializeUtils.safeCloseDialog(progressDialog);
        }

        // Cancel does nothing, so the dialog stays up until onResume closes it.
        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };
}
