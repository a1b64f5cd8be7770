/*
 * Shows a swipeable gallery of image URLs passed in the launching Intent, with a one-based
 * "current/total" counter as the toolbar title and an optional caption for each image. onCreate
 * reads the lists and the start index, builds the adapter, and adds a page listener that keeps
 * currentIndex, the counter and the caption in step. Tapping an image records its URL and opens a
 * bottom action sheet. The sheet's save option downloads that URL with OkHttp into app storage and
 * registers the file with the media store. On finish the image list is handed back as the result
 * under "list".
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.blankj.utilcode.util.ScreenUtils;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.adapters.PicPreviewAdapter;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.views.CustomViews.ModViewPager;
import com.sj33333.chancheng.smartcitycommunity.views.LoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import okhttp3.Call;

/**
 * 查看图片，可以保存图片；每个图片可以有个标题。
 */
public class ReplyPicPreview2Activity extends AppCompatActivity{
    /**
     * Page name passed to the analytics agent in both onResume and onPause, so the page start and
     * page end calls pair up under one name.
     */
    private static final String PAGE_NAME = "ReplyPicPreview2Activit";

    @InjectView(R.id.toolbar_activity_reply_pic_preview2)
    Toolbar toolbar;
    @InjectView(R.id.ll_top_bar)
    FrameLayout topBar;
    @InjectView(R.id.vp_reply_preview)
    ModViewPager mViewPager;
    @InjectView(R.id.tv_preview_title)
    TextView mTvTitle;
    private final String  tag = ReplyPicPreview2Activity.class.getSimpleName();
    private Context context;

    /**
     * Image URLs shown by the pager, read from the "showlist" extra and returned by finish.
     */
    public ArrayList<String> showList;
    /**
     * Optional captions indexed like showList; when this is null the caption view is never
     * touched.
     */
    public ArrayList<String> titleList;


    /**
     * Zero-based index of the page on screen; the counter shows it plus one, so index 2 of 5
     * images reads "3/5".
     */
    private int currentIndex = 0;

    private PicPreviewAdapter picAdapter;
    private Dialog actionDialog;
    /**
     * URL of the last tapped image, set by the adapter callback and read by saveImage when the
     * user picks save.
     */
    private String currentImageUrl;


