/*
 * Drives the news list RecyclerView from a list of maps, in one of two modes fixed at
 * construction. In home mode every position is a news row from layout_listview_item_home.
 * Otherwise, one extra footer position after the data uses the loading layout held in mLoadView,
 * which hideFooter and showFooter toggle. onBindViewHolder fills only RecyclerItemViewHolder rows:
 * it sets the title, then the description or a formatted create_time, then the type icon, and
 * sends clicks to an optional OnItemClickLitener. getItemCount and getItemViewType must agree
 * that, outside home mode, the footer is the last position.
 */
package com.sj33333.chancheng.smartcitycommunity.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 自定义RecyclerView的Adapter，使用ViewHolder的方式
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //声明几种Item的类型
    private static final int TYPE_HEADER = 2;//标题Item样式
    /**
     * getItemViewType returns only TYPE_ITEM or TYPE_FOOTER. Outside home mode, onCreateViewHolder
     * throws for any other value.
     */
    private static final int TYPE_ITEM = 1;//普通Item样式
    private static final int TYPE_FOOTER = 3;//底部刷新条样式

    //声明一个上下文对象
    private Context mContext;
    //接受实体类列表的List
    private List<Map<String, Object>> mList = new ArrayList<>();
    //声明一个View对象
    private View mLoadView;

    //区分首页与其他页面的列表样式
    private boolean mIsHome = false;//true：首页，false：普页

    /**
     * 构造函数
     * @param context 上下文
     * @param list 传过来的过滤后新闻数据
     */
    public RecyclerAdapter(Context context, List<Map<String, Object>> list, boolean isHome){
        mContext = context;
        // Held by reference, and may be null: getBasicItemCount then counts it as empty.
        mList = list;
        mIsHome = isHome;
        Log.i("RecyclerAdapter", "MainActivity中的RecyclerAdapter的构造函数中isHome = " + isHome);
    }

    /**
     * 创建ViewHolder，加载布局文件，将xml转成view
     * @param viewGroup
     * @param i 参数的值由getItemViewType()提供。
     * @return
     */
    //用于创建ViewHolder（ViewHolder用来描述一个Item布局以及数据的信息）
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i){
        RecyclerView.ViewHolder holder;
        //判断是否是首页
        if(mIsHome == false) {
            if (i == TYPE_ITEM) {
                //当为普通条目时，使用普通条目布局样式
                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_listview_item_test, viewGroup, false);
                // The inflated layout must contain the ids that RecyclerItemViewHolder.newInstance
                // looks up.
                holder = RecyclerItemViewHolder.newInstance(view);
            } else if (i == TYPE_FOOTER) {
                //当Item为加载更过时，使用加载更多布局样式并添加底部刷新条效果，实现自动加载更多
                mLoadView = LayoutInflater.from(mContext).inflate(R.layout.layout_listview_loading, null);
                //这里对mLoadView设置了一个LayoutParams，是考虑到RecyclerView中onCreateView时的复用机制，而这个布局的ItemView又不是每次都需要都要加载出来，
                //所以在隐藏时需要能够在有需要时重新的加载出来
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The view is inflated without a parent, so it has no layout params yet; they are
                // set here. mLoadView is overwritten each time a footer holder is created, so
                // hideFooter and showFooter act on the most recently created footer.
                mLoadView.setLayoutParams(lp);
                //将刷新条对应的View转换为ViewHolder
                holder = new ProgressViewHolder(mLoadView);
            } else {
                //不支持的Item类型
                throw new RuntimeException("There is no type that matches the type " + i
                        + " + make sure your using types correctly");
            }
        }else{
            //画新闻页底下的，主页列表项的样式
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_listview_item_home, viewGroup, false);
            holder = RecyclerItemViewHolder.newInstance(view);
        }

        //最后返回这个类型的holder
        return holder;
    }

    /**
     * 用来得到ViewHolder，通过ViewHolder将数据与相应控件进行绑定。
     * ViewHolder充当两者之间的媒介。
     * 而onBindViewHolder的作用就是设置ViewHolder中控件的数据
     * @param viewHolder
     * @param i
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i){
        // Footer holders are skipped, so index i only reaches mList for item rows, and those
        // always come before the footer.
        if(viewHolder instanceof RecyclerItemViewHolder){
            final RecyclerItemViewHolder holder = (RecyclerItemViewHolder) viewHolder;
            //设置列表控件中我们的对象
            if(mList != null && mList.size() > 0){
                // A missing title leaves the title TextView untouched.
                if (mList.get(i).get("title") != null) {
                    String itemText = mList.get(i).get("title").toString();
                    holder.setItemText(itemText);
                }
                // An empty or missing description falls back to create_time, formatted as
                // yyyy-MM-dd by TimeUtils. In that case create_time must be present, or toString()
                // throws.
                if (mList.get(i).get("description") != null && !mList.get(i).get("description").toString().isEmpty()) {
                    String description =mList.get(i).get("description").toString();
                    holder.setmItemTextView2(description);
                } else {
                    String description = TimeUtils.TimeStampDate(mList.get(i).get("create_time").toString(), "yyyy-MM-dd");
                    holder.setmItemTextView2(description);
                }
                // A missing type passes null, which clears the icon.
                if (mList.get(i).get("type") != null) {
                    String type = mList.get(i).get("type").toString();
                    holder.setItemType(type);
                } else {
                    holder.setItemType(null);
                }

            }

            //判断是否设置了监听器
            if(mOnItemClickLitener != null){
                holder.itemView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        mOnItemClickLitener.onItemClick(holder.itemView, i);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener(){
                    @Override
                    public boolean onLongClick(View v){
                        mOnItemClickLitener.onItemLongClick(holder.itemView, i);
                        // Returning true consumes the long press, so no normal click follows it.
                        return true;
                    }
                });
            }
        }
    }

    /**
     * 列表真正的数据源数量
     * @return
     */
    public int getBasicItemCount(){
        return mList == null ? 0 : mList.size();
    }

    /**
     * 返回列表总体大小
     * @return Items总数
     */
    @Override
    public int getItemCount(){
        // For example, 10 maps outside home mode give 11 positions: 0 to 9 are news rows and 10 is
        // the footer. In home mode the count is 10. An empty list outside home mode gives 1.
        return mIsHome == false ? getBasicItemCount() + 1 : getBasicItemCount();
    }

    /**
     * For example, with 5 maps outside home mode the count is 6, so position 5 is the footer. With
     * 0 maps the count is 1 and position 0 is last, but isPositionHeader excludes it, so it
     * becomes a TYPE_ITEM row whose data binding is skipped because the list is empty.
     */
    @Override
    public int getItemViewType(int position){
        //非首页时，最后一项（且不是第一项）为底部刷新条
        return mIsHome == false && !isPositionHeader(position) && position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_ITEM;
    }

    /**
     * 判断是否为第一项
     * @param position
     * @return
     */
    private boolean isPositionHeader(int position){
        return position == 0;
    }

    /**
     * 为RecyclerView的Item添加监听事件。
     * 首先定义一个接口，让接口作为参数传到RecyclerView的Adapter中
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener){
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Only the view's visibility changes. getItemCount still includes the footer position, so the
     * slot stays in the list with no visible content.
     */
    public void hideFooter(){
        if(mLoadView != null){
            mLoadView.setVisibility(View.GONE);
        }
    }

    public void showFooter(){
        if(mLoadView != null){
            mLoadView.setVisibility(View.VISIBLE);
        }
    }
}
