/*
 * Shows a swipeable, zoomable image gallery like ViewPagerActivityEx, but its images come from the
 * fixed JSON in TestBean, not from the intent. The intent's "json" extra is only logged and acts
 * as a switch: when it is present, TestBean.json is parsed, its "photos" list fills imageUrls, and
 * its "position" picks the start page. The inner adapter reads imageUrls for its pages, and the
 * back control finishes this activity together with the activities below it in the task that share
 * its affinity.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.bean.TestBean;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;

import java.util.ArrayList;
import java.util.Map;

/**
 * 使用TestBean中的测试数据
 *
 * 图片web viewPager
 */
public class ViewPagerExActivity extends Activity {

    @InjectView(R.id.viewpager_back)
    TextView viewpagerBack;
    @InjectView(R.id.viewpager_title)
    TextView viewpagerTitle;
    @InjectView(R.id.viewpager_page)
    ViewPager mViewPager;

    private ViewPagerExActivity.WebViewPagerAdapter pagerAdapter;
    private ArrayList<String> imageUrls= new ArrayList<>();
    private int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Forwards to the two-argument form with a null persistent state, so all setup lives in
        // one place; that form calls the one-argument super.
        onCreate(savedInstanceState, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        ButterKnife.inject(this);

        Logger.init(ViewPagerExActivity.class.getSimpleName());

        imageUrls.clear();
        //设置viewPager adapter
        pagerAdapter = new ViewPagerExActivity.WebViewPagerAdapter();
        mViewPager.setAdapter(pagerAdapter);

        //使用TestBean中的测试JSON显示图片
        Intent intent = getIntent();
        if (intent.getStringExtra("title") != null) {
            viewpagerTitle.setText(intent.getStringExtra("title"));
        }
        if (intent.getStringExtra("json") != null) {

            Logger.log(intent.getStringExtra("json"), new Object[0]);

            String json = TestBean.json;
            // Gson turns the object into a map holding lists, maps and Double numbers; a parse
            // error here is not caught.
            Map<String, Object> map = new Gson().fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
            try {
                // A missing "photos" key gives null, and the loop then throws; that is caught
                // below, leaving the gallery empty.
                ArrayList<Map<String, String>> list = (ArrayList<Map<String, String>>) map.get("photos");
                for (Map<String, String> pic : list) {
                    String url = pic.get("image");
                    imageUrls.add(url);
                }
                pagerAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if ( map != null && map.get("position") != null) {
                try {
                    // Number covers Gson's Double, e.g. 1.0 becomes index 1; a non-number falls
                    // back to page 0.
                    currentPosition =  ((Number) map.get("position")).intValue();
                }catch (Exception e){
                    e.printStackTrace();
                    currentPosition =0;
                }
                // ViewPager clamps an index outside the page count to the nearest valid page.
                mViewPager.setCurrentItem(currentPosition);
            }
        }

    }

    @OnClick(R.id.viewpager_back)
    public void onBackClick() {
        finishAffinity();
    }


    class WebViewPagerAdapter extends PagerAdapter {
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
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(ViewPagerExActivity.this);
            photoView.enable();
            // Unlike the other gallery, images are centred without being scaled up, and no
            // placeholder or tap handlers are set.
            photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            Glide.with(ViewPagerExActivity.this).load(imageUrls.get(position)).into(photoView);
            container.addView(photoView);
            return photoView;
        }

        @Override
        //判断instantiateItem(ViewGroup, int)函数所返回来的Key与一个页面视图是否是原有的那个
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }
}
