/*
 * Shows news search results in rows built from the news list layout, one NewsSearchBean with
 * numeric fields per row. Each bind fills title, hit count, date, cover and content badge, and
 * shows the lock icon unless access is 1. It also sets a tap handler that refuses restricted items
 * with a toast, and otherwise opens the item by type id and raises its hit count in the shared
 * list.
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
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.activity.PictureSets2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.Web2Activity;
import com.sj33333.chancheng.smartcitycommunity.bean.NewsSearchBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.utils.PDFUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewsSearchAdapter extends RecyclerView.Adapter<NewsSearchAdapter.ViewHolder> {

    /**
     * Held by reference from the caller; taps write updated beans back into it.
     */
    private final List<NewsSearchBean> items;
    private Context context;

    public NewsSearchAdapter(List<NewsSearchBean> newsList, Context context){
        this.items = newsList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final NewsSearchBean item = items.get(position);

        // A new listener replaces the one from the row's previous bind, so a recycled row acts on
        // its current item.
        holder.layout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //判断权限，提示语
                if(item.getAccess() != 1){
                    SJExApi.showShortToast(context,"抱歉，您没有该资讯的阅读权限");
                    return;
                }
                // Numeric fields become strings here because the intent extras and PDFUtil.openPdf
                // are given strings.
                String type = String.valueOf(item.getType_id());
                String title = item.getTitle();
                String id = String.valueOf(item.getId());
                // Type 2 opens the picture set screen, 4 goes through PDFUtil, and every other
                // type, 6 included, opens the web page with its own type.
                if (type.equals("2")) {
                    Intent intent = new Intent(context, PictureSets2Activity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("title", title);
                    intent.putExtra("news_id", id);
                    context.startActivity(intent);

                } else if (type.equals("4")) {
                    PDFUtil.openPdf(context, id, title);
                } else {
                    Intent intent = new Intent(context, Web2Activity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("title", title);
                    intent.putExtra("news_id", id);
                    context.startActivity(intent);
                }

                // Concatenating the int hit with "" yields text such as "7", so each permitted tap
                // raises the count, here to 8; the bean is stored at the bind-time position and
                // the list redraws.
                if (!TextUtils.isEmpty("" + item.getHit())) {
                    item.setHit(item.getHit() + 1);
                    items.set(position, item);
                    notifyDataSetChanged();
                }
            }

        });


        holder.title.setText(item.getTitle());
        holder.watch.setText(item.getHit()+"");
        // create_time is already a long of epoch seconds here, so no parsing is needed.
        holder.time.setText(formatDate(item.getCreate_time()));

        Glide.with(context).load(item.getCover_url()).placeholder(R.drawable.sj_news_list_default).crossFade().into(holder.pic);
        // Same badge mapping as the news list: 2 pictures, 3 link, 4 PDF, 5 video, and any other
        // id hidden with INVISIBLE so its space is kept.
        switch (item.getType_id()) {
            case 1:
                //普通文字
                holder.type.setVisibility(View.INVISIBLE);
                break;
            case 2:
                //图文
                holder.type.setVisibility(View.VISIBLE);
                Glide.with(context).load(R.drawable.img_adapter_news_list_pics).into(holder.type);
                break;
            case 3:
                //外联
                holder.type.setVisibility(View.VISIBLE);
                Glide.with(context).load(R.drawable.img_adapter_news_list_url).into(holder.type);
                break;
            case 4:
                //PDF
                holder.type.setVisibility(View.VISIBLE);
                Glide.with(context).load(R.drawable.img_adapter_news_list_pdf).into(holder.type);
                break;
            case 5:
                //视频
                holder.type.setVisibility(View.VISIBLE);
                Glide.with(context).load(R.drawable.img_adapter_news_list_video).into(holder.type);
                break;
            default:
                holder.type.setVisibility(View.INVISIBLE);
                break;
        }
        // The lock icon follows the same rule as the tap check: hidden only for access 1.
        holder.qualification.setVisibility(item.getAccess() == 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_news_item_list, parent, false);
        return new ViewHolder(view);
    }

    /**
     * 自定义 ViewHolder
     */
    static class ViewHolder extends RecyclerView.ViewHolder{

        /**
         * Views of the news list row, looked up once per inflated layout and reused on every bind.
         */
        private final LinearLayout layout;
        private final ImageView pic;
        private final ImageView type;
        private final TextView title;
        private final TextView watch;
        private final TextView time;
        private final ImageView qualification;

        public ViewHolder(View view){
            super(view);
            layout = (LinearLayout)view.findViewById(R.id.ll_adapter_news_item_list);
            pic = (ImageView) view.findViewById(R.id.iv_adapter_news_item_pic);
            type = (ImageView) view.findViewById(R.id.iv_adapter_news_item_type);
            title = (TextView) view.findViewById(R.id.text_adapter_news_item_title);
            watch = (TextView) view.findViewById(R.id.text_adapter_news_item_watch);
            time = (TextView) view.findViewById(R.id.text_adapter_news_item_time);
            qualification = (ImageView) view.findViewById(R.id.image_adapter_news_item_qualification);
        }
    }

    //格式化日期样式
    public static String formatDate(long stame){
        // create_time seconds times 1000 give Date its milliseconds, e.g. 3600 becomes 3600000,
        // one hour after the epoch, formatted as yyyy-MM-dd with the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(new Date(stame * 1000));
    }



}
