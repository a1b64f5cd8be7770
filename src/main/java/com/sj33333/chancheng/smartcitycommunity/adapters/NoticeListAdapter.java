/*
 * Binds notice beans to cards in a RecyclerView and opens the matching content screen when a card
 * is tapped. onCreateViewHolder inflates one layout for every row and wraps it in NormalHolder.
 * onBindViewHolder reads the bean at the position, sets the card's click action from the bean's
 * type, then shows or hides the time, title, cover image, description and "more" views. The list
 * type given to the constructor decides, through TYPE_DETAIL, whether the large cover and bottom
 * description are used, and it is also handed to the picture-set screen. Types 3 and 5 fetch
 * details through Session.sjApi asynchronously before starting Web2Activity.
 */
package com.sj33333.chancheng.smartcitycommunity.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.activity.PictureSets2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.Web2Activity;
import com.sj33333.chancheng.smartcitycommunity.bean.MessageFragmentBean;
import com.sj33333.chancheng.smartcitycommunity.bean.MsgLinkBean;
import com.sj33333.chancheng.smartcitycommunity.bean.MsgVideoBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.utils.PDFUtil;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 活动通知 RecyclerView的Adapter
 */
public class NoticeListAdapter extends RecyclerView.Adapter {
    /**
     * List type that switches a row to the single large cover image and the bottom description
     * text.
     */
    public static final int TYPE_DETAIL = 110;  //展示消息的详细内容
    public static final int TYPE_DEFAULT = 999;
    /**
     * Stored by reference from the constructor; may be null, in which case the list has no rows.
     */
    private ArrayList<MessageFragmentBean> messageList;
    private Context context;

    /**
     * Fixed for the adapter's lifetime; compared with TYPE_DETAIL during each bind and sent to
     * PictureSets2Activity as its "type" extra.
     */
    private int listType;

