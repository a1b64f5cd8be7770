/*
 * Lists location search results by area name. Tapping a name saves its id, name and home_free
 * value to preferences, sets result code 200 on the hosting Activity and finishes it. The context
 * must therefore be an Activity, and the list may be null, which shows no rows.
 */
package com.sj33333.chancheng.smartcitycommunity.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.bean.LocationBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;

import java.util.ArrayList;

/**
 * 搜索小区
 */
public class SearchVillageAdapter extends RecyclerView.Adapter {

    private Context context;
    private final boolean selectable;
    private ArrayList<LocationBean> locations;

    public SearchVillageAdapter(Context context, ArrayList<LocationBean> locations,boolean selectable){
        this.context = context;
        if(locations == null) this.locations = null;
        else this.locations = locations;
        this.selectable = selectable;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return locations == null ? 0 : locations.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(locations == null) return;

        // Captured as final so the click handler stores the location of this bind.
        final LocationBean location = locations.get(position);
        SvillageHolder villageHolder = (SvillageHolder) holder;
        villageHolder.nameView.setText(location.area_name);
        villageHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved values go under the keys current_id, curVillageName and home_free;
                // after that the context is cast to Activity, so a non-Activity context throws
                // ClassCastException on tap.
                SJExApi.putPrefString(context, "current_id", location.id);
                SJExApi.putPrefString(context, "curVillageName", location.area_name);
                SJExApi.putPrefString(context, "home_free", location.home_free);
                ((Activity)context).setResult(200);
                ((Activity)context).finish();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is one name view from adapter_search_village; viewType is not used.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_village, parent, false);
        return new SvillageHolder(view);
    }

    static class SvillageHolder extends RecyclerView.ViewHolder{
        private final TextView nameView;
        public SvillageHolder(View v){
            super(v);
            nameView = (TextView) v.findViewById(R.id.text_adapter_search_village);
        }
    }
}
