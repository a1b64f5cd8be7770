/*
 * Screen with a collapsing header showing an account's logo, name, view count and like count, and
 * a tabbed ViewPager with one video list per category. initViews tints the status bar and window,
 * links the header's collapse offset to the top bar and title alpha, then starts two network
 * requests. The header request fills the header views; the category request stores categories and
 * builds one fragment per category, then sets up the pager and tabs. The same index into
 * categories and fragments gives a page's fragment and its title. Returning with request code 1234
 * and RESULT_OK reloads the header and asks each fragment to reload its videos.
 */
package com.sj33333.chancheng.smartcitycommunity.qiangyin.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.bean.UserInfoExBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.qiangyin.bean.VideoCat;
import com.sj33333.chancheng.smartcitycommunity.qiangyin.bean.VideoMain;
import com.sj33333.chancheng.smartcitycommunity.qiangyin.fragment.VideoListFragemnt;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QiangyinListActivity extends BaseExActivity {
    @InjectView(R.id.tv_title)
    TextView mTvTitle;
    @InjectView(R.id.iv_logo)
    ImageView mIvLogo;
    @InjectView(R.id.tv_department)
    TextView mTvDepartment;
    @InjectView(R.id.tv_likeTimes)
    TextView mTvLikeTimes;
    @InjectView(R.id.tv_scanTimes)
    TextView mTvScanTimes;
    @InjectView(R.id.rl_top)
    RelativeLayout mRlTop;
    @InjectView(R.id.abl_video)
    AppBarLayout mAblVideo;
    @InjectView(R.id.vp_qiangyin)
    ViewPager mVpQingyin;
    @InjectView(R.id.tb_qiangyin)
    TabLayout mTabQiangyin;
    private String TAG=QiangyinListActivity.class.getSimpleName();
    /**
     * Filled only when the category request succeeds; until then both lists are null.
     */
    List<VideoCat>categories;
    List<VideoListFragemnt>fragments;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_qiangyin_main;
    }

    @Override
    protected void initViews() {
        // Both tinting calls come before the offset listener, and setWindowBackground relies on
        // the layout already being set by onCreate.
        setStatusBarColorRes(R.color.qiangyin_video_topcolor);
        setWindowBackground(R.color.qiangyin_video_topcolor);
        mTvTitle.setTextColor(getResources().getColor(R.color.sj_tren_white));
        mAblVideo.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The alpha ratio is how far the app bar has collapsed: offset -100 with a total
                // scroll range of 200 gives 0.5, so the top bar and the title are drawn at half
                // their colors' alpha, reaching full alpha when fully collapsed.
                mRlTop.setBackgroundColor(blendColor(getResources().getColor(R.color.qiangyin_video_topcolor),
                       Math.abs(verticalOffset*1.0f)/appBarLayout.getTotalScrollRange()));
                mTvTitle.setTextColor(blendColor(getResources().getColor(R.color.sj_white_bg),
                        Math.abs(verticalOffset*1.0f)/appBarLayout.getTotalScrollRange()));
            }
        });
        // The two requests run on their own and may finish in either order; the header and the
        // pager do not depend on each other.
        loadVideoMain();
        loadVideoCategories();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if(requestCode==1234&&resultCode==RESULT_OK){
            loadVideoMain();
            // fragments is null if the categories have not loaded, and the null test in the loop
            // condition then skips the loop entirely.
            for (int i = 0; fragments != null && i < fragments.size(); i++) {
                fragments.get(i).requestVideos(false,true);
            }
        }

    }

    @OnClick({R.id.rl_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    // Keeps the color's RGB and scales its alpha by the given ratio
    public int blendColor(int from, float radio) {
        int red = Color.red(from);
        int green = Color.green(from);
        int blue = Color.blue(from);
        return Color.argb((int)(Color.alpha(from)*radio), red, green, blue);
    }
    private void showVideoMain(VideoMain videoMain){
        Glide.with(context)
                .load(videoMain.getLogo_url())
                .placeholder(R.mipmap.item_qiangyin_logo)
                .crossFade().into(mIvLogo);
        mTvDepartment.setText(videoMain.getName());
        mTvScanTimes.setText(videoMain.getHit());
        mTvLikeTimes.setText(videoMain.getLike_times());
    }
    private void loadVideoMain(){
        UserInfoExBean userInfo = Session.getUserInfo();
        // With no session user an empty id is sent; with a user, the id of the first entry in its
        // data list is used.
        String userid = userInfo != null ? userInfo.data.get(0).id : "";
        Session.mhyApi.getVideoMain(SJExApi.buildRequestHeaders(context),"2", userid).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A null body, such as on a non-success HTTP status, is ignored without a message.
                if(response.body()!=null){
                    Log.i("AAAAA", "onResponse: "+response.body());
                    final VideoMain videoMain= SJExApi.getJsonParser().fromJson(response.body(),VideoMain.class);
                    if(videoMain!=null){
                        showVideoMain(videoMain);
                    }
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("AAAAA", "Throwable: "+t.getMessage() );
            }
        });
    }
    private void loadVideoCategories(){
        UserInfoExBean userInfo = Session.getUserInfo();
        String userid = userInfo != null ? userInfo.data.get(0).id : "";
        Session.mhyApi.getVideoCat(SJExApi.buildRequestHeaders(context),"2", userid).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.body()!=null){
                    Log.i("AAAAA", "onResponse(getVideoCat): "+response.body());
                    // A TypeToken keeps the generic element type so the JSON array is parsed into
                    // VideoCat objects instead of raw maps.
                    final List<VideoCat> cateList= SJExApi.getJsonParser().fromJson(response.body(),new TypeToken<List<VideoCat>>(){}.getType());
                    if(cateList!=null){
                        // categories is assigned before setupViewPager, which reads it; the pager
                        // adapter also reads it for page titles.
                        categories=cateList;
                        setupViewPager();
                    }else {
                        SJExApi.showShortToast(context,"访问出错");
                    }
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("AAAAA", "onFailure: " );
            }
        });
    }

    /**
     * Each fragment gets its category's id under the key "catId". Calling this again replaces the
     * fragment list.
     */
    private void setupViewPager(){
        fragments=new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            VideoListFragemnt videoFragment=new VideoListFragemnt();
            Bundle bundle=new Bundle();
            bundle.putInt("catId",categories.get(i).getId());
            videoFragment.setArguments(bundle);
            fragments.add(videoFragment);
        }
        // With no categories the tabs and pager are left unset.
        if(fragments.size()!=0){
            mTabQiangyin.setupWithViewPager(mVpQingyin);
            // The offscreen limit equals the category count, so every page's fragment stays alive
            // once created; with 4 categories all 4 remain.
            mVpQingyin.setOffscreenPageLimit(categories.size());
            mVpQingyin.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        }

    }

    /**
     * Reads fragments and categories from the outer activity on each call rather than keeping
     * copies.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // The tab title is the category name and its number joined by a space, such as "name
            // 12" for number 12.
            return categories.get(position).getName()+" "+categories.get(position).getNumber();
        }
    }
}
