/*
 * Shows a picture set as a two-column grid and opens a full-screen preview when a tile is tapped.
 * The constructor inflates the layout and sets up the grid. Data then arrives through showNewsPics
 * or showMsgPics; each refills the shared imageUrls and imageDescriptions lists, builds a new
 * PictureSetsAdapter and attaches it. A tile click sends both lists and the tapped position to
 * ReplyPicPreview2Activity, so the lists must stay index-aligned with the adapter's items.
 */
package com.sj33333.chancheng.smartcitycommunity.viewmodels;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sj33333.chancheng.smartcitycommunity.PictureSetsActivity;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.activity.ReplyPicPreview2Activity;
import com.sj33333.chancheng.smartcitycommunity.adapters.PictureSetsAdapter;
import com.sj33333.chancheng.smartcitycommunity.bean.MsgPicBean;
import com.sj33333.chancheng.smartcitycommunity.bean.NewsPicBean;
import com.sj33333.chancheng.smartcitycommunity.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ViewModelPictureSets extends RootViewModel {
    private RecyclerView recyclerView;
    private Context context;
    private PictureSetsAdapter adapter;
    private ViewUtils viewUtils;

    /**
     * Filled in step with imageDescriptions: entry i of each describes the same picture, and the
     * preview reads them by the tapped position.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    private ArrayList<String> imageDescriptions = new ArrayList<>();

    public ViewModelPictureSets(Context context) {
        this.context = context;
        viewUtils = new ViewUtils(this.context);
        inflateLayout(this.context, R.layout.activity_picturesets);
        initViews();
    }

    /**
     * Map data is ignored here; this screen is filled only through the two show methods.
     */
    @Override
    public void loadMapData(List<Map<String, Object>> mapList) {

    }

    @Override
    protected void initViews() {
        ((TextView) getRootView().findViewById(R.id.tv_header_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((PictureSetsActivity) (context)).finish();
            }
        });
        recyclerView = (RecyclerView) getRootView().findViewById(R.id.rv_picturesets);
        // Two columns, so, for example, five pictures fill three rows with the last row half
        // empty.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
    }

    @Override
    public void showNewsPics(List<NewsPicBean.DataBean> datalist) {
        // Only the first DataBean is shown. datalist must be non-null and non-empty, because
        // get(0) runs before any check; an empty image list leaves the current grid untouched.
        if (datalist.get(0) != null && datalist.get(0).getImages() != null && datalist.get(0).getImages().size() > 0) {
            // Clearing first stops pictures from an earlier call from piling up in front of the
            // new ones.
            imageUrls.clear();
            imageDescriptions.clear();
            NewsPicBean.DataBean bean = datalist.get(0);
            int size = datalist.get(0).getImages().size();
            for (int i = 0; i < size; i++) {
                imageUrls.add(bean.getImages().get(i).getImage());
                if (bean.getImages().get(i).getImage_description() != null) {
                    imageDescriptions.add(bean.getImages().get(i).getImage_description());
                } else {
                    // A null entry keeps the slot, so a picture with no description does not shift
                    // later descriptions onto the wrong image.
                    imageDescriptions.add(null);
                }
            }
            // The adapter builds its tiles from the same bean, so tile position i matches
            // imageUrls index i.
            adapter = new PictureSetsAdapter(context, bean);
            adapter.setOnItemClickListener(new PictureSetsAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(context, ReplyPicPreview2Activity.class);
                    intent.putStringArrayListExtra("showlist", imageUrls);
                    intent.putStringArrayListExtra("titlelist", imageDescriptions);
                    // The tapped position becomes the preview's starting page, for example 2 opens
                    // on the third URL.
                    intent.putExtra("currentitem", position);
                    intent.putExtra("simple", "1");
                    context.startActivity(intent);
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void showMsgPics(List<MsgPicBean.ImageBean> imagelist) {
        // Null or empty input returns at once and keeps whatever grid is already showing.
        if (imagelist != null && imagelist.size() != 0) {
            imageUrls.clear();
            imageDescriptions.clear();
            for (MsgPicBean.ImageBean bean : imagelist) {
                imageUrls.add(bean.getUrl());
                // Unlike the news path, descriptions are added as they come, null included, which
                // still keeps one entry per URL.
                imageDescriptions.add(bean.getDescription());
            }
            adapter = new PictureSetsAdapter(context, imagelist);
            adapter.setOnItemClickListener(new PictureSetsAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(context, ReplyPicPreview2Activity.class);
                    intent.putStringArrayListExtra("showlist", imageUrls);
                    intent.putStringArrayListExtra("titlelist", imageDescriptions);
                    intent.putExtra("currentitem", position);
                    intent.putExtra("simple", "1");
                    context.startActivity(intent);
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });
            recyclerView.setAdapter(adapter);
        }
    }
}
