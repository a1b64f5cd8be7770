/*
 * Shows VideoItem cards in a RecyclerView whose list is held by an AsyncListDiffer. submitList
 * diffs the new list against the current one off the main thread, then dispatches the resulting
 * updates to this adapter. Items are matched by id and compared on hit, like_times and cover_url.
 * When a matched item differs, a Bundle of just the changed fields is produced, and the payload
 * bind updates only those views. A full bind fills every view and wires a click that reports the
 * row's current adapter position to OnItemClick.
 */
package com.sj33333.chancheng.smartcitycommunity.qiangyin.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.recyclerview.extensions.AsyncListDiffer;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.qiangyin.bean.VideoItem;

import java.util.List;

public class QiangyinListAdapter extends RecyclerView.Adapter<QiangyinListAdapter.QiangyinViewHolder> {
    private Context context;
    /**
     * Must be non-null, since the row click calls it without a check.
     */
    private OnItemClick itemClickListener;
    /**
     * Holds the current list, which getItem and getItemCount read. Before the first submitList the
     * adapter has no rows.
     */
    private AsyncListDiffer<VideoItem> differ;

    public QiangyinListAdapter(Context context, OnItemClick listener) {
        DiffUtil.ItemCallback<VideoItem> callback = new DiffUtil.ItemCallback<VideoItem>() {
            @Override
            public boolean areContentsTheSame(VideoItem oldItem, VideoItem newItem) {
                // Contents are compared only on the three fields that payload binding can refresh.
                return oldItem.getHit() == newItem.getHit()
                        && oldItem.getLike_times() == newItem.getLike_times()
                        && TextUtils.equals(oldItem.getCover_url(), newItem.getCover_url());
            }

            @Override
            public boolean areItemsTheSame(VideoItem oldItem, VideoItem newItem) {
                return oldItem.getId() == newItem.getId();
            }

            @Nullable
            @Override
            public Object getChangePayload(@NonNull VideoItem oldItem, @NonNull VideoItem newItem) {
                // Only changed fields go into the Bundle. If hit goes from 10 to 12 while likes
                // and cover stay the same, the payload holds only "hit" = 12.
                Bundle diff = new Bundle();
                if (oldItem.getHit() != newItem.getHit())
                    diff.putInt("hit", newItem.getHit());
                if (oldItem.getLike_times() != newItem.getLike_times())
                    diff.putInt("like_times", newItem.getLike_times());
                if (!TextUtils.equals(oldItem.getCover_url(), newItem.getCover_url()))
                    diff.putString("cover", newItem.getCover_url());
                return diff;
            }
        };
        // The differ is given this adapter so its computed updates are dispatched straight to it.
        differ = new AsyncListDiffer<>(this, callback);
        this.context = context;
        itemClickListener = listener;
    }

    private VideoItem getItem(int position) {
        return differ.getCurrentList().get(position);
    }

    @Override
    public int getItemCount() {
        return differ.getCurrentList().size();
    }

    /**
     * The diff runs asynchronously, so getItemCount changes only when it finishes. AsyncListDiffer
     * ignores a resubmit of the same List instance, so changes need a new list, and null clears
     * all rows.
     */
    public void submitList(List<VideoItem> list) {
        differ.submitList(list);
    }

    @Override
    @NonNull
    public QiangyinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_vp_qiangying_item, parent, false);
        // Row height is 1.4/3 of ScreenUtils.getScreenWidth(), truncated by the int cast. For example, 1920
        // gives 896 px.
        double layoutHeight = ScreenUtils.getScreenWidth() * 1.4 / 3;
        // Full width plus a height derived from the screen width replace the inflated layout's own
        // parameters.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) layoutHeight);
        view.setLayoutParams(params);
        return new QiangyinViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final QiangyinViewHolder holder, final int position) {
        VideoItem videoItem = getItem(position);
        Glide.with(context)
                .load(videoItem.getCover_url())
                .placeholder(R.color.black)
                .crossFade()
                .into(holder.coverView);
        holder.titleView.setText(videoItem.getTitle());
        holder.scanTimes.setText(String.valueOf(videoItem.getHit()));
        holder.goodTimes.setText(String.valueOf(videoItem.getLike_times()));
        // The listener reads the holder's current adapter position when clicked, so it stays
        // correct after rows shift without a full rebind.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = holder.getAdapterPosition();
                if (current != RecyclerView.NO_POSITION)
                    itemClickListener.onItemClick(current);
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull final QiangyinViewHolder holder, final int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind, as for a newly shown row, so every view is
        // filled as in the two-argument bind.
        if (payloads.isEmpty()) {
            VideoItem videoItem = getItem(position);
            Glide.with(context)
                    .load(videoItem.getCover_url())
                    .placeholder(R.color.black)
                    .crossFade()
                    .into(holder.coverView);
            holder.titleView.setText(videoItem.getTitle());
            holder.scanTimes.setText(String.valueOf(videoItem.getHit()));
            holder.goodTimes.setText(String.valueOf(videoItem.getLike_times()));
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int current = holder.getAdapterPosition();
                    if (current != RecyclerView.NO_POSITION)
                        itemClickListener.onItemClick(current);
                }
            });
        } else {
            // Payloads are applied in order. Any missing key leaves that view as it was.
            for (Object p : payloads) {
                // Every payload this adapter produces comes from getChangePayload, which always
                // returns a Bundle.
                Bundle payload = (Bundle) p;
                if (payload.containsKey("hit")) {
                    holder.scanTimes.setText(String.valueOf(payload.getInt("hit")));
                }
                if (payload.containsKey("like_times")) {
                    holder.goodTimes.setText(String.valueOf(payload.getInt("like_times")));
                }
                if (payload.containsKey("cover")) {
                    Glide.with(context)
                            .load(payload.getString("cover"))
                            .placeholder(R.color.black)
                            .crossFade()
                            .into(holder.coverView);
                }
            }
        }
    }

    /**
     * Looks up the row's views once, so binds avoid repeated findViewById calls.
     */
    class QiangyinViewHolder extends RecyclerView.ViewHolder {
        TextView goodTimes;
        TextView scanTimes;
        TextView titleView;
        ImageView coverView;
        ImageView topView;
        ConstraintLayout itemLayout;

        QiangyinViewHolder(@NonNull View itemView) {
            super(itemView);
            goodTimes = itemView.findViewById(R.id.tv_goodTimes);
            scanTimes = itemView.findViewById(R.id.tv_scanTimes);
            titleView = itemView.findViewById(R.id.tv_title);
            coverView = itemView.findViewById(R.id.iv_cover);
            topView = itemView.findViewById(R.id.iv_top);
            itemLayout = itemView.findViewById(R.id.csl_item);
        }
    }

    /**
     * Receives the adapter position of the clicked row, not the item id.
     */
    public interface OnItemClick {
        void onItemClick(int position);
    }
}
