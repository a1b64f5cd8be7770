/*
 * Hosts a question list fragment under a toolbar and provides public sharing helpers.
 * showShareMenu builds a six-entry share popup once, then sends a chosen position either to the
 * clipboard or to shareWebLink with a platform. shareWebLink, shareImage and shareBitmap all
 * report to shareListener. That listener shows a modal progress dialog while sharing and closes it
 * on result or error; after a WeChat friend or moments share it also posts a points request.
 * initShareDialog, which onCreate calls, must run before any share or copy, because it creates
 * both the dialog and the clipboard manager.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.Window;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.fragment.Comment4Fragment;
import com.sj33333.chancheng.smartcitycommunity.views.shareUI.bean.ShareBean;
import com.sj33333.chancheng.smartcitycommunity.views.shareUI.view.SharePopupWindow;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.SocializeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyQuestion2Activity extends AppCompatActivity {


    @InjectView(R.id.toolbar_activity_my_question2)
    Toolbar toolbar;
    @InjectView(R.id.ll_top_bar)
    FrameLayout topBar;

    /**
     * Set to this in onCreate; every dialog, toast and request below uses it.
     */
    private Context context;
    /**
     * Built in initShareDialog. The listener reads it without a null check, so initShareDialog
     * must run before any share starts.
     */
    public Dialog shareDialog;
    public UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA arg0) {
            // Shows the dialog only if it is not already visible, so repeated start callbacks keep
            // a single dialog.
            if (!shareDialog.isShowing()){
                SocializeUtils.safeShowDialog(shareDialog);
            }
        }

        @Override
        public void onResult(SHARE_MEDIA arg0) {
            SocializeUtils.safeCloseDialog(shareDialog);

            // Only WeChat friend and moments results trigger the points request; favourites, QQ
            // and Qzone do not.
            if (arg0 == SHARE_MEDIA.WEIXIN || arg0 == SHARE_MEDIA.WEIXIN_CIRCLE){

                Map<String, Integer> postData = new HashMap<>();
                postData.put("rule_id", 6);

                // Both callbacks are empty, so the user never learns whether the points request
                // succeeded or failed.
                Session.sjApiSecondary.addPoints(SJExApi.getHeaders(context), postData).enqueue(new Callback<String>() {
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                    }

                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {

                    }
                });
            }
        }

        @Override
        public void onError(SHARE_MEDIA arg0, Throwable arg1) {
            SocializeUtils.safeCloseDialog(shareDialog);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };
    /**
     * Set in initShareDialog and required by copyToClipboard.
     */
    private ClipboardManager clipboardManager;


    //配置topbar
    private void setupToolbar(String title){
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * 复制内容到剪切板
     * @param content 要复制的内容
     */
    public void copyToClipboard(String content){

        // The clip label is fixed; only the content varies.
        ClipData data =  ClipData.newPlainText("label", content);
        clipboardManager.setPrimaryClip(data);

        // Success means the clipboard holds some clip after the set; its text is not compared.
        if (clipboardManager.hasPrimaryClip()){
            SJExApi.showToast(context, "复制成功");
        }else {
            SJExApi.showToast(context, "复制失败");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_question2);

        context = this;
        SJExApi.initActivity(this);
        ButterKnife.inject(this);

        // On recreation the fragment manager restores the earlier fragment into this container, so
        // a new one is added only on a first start and the list is not added twice.
        if (getSupportFragmentManager().findFragmentById(R.id.rl_content_2) == null) {
            Fragment fragment = new Comment4Fragment();
            Bundle bundle = new Bundle();
            // Passes the isFromMyQ flag to Comment4Fragment, as MyQuestionActivity does.
            bundle.putBoolean("isFromMyQ",true);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.rl_content_2, fragment).commit();
        }

        setupToolbar("我的提问");

        //为标题栏设置样式
        SJExApi.setTopBarStyle(context, topBar);
        SJExApi.fitTopBar(this, topBar);

        // Must stay in onCreate, because it creates the share dialog and clipboard manager that
        // the listener and copyToClipboard use.
        initShareDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (shareDialog != null && shareDialog.isShowing()){
            SocializeUtils.safeCloseDialog(shareDialog);
        }



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            finish();
            return  true;
        }
        // Every item other than home gets the default handling.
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
        //友盟统计
        MobclickAgent.onResume(this);

        // Any share progress dialog still showing when the screen resumes is closed here.
        if (shareDialog != null && shareDialog.isShowing()){
            SocializeUtils.safeCloseDialog(shareDialog);
        }

    }


    /**
     * 分享菜单
     * @param title 标题
     * @param content 描述文字
     * @param img 缩略图缩略图
     * @param url 链接地址
     */
    public void showShareMenu(final String title, final String content, final String url, final UMImage img){

        // The menu model is built on the first call and kept in shareBean for later calls. Its
        // list order fixes the positions that onItemClick handles.
        if (shareBean == null){

            shareBean = new ShareBean();

            shareBean.setTitle("分享到");

            List<ShareBean.ListBean> listBeanList = new ArrayList<>();
            ShareBean.ListBean listBean0 = new ShareBean.ListBean();
            listBean0.setName("微信好友");
            listBean0.setIcon("share_wx");
            ShareBean.ListBean listBean1 = new ShareBean.ListBean();
            listBean1.setName("朋友圈");
            listBean1.setIcon("share_wxc");
            ShareBean.ListBean listBean2 = new ShareBean.ListBean();
            listBean2.setName("收藏");
            listBean2.setIcon("share_wxf");
            ShareBean.ListBean listBean3 = new ShareBean.ListBean();
            listBean3.setName("QQ");
            listBean3.setIcon("share_qq");
            ShareBean.ListBean listBean4 = new ShareBean.ListBean();
            listBean4.setName("QQ空间");
            listBean4.setIcon("share_zone");
            ShareBean.ListBean listBean5 = new ShareBean.ListBean();
            listBean5.setName("复制链接");
            listBean5.setIcon("share_copy");

            listBeanList.add(listBean0);
            listBeanList.add(listBean1);
            listBeanList.add(listBean2);
            listBeanList.add(listBean3);
            listBeanList.add(listBean4);
            listBeanList.add(listBean5);

            shareBean.setList(listBeanList);
        }

        //开启分享pop
        new SharePopupWindow(context, shareBean){

            @Override
            public void onItemClick(int positon) {

                // Negative positions are ignored.
                if (positon < 0){
                    return;
                }

                //复制链接
                if (positon == 5) {
                    // Position 5, the last entry, copies the url instead of sharing it.
                    copyToClipboard(url);
                    return;
                }

                // Starts as WeChat, so a position with no matching case below still shares there.
                // For example, position 3 picks QQ and position 4 picks Qzone.
                SHARE_MEDIA shareMedia    = SHARE_MEDIA.WEIXIN;

                switch (positon){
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

                shareWebLink(title,content, img, url, shareMedia);
            }
        }.show();

    }

    /**
     * 分享相关
     */
    private ShareBean shareBean;

    public void initShareDialog(){
        // The dialog is not cancelable, so it closes only through the safeCloseDialog calls in the
        // listener, onResume or onDestroy.
        shareDialog     = new Dialog(context, R.style.ShareProgressDialog);
        shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shareDialog.setContentView(R.layout.share_progress_dialog);
        shareDialog.setCancelable(false);

        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * 分享bitmap
     */
    public void shareBitmap(SHARE_MEDIA shareMedia, Bitmap bitmap){
        UMImage image = new UMImage(context, bitmap);
        // The image serves as its own thumbnail, with scale compression and PNG format set before
        // sharing.
        image.setThumb(image);
        image.compressStyle = UMImage.CompressStyle.SCALE;
        image.compressFormat = Bitmap.CompressFormat.PNG;
        new ShareAction(this).withMedia(image).setPlatform(shareMedia).setCallback(shareListener).share();
    }
    /**
     * 分享图片
     */
    public void shareImage(SHARE_MEDIA shareMedia, UMImage image){
        // Same settings as shareBitmap, applied in place to the UMImage the caller passes in.
        image.setThumb(image);
        image.compressStyle = UMImage.CompressStyle.SCALE;
        image.compressFormat = Bitmap.CompressFormat.PNG;

        new ShareAction(this).withMedia(image).setPlatform(shareMedia).setCallback(shareListener).share();
    }

    /**
     * 分享网页链接
     */
    public void shareWebLink(String title, String content, UMImage image, String url, SHARE_MEDIA shareMedia){
        // Wraps url with a title, thumbnail and description, then shares it to the given platform,
        // with results going to shareListener.
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(content);
        new ShareAction(this).withMedia(web).setPlatform(shareMedia).setCallback(shareListener).share();
    }

}
