/*
 * Binds mailbox entries into list rows and handles taps on them. Each bind styles a row by the
 * entry's status, where 1 means read, and shows an attachment icon only when a file URL is
 * present. A tap on an unread row restyles it as read at once, sets the bean's status to 1 and
 * lowers the matching unread badge on the owning MailboxActivity. The adapter's type then picks
 * where the tap goes: type 2 also sends a mark-read request and opens the question detail, while
 * other types route by the entry's type id to a web page or a PDF.
 */
package com.sj33333.chancheng.smartcitycommunity.adapters;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.activity.MailboxActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.QuestionDetail2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.Web2Activity;
import com.sj33333.chancheng.smartcitycommunity.bean.MailboxBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.utils.PDFUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MailBoxFragmenAdapter extends RecyclerView.Adapter {
    private MailboxActivity activity;
    private ArrayList<MailboxBean.DataBean> items;
    /**
     * Which mailbox tab this adapter serves. Values 1 and 2 pick the fragment counter and badge
     * lowered on tap, and 2 also switches taps to the question-detail route.
     */
    public int type;

    public MailBoxFragmenAdapter(MailboxActivity activity, ArrayList<MailboxBean.DataBean> items, int type) {
        this.activity = activity;
        this.items = items;
        this.type = type;
    }

    static class Holder extends RecyclerView.ViewHolder {
        private LinearLayout root;
        private ImageView oralImage;
        private AppCompatTextView titleText;
        private AppCompatTextView timeText;
        private AppCompatTextView descText;
        private ImageView otherImage;

        public Holder(View itemView) {
            super(itemView);

            root = (LinearLayout) itemView.findViewById(R.id.ll_mail_box_item_root);
            oralImage = (ImageView) itemView.findViewById(R.id.img_mail_box_item_oral);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.text_mail_box_item_title);
            timeText = (AppCompatTextView) itemView.findViewById(R.id.text_mail_box_item_time);
            descText = (AppCompatTextView) itemView.findViewById(R.id.text_mail_box_item_desc);
            otherImage = (ImageView) itemView.findViewById(R.id.img_mail_box_item_other);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MailboxBean.DataBean item = items.get(position);
        final Holder itemHolder = (Holder) holder;

        {
            // Any exception while formatting the time blanks the time field instead of aborting
            // the bind.
            try {
                itemHolder.timeText.setText(formatDate(item.getCreate_time()));
            } catch (Exception e) {
                e.printStackTrace();
                itemHolder.timeText.setText("");
            }
            itemHolder.titleText.setText(item.getTitle());
            itemHolder.descText.setText(item.getContent());

            // Status 1 picks the read icon and the color #bababa for all three texts, and any
            // other status picks the unread icon and darker colors. Each property is set on both
            // paths, so a recycled row takes on this entry's look.
            itemHolder.oralImage.setImageResource(item.getStatus() == 1 ? R.drawable.sj_mailbox_has_read : R.drawable.sj_mailbox_not_read);
            itemHolder.titleText.setTextColor(Color.parseColor(item.getStatus() == 1 ? "#bababa" : "#000000"));
            itemHolder.descText.setTextColor(Color.parseColor(item.getStatus() == 1 ? "#bababa" : "#787878"));
            itemHolder.timeText.setTextColor(Color.parseColor(item.getStatus() == 1 ? "#bababa" : "#787878"));
            // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not a
            // file is attached.
            itemHolder.otherImage.setVisibility(TextUtils.isEmpty(item.getFile_url()) ? View.INVISIBLE : View.VISIBLE);
        }

        itemHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first tap on an unread entry restyles the row and lowers the badge.
                // Later taps go straight to navigation.
                if (item.getStatus() != 1) {
                    itemHolder.oralImage.setImageResource(R.drawable.sj_mailbox_has_read);
                    itemHolder.titleText.setTextColor(Color.parseColor("#bababa"));
                    itemHolder.descText.setTextColor(Color.parseColor("#bababa"));
                    itemHolder.timeText.setTextColor(Color.parseColor("#bababa"));

                    // Updating the bean makes the next bind of this position draw the row as read,
                    // matching the styling just applied.
                    items.get(position).setStatus(1);//设置为已读

                    try {
                        if (type == 1) {
                            // The > 0 check keeps the counter from going below zero. For example,
                            // a count of 1 becomes 0, the badge shows "0" and is then hidden.
                            if (activity.mailBox1Fragment.unreadCount > 0) {
                                activity.textbox1.setText("" + (--activity.mailBox1Fragment.unreadCount));
                                if (activity.mailBox1Fragment.unreadCount == 0)
                                    activity.textbox1.setVisibility(View.INVISIBLE);
                            }

                        } else if (type == 2) {
                            if (activity.mailBox2Fragment.unreadCount > 0) {
                                activity.textbox2.setText("" + (--activity.mailBox2Fragment.unreadCount));
                                if (activity.mailBox2Fragment.unreadCount == 0)
                                    activity.textbox2.setVisibility(View.INVISIBLE);
                            }
                        }

                    } catch (Exception e) {
                        // Exceptions from the badge update are printed and swallowed, so the tap
                        // still navigates.
                        e.printStackTrace();
                    }
                }

                int type_id=item.getType_id();
                final int id=item.getId();
                int item_id=item.getItem_id();
                // In the type 2 tab the server is told the entry was read, and the question detail
                // opens with the entry's item id. The return skips the type-id routing below.
                if (type==2){
                    // The request runs asynchronously and both callbacks are empty, so its outcome
                    // has no effect on the screen.
                    Session.sjApi.markRead(SJExApi.buildRequestHeaders(activity), String.valueOf(id)).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {

                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {

                        }
                    });
                    Intent intent=new Intent(activity,QuestionDetail2Activity.class);
                    intent.putExtra("hotchat_id",""+item_id);
                    intent.putExtra("isMyQ",true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    return;
                }
                // Type id 4 opens the entry as a PDF by its id. Every other type id opens a web
                // page at the host plus /app/MessageBoxDetail/ and the id, titled with the entry's
                // title.
                if (type_id == 2) {
                    Intent intent = new Intent(activity, Web2Activity.class);
                    intent.putExtra("url", SJExApi.getRetrofitHost(activity) + "/app/MessageBoxDetail/" + id);
                    intent.putExtra("title", item.getTitle());
                    activity.startActivity(intent);
                } else if (type_id == 4) {
                    PDFUtil.openPdf(activity, id + "", item.getTitle());
                } else {
                    Intent intent = new Intent(activity, Web2Activity.class);
                    intent.putExtra("url", SJExApi.getRetrofitHost(activity) + "/app/MessageBoxDetail/" + id);
                    intent.putExtra("title", item.getTitle());
                    activity.startActivity(intent);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.fragment_mailbox_item, parent, false));
    }

    /**
     * Takes seconds and multiplies them by 1000 as a long, so 1500 becomes 1,500,000 ms. It then
     * formats the result as month-day in the device locale, and any exception yields the text
     * "null".
     */
    public static String formatDate(long timestamp/*秒*/) {
        DateFormat simpleDateFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
        try {
            return simpleDateFormat.format(new Date(timestamp * 1000L));
        } catch (Exception e) {
            return "null";
        }
    }
}
