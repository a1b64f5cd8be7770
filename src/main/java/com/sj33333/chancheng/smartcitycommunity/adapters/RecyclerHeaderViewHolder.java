/*
 * A plain RecyclerView holder that only wraps the given item view. It adds no fields or behaviour.
 */
package com.sj33333.chancheng.smartcitycommunity.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

//ViewHolder，这里的概念和ListView中的优化中ViewHolder的定义和用法是一样一样的
public class RecyclerHeaderViewHolder extends RecyclerView.ViewHolder{
    public RecyclerHeaderViewHolder(View itemView){
        super(itemView);
    }
}
