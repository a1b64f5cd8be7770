/*
 * Binds news items into a RecyclerView using two row layouts, a general news row and a personnel
 * row, chosen per item by the view type each bean reports. Each bind fills the row's views and
 * then sets how the row reacts to taps, based on the item's access string. An empty access leaves
 * the row inert, and "1" opens the item by its type id. Any other access asks the server for a
 * tip, and once a usable reply arrives the row gets a click that shows a login or certification
 * prompt. The layout's tag holds the bound bean so a late server reply can tell whether the row
 * still shows that item, and tapping a readable news row raises its hit count in the shared list
 * and redraws.
 */
package com.sj33333.chancheng.smartcitycommunity.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.activity.CertificationActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.Login2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.ReplyPicPreview3Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.Web2Activity;
import com.sj33333.chancheng.smartcitycommunity.bean.NewsListBean;
import com.sj33333.chancheng.smartcitycommunity.bean.NewsTipBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.sj33333.chancheng.smartcitycommunity.utils.PDFUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 新闻资讯列表适配器
 */
public class NewsListAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type values returned by each bean's getViewType; onCreateViewHolder inflates the
     * personnel layout only for VIEW_TYPE_PERSONNEL and the list layout for every other value.
     */
    public static final int VIEW_TYPE_LIST = 1000;//列表
    public static final int VIEW_TYPE_PERSONNEL = 1001;//人才

    /**
     * Used for Glide loads, for starting activities and as the owner of the permission dialog, so
     * it must be a context that can show an AlertDialog, such as an Activity.
     */
    private Context context;
    /**
     * Shared with the caller by reference: the adapter writes updated beans back into it after a
     * tap, and forceAccess edits the beans in place.
     */
    private final List<NewsListBean.DataBean> items;
    /**
     * When true, every news-row bean is marked readable during bind; it stays false with the
     * two-argument constructor.
     */
    private boolean forceAccess;

    public NewsListAdapter(Context context, List<NewsListBean.DataBean> items) {
        this.context = context;
        this.items = items;
    }

    public NewsListAdapter(Context context, List<NewsListBean.DataBean> items, boolean forceAccess) {
        this.context = context;
        this.items = items;
        this.forceAccess = forceAccess;
    }

    @Override
    public int getItemCount() {
        // A null list reads as empty, so RecyclerView asks for no rows.
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each bean picks its own layout; the super fallback covers an empty list.
        if (items.size() > 0) {
            return items.get(position).getViewType();
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The bean is read before the holder type is checked; the two instanceof blocks below
        // never both run, since each holder class comes from one view type.
        final NewsListBean.DataBean bean = items.get(position);
        if(holder instanceof NewsListAdapter.ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;

            // Writing "1" into the bean itself makes the change persist in the list, hides the
            // lock icon below and routes the row into the readable branch.
            if (forceAccess) {
                bean.setAccess("1");
            }

            viewHolder.title.setText(bean.getTitle());
            viewHolder.watch.setText(bean.getHit());
            // create_time is a string of epoch seconds; it is parsed as a long and handed to
            // formatDate.
            viewHolder.time.setText(formatDate(Long.parseLong(bean.getCreate_time())));

            // The placeholder shows while the cover loads, and crossFade fades the loaded image
            // in.
            Glide.with(context).load(bean.getCover()).placeholder(R.drawable.sj_news_list_default).crossFade().into(viewHolder.pic);
            // type_id picks the small badge over the cover: 2 pictures, 3 link, 4 PDF, 5 video; 1
            // and any unknown id hide it with INVISIBLE, which keeps its space in the layout.
            switch (bean.getType_id()) {
                case "1":
                    //普通文字
                    viewHolder.type.setVisibility(View.INVISIBLE);
                    break;
                case "2":
                    //图文
                    viewHolder.type.setVisibility(View.VISIBLE);
                    Glide.with(context).load(R.drawable.img_adapter_news_list_pics).into(viewHolder.type);
                    break;
                case "3":
                    //外联
                    viewHolder.type.setVisibility(View.VISIBLE);
                    Glide.with(context).load(R.drawable.img_adapter_news_list_url).into(viewHolder.type);
                    break;
                case "4":
                    //PDF
                    viewHolder.type.setVisibility(View.VISIBLE);
                    Glide.with(context).load(R.drawable.img_adapter_news_list_pdf).into(viewHolder.type);
                    break;
                case "5":
                    //视频
                    viewHolder.type.setVisibility(View.VISIBLE);
                    Glide.with(context).load(R.drawable.img_adapter_news_list_video).into(viewHolder.type);
                    break;
                default:
                    viewHolder.type.setVisibility(View.INVISIBLE);
                    break;
            }

            // The lock icon is hidden when access is empty or "1" and shown for any other value,
            // e.g. "0" shows it.
            if (TextUtils.isEmpty(bean.getAccess())) {
                //默认
                viewHolder.qualification.setVisibility(View.GONE);
            } else {
                viewHolder.qualification.setVisibility(bean.getAccess().equals("1") ? View.GONE : View.VISIBLE);
            }

            // Any earlier listener is cleared first; a new one is set only when access is
            // non-empty, so with an empty access the row has no listener.
            viewHolder.layout.setOnClickListener(null);
            // The tag records which bean the row currently shows; the network callback compares
            // against it by identity.
            viewHolder.layout.setTag(bean);
            if (!TextUtils.isEmpty(bean.getAccess())) {
                if (!bean.getAccess().equals("1")) {
                    // Restricted item: the tip for its news_id is fetched asynchronously, so the
                    // row has no click listener until a usable reply arrives.
                    Session.sjApi.getNewsTips(SJExApi.buildRequestHeaders(context), new PostData().put("news_id", bean.getNews_id()).getParams())
                            .enqueue(new Callback<String>() {
                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {
                                    Logger.log(String.valueOf(response.code()));
                                    Logger.print(response.body());
                                    Logger.log(response.body());
                                    // Skip the reply if the row has since been bound to another item.
                                    if (viewHolder.layout.getTag() != bean) return;
                                    // The tag check above runs before this declaration, so it
                                    // compared the row's DataBean; from here on bean names the
                                    // parsed tip, and bean2 is its final copy for the listeners.
                                    NewsTipBean bean = null;
                                    try {
                                        bean = SJExApi.getGson().fromJson(response.body(), NewsTipBean.class);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                    if (bean == null) return;
                                    final NewsTipBean bean2 = bean;
                                    viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            final String[] list;
                                            // level sets the dialog choices: 0 offers login, 1
                                            // offers certification, 2 offers only to keep
                                            // browsing, and any other level gives an empty list.
                                            switch (bean2.getLevel()) {
                                                case 0:
                                                    list = new String[]{"我是，去登录认证", "我不是，继续浏览其他内容"};
                                                    break;
                                                case 1:
                                                    list = new String[]{"我是，去认证", "我不是，继续浏览其他内容"};
                                                    break;
                                                case 2:
                                                    list = new String[]{"我不是，继续浏览其他内容"};
                                                    break;
                                                default:
                                                    list = new String[]{};
                                                    break;
                                            }
                                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                            // A title is set only when info is non-empty, so the
                                            // dialog may show just the choices.
                                            if (!TextUtils.isEmpty(bean2.getInfo())) {
                                                builder.setTitle(bean2.getInfo());
                                            }
                                            builder.setItems(list, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // which is the tapped index in list; index 0 is the
                                                    // affirmative choice for levels 0 and 1, but for
                                                    // level 2 it is the only "keep browsing" entry and
                                                    // falls to the dismiss branch, while index 1 exists
                                                    // only for levels 0 and 1.
                                                    switch (which) {
                                                        case 0:
                                                            if (bean2.getLevel() == 1) {
                                                                //未认证
                                                                context.startActivity(new Intent(context, CertificationActivity.class));
                                                            } else if (bean2.getLevel() == 0) {
                                                                //未登录
                                                                context.startActivity(new Intent(context, Login2Activity.class));
                                                            } else {
                                                                dialog.dismiss();
                                                            }
                                                            break;
                                                        case 1:
                                                            dialog.dismiss();
                                                            break;
                                                    }
                                                }
                                            });
                                            // The dialog has no buttons of its own; its entries
                                            // are the only choices, and with an unknown level it
                                            // lists none.
                                            builder.show();
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(Call<String> call, Throwable t) {

                                }
                            });
                } else {
                    //可以阅读
                    viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Fields are read at tap time from the bean captured at bind.
                            String type = bean.getType_id();
                            String title = bean.getTitle();
                            String id = bean.getId();
                            // Type 2 opens the picture preview, 4 goes through PDFUtil, 6 opens
                            // the web page with type "1" in place of "6", and every other type
                            // opens the web page with its own type.
                            if (type.equals("2")) {
                                Intent intent = new Intent(context, ReplyPicPreview3Activity.class);
                                intent.putExtra("news_id", id);
                                intent.putExtra("title", title);
                                intent.putExtra("type", type);
                                context.startActivity(intent);
                                Log.i("AAAAA", "onClick2: "+bean.toString());
                            } else if (type.equals("4")) {
                                PDFUtil.openPdf(context, id, title);
                                Log.i("AAAAA", "onClick4: "+bean.toString());
                            } else if (type.equals("6")) {
                                Intent intent = new Intent(context, Web2Activity.class);
                                intent.putExtra("type", "1");
                                intent.putExtra("title", title);
                                intent.putExtra("news_id", id);
                                context.startActivity(intent);
                                Log.i("AAAAA", "onClick: "+bean.toString());
                            } else {
                                Intent intent = new Intent(context, Web2Activity.class);
                                intent.putExtra("type", type);
                                intent.putExtra("title", title);
                                intent.putExtra("news_id", id);
                                context.startActivity(intent);
                                Log.i("AAAAA", "onClick: "+bean.toString());
                            }
                            // hit is text, so it is parsed, incremented and written back, e.g.
                            // "41" becomes "42"; the bean is stored at the position captured at
                            // bind and the whole list redraws so the watch count shows the new
                            // value.
                            if (!TextUtils.isEmpty(bean.getHit())) {
                                bean.setHit(String.valueOf(Integer.parseInt(bean.getHit()) + 1));
                                items.set(position, bean);
                                notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        }

        // Personnel rows follow the same access rules as news rows but show name, function and
        // position instead of hits and date; forceAccess is not applied here and a tap changes no
        // count.
        if(holder instanceof ViewHodler6){
            final ViewHodler6 viewHolder=(ViewHodler6) holder;
            viewHolder.name.setText(bean.getTitle());//名字 标题
            Glide.with(context).load(bean.getCover()).placeholder(R.drawable.sj_news_list_default).into(viewHolder.pic);

            // An empty position falls back to "无" so the label is never followed by nothing.
            String zhiwei = bean.getZhiwei(); //职位
            if(zhiwei.equals("")){
                zhiwei = "无";
            }

            String zhineng = bean.getZhineng();//职能
            if(zhineng.equals("")){
                zhineng = "无";
            }
            // Only the value is wrapped in a grey font tag, so Html.fromHtml renders the title in
            // the default colour and the value after it in grey.
            String zhineng_temp =  bean.getZhineng_title()+"<font color=\"#858687\">"+zhineng+"</font>";
            viewHolder.zhineng.setText(Html.fromHtml(zhineng_temp));//前面不用灰色

            // The position line is plain concatenation with no colour markup.
            viewHolder.zhiwei.setText(bean.getZhiwei_title()+zhiwei);

            viewHolder.layout.setOnClickListener(null);
            viewHolder.layout.setTag(bean);
            // Same flow as the news row: empty access leaves no listener, "1" opens the item, and
            // other values fetch a tip first.
            if (!TextUtils.isEmpty(bean.getAccess())) {
                if (!bean.getAccess().equals("1")) {
                    Session.sjApi.getNewsTips(SJExApi.buildRequestHeaders(context), new PostData().put("news_id", bean.getNews_id()).getParams())
                            .enqueue(new Callback<String>() {
                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {
                                    Logger.log(String.valueOf(response.code()));
                                    Logger.print(response.body());
                                    Logger.log(response.body());
                                    // Skip the reply if the row has since been bound to another item.
                                    if (viewHolder.layout.getTag() != bean) return;
                                    // As in the news row, the tag check ran against the DataBean
                                    // before this local shadows it.
                                    NewsTipBean bean = null;
                                    try {
                                        bean = SJExApi.getGson().fromJson(response.body(), NewsTipBean.class);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                    if (bean == null) return;
                                    final NewsTipBean bean2 = bean;
                                    viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            final String[] list;
                                            switch (bean2.getLevel()) {
                                                case 0:
                                                    list = new String[]{"我是，去登录认证", "我不是，继续浏览其他内容"};
                                                    break;
                                                case 1:
                                                    list = new String[]{"我是，去认证", "我不是，继续浏览其他内容"};
                                                    break;
                                                case 2:
                                                    list = new String[]{"我不是，继续浏览其他内容"};
                                                    break;
                                                default:
                                                    list = new String[]{};
                                                    break;
                                            }
                                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                            if (!TextUtils.isEmpty(bean2.getInfo())) {
                                                builder.setTitle(bean2.getInfo());
                                            }
                                            builder.setItems(list, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    switch (which) {
                                                        case 0:
                                                            if (bean2.getLevel() == 1) {
                                                                //未认证
                                                                context.startActivity(new Intent(context, CertificationActivity.class));
                                                            } else if (bean2.getLevel() == 0) {
                                                                //未登录
                                                                context.startActivity(new Intent(context, Login2Activity.class));
                                                            } else {
                                                                dialog.dismiss();
                                                            }
                                                            break;
                                                        case 1:
                                                            dialog.dismiss();
                                                            break;
                                                    }
                                                }
                                            });
                                            builder.show();
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(Call<String> call, Throwable t) {

                                }
                            });
                } else {
                    //可以阅读
                    viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            String type = bean.getType_id();
                            String title = bean.getTitle();
                            String id = bean.getId();
                            // Same routing by type id as the news row, without the hit update.
                            if (type.equals("2")) {
                                Intent intent = new Intent(context, ReplyPicPreview3Activity.class);
                                intent.putExtra("news_id", id);
                                intent.putExtra("title", title);
                                intent.putExtra("type", type);
                                context.startActivity(intent);
                            } else if (type.equals("4")) {
                                PDFUtil.openPdf(context, id, title);
                            } else if (type.equals("6")) {
                                Intent intent = new Intent(context, Web2Activity.class);
                                intent.putExtra("type", "1");
                                intent.putExtra("title", title);
                                intent.putExtra("news_id", id);
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, Web2Activity.class);
                                intent.putExtra("type", type);
                                intent.putExtra("title", title);
                                intent.putExtra("news_id", id);
                                context.startActivity(intent);
                            }
                        }
                    });
                }
            }
        }
    }

    //创建viewholder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Only VIEW_TYPE_PERSONNEL gets the personnel layout; all other view types, including
        // VIEW_TYPE_LIST, get the list layout and its ViewHolder.
        if(viewType==VIEW_TYPE_PERSONNEL){
            View view6 = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_news_item_personnel, parent, false);
            return new ViewHodler6(view6);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_news_item_list, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up the news row's views once per inflated layout so bind can reach them directly;
     * qualification is the lock icon and type is the content badge.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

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

    /**
     * Looks up the personnel row's views; it uses the same container and cover ids as the news row
     * plus the name, function and position text views.
     */
    static class ViewHodler6 extends RecyclerView.ViewHolder {
        public ViewHodler6(View view){
            super(view);
            layout =(LinearLayout)view.findViewById(R.id.ll_adapter_news_item_list);
            pic = (ImageView)view.findViewById(R.id.iv_adapter_news_item_pic);//图
            name=(TextView)view.findViewById(R.id.tv_adapter_news_item_name);
            zhineng = (TextView)view.findViewById(R.id. tv_adapter_news_item_zhineng);
            zhiwei =(TextView)view.findViewById(R.id.tv_adapter_news_item_zhiwei);
        }
        private LinearLayout layout;
        private ImageView pic;
        private TextView name,zhineng,zhiwei;
    }

    //格式化日期样式
    public static String formatDate(long stame){
        // stame is epoch seconds; multiplying by 1000 gives the milliseconds Date expects, e.g.
        // 86400 becomes 86400000, one day after the epoch, which is then formatted as yyyy-MM-dd
        // with the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(new Date(stame * 1000));
    }

}
