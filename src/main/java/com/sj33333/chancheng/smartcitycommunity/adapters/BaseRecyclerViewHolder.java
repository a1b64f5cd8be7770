/*
 * Holds a row view together with the data binding the adapter creates for it and stores right
 * after construction; getBinding returns null until then.
 */
package com.sj33333.chancheng.smartcitycommunity.adapters;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseRecyclerViewHolder<T extends ViewDataBinding> extends RecyclerView.ViewHolder {
    private T binding;

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }


    public T getBinding(){
        return binding;
    }

    public void setBinding(T binding){
        this.binding = binding;
    }


}
