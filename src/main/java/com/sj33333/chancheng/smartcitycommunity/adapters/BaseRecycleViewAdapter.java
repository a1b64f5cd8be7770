/*
 * Generic data-binding list adapter: each row is inflated from one layout id, and its item is
 * written into one binding variable, then pending bindings run at once. The items list is held by
 * reference and changed in place by the insert and remove helpers, each of which sends the
 * matching fine-grained change notification. Taps and long presses go to an optional listener,
 * filtered through a static debounce that every instance of this class shares.
 */
package com.sj33333.chancheng.smartcitycommunity.adapters;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class BaseRecycleViewAdapter<T, K extends ViewDataBinding> extends RecyclerView.Adapter<BaseRecyclerViewHolder<K>> {

    protected int layoutId;
    protected int bindingVariableId;
    protected List<T> items;
    public static final int CLICK_INTERVAL = 300;
    /**
     * Static, so an accepted tap on any adapter instance also blocks taps on every other instance
     * for the interval.
     */
    private static long lastClickTime ;

    protected OnItemClickListener itemClickListener;


    public interface OnItemClickListener{
        void onItemLongClick(ViewDataBinding bind, int position);
        void onItemClick(ViewDataBinding bind, int position);
    }

    /**
     * Returns true and records the time only when more than CLICK_INTERVAL ms have passed since
     * the last accepted click. Example: last accepted at 1000, a tap at 1300 is refused (300 <=
     * 300) and one at 1301 is accepted. A refused tap does not restart the window.
     */
    public static boolean canClick(){
        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastClickTime <=CLICK_INTERVAL){
            return false;
        }else {
            lastClickTime =currentClickTime;
            return true;
        }
    }

    public BaseRecycleViewAdapter(List<T> items, int layoutId, int bindingVariableId) {
        this.items = items;
        this.layoutId = layoutId;
        this.bindingVariableId = bindingVariableId;
    }

    /**
     * Finds the first element equal by equals(); an item not in the list is a no-op. A null list
     * falls back to a full refresh.
     */
    public void removeItem(T item) {
        if (items == null) {
            notifyDataSetChanged();
            return;
        }

        int position = items.indexOf(item);

        if (position != -1) {
            items.remove(item);
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public BaseRecyclerViewHolder<K> onCreateViewHolder(ViewGroup parent, int viewType) {
        K binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), layoutId, parent, false);
        BaseRecyclerViewHolder<K> holder = new BaseRecyclerViewHolder<K>(binding.getRoot());
        holder.setBinding(binding);
        return holder;

    }

    /**
     * Listeners are attached again on every bind and read the position at tap time, because the
     * position passed here goes stale after inserts or removals; NO_POSITION means the row is
     * leaving the list.
     */
    @Override
    public void onBindViewHolder(final BaseRecyclerViewHolder<K> holder, final int position) {
        final T item = items.get(position);

        holder.getBinding().setVariable(bindingVariableId, item);

        if (itemClickListener != null) {

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentPosition = holder.getAdapterPosition();
                    if (currentPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (canClick())
                    itemClickListener.onItemClick(holder.getBinding(), currentPosition);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int currentPosition = holder.getAdapterPosition();
                    if (currentPosition == RecyclerView.NO_POSITION) {
                        return false;
                    }
                    if (canClick())
                    itemClickListener.onItemLongClick(holder.getBinding(), currentPosition);
                    // Consumed, so no click follows on release, however long the press is held.
                    return true;
                }
            });
        }

        // Applies the variable now rather than on the next frame, so a recycled row does not
        // briefly show its previous item.
        holder.getBinding().executePendingBindings();
    }

    /**
     * A position of -1 means append; any other value must lie within 0..size, or List.add throws.
     * A null list is created here.
     */
    public void insertItem(T item, int position) {
        if (items == null) {
            items = new ArrayList<>();
        }

        if (position == -1) {
            position = items.size();
        }

        items.add(position, item);
        notifyItemInserted(position);
    }

    public void addItem(T item) {
        insertItem(item, -1);
    }

    /**
     * Same -1 append rule; the range notice uses the size of the list passed in, e.g. inserting 3
     * items at 2 notifies positions 2 to 4.
     */
    public void insertItems(List<T> items, int position) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        if (position == -1) {
            position = this.items.size();
        }

        this.items.addAll(position, items);
        notifyItemRangeInserted(position, items.size());
    }

    public void addItems(List<T> items) {
        insertItems(items, -1);
    }

    /**
     * Positions outside 0..size-1 are ignored without any notification.
     */
    public void removeItemAt(int position) {
        if (items == null) {
            notifyDataSetChanged();
            return;
        }
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Rows bound while no listener was set have no tap handlers until they are bound again; rows
     * that have handlers read this field when tapped.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }
}
