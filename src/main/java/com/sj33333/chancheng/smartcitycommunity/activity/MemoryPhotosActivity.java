/*
 * Shows a swipeable gallery of the images attached to one news item. onCreate reads news_id from
 * the intent and requests the picture list. Gson parses the response into a MsgPicBean, which is
 * handed to showImages. showImages fills imageUrls, builds a PicPreviewAdapter and keeps the
 * toolbar title as "current/total". A page listener updates currentIndex and the title on each
 * swipe, and the intent's pos value can open the gallery on its second or third image.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.adapters.PicPreviewAdapter;
import com.sj33333.chancheng.smartcitycommunity.bean.MsgPicBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.views.CustomViews.ModViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 显示图片
 *
 */
public class MemoryPhotosActivity extends AppCompatActivity {
    private static final String TAG = "MemoryPhotosActivity";

    @InjectView(R.id.toolbar_activity_memory_photos)
    Toolbar toolbar;
    @InjectView(R.id.ll_top_bar)
    FrameLayout topBar;
    @InjectView(R.id.vp_activity_memory_photos)
    ModViewPager viewPager;
    @InjectView(R.id.tv_activity_memory_photos)
    TextView textView;

    /**
     * Rebuilt by each showImages call; its size is the total shown in the title.
     */
    private ArrayList<String> imageUrls = new ArrayList<>(); //所有图片的url组
    /**
     * Only non-empty descriptions are added, so this list can be shorter than imageUrls.
     */
    private ArrayList<String> descriptions = new ArrayList<>(); //所有图片的描述组
    private Context context = this;
    /**
     * A zero-based page index, and the title shows it plus one. With 4 images, index 0 reads
     * "1/4".
     */
    private int currentIndex = 0; //当前所展示的图片的下标
    private PicPreviewAdapter picPreviewAdapter;
    /**
     * Holds the raw intent "pos" value, not a page index. A value of 2 maps to page 1 and 3 maps
     * to page 2; any other value leaves the gallery on the first page.
     */
    private int initialPosition; //初始图片位置

    private ProgressDialog progressDialog;

    /**
     * A null or empty title is shown as an empty string. onCreate relies on this so that no title
     * text shows before the pictures arrive.
     */
    private void setToolbarTitle(String str) {
        if (TextUtils.isEmpty(str)) {
            toolbar.setTitle("");
        } else {
            toolbar.setTitle(str);
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Does nothing when showProgress has never been called.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory_photos);
        SJExApi.initActivity(this);
        ButterKnife.inject(this);
        setToolbarTitle(null);
        Logger.setTag(MemoryPhotosActivity.class.getSimpleName());
        // If the extra is missing this is 0, and 0 is still sent to getMsgPics.
        int news_id = getIntent().getIntExtra("news_id", 0);
        loadPhotos(news_id);
        SJExApi.fitTopBar(context, topBar);
        SJExApi.initTopBar(this, topBar);

        // This is read after loadPhotos starts, yet it is still set before showImages uses it.
        // enqueue returns at once, and Retrofit delivers the response on the main thread only
        // after onCreate has returned.
        initialPosition = getIntent().getIntExtra("pos", 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            // Replaces the default exit animation with a fade when the user leaves through the up
            // arrow.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page-tracking calls sit inside the session calls: onPageStart comes before onResume,
        // and onPageEnd comes before onPause.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    /**
     * The request is asynchronous and only the UI update happens in the callback. A network
     * failure is just printed, and the user is shown nothing.
     */
    private void loadPhotos(int news_id) {
        Session.sjApi.getMsgPics(SJExApi.getRequestHeaders(context), news_id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                MsgPicBean msgPicBean = null;
                try {
                    // An unparseable body shows the "没有数据" toast and returns here. A null body, as
                    // on a non-2xx reply, makes Gson return null, which leads to the same toast.
                    msgPicBean = SJExApi.getGson().fromJson(response.body(), MsgPicBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    SJExApi.showToast(context, "没有数据");
                    return;
                }
                // Shows the images only when the status is 200 and a bean was parsed; otherwise
                // the "没有数据" toast is shown.
                if (response.code() == 200 && msgPicBean != null) {
                    showImages(msgPicBean.getImage());
                } else {
                    SJExApi.showToast(context, "没有数据");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * A null or empty list returns at once, keeping any gallery already shown and showing no
     * toast.
     */
    public void showImages(List<MsgPicBean.ImageBean> img_url) {
        if (img_url == null || img_url.size() == 0) {
            return;
        }
        //添加图片
        imageUrls.clear();
        descriptions.clear();
        for (MsgPicBean.ImageBean imageBean : img_url) {
            String imgUrl = imageBean.getUrl();
            imageUrls.add(imgUrl);
            String des = imageBean.getDescription();
            if (!TextUtils.isEmpty(des)) {
                descriptions.add(des);
            }
        }
        // A new adapter replaces any earlier one, built on the same imageUrls list object.
        picPreviewAdapter = new PicPreviewAdapter(this, imageUrls, true);
        viewPager.setAdapter(picPreviewAdapter);
        // On the first load currentIndex is still 0, so this shows the first image and sets the
        // title to "1/n".
        viewPager.setCurrentItem(currentIndex);
        setToolbarTitle((currentIndex + 1) + "/" + imageUrls.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // This also fires for the setCurrentItem calls made in code below, which keeps
                // currentIndex and the title in step.
                currentIndex = position;
                setToolbarTitle((currentIndex + 1) + "/" + imageUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Example: with 5 images and pos 3, page 2 is selected, currentIndex becomes min(2, 4) =
        // 2, and the title reads "3/5". With 2 images and pos 3, ViewPager clamps to page 1 and
        // min gives 1, so the title reads "2/2".
        if (initialPosition == 2) {
            viewPager.setCurrentItem(1);
            currentIndex = Math.min(1, imageUrls.size() - 1);
            setToolbarTitle((currentIndex + 1) + "/" + imageUrls.size());
        } else if (initialPosition == 3) {
            viewPager.setCurrentItem(2);
            currentIndex = Math.min(2, imageUrls.size() - 1);
            setToolbarTitle((currentIndex + 1) + "/" + imageUrls.size());
        }
    }

    /**
     * The first call builds the dialog: touches outside it do not cancel it, and it shows an
     * indeterminate spinner. Later calls show that same dialog again and ignore the activity
     * passed to them.
     */
    public void showProgress(final Activity activity) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        } else {
            progressDialog.show();
        }
    }

}