    public NoticeListAdapter(Context context, ArrayList<MessageFragmentBean> messageList, int type){
        this.messageList = messageList;
        this.context = context;
        this.listType = type;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, matching the early return in onBindViewHolder.
        return messageList == null ? 0 : messageList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        //防止messageList未正常
        if(messageList == null) return;
        //防止Bean异常
        final MessageFragmentBean bean = messageList.get(position);
        // A null entry returns before any view or click listener is touched.
        if(bean == null) return;

        // The cast holds because onCreateViewHolder returns a NormalHolder for every view type.
        NormalHolder normalHolder = (NormalHolder) holder;
        //获取基本参数
        final String formated_create_time = bean.getFormated_create_time();
        final String title = bean.getTitle();
        final String description = bean.getDescription();
        // id, type and title are captured as final locals so the click listener and the later
        // network callbacks use this bind's values, even if the holder is reused for another row
        // by then.
        final int id = bean.getId();
        final int type = bean.getType();
        // This bind clears the click handler for type 7. For other types a click opens content by
        // type: 1 a web page, 2 a picture set, 3 a fetched link, 4 a PDF, 5 a fetched video. Any
        // other type does nothing.
        if (bean.getType() != 7){
            normalHolder.cardView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (type) {
                        case 1:
                            // Type 1 sends the id and type as strings with is_notice set, and
                            // gives Web2Activity no url.
                            Intent intent1 = new Intent(context, Web2Activity.class);
                            intent1.putExtra("type", "" + type);
                            intent1.putExtra("is_notice", true);
                            intent1.putExtra("news_id", "" + id);
                            intent1.putExtra("title", title);
                            context.startActivity(intent1);
                            break;
                        case 2:
                            // Unlike type 1, the id goes as an int, and "type" carries the
                            // adapter's listType rather than the bean's type.
                            Intent intent2 = new Intent(context, PictureSets2Activity.class);
                            intent2.putExtra("news_id", id);
                            intent2.putExtra("title", title);
                            intent2.putExtra("type", listType);
                            intent2.putExtra("is_notice", true);
                            context.startActivity(intent2);
                            break;
                        case 3:
                            // enqueue returns at once; the callback runs when the detail request
                            // finishes, by which time the tapped row may already show other data.
                            Call<String> call3 = Session.sjApi.getMessageDetail(id, SJExApi.buildRequestHeaders(context));
                            call3.enqueue(new Callback<String>() {
                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {
                                    MsgLinkBean linkBean = null;
                                    try {
                                        // A body that fails to parse prints the stack trace and
                                        // returns without telling the user; a null body makes Gson
                                        // return null, which falls through to the no-data toast.
                                        linkBean = SJExApi.getGson().fromJson(response.body(), MsgLinkBean.class);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return;
                                    }

                                    String link;
                                    // Both a 200 status and a parsed bean are needed to open the
                                    // link; anything else shows the no-data toast.
                                    if (response.code() == 200 && linkBean != null) {
                                        link = linkBean.getLink();
                                        Intent intent3 = new Intent(context, Web2Activity.class);
                                        intent3.putExtra("url", link);
                                        intent3.putExtra("title", title);
                                        context.startActivity(intent3);
                                    } else {
                                        SJExApi.showShortToast(context, "没有数据");
                                    }
                                }

                                @Override
                                public void onFailure(Call<String> call, Throwable t) {
                                    // A network failure is only logged; the user sees nothing.
                                    Logger.e(t, "吔屎啦");
                                }
                            });
                            break;
                        case 4:
                            // The PDF is opened from the notice id turned into a string.
                            PDFUtil.openPdf(context, String.valueOf(id), true);
                            break;
                        case 5:
                            // Same detail request as type 3, but parsed as MsgVideoBean, and
                            // Web2Activity is started with only the video url and no title.
                            Call<String> call6 = Session.sjApi.getMessageDetail(id, SJExApi.buildRequestHeaders(context));
                            call6.enqueue(new Callback<String>() {
                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {
                                    MsgVideoBean videoBean = null;
                                    try {
                                        videoBean = SJExApi.getGson().fromJson(response.body(), MsgVideoBean.class);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return;
                                    }

                                    if (response.code() == 200 && videoBean != null) {
                                        String video = videoBean.getVideo_link();
                                        Intent intent5 = new Intent(context, Web2Activity.class);
                                        intent5.putExtra("url", video);
                                        context.startActivity(intent5);
                                    } else {
                                        SJExApi.showShortToast(context, "没有数据");
                                    }
                                }

                                @Override
                                public void onFailure(Call<String> call, Throwable t) {
                                    Logger.e(t, "吔屎啦");
                                }
                            });
                            break;
                    }
                }
            });
        } else {
            // Clearing is needed because holders are reused: without it, a type 7 row recycled
            // from another type would keep that row's click action.
            normalHolder.cardView.setOnClickListener(null);
        }

        // 时间
        if(TextUtils.isEmpty(formated_create_time)) normalHolder.timeView.setVisibility(View.GONE);
        else {
            normalHolder.timeView.setVisibility(View.VISIBLE);
            normalHolder.timeView.setText(formated_create_time);
        }
        // 标题
        if(TextUtils.isEmpty(title)) normalHolder.titleView.setVisibility(View.GONE);
        else {
            normalHolder.titleView.setVisibility(View.VISIBLE);
            normalHolder.titleView.setText(title);
        }

        // 图片
        if(listType == TYPE_DETAIL){
            //单图
            normalHolder.itemLayout.setVisibility(View.GONE);

            // The view is made visible first and hidden again only when there is no cover url, so
            // a recycled holder that was hidden for an earlier row shows its image again.
            normalHolder.largeImageView.setVisibility(View.VISIBLE);
            String cover_url = bean.getCover_url();
            if(TextUtils.isEmpty(cover_url)) normalHolder.largeImageView.setVisibility(View.GONE);
            else Glide.with(context).load(cover_url).into(normalHolder.largeImageView);
        }

        // 放置描述信息
        if(listType == TYPE_DETAIL){
            // Same visible-then-hide order as the cover image, so an empty description hides the
            // bottom text on this row only.
            normalHolder.descTopView.setVisibility(View.GONE);
            normalHolder.descBottomView.setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(description)) normalHolder.descBottomView.setVisibility(View.GONE);
            else normalHolder.descBottomView.setText(description);
        }

        // 类型6不显示查看更多
        if (type == 6){
            normalHolder.moreView.setVisibility(View.GONE);
        }
        else{
            normalHolder.moreView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row uses the same layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_activity_notice_reycler_item, parent, false);
        return new NormalHolder(view);
    }

    /**
     * Looks up each child view once when the holder is created, so binding only reads these
     * fields.
     */
    static class NormalHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        TextView titleView;
        TextView descTopView;
        ImageView largeImageView;
        ImageView image1View;
        ImageView image2View;
        ImageView image3View;
        LinearLayout itemLayout;
        TextView descBottomView;
        TextView moreView;
        CardView cardView;
        public NormalHolder(View v){
            super(v);
            timeView = (TextView) v.findViewById(R.id.text_activity_notice_item_time);
            titleView = (TextView) v.findViewById(R.id.text_activity_notice_item_title);
            descTopView = (TextView) v.findViewById(R.id.text_activity_notice_item_descTop);
            largeImageView = (ImageView) v.findViewById(R.id.img_activity_notice_item_large);
            image1View = (ImageView) v.findViewById(R.id.img_activity_notice_item_1);
            image2View = (ImageView) v.findViewById(R.id.img_activity_notice_item_2);
            image3View = (ImageView) v.findViewById(R.id.img_activity_notice_item_3);
            itemLayout = (LinearLayout) v.findViewById(R.id.ll_activity_notice_item);
            descBottomView = (TextView) v.findViewById(R.id.text_activity_notice_item_descBottom);
            moreView = (TextView) v.findViewById(R.id.text_activity_notice_item_more);
            cardView = (CardView) v.findViewById(R.id.card_activity_notice_item);
        }
    }
}
