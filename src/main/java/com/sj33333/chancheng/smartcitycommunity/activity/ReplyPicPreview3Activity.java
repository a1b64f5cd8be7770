/*
 * Fetches the pictures of one news item from the server and shows them in a swipeable pager, with
 * a description under each image and a counter at the right of the toolbar. onCreate reads the
 * extras, sets up the toolbar and sends an asynchronous request. On a valid reply, bindImages
 * fills parallel URL and description lists, builds the adapter and adds a page listener. Until
 * that reply arrives the pager has no adapter and showList stays null. finish returns showList
 * under "list" with RESULT_OK.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.adapters.PicPreviewAdapter;
import com.sj33333.chancheng.smartcitycommunity.bean.NewsPicBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExHrAndPr;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.sj33333.chancheng.smartcitycommunity.views.CustomViews.ModViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 按新闻id获取图片及图片描述并预览。
 */
public class ReplyPicPreview3Activity extends AppCompatActivity{


    /**
     * Intent extra keys for launching this screen: the news id is sent in the request, type is
     * stored in newsType, and title becomes the toolbar title.
     */
    public static final String EXTRA_NEWS_ID = "news_id";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_TITLE = "title";


    private static final String PAGE_NAME = "ReplyPicPreview3Activit";

    @InjectView(R.id.toolbar_activity_reply_pic_preview2)
    Toolbar toolbar;
    @InjectView(R.id.ll_top_bar)
    FrameLayout topBar;
    @InjectView(R.id.vp_reply_preview)
    ModViewPager mViewPager;

    @InjectView(R.id.tv_preview_title)
    TextView mTvTitle;

    @InjectView(R.id.toolbar_title_right)
    TextView mRightTit;


    private final String  tag = ReplyPicPreview3Activity.class.getSimpleName();

    public ArrayList<String> showList;  //显示图片
    /**
     * Index of the page on screen; it is never read from the Intent here, so the pager always
     * starts at the first image.
     */
    private int currentIndex = 0;

    private PicPreviewAdapter picAdapter;

    private String newsId;
    private String newsType;

    /**
     * A field initializer runs on the activity instance being built, so this holds the activity
     * itself.
     */
    private Context context = this;

    /**
     * Parallel lists filled by bindImages: entry i of each belongs to image i, and a missing
     * description is stored as an empty string so the indexes stay aligned.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    private ArrayList<String> imageDescriptions = new ArrayList<>();

    
    /**
     * Hides the counter when it adds nothing: "1/1", "0/0" and "1/0" all hide it, so a single
     * image shows no counter while "2/5" is shown.
     */
    private void showCounter(String counter){
        if (!counter.equals("1/1") && !counter.equals("0/0") && !counter.equals("1/0")) {
            mRightTit.setVisibility(View.VISIBLE);
            mRightTit.setText(counter);
        } else {
            mRightTit.setVisibility(View.GONE);
        }
    }


    /**
     * Returns RESULT_OK with showList, which is still null if the images never loaded.
     */
    @Override
    public void finish(){
        Intent data = new Intent();
        data.putStringArrayListExtra("list",showList);
        setResult(RESULT_OK, data);
        super.finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_pic_preview4);
        //设置透明状态栏
        SJExApi.setTransparentStatusBar(this);
        ButterKnife.inject(this);

        Logger.init(tag);

        newsId = this.getIntent().getStringExtra(EXTRA_NEWS_ID);
        newsType = this.getIntent().getStringExtra(EXTRA_TYPE);


        toolbar.setTitle(this.getIntent().getStringExtra(EXTRA_TITLE));

        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);

        }
        // The first request is sent without the notice flag.
        requestNewsPics(newsId, false);

        SJExApi.setStatusBarPadding(context, topBar);
        SJExApi.applyThemeToView(this, topBar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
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


    /**
     * Posts news_id and the stored curToken, plus is_notice=1 when isNotice is true, through the
     * secondary API with context headers; the reply body is a JSON string that is parsed here.
     */
    public void requestNewsPics(final String newsId, boolean isNotice) {
        PostData postData=new PostData()
                .put("news_id", newsId)
                .put("token", SJExApi.getPref(context, "curToken"));
        if(isNotice){
            postData.put("is_notice","1");
        }
        Call<String> call = Session.apiSecondary.getNewsPics(SJExHrAndPr.getContextHeaders17(context),postData.getParams());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Logger.json(response.body());
                NewsPicBean newsPicBean=null;
                try {
                    Logger.json(response.body());
                    // A parse exception, or a reply that is null, has a status other than 1 or has
                    // no data items, shows the no-data toast and leaves the pager empty.
                    newsPicBean = SJExApi.getGson().fromJson(response.body(), NewsPicBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    SJExApi.showShortToast(context, "没有数据");
                    return;
                }
                if (newsPicBean == null || newsPicBean.getStatus() != 1 || newsPicBean.getData() == null || newsPicBean.getData().isEmpty()) {
                    SJExApi.showShortToast(context, "没有数据");
                    return;
                }
                bindImages(newsPicBean.getData());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Only the first data item is used, and if its image list is null or empty nothing changes.
     * Clearing both lists first keeps a repeat call from appending to the old images.
     */
    public void bindImages(List<NewsPicBean.DataBean> data){
        if(data.get(0) == null || data.get(0).getImages() == null || data.get(0).getImages().size() <= 0){
            return;
        }
        imageUrls.clear();
        imageDescriptions.clear();
        NewsPicBean.DataBean newsPic = data.get(0);

        int size = data.get(0).getImages().size();
        for(int i = 0; i < size; i++){
            imageUrls.add(newsPic.getImages().get(i).getImage());
            if(newsPic.getImages().get(i).getImage_description() != null){
                imageDescriptions.add(newsPic.getImages().get(i).getImage_description());
            }else {
                imageDescriptions.add("");
            }
        }

        // showList is the same object as imageUrls, so the adapter and finish both see the filled
        // URL list.
        showList = imageUrls;

        // -- 图片描述
        if(imageDescriptions != null){
            mTvTitle.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(imageDescriptions.get(currentIndex))){
                mTvTitle.setVisibility(View.VISIBLE);
                mTvTitle.setText(imageDescriptions.get(currentIndex));
            }else {
                mTvTitle.setVisibility(View.INVISIBLE);  //这里会占位置
            }

        }

        // No item-click callback is set on this adapter, so taps here open no save sheet.
        picAdapter = new PicPreviewAdapter(this, showList, true);

        mViewPager.setAdapter(picAdapter);
        //设置viewpager当前页面
        mViewPager.setCurrentItem(currentIndex);
        // The counter is one-based: the first of four images gives "1/4", and showCounter displays
        // it.
        showCounter(currentIndex + 1 + "/" + showList.size());

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On each swipe the counter and the caption follow the new page, and an empty
                // description makes the caption INVISIBLE rather than GONE.
                currentIndex = position;
                showCounter(currentIndex + 1 + "/" + showList.size());
                if (imageDescriptions != null && imageDescriptions.get(position) != null) {
                    mTvTitle.setText(imageDescriptions.get(position));
                    mTvTitle.setVisibility(TextUtils.isEmpty(imageDescriptions.get(position)) ? View.INVISIBLE : View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


}
