package com.sj33333.chancheng.smartcitycommunity.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.sj33333.chancheng.smartcitycommunity.R;

import java.io.File;
import java.util.List;

/**
 * Pager over a list of pictures, one zoomable PhotoView per page. simple means the list holds web
 * addresses; otherwise it holds local file paths (the pictures picked for a reply). The list is
 * kept by reference, so a caller that refills it and notifies shows the new pictures.
 */
public class PicPreviewAdapter extends PagerAdapter {

    public interface CallBack {
        void onItemClick(int position);
    }

    /**
     * Told which page was tapped; may stay null.
     */
    public CallBack callBack;

    private Context context;
    private List<String> pics;
    private boolean simple;

    public PicPreviewAdapter(Context context, List<String> pics, boolean simple) {
        this.context = context;
        this.pics = pics;
        this.simple = simple;
    }

    @Override
    public int getCount() {
        return pics == null ? 0 : pics.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        PhotoView photoView = new PhotoView(context);
        photoView.enable();
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String pic = pics.get(position);
        if (simple) {
            Glide.with(context).load(pic).placeholder(R.color.sj_000000).into(photoView);
        } else {
            Glide.with(context).load(new File(pic)).placeholder(R.color.sj_000000).into(photoView);
        }
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onItemClick(position);
                }
            }
        });
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pages are rebuilt on every notify, so a refilled list is shown from scratch.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
