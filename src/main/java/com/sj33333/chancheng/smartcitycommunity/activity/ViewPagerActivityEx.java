/*
 * Shows a swipeable, zoomable gallery of image URLs taken from a JSON intent extra, with either a
 * page counter or a fixed title in the header. onCreate parses the "json" extra into imageUrls,
 * which the inner pager adapter reads for its page count and for each page's image, and
 * currentPosition picks the first page shown. A long press on a page stores that page's URL in
 * currentImageUrl and opens a bottom action sheet built by setupActionDialog. The sheet's save and
 * share actions act on that URL, and its QR action decodes a snapshot of the pager on a background
 * task and opens the result in Web2Activity. A single tap on a page finishes the screen, and the
 * back control calls finishWithAnim.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import com.blankj.utilcode.util.ScreenUtils;
import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.views.LoadingDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 图片web viewPager
 */
public class ViewPagerActivityEx extends BaseExtensibleActivity {

    @InjectView(R.id.viewpager_page)
    ViewPager mViewPager;
    @InjectView(R.id.viewpager_title)
    TextView mTitle;

    /**
     * Backing list for the adapter, filled once in onCreate; each entry is the "image" value of
     * one item in the JSON photo list, and is null when an item lacks that key, yet still counts
     * as a page.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Index of the first page to show, read from the JSON "position"; it stays 0 when that key is
     * absent and also sets the first counter text.
     */
    private int currentPosition;
    private ViewPagerActivityEx.WebViewPagerAdapter pagerAdapter;
    /**
     * Set to the activity in onCreate and used as the Context for dialogs, toasts, the save path
     * and starting Web2Activity.
     */
    private Context context2;
    /**
     * Bottom action sheet opened by a long press; it is filled in setupActionDialog, which must
     * run before any long press can show it.
     */
    private Dialog actionDialog;
    /**
     * Held so the item click in showSaveDialog can dismiss the dialog that show() returned.
     */
    private AlertDialog listDialog;
    //当前下载的图片
    private String currentImageUrl;
    //是否显示index指示符
    private boolean showPageIndicator = true;

    /**
     * Pager adapter over imageUrls: one PhotoView per page, created on demand and removed when the
     * pager drops it, with the page view itself used as the key object.
     */
    public class WebViewPagerAdapter extends PagerAdapter {
        //销毁position位置的界面
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        //初始化position位置的界面
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Builds a zoom-enabled view and has Glide load the URL at this position
            // asynchronously, showing a solid colour until the image arrives.
            PhotoView photoView = new PhotoView(context);
            photoView.enable();
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(context)
                    .load(imageUrls.get(position))
                    .placeholder(R.color.sj_000000)
                    .into(photoView);

