/*
 * Binds VideoItem rows for BaseQuickAdapter using item_qiangyin. Each row shows the item's title,
 * a fixed "@强音" label, and the cover image loaded with Glide over a black placeholder.
 */
package com.sj33333.chancheng.smartcitycommunity.qiangyin.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.qiangyin.bean.VideoItem;

import java.util.List;

public class QiangYinAdapter extends BaseQuickAdapter<VideoItem, BaseViewHolder> {
    public QiangYinAdapter(int layoutResId, @Nullable List<VideoItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoItem item) {
        helper.setText(R.id.tv_descrption, item.getTitle())
                .setText(R.id.tv_qiangyin, "@强音");
        // fitCenter scales the whole cover to fit inside iv_bg instead of cropping it.
        Glide.with(mContext)
                .load(item.getCover_url())
                .placeholder(R.color.black)
                .fitCenter()
                .into((ImageView) helper.getView(R.id.iv_bg));
    }
}
