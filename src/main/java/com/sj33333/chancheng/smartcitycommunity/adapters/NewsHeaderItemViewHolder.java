/*
 * Holds a sidebar row whose whole item view is a single TextView. The constructor fixes the row
 * height to the given pixel value, setItemName sets the label, and setItemEffect switches between
 * plain styling (0) and selected styling (1).
 */
package com.sj33333.chancheng.smartcitycommunity.adapters;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sj33333.chancheng.smartcitycommunity.R;

public class NewsHeaderItemViewHolder extends RecyclerView.ViewHolder {
    private final TextView mTv;

    /**
     * 构造函数
     * 在RecyclerView中点Item左侧栏时用到。
     *
     * @param itemView
     */
    public NewsHeaderItemViewHolder(View itemView, int ItemH) {
        super(itemView);
        // itemView must itself be a TextView that already has layout params, or the cast or the
        // height assignment fails.
        mTv = (TextView) itemView;
        //设置列表的高度
        mTv.getLayoutParams().height = ItemH;
    }

    //如果在该ViewHolder中有一些出了文本和图片以外的事件触发控件，则替换本方法
    public static NewsHeaderItemViewHolder newInstance(View parent, int ItemH) {
        return new NewsHeaderItemViewHolder(parent, ItemH);
    }

    /**
     * 设置该ViewHolder中控件展示名称
     *
     * @param name
     */
    public void setItemName(String name) {
        mTv.setText(name);
    }

    /**
     * 点Item之后的回调效果，初始为白底黑字，点击不同项后变为绿色
     *
     * @param type
     */
    public void setItemEffect(int type) {
        // Any type other than 0 or 1 changes nothing and leaves the current styling.
        if (type == 0) {
            mTv.setTextColor(Color.BLACK);
            mTv.setBackgroundResource(R.drawable.newslist_button_effect);
        } else if (type == 1) {
            mTv.setTextColor(Color.parseColor("#42bd56"));
            mTv.setBackgroundResource(R.drawable.newslist_button_effect_selected);
        }
    }
}
