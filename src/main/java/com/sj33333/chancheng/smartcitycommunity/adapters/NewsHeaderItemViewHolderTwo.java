/*
 * Holds a row of item_newsheader_three for NewsHeaderAdapterThree. newInstance looks up the
 * wrapping LinearLayout, the label and the arrow image by id once, and the holder keeps them so
 * that binds do not search the view tree again. setItemEffect applies the unselected look (gray
 * text, hidden arrow, gray background) or the selected look (green text, visible arrow, light
 * background).
 */
package com.sj33333.chancheng.smartcitycommunity.adapters;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sj33333.chancheng.smartcitycommunity.R;

/**
 * 自定义适配器ViewHolder，该类用来获取Item中控件控件，并可用于数据与控件的关联绑定
 */

public class NewsHeaderItemViewHolderTwo extends RecyclerView.ViewHolder {
    private final LinearLayout mRl;
    private final TextView mTv;
    private final ImageView mIv;

    /**
     * 构造函数
     * 在RecyclerView中点Item左侧栏时用到。
     *
     * @param itemView 子项View对象
     * @param rl       item_newsheader_three中布局包裹层，用于相应点击事件，控制背景颜色
     * @param tv       item_newsheader_three中的TextView对象
     * @param iv       item_newsheader_three中的向右尖头ImageView对象
     * @param ItemH    子项高度（未使用）
     */
    public NewsHeaderItemViewHolderTwo(View itemView, LinearLayout rl, TextView tv, ImageView iv, int ItemH) {
        super(itemView);
        mRl = rl;
        mTv = tv;
        mIv = iv;
    }

    //如果在该ViewHolder中有一些出了文本和图片以外的事件触发控件，则替换本方法
    public static NewsHeaderItemViewHolderTwo newInstance(View parent, int ItemH) {
        // The layout must contain these three ids with these view types. Otherwise the casts fail
        // or the fields are null when setItemEffect uses them.
        LinearLayout rl = (LinearLayout) parent.findViewById(R.id.rl_newsheader_three);
        TextView tv = (TextView) parent.findViewById(R.id.tv_newsheader_three);
        ImageView iv = (ImageView) parent.findViewById(R.id.iv_newsheader_three);
        return new NewsHeaderItemViewHolderTwo(parent, rl, tv, iv, ItemH);
    }

    /**
     * 设置该ViewHolder中控件展示名称
     * @param name
     */
    public void setItemName(String name){
        mTv.setText(name);
    }

    /**
     * 点Item之后的回调效果
     * @param type
     */
    public void setItemEffect(int type){
        // Types other than 0 or 1 change nothing.
        if(type == 0){
            mTv.setTextColor(Color.GRAY);
            // INVISIBLE keeps the arrow's space in the layout, so the label stays in place when a
            // row switches state.
            mIv.setVisibility(View.INVISIBLE);//当点击某一项后，不显示其他内容的向右尖头
            mRl.setBackgroundColor(Color.parseColor("#dddddd"));
        }else if(type == 1){
            mTv.setTextColor(Color.parseColor("#42bd56"));
            mIv.setVisibility(View.VISIBLE);//点击某一项后，显示该项内容的向右尖头
            mRl.setBackgroundColor(Color.parseColor("#f9f8f1"));
        }
    }
}
