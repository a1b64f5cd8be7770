package com.sj33333.chancheng.smartcitycommunity.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import java.util.List;

/**
 * The picture strip of a reply: the grid shows the tiles the screen builds (one per picture, plus
 * the add tile). The list is kept by reference; the screen changes it and notifies.
 */
public class ReplyPicsAdapter extends BaseAdapter {

    private List<FrameLayout> picViews;

    public ReplyPicsAdapter(List<FrameLayout> picViews) {
        this.picViews = picViews;
    }

    @Override
    public int getCount() {
        return picViews.size();
    }

    @Override
    public Object getItem(int position) {
        return picViews.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return picViews.get(position);
    }
}
