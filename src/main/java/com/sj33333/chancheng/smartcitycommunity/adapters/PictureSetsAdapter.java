/*
 * Shows a picture set as rows of image plus caption, taken from either news images or message
 * images depending on which constructor was used. getItemCount and onBindViewHolder check
 * newsImages first, then msgImages, and treat neither as an empty list. Each row is half the
 * screen width tall and is held by a PictureSetsHolder from its create method. An optional
 * listener receives taps and long taps with the row position.
 */
package com.sj33333.chancheng.smartcitycommunity.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.bean.MsgPicBean;
import com.sj33333.chancheng.smartcitycommunity.bean.NewsPicBean;
import com.sj33333.chancheng.smartcitycommunity.utils.ViewUtils;

import java.util.List;
import java.util.Map;

/**
 * 图集Adapter
 */
public class PictureSetsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May stay null, in which case rows get no click or long-click listeners.
     */
    private OnItemClickLitener itemClickListener;

    private Context context;
    private Map<String, Object> params;
    private ViewUtils viewUtils;
    List<NewsPicBean.DataBean.ImagesBean> newsImages;
    List<MsgPicBean.ImageBean> msgImages;

    public PictureSetsAdapter(Context context, Map<String, Object> params) {
        // This constructor sets neither image list, so the adapter reports 0 rows.
        this.context = context;
        viewUtils = new ViewUtils(context);
        this.params = params;
    }

    public PictureSetsAdapter(Context context, NewsPicBean.DataBean dataBean) {
        this.context = context;
        viewUtils = new ViewUtils(context);
        // dataBean must not be null; a null image list from it also gives 0 rows.
        this.newsImages = dataBean.getImages();
    }


    public PictureSetsAdapter(Context context, List<MsgPicBean.ImageBean> list) {
        this.context = context;
        viewUtils = new ViewUtils(context);
        this.msgImages = list;
    }

    @Override
    public int getItemCount() {
        // News images win when both lists are set.
        if (newsImages != null)
            return newsImages.size();
        else if (msgImages != null)
            return msgImages.size();
        else{
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final PictureSetsHolder pictureHolder = (PictureSetsHolder) holder;
        // setOnItemClickListener must be called before rows are bound; rows bound earlier get no
        // listener until they are bound again.
        if (itemClickListener != null) {
            pictureHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured at bind time.
                    itemClickListener.onItemClick(pictureHolder.itemView, position);
                }
            });
            pictureHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemClickListener.onItemLongClick(pictureHolder.itemView, position);
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }
        if (newsImages != null) {
            pictureHolder.setDescription(newsImages.get(position).getImage_description());
            pictureHolder.loadImage(newsImages.get(position).getImage());
        } else if (msgImages != null) {
            pictureHolder.setDescription(msgImages.get(position).getDescription());
            pictureHolder.loadImage(msgImages.get(position).getUrl());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_picturesets, parent, false);
        // Inflating with the parent and attachToRoot false gives the view layout params from the
        // parent, so params is not null here.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Rows are half the screen width tall; a 1080 px width gives 540 px.
        params.height = (int) (ViewUtils.screenWidth * 0.5);
        view.setLayoutParams(params);
        return PictureSetsHolder.create(view, context);
    }

    /**
     * Replaces any earlier listener; see the bind-order rule above.
     */
    public void setOnItemClickListener(OnItemClickLitener listener) {
        this.itemClickListener = listener;
    }


    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
}
