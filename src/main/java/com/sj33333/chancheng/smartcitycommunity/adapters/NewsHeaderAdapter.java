package com.sj33333.chancheng.smartcitycommunity.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Header item adapter that highlights the single position stored in clickTemp.
 */
public class NewsHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ViewUtils mViewUtils;
    private List<Map<String,Object>> mTexts = new ArrayList<>();
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * -1 means nothing is selected, so every row is bound with effect 0.
     */
    private int clickTemp = -1;

    public NewsHeaderAdapter(Context context, List<Map<String,Object>> texts) {
        mContext = context;
        mViewUtils = new ViewUtils(mContext);
        mTexts = texts;
    }

    /**
     *Called when RecyclerView needs a new ViewHolder of the given type to represent
     * an item.
     *
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     *
     * The new ViewHolder will be used to display items of the adapter using
     * onBindViewHolder(ViewHolder, int, list). Since ViewHolders are reused rather than
     * created per each item, you should avoid putting a lot of logic here that may cause jank.
     * Binding data to the views should be done in onBindViewHolder(ViewHolder, int, list).
     *
     * @param parent the view hierarchy's ViewGroup
     * @param  viewType the view type of the new View
     *
     * @return A new ViewHolder that holds a View of the given view type.
     *
     * @see #getItemViewType(int)
     * @see #onBindViewHolder(RecyclerView.ViewHolder, int)
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.item_news_header, parent, false);

        // Passes 4.8% of screen height, truncated to int, to the holder. For example, 1920 px
        // gives 92.16, so 92 px.
        return NewsHeaderItemViewHolder.newInstance(v, (int)(mViewUtils.screenHeight*0.048));
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method
     * should update the contents of the ViewHolder.itemView to reflect the item at the given
     * position.
     *
     * Note that unlike ListView, RecyclerView will not call this method
     * again if the position of the item changes in the data set unless the item itself is
     * invalidated or the new position cannot be determined. For this reason, you should only
     * use the position parameter while acquiring the related data item inside
     * this method and should not keep a copy of it. If you need the position of an item later
     * on (e.g. in a click listener), use ViewHolder.getAdapterPosition() which will have
     * the updated adapter position.
     *
     * @param holder The ViewHolder which should be updated to represent the contents of the
     *        item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        NewsHeaderItemViewHolder newsHeaderItemViewHolder = (NewsHeaderItemViewHolder) holder;
        // "cat_name" must be present; a missing key throws NullPointerException during the bind.
        String itemText = mTexts.get(position).get("cat_name").toString();
        newsHeaderItemViewHolder.setItemName(itemText);
        // Listeners are attached only if one was set before this bind. The reported position is
        // the one captured at bind time.
        if(mOnItemClickLitener != null){
            newsHeaderItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });

            newsHeaderItemViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickLitener.onItemLongClick(holder.itemView, position);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }

        // Non-selected rows are explicitly reset to 0 because a recycled holder may still carry
        // the highlight.
        if( clickTemp == position ){
            newsHeaderItemViewHolder.setItemEffect(1);
        } else {
            newsHeaderItemViewHolder.setItemEffect(0);
        }

    }

    @Override
    public long getItemId(int position) {
        // The position itself is used as the id.
        return position;
    }

    @Override
    public int getItemCount() {
        return mTexts.size();
    }


    /**
     * notifyDataSetChanged rebinds every row, so the previous selection drops its highlight and
     * the new one gains it. Passing -1 clears the selection.
     */
    public void setSeclection(int position) {
        clickTemp = position;
        notifyDataSetChanged();
    }


    public interface OnItemClickLitener{
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

}
