/*
 * Wraps the "loading more" footer view that RecyclerAdapter creates for TYPE_FOOTER. It keeps no
 * fields beyond the item view.
 */
package com.sj33333.chancheng.smartcitycommunity.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 使用ViewHolder优化显示状态加载条目
 */
public class ProgressViewHolder extends RecyclerView.ViewHolder{
    /**
     * 构造函数
     * @param v
     */
    public ProgressViewHolder(View v){
        super(v);
    }
}
