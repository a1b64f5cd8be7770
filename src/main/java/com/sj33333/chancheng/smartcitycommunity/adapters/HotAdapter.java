package com.sj33333.chancheng.smartcitycommunity.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sj33333.chancheng.smartcitycommunity.R;

import java.util.List;
import java.util.Map;

/**
 * In non-transparent mode, one loading footer row is appended after the data rows. In transparent
 * mode there are only data rows, all inflated from the transparent item layout.
 */
public class HotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_FOOTER =3;

    private Context mContext;
    private List<Map<String,Object>> mData;
    private boolean mIsTransparent = false;
    private View mLoadView;
    private OnItemClickLitener mOnItemClickLitener;

    public HotAdapter(Context context, List<Map<String,Object>> data,boolean isTransparent) {
        mContext = context;
        mData = data;
        mIsTransparent = isTransparent;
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
        RecyclerView.ViewHolder holder = null;

        // Transparent mode ignores viewType and always builds item holders. This matches
        // getItemViewType, which never reports a footer in that mode.
        if( !mIsTransparent ){
            if (viewType == TYPE_ITEM) {
                View v = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_hot, parent, false);
                holder =  HotItemViewHolder.newInstance(v, mContext);
            } else if (viewType == TYPE_FOOTER) {
                // The view is inflated without a parent, so its layout params are set by hand.
                // Only the most recently created footer is kept in mLoadView for
                // hideFooter/showFooter.
                mLoadView = LayoutInflater.from(mContext).inflate(R.layout.layout_listview_loading, null);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mLoadView.setLayoutParams(lp);
                holder = new ProgressViewHolder(mLoadView);
            }  else {
                // Any view type other than item or footer ends here. That includes TYPE_HEADER,
                // which getItemViewType never returns.
                throw new RuntimeException("There is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
            }
        } else {
            View v = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_hot_transparent, parent, false);
            holder =  HotItemViewHolder.newInstance(v, mContext);
        }
        return holder;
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Footer holders fall through, with nothing to bind.
        if (holder instanceof HotItemViewHolder) {
            final HotItemViewHolder hotItemViewHolder = (HotItemViewHolder) holder;
            hotItemViewHolder.setItem(mData.get(position));
            // Listeners are attached only if one was set before this bind, so setting it later
            // affects only rows bound afterwards. The reported position is the one captured at
            // bind time.
            if(mOnItemClickLitener != null){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickLitener.onItemClick(hotItemViewHolder.itemView, position);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnItemClickLitener.onItemLongClick(hotItemViewHolder.itemView, position);
                        // Returning true consumes the long press, so no click follows it.
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Counts data rows only; a null list counts as zero.
     */
    public int getBasicItemCount(){
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemCount() {
            // Adds one for the footer. For example, 10 data rows give 11 items, with the footer at
            // position 10.
            return !mIsTransparent ? getBasicItemCount()+1 : getBasicItemCount();
    }


    @Override
    public int getItemViewType(int position) {
        if( mIsTransparent ==false ){
            // The last position is the footer. Position 0 is treated as one only when there are
            // no data rows.
            if( (!isPositionHeader(position) || getBasicItemCount() == 0) && position == getItemCount() - 1 ){
                return TYPE_FOOTER;
            }
        }
        return TYPE_ITEM;
    }

    private boolean isPositionHeader (int position) {
        return position==0;
    }

    public interface OnItemClickLitener{
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Has no effect until a footer holder has been created.
     */
    public void hideFooter(){
        if (mLoadView!=null) {
            mLoadView.setVisibility(View.GONE);
        }
    }

    public void showFooter(){
        if (mLoadView!=null) {
            mLoadView.setVisibility(View.VISIBLE);
        }
    }

}
