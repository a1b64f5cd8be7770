/*
 * Fills a RecyclerView sidebar with one row per map in the given list, showing each map's
 * "cat_name" value in a row inflated from item_newsheader_three and held by
 * NewsHeaderItemViewHolderTwo. One selected position is kept in clickTemp. setSeclection stores it
 * and rebinds every row, and onBindViewHolder then styles the row at that position as selected and
 * every other row as plain. Clicks and long clicks go to an optional OnItemClickLitener, which
 * only receives events from rows bound after it was set.
 */
package com.sj33333.chancheng.smartcitycommunity.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 资讯内页左侧栏列表适配器，使用RecyclerView方式
 */

public class NewsHeaderAdapterThree extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private static final String tag = "NewsHeaderAdapterThree";
    /**
     * Replaced by the caller's list in the constructor, so later changes the caller makes to that
     * list show up here after a notify call.
     */
    private List<Map<String, Object>> mTexts = new ArrayList<>();
    /**
     * -1 matches no position, because positions start at 0, so every row starts with the plain
     * effect until setSeclection is called.
     */
    private int clickTemp = -1;/* 点击项数目记录 */
    //定义Context变量用来存储传过来的Context
    private Context context;
    //自定义View工具类
    private ViewUtils mViewUtils;

    /**
     * 构造函数
     *
     * @param context
     */

    public NewsHeaderAdapterThree(Context context, List<Map<String, Object>> texts){
        this.context = context;
        mViewUtils = new ViewUtils(this.context);//传递Context参数给自定义View工具类
        mTexts = texts;
        // texts must be non-null, because size() is called on it here.
        Log.i(tag, "资讯内页左侧栏的数据源数量是：" + texts.size());
    }

    //用于创建ViewHolder（ViewHolder用来描述一个Item布局以及数据的信息）
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i(tag, "onCreateViewHolder被调用");
        //导入自定义RecyclerView的Item的布局样式文件，创建View
        //注意：此处并没有将引入的View添加至RecyclerView，因此设置inflate()中的attachToRoot参数为false
        View view = LayoutInflater.from(context).inflate(R.layout.item_newsheader_three, parent,false);
        // The height argument is one tenth of ViewUtils.screenHeight, cast down to int. For
        // example, 1920 gives 192 and 1366 gives 136.
        return NewsHeaderItemViewHolderTwo.newInstance(view, (int)(ViewUtils.screenHeight * 0.1));
    }

    /**
     * 用来得到ViewHolder，通过ViewHolder将数据与相应控件进行绑定。
     * ViewHolder充当两者之间的媒介。
     * 而onBindViewHolder的作用就是设置ViewHolder中控件的数据
     */

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Log.i(tag, "onBindViewHolder被调用");
        //绑定holder
        final NewsHeaderItemViewHolderTwo newsHeaderItemViewHolder = (NewsHeaderItemViewHolderTwo) holder;
        //设置列表控件中我们的对象
        if (mTexts != null && mTexts.size() > 0) {
            // Every map must hold a non-null "cat_name", or toString() throws.
            String itemText = mTexts.get(position).get("cat_name").toString();
            newsHeaderItemViewHolder.setItemName(itemText);

            /**
             * 为Item设置监听事件
             */
            if (mOnItemClickLitener != null) {
                // The listeners capture the position of this bind. setSeclection rebinds every
                // row, so each row is rebound after a selection and captures its position again.
                newsHeaderItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v){
                        mOnItemClickLitener.onItemClick(holder.itemView, position);
                    }
                });
                newsHeaderItemViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v){
                        mOnItemClickLitener.onItemLongClick(holder.itemView, position);
                        // Returning true consumes the long press, so no normal click follows it.
                        return true;
                    }
                });
            }

            /**
             * 设置点击后的变化参数
             */
            if (clickTemp == position) {
                newsHeaderItemViewHolder.setItemEffect(1);
            } else {
                newsHeaderItemViewHolder.setItemEffect(0);
            }
        }
    }

    /**
     * 获得当前选中的左侧栏的ID（Item的ID）
     * @param position
     * @return
     */
    @Override
    public long getItemId(int position){
        // The id is just the position, so it changes whenever rows move.
        return position;
    }

    //返回数据长度
    @Override
    public int getItemCount() {
        Log.i(tag, "getItemCount()：" + mTexts.size());
        return mTexts.size();
    }

    /**
     * 点击不同项获取点击数目
     * @param position
     */
    public void setSeclection(int position) {
        // No range check is made. A value outside 0 to count-1 highlights no row, and
        // notifyDataSetChanged repaints the old selection as plain.
        clickTemp = position;
        notifyDataSetChanged();
    }

    public interface OnItemClickLitener{
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Set this before the list is bound, because onBindViewHolder only attaches listeners when
     * this is non-null.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener){
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
}
