/*
 * Shows categories from an org.json JSONArray in a ListView, each row with the category's
 * "cat_name" label and its "cover" image. getView inflates item_info only when given no recycled
 * row, keeping its two views in a Holder tag. A cover is loaded with Glide when non-empty;
 * otherwise the row shows the type_link drawable. JSON errors while binding are printed and the
 * row is returned unchanged.
 */
package com.sj33333.chancheng.smartcitycommunity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.utils.ViewUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class InfoAdapter extends BaseAdapter{

    /**
     * Held by reference; getCount reads length() on every call.
     */
    private JSONArray mData;
    private Context mContext;
    private ViewUtils mViewUtils;

    public InfoAdapter(Context context, JSONArray data) {
        mContext = context;
        mData = data;
        mViewUtils = new ViewUtils(mContext);
    }

    @Override
    public int getCount() {
        return mData.length();
    }

    @Override
    public Object getItem(int position) {
        Object temp = null;
        try {
            // JSONArray.get throws JSONException for an index outside the array; that is caught
            // and null is returned.
            temp = mData.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView =
                    LayoutInflater.from(mContext).inflate(R.layout.item_info, parent, false);

            holder.tvList = (TextView) convertView.findViewById(R.id.tv_item_info);
            holder.ivList = (ImageView) convertView.findViewById(R.id.iv_item_info);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        try {
            // getJSONObject throws when the element is not an object, and get throws when
            // "cat_name" is missing. Either way the catch below runs and the rest of the row is
            // left as it was.
            holder.tvList.setText(mData.getJSONObject(position).get("cat_name").toString());
            // An empty cover shows the layout's default icon, so a recycled row does not keep the image it showed before.
            if (!mData.getJSONObject(position).getString("cover").equals("")) {
                Glide.with(mContext).load(mData.getJSONObject(position).getString("cover"))
                        .thumbnail(0.6f).into(holder.ivList);
            } else {
                // Cancels any load still pending on this recycled ImageView, so it cannot replace
                // the default icon when it finishes.
                Glide.clear(holder.ivList);
                holder.ivList.setImageResource(R.drawable.type_link);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public class Holder {
        public TextView tvList;
        public ImageView ivList;
    }
}
