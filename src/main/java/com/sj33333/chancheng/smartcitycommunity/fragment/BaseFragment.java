/*
 * Provides a base for fragments that inflate their layout once in onCreate and then run the
 * subclass hooks initView, initViewModel, initData and initListeners, in that order. After the
 * hooks it builds the share progress dialog and the clipboard manager, and onCreateView just hands
 * back the view inflated earlier. Helpers read and write string preferences in the "config" file
 * and send GET requests carrying the shared headers. They also share images or web pages through
 * the Umeng ShareAction. Every share reports to shareListener, which shows and closes
 * progressDialog and adds credit after a WeChat share. showShareMenu builds a six-item popup whose
 * positions map to share platforms or to copying the link.
 */
package com.sj33333.chancheng.smartcitycommunity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.sj33333.chancheng.smartcitycommunity.utils.CreditUtil;
import com.sj33333.chancheng.smartcitycommunity.views.shareUI.bean.ShareBean;
import com.sj33333.chancheng.smartcitycommunity.views.shareUI.view.SharePopupWindow;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.SocializeUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 所有Fragment的基类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * 加载的view
     */
    protected View rootView;
    /**
     * Set in onCreate from getActivity(). The preference, HTTP, share and toast helpers all read
     * it, so they must only be called after onCreate.
     */
    public Activity activity;
    /**
     * 获取资源id
     */
    protected abstract int getLayoutId();
    /**
     * Assigned in initShareDialog, which onCreate runs after the init hooks. copyToClipboard
     * therefore cannot be used from inside those hooks.
     */
    private ClipboardManager clipboardManager;
    /**
     * Created lazily by the first savePreference or removePreference call, then reused for later
     * writes to the same "config" file.
     */
    private SharedPreferences.Editor prefEditor;
    /**
     * 初始化view
     */
    protected void initView() {
    }
    /**
     * 简化findviewbyid
     */
    public<T> T findView(int id) {
        // Unchecked cast to whatever type the caller assigns to, so a mismatched view type fails
        // with ClassCastException at the call site rather than here.
        return (T) rootView.findViewById(id);
    }
    /**
     * 初始化view的各种事件
     */
    protected abstract void initListeners();

    /**
     * 初始化数据
     */
    protected abstract void initData();
    /**
     * 初始化ViewModel
     */
    protected abstract void initViewModel();

    public Map<String, Object> sessionData;
    private ShareBean shareBean;
    public Dialog progressDialog;
    /**
     * Shared by every share helper in this class. onStart dereferences progressDialog, so a share
     * may only start after initShareDialog has run.
     */
    public UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // Skips showing when the dialog is already visible, so a repeated onStart does not
            // open it twice.
            if (!progressDialog.isShowing()) {
                SocializeUtils.safeShowDialog(progressDialog);
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            SocializeUtils.safeCloseDialog(progressDialog);
            // Only WeChat Moments and WeChat friends add credit, with codes "7" and "6". All other
            // platforms just close the dialog.
            if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                new CreditUtil(activity).addCredit("7");
            } else if (platform == SHARE_MEDIA.WEIXIN) {
                new CreditUtil(activity).addCredit("6");
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // An error only closes the dialog, and onCancel leaves it open. In that case onResume
            // or onDestroy closes it later.
            SocializeUtils.safeCloseDialog(progressDialog);

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

    /**
     * 复制到剪贴板
     */
    public void copyToClipboard(String copyString) {
        ClipData clip = ClipData.newPlainText("label", copyString);
        clipboardManager.setPrimaryClip(clip);
        // The toast reports whether the clipboard holds a primary clip after the set call, not
        // whether it matches copyString.
        if (clipboardManager.hasPrimaryClip()) {
            SJExApi.showToast(activity,"复制成功");
        } else {
            SJExApi.showToast(activity,"复制失败");
        }
    }

    public void removePreference(String key) {
        if (prefEditor == null) {
            prefEditor = activity.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
        }
        // commit() writes synchronously, so the key is gone from disk when this returns.
        prefEditor.remove(key).commit();
    }

    /**
     * 判空
     */
    protected boolean isNull(Object object) {
        return object == null;
    }

    /**
     * 空白
     */
    protected boolean isBlank(String string) {
        return TextUtils.isEmpty(string);
    }

    /**
     * 快捷弹出Snackbar
     */
    public void showSnackbar(String text) {
        // Anchored to rootView, so Snackbar finds its parent within the inflated layout.
        Snackbar.make(rootView, text, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent in onCreate, so the hooks below can find views before
        // onCreateView runs. The layout root's own layout params are dropped.
        rootView = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);
        activity = getActivity();
        // Views come first so the view model, data and listener hooks can use them.
        // initShareDialog comes last, so progressDialog and clipboardManager are still null inside
        // every hook.
        initView();
        initViewModel();
        initData();
        initListeners();
        initShareDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the same view instance built in onCreate every time the fragment's view is
        // created.
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            SocializeUtils.safeCloseDialog(progressDialog);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes a dialog left open, for example after a cancelled share, whose callback does not
        // close it.
        if (progressDialog != null && progressDialog.isShowing()) {
            SocializeUtils.safeCloseDialog(progressDialog);
        }
    }

    public void httpGet(String URL, PostData postData, Callback callback) {
        GetBuilder builder = OkHttpUtils.get().url(URL);
        if (postData != null) {
            // Each PostData param becomes a query parameter. A null postData sends the bare URL.
            for (String s : postData.getParams().keySet()) {
                builder.addParams(s, postData.getParams().get(s));
            }
        }
        builder.headers(SJExApi.buildHeaders(activity));
        // Runs asynchronously, and the result is delivered to the given callback.
        builder.build().execute(callback);
    }

    public void initShareDialog() {
        progressDialog = new Dialog(activity, R.style.ShareProgressDialog);//创建Dialog并设置样式主题
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.share_progress_dialog);
        // Not cancelable by the user, so only shareListener, onResume and onDestroy close it.
        progressDialog.setCancelable(false);
        clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public void savePreference(String key, String value) {
        if (prefEditor == null) {
            prefEditor = activity.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
        }
        prefEditor.putString(key, value).commit();
    }

    public String getPreference(String key) {
        // Reads through a fresh SharedPreferences lookup and returns "" when the key is absent.
        return activity.getSharedPreferences("config", Context.MODE_PRIVATE).getString(key, "");
    }

    public void shareBitmap(SHARE_MEDIA platform, Bitmap bitmap) {
        final UMImage image = new UMImage(activity,bitmap);
        // The image doubles as its own thumbnail, compressed by scaling and encoded as PNG.
        image.setThumb(image);
        //设置压缩风格
        image.compressStyle = UMImage.CompressStyle.SCALE;
        image.compressFormat = Bitmap.CompressFormat.PNG;
        new ShareAction(activity).withMedia(image)
                .setPlatform(platform)
                .setCallback(shareListener)
                .share();
    }

    public void shareImage(SHARE_MEDIA platform, UMImage umImage) {
        umImage.setThumb(umImage);
        //设置压缩风格
        umImage.compressStyle = UMImage.CompressStyle.SCALE;
        umImage.compressFormat = Bitmap.CompressFormat.PNG;
        new ShareAction(activity).withMedia(umImage)
                .setPlatform(platform)
                .setCallback(shareListener)
                .share();
    }

    public void shareWebPage(String title, String content, UMImage umImage, String URL, SHARE_MEDIA platform) {
        UMWeb web = new UMWeb(URL);
        web.setTitle(title);
        // The given image is used as the link card's thumbnail.
        web.setThumb(umImage);
        web.setDescription(content);
        new ShareAction(activity)
                .withMedia(web)
                .setPlatform(platform)
                .setCallback(shareListener)
                .share();
    }

    public void showShareMenu(final String title, final String content, final String url, final UMImage umImage) {
        // Built once per fragment and reused across calls. The order items are added here defines
        // the positions onItemClick receives.
        if (shareBean == null) {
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
        SharePopupWindow sharePopupWindow = new SharePopupWindow(activity, shareBean) {
            @Override
            public void onItemClick(int itemPosition) {
                // Position 5 copies the url. Positions 0 to 4 map to WeChat, Moments, WeChat
                // favorites, QQ and Qzone, with 0 keeping the WEIXIN default. Negative positions
                // do nothing.
                if (itemPosition >= 0) {
                    if (itemPosition == 5) {
                        copyToClipboard(url);
                    } else {
                        SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
                        if (itemPosition == 0) {
                        } else if (itemPosition == 1) {
                            platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                        } else if (itemPosition == 2) {
                            platform = SHARE_MEDIA.WEIXIN_FAVORITE;
                        } else if (itemPosition == 3) {
                            platform = SHARE_MEDIA.QQ;
                        } else if (itemPosition == 4) {
                            platform = SHARE_MEDIA.QZONE;
                        }
                        shareWebPage(title, content, umImage, url, platform);
                    }
                }
            }
        };
        // A new popup is created on each call, while the item list is shared.
        sharePopupWindow.show();
    }
}
