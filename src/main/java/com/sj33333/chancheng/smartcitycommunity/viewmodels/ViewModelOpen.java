/*
 * Shows the covers of the first two entries of the "item_list" JSON array held in the first map of
 * the data list, and opens MainActivity with the tapped entry's pid and cat_name. The constructor
 * inflates the layout through setView, and customViews then looks up the two ImageViews, so
 * updateViewByData only works after construction. The click listeners keep the whole data list and
 * read the array again when tapped.
 */
package com.sj33333.chancheng.smartcitycommunity.viewmodels;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sj33333.chancheng.smartcitycommunity.MainActivity;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.utils.ViewUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class ViewModelOpen extends RootViewModel {

    private Context mContext;
    private ViewUtils mViewUtils;
    private ImageView mIv1, mIv2;

    public ViewModelOpen(Context mContext) {
        this.mContext = mContext;
        setView(this.mContext, R.layout.activity_home_open);
        mViewUtils = new ViewUtils(this.mContext);
        customViews();
    }

    @Override
    protected void customViews() {
        mIv1 = (ImageView) getView().findViewById(R.id.iv_open_1);
        mIv2 = (ImageView) getView().findViewById(R.id.iv_open_2);
    }

    @Override
    public void updateViewByData(final List<Map<String, Object>> data) {
        // Only the first map is read, and when it is empty neither image is loaded nor given a
        // listener.
        if (data.get(0).size()>0) {
            try {
                // Entry 0 goes to mIv1 and entry 1 to mIv2. With a one-entry array the second
                // getJSONObject throws, which leaves mIv1 loaded and clickable but mIv2 blank.
                Glide.with(this.mContext).load((((JSONArray) data.get(0).get("item_list")).getJSONObject(0)).getString("cover")).into(this.mIv1);
                this.mIv1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ViewModelOpen.this.clickitem(data,0);
                    }
                });
                Glide.with(this.mContext).load((((JSONArray) data.get(0).get("item_list")).getJSONObject(1)).getString("cover")).into(this.mIv2);
                this.mIv2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ViewModelOpen.this.clickitem(data,1);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

private void clickitem(List<Map<String, Object>> data,int pos){
    Intent i = new Intent(this.mContext,MainActivity.class);
        try {
            // If a lookup fails, the trace is printed and the activity still starts with whatever
            // extras were already put.
            i.putExtra("pid",(((JSONArray) data.get(0).get("item_list")).getJSONObject(pos)).getString("pid"));
            i.putExtra("title", (((JSONArray) data.get(0).get("item_list")).getJSONObject(pos)).getString("cat_name"));
    } catch (JSONException e) {
        e.printStackTrace();
    }
    this.mContext.startActivity(i);
}
}
