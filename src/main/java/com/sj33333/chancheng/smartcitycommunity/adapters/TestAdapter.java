/*
 * Backs a ListView with a JSONArray of news objects. Each row shows the object's "title" and, when
 * "cover" is non-empty, loads that URL into the row's image with Glide. Rows are inflated from
 * layout_latest_item once and then reused through a Holder tag. When a row is created, its height
 * and a square image size are set from ViewUtils.screenHeight. JSONExceptions are caught and
 * printed, so a bad entry leaves that row's content unchanged instead of ending getView.
 */
package com.sj33333.chancheng.smartcitycommunity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.utils.ViewUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 测试适配器
 */

public class TestAdapter extends BaseAdapter{
    private Context mContext;//全局上下文
    /**
     * Must be non-null, because getCount reads its length directly.
     */
    private JSONArray mList;//分类处理后的，最新新闻列表

    public TestAdapter(Context context,JSONArray mList) {
        this.mContext = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.length();
    }

    @Override
    public Object getItem(int position) {
        // Stays null when JSONArray.get throws, for example for a position outside the array.
        Object item=null;
        try {
            item = mList.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        Holder holder = null;

        if (convertView == null) {
            holder = new Holder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_latest_item,
                    parent, false);
            holder.tvList = (TextView) convertView
                    .findViewById(R.id.tv_latest_item);
            holder.ivList=(ImageView) convertView.findViewById(R.id.iv_latest_item);
            holder.llitem=(LinearLayout)convertView.findViewById(R.id.ll_lateest_item_click);
            //设置item的结构尺寸
            ViewGroup.LayoutParams lp = holder.llitem.getLayoutParams();
            // The new ViewUtils instance is not kept. Only the static ViewUtils.screenHeight is
            // read on the next lines.
            new ViewUtils(mContext);
            // The row height is one tenth of the screen height, truncated. For example, 1920 gives
            // 192.
            lp.height = (int) (ViewUtils.screenHeight * 0.1);
            holder.llitem.setLayoutParams(lp);
            //设置图片结构尺寸
            LinearLayout.LayoutParams ImageViewLP = new LinearLayout.LayoutParams((int) (ViewUtils.screenHeight * 0.1),(int) (ViewUtils.screenHeight * 0.1));
            // The image is a square with the same side as the row height, for example 192 by 192
            // for a 1920 screen.
            holder.ivList.setLayoutParams(ImageViewLP);
            convertView.setTag(holder);//将holder与convertView绑定
        } else {
            holder = (Holder) convertView.getTag();
        }
        try {
            holder.tvList.setText(mList.getJSONObject(position).getString("title"));
            // An empty "cover" string starts no image load. getString throws into the catch block
            // if the key is missing.
            if(!mList.getJSONObject(position).getString("cover").equals("")){
                // thumbnail(0.6f) makes Glide show the same image at 60% size while the full image
                // loads.
                Glide.with(mContext)
                        .load(mList.getJSONObject(position).getString("cover"))
                        .thumbnail(0.6f)
                        .into(holder.ivList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }
    public class Holder{
        public ImageView ivList;
        public LinearLayout llitem;
        public TextView tvList;
    }
}
