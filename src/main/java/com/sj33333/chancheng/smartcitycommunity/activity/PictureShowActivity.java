/*
 * Shows a swipeable full-screen gallery of image URLs. onCreate reads the URL list and a start
 * index from the intent, installs a PictureAdapter and moves to that index. Each page inflates a
 * layout with a zoomable PhotoView that Glide fills from the URL. Tapping the image or the layout
 * around it closes the activity with a custom transition.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.sj33333.chancheng.smartcitycommunity.R;

import java.util.ArrayList;
import java.util.List;

public class PictureShowActivity extends AppCompatActivity {

    @InjectView(R.id.vp_picture)
    ViewPager vp_picture;
    private int position;
    private ArrayList<String> pictures;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);
        ButterKnife.inject(this);

        // The list extra must be present. Without it, pictures is null and the adapter's getCount
        // fails when the pager asks for the page count.
        pictures = getIntent().getStringArrayListExtra("list");
        position = getIntent().getIntExtra("position", 0);
        vp_picture.setAdapter(new PictureAdapter(pictures));
        vp_picture.setCurrentItem(position);
    }

    public class PictureAdapter extends PagerAdapter {
        List<String> items;
        LayoutInflater inflater;

        public PictureAdapter(List<String> items) {
            this.items = items;
            // The inflater comes from the enclosing activity's getSystemService, so the adapter is
            // tied to this activity instance.
            this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Each page object is its inflated view, so removing that view from the container is
            // all the cleanup a page needs.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are keyed by the view itself, so an identity comparison is enough.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated without a parent and is attached to the pager only by the
            // addView call below.
            View view = inflater.inflate(R.layout.adapter_picture, null);
            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl);
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    // Calling overridePendingTransition right after finish replaces the default
                    // exit animation with these two.
                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                }
            });
            final PhotoView iv = (PhotoView) view.findViewById(R.id.iv_picture);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                }
            });

            Glide.with(PictureShowActivity.this)
                    .load(items.get(position))
                    .into(iv);

            // The view is both added to the container and returned, because the returned object is
            // what isViewFromObject and destroyItem later receive.
            container.addView(view);
            return view;
        }
    }
}