    /**
     * Sets the title text and installs the toolbar as the action bar again on each call, keeping
     * the up arrow enabled; it runs once in onCreate and again on every page change.
     */
    private void showTitle(String str){
        toolbar.setTitle(str);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }
    private void saveImage(){
        if(!TextUtils.isEmpty(currentImageUrl) && (currentImageUrl.toLowerCase().contains("https://") || currentImageUrl.toLowerCase().contains("http://"))){
            final LoadingDialog loadingDialog = new LoadingDialog(this,"正在保存");
            // Files go under the app's internal files directory, and the millisecond timestamp
            // gives each save its own name, such as 一门通<millis>.png.
            String path = context.getFilesDir().getAbsolutePath() + "/yimentong/";
            String filename = "一门通" +  System.currentTimeMillis() + ".png";

            File dir = new File(path);
            if(!dir.exists()){
                dir.mkdir();
            }

            Log.e("img_url", currentImageUrl);
            loadingDialog.show();
            // The download is asynchronous: FileCallBack writes the body to path/filename, and the
            // callbacks below run when it ends, each dismissing the loading dialog first.
            OkHttpUtils.get()
                    .url(currentImageUrl)
                    .build()
                    .execute(new FileCallBack(path, filename) {
                        @Override
                        public void onResponse(File response, int id) {
                            loadingDialog.dismiss();
                            SJExApi.showShortToast(context, "图片保存成功");
                            // The saved file is also inserted into the system image collection,
                            // and a media scan broadcast is sent so gallery apps list it; a
                            // FileNotFoundException here is only logged, because the success toast
                            // has already been shown.
                            try {
                                MediaStore.Images.Media.insertImage(context.getContentResolver(), response.getAbsolutePath(), response.getName(), null);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + response.getAbsolutePath())));
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            loadingDialog.dismiss();
                            SJExApi.showShortToast(context, "图片保存失败");
                        }
                    });
        }else {
            SJExApi.showShortToast(context, "图片获取失败");
        }
    }
    /**
     * Builds the bottom action sheet, reusing the Dialog object if one exists. The share entry is
     * hidden and only dismisses. Save calls saveImage with the URL from the last tap. This must
     * run before any tap, because the item callback calls actionDialog.show().
     */
    public void initActionDialog() {
        if(actionDialog == null){
            actionDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        }
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_showpic, null);
        //初始化控件
        TextView tvEsc = (TextView) inflate.findViewById(R.id.tvEsc);
        TextView tvShare = (TextView) inflate.findViewById(R.id.tvShare);
        tvShare.setVisibility(View.GONE);
        TextView tvSave = (TextView) inflate.findViewById(R.id.tvSave);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
                actionDialog.dismiss();
            }
        });
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionDialog.dismiss();
            }
        });
        tvEsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionDialog.dismiss();
            }
        });

        //将布局设置给Dialog
        actionDialog.setContentView(inflate);
        //获取Dialog所在的窗体，设置Dialog从窗体底部弹出
        Window dialogWindow = actionDialog.getWindow();
        // Anchors the dialog to the bottom and stretches it to the full screen width so it appears
        // as a sheet.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = ScreenUtils.getScreenWidth();
        dialogWindow.setAttributes(params);
    }



    /**
     * Every exit, including the toolbar up button, returns RESULT_OK with the image list under
     * "list".
     */
    @Override
    public void finish(){
        Intent data = new Intent();
        data.putStringArrayListExtra("list",showList);
        setResult(RESULT_OK,data);
        super.finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_pic_preview2);
        //设置透明状态栏
        SJExApi.setTransparentStatusBar(this);
        // Binding must follow setContentView so the injected views exist, and everything below
        // uses them.
        ButterKnife.inject(this);

        context = this;
        Logger.init(tag);


        //获得传递过来的数据
        if(this.getIntent() != null){
            // The extras are "showlist" for the image URLs, the optional "titlelist" for captions
            // and "currentitem" for the start index, which defaults to 0.
            showList =  this.getIntent().getStringArrayListExtra("showlist");

            titleList=this.getIntent().getStringArrayListExtra("titlelist");
            currentIndex = this.getIntent().getIntExtra("currentitem",0);   //图片所在的位置, 从其他页面传过来的

        }

        // -- 获取用户传递过来的标题信息；
        if(titleList != null){
            mTvTitle.setVisibility(View.VISIBLE);
            if(titleList.get(currentIndex) != null){
                mTvTitle.setText(titleList.get(currentIndex));
            }
        }

        // Any non-null "simple" extra, whatever its value, sets the adapter's third argument to
        // true.
        if(this.getIntent().getStringExtra("simple") == null){
            picAdapter= new PicPreviewAdapter(this,showList,false);
        }else {
            picAdapter= new PicPreviewAdapter(this,showList,true);
        }



        // A tap opens the action sheet and records which URL to save; position is the adapter's
        // page index into showList.
        picAdapter.callBack = new PicPreviewAdapter.CallBack() {
            @Override
            public void onItemClick(int position) {
                actionDialog.show();
                currentImageUrl = showList.get(position);
            }
        };
        initActionDialog();
        //指定viewpager的适配器
        mViewPager.setAdapter(picAdapter);
        //设置viewpager当前页面
        mViewPager.setCurrentItem(currentIndex);
        // The counter is one-based: with currentitem 0 and three images it shows "1/3".
        showTitle((currentIndex + 1) + "/" + showList.size());
        //viewPager页面切换时添加内容变化监听器
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentIndex in step with swipes; a null caption entry leaves the previous
                // caption text in place.
                currentIndex = position;
                showTitle((currentIndex + 1) + "/" + showList.size());
                if(titleList != null  && titleList.get(position) != null)
                    mTvTitle.setText(titleList.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Pads the top bar below the transparent status bar set earlier, then applies the theme to
        // it.
        SJExApi.setStatusBarPadding(context, topBar);
        SJExApi.applyThemeToView(this, topBar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow, enabled in showTitle, goes through finish so the result is still set.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
        MobclickAgent.onResume(this);
    }
}
