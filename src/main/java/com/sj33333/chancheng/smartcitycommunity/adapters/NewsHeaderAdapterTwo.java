/*
 * Provides the BaseAdapter version of the category sidebar for a ListView. It keeps its own list
 * of maps, which clearAndAddAll or onlyAddAll fill, and shows each map's "cat_name" in a TextView
 * from item_news_header_two. Rows are reused through a Holder stored as the view tag. The row
 * whose position equals clickTemp, set through setSeclection, gets green text on the selected
 * background, and every other row gets black text on the normal one.
 */
package com.sj33333.chancheng.smartcitycommunity.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 第二版资讯内页左侧栏Adapter，采用BaseAdaper
 */
public class NewsHeaderAdapterTwo extends BaseAdapter {
    /**
     * The adapter owns this list. Callers' lists are copied in with addAll, so later edits to
     * those lists do not reach it.
     */
    private List<Map<String, Object>> mData = new ArrayList<>();
    /**
     * -1 matches no position, so nothing is highlighted at first.
     */
    private int clickTemp = -1;/* 点击项数目记录 */
    private Context mContext;
    private ViewUtils mViewUtils;//自定义View工具类

    /**
     * 构造函数
     * @param context
     */
    public NewsHeaderAdapterTwo(Context context){
        mContext = context;
        mViewUtils = new ViewUtils(mContext);//传递Context，供ViewUtils工具类使用
    }

    @Override
    public int getCount(){
        return mData.size();
    }

    @Override
    public Object getItem(int position){
        return mData.get(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        Holder holder = null;
        // Inflation, the view lookup and the height change happen only for a new row. Reused rows
        // keep the height they already have.
        if(convertView == null){
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_news_header_two, parent, false);
            holder.mTv = (TextView) convertView.findViewById(R.id.tv_news_header_two);
            ViewGroup.LayoutParams lp = holder.mTv.getLayoutParams();
            // The row height is 4.8% of ViewUtils.screenHeight, truncated. For example, 1920 *
            // 0.048 = 92.16 gives 92.
            lp.height = (int) (ViewUtils.screenHeight * 0.048);
            convertView.setTag(holder);//将包含文本值的holder变量与传过来的convertView对象相绑定
        }else{
            holder = (Holder) convertView.getTag();
        }
        // Every map must hold a non-null "cat_name", or toString() throws.
        holder.mTv.setText(mData.get(position).get("cat_name").toString());

        /**
         * 设置点击后的变化参数
         */
        if(clickTemp == position){
            holder.mTv.setTextColor(Color.parseColor("#42bd56"));
            holder.mTv.setBackgroundResource(R.drawable.newslist_button_effect_selected);
        }else{
            holder.mTv.setTextColor(Color.BLACK);
            holder.mTv.setBackgroundResource(R.drawable.newslist_button_effect);
        }

        return convertView;
    }

    /**
     * 点击不同项获取点击数目
     * @param position
     */
    public void setSeclection(int position){
        // No range check is made, so a position outside the data leaves every row plain.
        clickTemp = position;
        notifyDataSetChanged();
    }

    /**
     * 不清空列表，直接添加到已有数据集合中。
     * @param mDatas
     */
    public void onlyAddAll(List<Map<String, Object>> mDatas){
        mData.addAll(mDatas);
        notifyDataSetChanged();
    }

    /**
     * 清空列表，并添加数据
     * @param mDatas
     */
    public void clearAndAddAll(List<Map<String, Object>> mDatas){
        mData.clear();
        // Only one notifyDataSetChanged runs, inside onlyAddAll, and only after both the clear and
        // the add.
        onlyAddAll(mDatas);
    }

    public class Holder{
        public TextView mTv;
    }
}