            // Records which URL the sheet should act on; returning false leaves the long press
            // marked as not consumed.
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    actionDialog.show();
                    currentImageUrl = imageUrls.get(position);
                    return false;
                }
            });
            // A single tap anywhere on the image closes the gallery with the custom exit
            // transition.
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                }
            });
            // The view must be added to the container here, and returning it makes it the key that
            // isViewFromObject compares against.
            container.addView(photoView);
            return photoView;
        }

        //判断instantiateItem(ViewGroup, int)函数所返回来的Key与一个页面视图是否是原有的那个
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context2 = this;
        setContentView(R.layout.activity_view_pager);
        // Injection must come before any use of mViewPager or mTitle, since it fills them through
        // the generated injector.
        ButterKnife.inject(this);
        Logger.init(ViewPagerActivityEx.class.getSimpleName());
        imageUrls.clear();
        //设置viewPager adapter
        pagerAdapter = new ViewPagerActivityEx.WebViewPagerAdapter();
        // The adapter is attached while the list is still empty; the notifyDataSetChanged call
        // after filling it makes the pager create the pages.
        mViewPager.setAdapter(pagerAdapter);

        Intent intent = getIntent();
        // A supplied title replaces the page counter for the whole session.
        if (intent.getStringExtra("title") != null) {
            mTitle.setText(intent.getStringExtra("title"));
            showPageIndicator = false;
        }
        if (intent.getStringExtra("json") != null) {

            Logger.log(intent.getStringExtra("json"), new Object[0]);

            String json = intent.getStringExtra("json");
            Map<String, Object> map = null;
            try {
                TypeToken<Map<String, Object>> typeToken = new TypeToken<Map<String, Object>>() {
                };
                // Gson maps JSON objects to maps, arrays to lists and numbers to Double; a parse
                // failure returns from onCreate at once, skipping the action sheet and
                // page-listener setup below.
                map = (Map<String, Object>) SJExApi.getGson().fromJson(json, typeToken.getType());
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            if (map != null) {
                try {
                    ArrayList<Map<String, String>> arrayList = null;
                    // 图片列表可能在 photo_list 或 photos 中
                    if (map.get("photo_list") != null) {
                        // A value that is not a list fails this cast with an exception caught
                        // below, leaving imageUrls empty.
                        arrayList = (ArrayList<Map<String, String>>) map.get("photo_list");
                    } else if (map.get("photos") != null) {
                        arrayList = (ArrayList<Map<String, String>>) map.get("photos");
                    }
                    if (arrayList != null) {
                        for (Map<String, String> pic : arrayList) {
                            String url = pic.get("image");
                            imageUrls.add(url);
                        }
                        pagerAdapter.notifyDataSetChanged();

                        if (map.get("position") != null) {
                            try {
                                // Gson gives every JSON number as a Double, e.g. position 2
                                // arrives as 2.0 and becomes index 2; a string value fails the
                                // cast and falls back to page 0.
                                currentPosition = ((Double) map.get("position")).intValue();
                            } catch (Exception e) {
                                e.printStackTrace();
                                currentPosition = 0;
                            }
                            // Runs after notifyDataSetChanged so the pages exist; ViewPager clamps
                            // an index outside the page count to the nearest valid page.
                            mViewPager.setCurrentItem(currentPosition);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The counter is 1-based: with 5 images and position 2 the header reads 3/5, and a
            // single image shows no counter.
            if (showPageIndicator && imageUrls.size() > 1) {
                mTitle.setText((currentPosition + 1) + "/" + imageUrls.size());
            }
        }

        // Builds the action sheet once per onCreate; it must exist before a long press calls show.
        setupActionDialog();

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Same rule as the first counter text: only when no title was given and there is
                // more than one image.
                if (showPageIndicator && imageUrls.size() > 1) {
                    mTitle.setText((position + 1) + "/" + imageUrls.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @OnClick(R.id.viewpager_back)
    public void onBackClick() {
        finishWithAnim();
    }


    /**
     * Decodes a QR code from a captured bitmap off the main thread, then on the main thread turns
     * off the drawing cache that decodeQrCode enabled and, when decoding worked, opens the decoded
     * text as the url extra of Web2Activity.
     */
    private class DecodeTask extends AsyncTask<Void, String, String> {
        private Bitmap bitmap = null;

        public DecodeTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected String doInBackground(Void... params) {
            // A recycled bitmap is only logged; decoding still goes ahead.
            if (bitmap.isRecycled()) {
                Log.e("mCacheBitmap", "被回收了");
            }
            //识别二维码
            return QRCodeDecoder.syncDecodeQRCode(bitmap);
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty or null result means no code was found, so only the cache is released and
            // nothing is opened.
            if (TextUtils.isEmpty(result)) {
                Log.e("识别失败", "!!!");
                mViewPager.setDrawingCacheEnabled(false);
                return;
            } else {
                Log.e("识别result ", result);
            }
            // The cache is released on both paths, so the next scan starts from a fresh snapshot.
            mViewPager.setDrawingCacheEnabled(false);
            Intent intent = new Intent(context2, Web2Activity.class);
            intent.putExtra("url", result);
            context2.startActivity(intent);
        }
    }


    /**
     * 解析图片二维码
     */
    private void decodeQrCode() {
        // Captures what the pager is drawing, meaning the visible page as shown on screen with its
        // current zoom, not the full image file; the cache stays on until DecodeTask finishes.
        mViewPager.setDrawingCacheEnabled(true);
        Bitmap mCacheBitmap = mViewPager.getDrawingCache();
        new DecodeTask(mCacheBitmap).execute();
    }

    /**
     * 保存图片
     */
    private void saveImage() {
        if (!TextUtils.isEmpty(currentImageUrl) && (currentImageUrl.toLowerCase().contains("https://") || currentImageUrl.toLowerCase().contains("http://"))) {
            final LoadingDialog loadingDialog = new LoadingDialog(this, "正在保存");
            // Saves into a yimentong folder under app-private storage, with a millisecond
            // timestamp in the name so repeated saves don't overwrite each other; mkdir only needs
            // to create the last level.
            String filePath = context2.getFilesDir().getAbsolutePath() + "/yimentong/";
            String fileName = "一门通" + System.currentTimeMillis() + ".png";
            File dir = new File(filePath);
            if (!dir.exists()) dir.mkdir();

            Log.e("img_url", currentImageUrl);

            loadingDialog.show();
            // Downloads asynchronously; both callbacks dismiss the loading dialog before
            // reporting.
            OkHttpUtils.get()
                    .url(currentImageUrl)
                    .build()
                    .execute(new FileCallBack(filePath, fileName) {
                        @Override
                        public void onResponse(File arg0, int arg1) {
                            loadingDialog.dismiss();
                            SJExApi.showShortToast(context2, "图片保存成功");
                            try {
                                // After the download, a copy is inserted into the shared image
                                // store and a scan broadcast is sent for the file; a failed insert
                                // is only logged, after the success toast has already shown.
                                MediaStore.Images.Media.insertImage(context2.getContentResolver(), arg0.getAbsolutePath(), arg0.getName(), null);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + arg0.getAbsolutePath()));
                            context2.sendBroadcast(intent);
                        }

                        @Override
                        public void onError(Call arg0, Exception arg1, int arg2) {
                            loadingDialog.dismiss();
                            SJExApi.showShortToast(context2, "图片保存失败");
                        }
                    });
        } else {
            SJExApi.showShortToast(context2, "图片获取失败");
        }
    }

    /**
     * 分享图片
     */
    private void shareImage() {
        // Same URL check as saveImage; a passing URL goes to shareImagePath with the WEIXIN
        // target.
        if (!TextUtils.isEmpty(currentImageUrl) && (currentImageUrl.toLowerCase().contains("https://") || currentImageUrl.toLowerCase().contains("http://"))) {
            shareImagePath(SHARE_MEDIA.WEIXIN, currentImageUrl);
        } else {
            SJExApi.showShortToast(context2, "图片获取失败");
        }
    }

    /**
     * 存储图片选择菜单
     */
    private void showSaveDialog() {

        // Builds a single-entry list dialog offering only saving, and stores the shown dialog so
        // the item click can close it before saving.
        final List<String> strings = new ArrayList<>();
        strings.add("保存图片");
        AlertDialog.Builder builder = new AlertDialog.Builder(context2);
        View customView = LayoutInflater.from(context2).inflate(R.layout.dialog_listview, null, false);
        ListView listView = (ListView) customView.findViewById(R.id.lv_dialog);
        listView.setAdapter(new ArrayAdapter<String>(ViewPagerActivityEx.this, R.layout.dialog_listview_item, strings));
        listView.setDivider(new ColorDrawable(Color.GRAY));
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                listDialog.dismiss();
                saveImage();
            }
        });
        listDialog = builder.setView(customView)
                .show();
    }

    /**
     * Fills the action sheet with save, share, QR-scan and cancel entries, each running its action
     * before closing the sheet. An existing Dialog is reused, but a new content view is inflated
     * and attached on every call.
     */
    public void setupActionDialog() {
        if (actionDialog == null) {
            actionDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_showpic, null);
        TextView tvEsc = (TextView) contentView.findViewById(R.id.tvEsc);
        TextView tvShare = (TextView) contentView.findViewById(R.id.tvShare);
        TextView tvSave = (TextView) contentView.findViewById(R.id.tvSave);

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //下载按钮
                saveImage();
                actionDialog.dismiss();
            }
        });
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享
                shareImage();
                actionDialog.dismiss();
            }
        });

        contentView.findViewById(R.id.tvQr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decodeQrCode();
                actionDialog.dismiss();
            }
        });
        tvEsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionDialog.dismiss();
            }
        });
        // Anchors the sheet to the bottom edge and stretches it to the full screen width.
        actionDialog.setContentView(contentView);
        Window dialogWindow = actionDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        int screenWidth = ScreenUtils.getScreenWidth();
        params.width = screenWidth;
        dialogWindow.setAttributes(params);
    }
}
