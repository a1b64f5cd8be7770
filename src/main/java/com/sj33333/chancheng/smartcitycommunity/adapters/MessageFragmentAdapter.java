/*
 * Feeds a RecyclerView of notices. It keeps the caller's list by reference and counts a null list
 * as empty. onCreateViewHolder inflates one row layout and caches its four views in Holder.
 * onBindViewHolder fills time, cover and title, and attaches a click handler that chooses the
 * target screen from the item's type.
 */
package com.sj33333.chancheng.smartcitycommunity.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.activity.ReplyPicPreview3Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.Web2Activity;
import com.sj33333.chancheng.smartcitycommunity.bean.MessageFragmentBean;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.utils.PDFUtil;

import java.util.ArrayList;

/**
 * Binds rows of the full notice list (getMessageList) in the rows of MessageFragment2Adapter. type
 * picks the screen a click opens: 2 opens the picture preview, 4 opens a PDF, and anything else
 * opens the web page.
 */
public class MessageFragmentAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Kept by reference, so the caller must notify the adapter after changing it. A null list
     * gives a count of zero.
     */
    private ArrayList<MessageFragmentBean> items;

    public MessageFragmentAdapter(Context context, ArrayList<MessageFragmentBean> items) {
        this.context = context;
        this.items = items;
    }

    static class Holder extends RecyclerView.ViewHolder {
        private final ImageView oralImage;
        private final TextView descText;
        private final TextView timeText;
        private final LinearLayout root;

        public Holder(View itemView) {
            super(itemView);
            oralImage = (ImageView) itemView.findViewById(R.id.img_fragment_message_item_oral);
            descText = (TextView) itemView.findViewById(R.id.text_fragment_message_item_desc);
            timeText = (TextView) itemView.findViewById(R.id.text_fragment_message_item_time);
            root = (LinearLayout) itemView.findViewById(R.id.ll_fragment_message_item_root);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MessageFragmentBean item = items.get(position);
        Holder itemHolder = (Holder) holder;
        itemHolder.timeText.setText(item.getFormated_create_time());
        // Any cover URL that contains "gif", anywhere in the text, takes the animated path and
        // caches the source data. Any other non-empty URL loads as a still, centre-cropped image.
        if (!TextUtils.isEmpty(item.getCover_url())) {
            if (item.getCover_url().contains("gif"))
                Glide.with(context).load(item.getCover_url()).asGif().centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().into(itemHolder.oralImage);
            else
                Glide.with(context).load(item.getCover_url()).centerCrop().into(itemHolder.oralImage);
        } else {
            // Clearing first cancels a pending load left on the recycled view. Without it, a late
            // image from an earlier row could replace the default icon.
            Glide.clear(itemHolder.oralImage);
            itemHolder.oralImage.setImageResource(R.drawable.sj_mailbox_not_read);
        }
        itemHolder.descText.setText(item.getTitle());

        itemHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read when the row is tapped, from the item captured at bind time.
                // For example, type 3 with id 17 falls into the last branch and starts
                // Web2Activity with type "3" and news_id "17".
                int type = item.getType();
                String title = item.getTitle();
                int id = item.getId();
                if (type == 2) {
                    Intent intent = new Intent(context, ReplyPicPreview3Activity.class);
                    // Both the id and the type are sent as strings.
                    intent.putExtra("news_id", String.valueOf(id));
                    intent.putExtra("title", title);
                    intent.putExtra("type", String.valueOf(type));
                    context.startActivity(intent);
                } else if (type == 4) {
                    // The PDF path gets the id as text and the title. It does not pass the type.
                    PDFUtil.openPdf(context, id + "", title);
                } else {
                    Intent intent = new Intent(context, Web2Activity.class);
                    Logger.log(title);
                    intent.putExtra("type", "" + type);
                    intent.putExtra("title", title);
                    intent.putExtra("news_id", "" + id);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.fragment_message_item_normal2, parent, false));
    }
}
