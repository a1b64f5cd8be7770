/*
 * Binds message entries into list rows showing a cover image, a title, a pinned label and a
 * year-month-day date, and opens an entry on tap. The cover loads as an animated GIF when its URL
 * contains "gif", and as a static cropped image otherwise. A tap routes by type id: 2 opens the
 * picture preview, 4 opens a PDF, and any other value opens the web page, each with the entry's id
 * and title.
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
import com.sj33333.chancheng.smartcitycommunity.bean.MessageFragment2Bean;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.utils.PDFUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MessageFragment2Adapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<MessageFragment2Bean> items;

    public MessageFragment2Adapter(Context context, ArrayList<MessageFragment2Bean> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Caches the row's views once per inflated layout so binding avoids repeated lookups.
     */
    static class Holder extends RecyclerView.ViewHolder {
        private final ImageView oralImage;
        private final ImageView testImage;
        private final TextView descText;
        private final TextView stickText;
        private final TextView timeText;
        private final LinearLayout root;

        public Holder(View itemView) {
            super(itemView);
            oralImage = (ImageView) itemView.findViewById(R.id.img_fragment_message_item_oral);
            testImage = (ImageView) itemView.findViewById(R.id.img_fragment_message_item_test);
            descText = (TextView) itemView.findViewById(R.id.text_fragment_message_item_desc);
            stickText = (TextView) itemView.findViewById(R.id.text_fragment_message_item_stick2);
            timeText = (TextView) itemView.findViewById(R.id.text_fragment_message_item_time);
            root = (LinearLayout) itemView.findViewById(R.id.ll_fragment_message_item_root);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MessageFragment2Bean item = items.get(position);
        Holder itemHolder = (Holder) holder;
        String title = item.getTitle();
        itemHolder.timeText.setText(formatDate(item.getCreate_time()));
        // With no cover URL any pending load is cancelled and the layout's default image is shown.
        if (!TextUtils.isEmpty(item.getCover_url())) {
            // This is a plain substring test on the whole URL, so "gif" anywhere in it selects GIF
            // loading. SOURCE caching keeps the original data on disk, and dontAnimate skips the
            // transition.
            if (item.getCover_url().contains("gif"))
                Glide.with(context).load(item.getCover_url()).asGif().centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().into(itemHolder.oralImage);
            else
                Glide.with(context).load(item.getCover_url()).centerCrop().into(itemHolder.oralImage);
        } else {
            Glide.clear(itemHolder.oralImage);
            itemHolder.oralImage.setImageResource(R.drawable.sj_mailbox_not_read);
        }
        // An empty title is written as "" so that a recycled row shows blank text for this entry.
        if (!TextUtils.isEmpty(title))
            itemHolder.descText.setText(title);
        else
            itemHolder.descText.setText("");
        // Is_top 1 shows the pinned label. INVISIBLE keeps its space, so the row layout does not
        // shift.
        itemHolder.stickText.setVisibility(item.getIs_top() == 1 ? View.VISIBLE : View.INVISIBLE);

        itemHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These values are read from the captured bean when the tap happens.
                int type_id = item.getType_id();
                String title = item.getTitle();
                int id = item.getId();
                // The preview and web pages both receive the id and type as strings, along with
                // the title.
                if (type_id == 2) {
                    Intent intent = new Intent(context, ReplyPicPreview3Activity.class);
                    intent.putExtra("news_id", String.valueOf(id));
                    intent.putExtra("title", title);
                    intent.putExtra("type", String.valueOf(type_id));
                    context.startActivity(intent);
                } else if (type_id == 4) {
                    // The PDF route passes the id as a string together with the title.
                    PDFUtil.openPdf(context, id + "", title);
                } else {
                    Intent intent = new Intent(context, Web2Activity.class);
                    Logger.log(title);
                    intent.putExtra("type", "" + type_id);
                    intent.putExtra("title", title);
                    intent.putExtra("news_id", ""+id);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.fragment_message_item_normal2, parent, false));
    }

    /**
     * Takes seconds and multiplies them by 1000 as a long, then formats the result as
     * year-month-day in the device locale. Any exception yields the text "null".
     */
    public static String formatDate(long timestamp/*秒*/) {
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            return simpleDateFormat.format(new Date(timestamp * 1000L));
        } catch (Exception e) {
            return "null";
        }
    }
}
