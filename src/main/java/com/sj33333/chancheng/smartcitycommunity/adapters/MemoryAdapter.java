/*
 * Shows memory entries as dated rows in one of two layouts, chosen by the entry's type id. Type
 * ids 1, 3, 4 and 5 use a single-image layout with a title, and a tap there opens a web page or,
 * for 4, a PDF. Type id 2 uses a strip of up to three photos plus a collapsible title. Tapping a
 * photo slot that has a handler opens the photo viewer at that slot's 1-based position. Any other
 * type id changes only the date.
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
import com.sj33333.chancheng.smartcitycommunity.activity.MemoryPhotosActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.Web2Activity;
import com.sj33333.chancheng.smartcitycommunity.bean.MemoryBean;
import com.sj33333.chancheng.smartcitycommunity.utils.PDFUtil;
import com.sj33333.chancheng.smartcitycommunity.views.CollapsedTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MemoryAdapter extends RecyclerView.Adapter {


    private Context context;
    /**
     * The backing list. getData hands out this same instance.
     */
    private List<MemoryBean> data;

    /**
     * Shared formatters with no zero padding, so a month of 3 and a day of 7 render as "3.7"
     * rather than "03.07". They use the default locale and time zone.
     */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("d");//日期
    private SimpleDateFormat monthFormat = new SimpleDateFormat("M");//月份

    public MemoryAdapter(Context context, List<MemoryBean> data) {
        this.data = data;
        this.context = context;
    }

    /**
     * Returns the list the adapter reads, not a copy, so a caller that changes it changes what
     * later binds show.
     */
    public List<MemoryBean> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null list or a null entry at this position binds nothing.
        if (data == null || data.get(position) == null) return;
        MemoryAdapterHolder memoryAdapterHolder = (MemoryAdapterHolder) holder;
        MemoryBean memoryBean = data.get(position);
        // These values are copied into final locals because the anonymous click listeners below
        // capture them.
        final int news_id = memoryBean.getId();
        final String title = memoryBean.getTitle();
        final int type_id = memoryBean.getType_id();
        int create_time = memoryBean.getCreate_time();
        final ArrayList<String> cover_url = memoryBean.getCover_url();

        // create_time is an int of seconds. Multiplying by 1000L widens it to long first, so
        // 1,500,000,000 becomes 1,500,000,000,000 ms instead of overflowing int.
        Date date = new Date(create_time * 1000L);
        memoryAdapterHolder.getDateText().setText(monthFormat.format(date) + "." + dayFormat.format(date));
        switch (type_id) {
            case 1:
            case 3:
            case 4:
            case 5://仅仅显示图文
                // Each layout branch sets the visibility of both layouts and of the collapsed
                // text, so a row recycled from the other branch switches over fully.
                memoryAdapterHolder.getLayout1Root().setVisibility(View.VISIBLE);
                memoryAdapterHolder.getPhotosLayout().setVisibility(View.GONE);
                memoryAdapterHolder.getCollapsedText().setVisibility(View.GONE);

                if (!TextUtils.isEmpty(title))
                    memoryAdapterHolder.getLayout1Text().setText(title);
                // Without a cover the image is hidden. Loading a cover makes it visible again.
                if (cover_url == null || cover_url.size() == 0) {
                    memoryAdapterHolder.getLayout1Image().setVisibility(View.GONE);
                } else {
                    memoryAdapterHolder.getLayout1Image().setVisibility(View.VISIBLE);
                    Glide.with(context).load(cover_url.get(0)).centerCrop().placeholder(-1).into(memoryAdapterHolder.getLayout1Image());
                }
                // A new listener is set on each bind, so a tap uses this entry's id, title and
                // type.
                memoryAdapterHolder.getLayout1Root().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The inner switch repeats the outer cases. Ids 1, 3 and 5 open the web
                        // page with the type and id as strings, while 4 opens the PDF with the id
                        // as an int.
                        switch (type_id) {
                            case 1:
                            case 3:
                            case 5://仅仅显示图文
                                Intent intent = new Intent(context, Web2Activity.class);
                                intent.putExtra("type", "" + type_id);
                                intent.putExtra("news_id", "" + news_id);
                                intent.putExtra("title", title);
                                context.startActivity(intent);
                                break;
                            case 4: {
                                PDFUtil.openPdf(context, news_id, true, title);
                            }
                            break;
                        }


                    }
                });

                break;
            case 2://仅仅显示照片们/图文
                memoryAdapterHolder.getLayout1Root().setVisibility(View.GONE);
                // The strip is made visible on each bind, so a row hidden earlier for having no
                // URLs shows again when this entry has some.
                memoryAdapterHolder.getPhotosLayout().setVisibility(View.VISIBLE);
                memoryAdapterHolder.getCollapsedText().setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(title))
                    memoryAdapterHolder.getCollapsedText().setShowText(title);
                // With no URLs the whole strip is hidden, and no image or listener is touched.
                if (cover_url == null || cover_url.size() == 0) {
                    memoryAdapterHolder.getPhotosLayout().setVisibility(View.GONE);
                } else if (cover_url.size() == 1) {
                    // With one URL, slots 2 and 3 are still made visible and loaded with -1. Only
                    // slot 1 gets a click handler; slots 2 and 3 have theirs cleared.
                    memoryAdapterHolder.getLayout2Image2().setOnClickListener(null);
                    memoryAdapterHolder.getLayout2Image3().setOnClickListener(null);
                    Glide.with(context).load(cover_url.get(0)).centerCrop().placeholder(-1).into(memoryAdapterHolder.getLayout2Image1());
                    Glide.with(context).load(-1).centerCrop().placeholder(-1).into(memoryAdapterHolder.getLayout2Image2());
                    Glide.with(context).load(-1).centerCrop().placeholder(-1).into(memoryAdapterHolder.getLayout2Image3());
                    memoryAdapterHolder.getLayout2Image2().setVisibility(View.VISIBLE);
                    memoryAdapterHolder.getLayout2Image3().setVisibility(View.VISIBLE);
                    memoryAdapterHolder.getLayout2Image1().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The photo viewer gets the id as an int extra and the tapped slot as
                            // a 1-based pos. Web2Activity instead receives the id as a string.
                            Intent intent = new Intent(context, MemoryPhotosActivity.class);
                            intent.putExtra("news_id", news_id);
                            intent.putExtra("pos", 1);
                            context.startActivity(intent);
                        }
                    });

                } else if (cover_url.size() == 2) {
                    // With two URLs the first two slots load them. The third slot is made visible,
                    // loaded with -1 and left without a click handler.
                    Glide.with(context).load(cover_url.get(0)).centerCrop().placeholder(-1).into(memoryAdapterHolder.getLayout2Image1());
                    Glide.with(context).load(cover_url.get(1)).centerCrop().placeholder(-1).into(memoryAdapterHolder.getLayout2Image2());
                    Glide.with(context).load(-1).centerCrop().placeholder(-1).into(memoryAdapterHolder.getLayout2Image3());
                    memoryAdapterHolder.getLayout2Image3().setVisibility(View.VISIBLE);
                    memoryAdapterHolder.getLayout2Image3().setOnClickListener(null);
                    memoryAdapterHolder.getLayout2Image1().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, MemoryPhotosActivity.class);
                            intent.putExtra("news_id", news_id);
                            intent.putExtra("pos", 1);
                            context.startActivity(intent);
                        }
                    });
                    memoryAdapterHolder.getLayout2Image2().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, MemoryPhotosActivity.class);
                            intent.putExtra("news_id", news_id);
                            intent.putExtra("pos", 2);
                            context.startActivity(intent);
                        }
                    });

                } else if (cover_url.size() >= 3) {
                    // This covers three or more URLs. Only the first three are shown.
                    Glide.with(context).load(cover_url.get(0)).centerCrop().placeholder(-1).into(memoryAdapterHolder.getLayout2Image1());
                    Glide.with(context).load(cover_url.get(1)).centerCrop().placeholder(-1).into(memoryAdapterHolder.getLayout2Image2());
                    Glide.with(context).load(cover_url.get(2)).centerCrop().placeholder(-1).into(memoryAdapterHolder.getLayout2Image3());
                    // Each of the three slots opens the viewer at its own position 1, 2 or 3,
                    // however many URLs the entry has.
                    memoryAdapterHolder.getLayout2Image1().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, MemoryPhotosActivity.class);
                            intent.putExtra("news_id", news_id);
                            intent.putExtra("pos", 1);
                            context.startActivity(intent);
                        }
                    });
                    memoryAdapterHolder.getLayout2Image2().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, MemoryPhotosActivity.class);
                            intent.putExtra("news_id", news_id);
                            intent.putExtra("pos", 2);
                            context.startActivity(intent);
                        }
                    });
                    memoryAdapterHolder.getLayout2Image3().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, MemoryPhotosActivity.class);
                            intent.putExtra("news_id", news_id);
                            intent.putExtra("pos", 3);
                            context.startActivity(intent);
                        }
                    });
                }

                break;
            // Other type ids leave both layouts untouched and set only the date.
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context rather than the stored one, and without attaching to
        // the parent, because RecyclerView adds the row itself.
        return new MemoryAdapterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_fragment_memory_reclyview_item, parent, false));
    }

    /**
     * Holds the row's views, looked up once when the row is inflated. The getters hand them to
     * onBindViewHolder.
     */
    static class MemoryAdapterHolder extends RecyclerView.ViewHolder {
        private final CollapsedTextView collapsedText;
        private TextView dateText;

        private final ImageView layout1Image;
        private final TextView layout1Text;


        private final ImageView layout2Image1, layout2Image2, layout2Image3;

        private final LinearLayout layout1Root;
        private final LinearLayout photosLayout;

        public MemoryAdapterHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.text_fragment_memory_reclyview_item_date);

            layout1Image = (ImageView) itemView.findViewById(R.id.img_fragment_memory_reclyview_item_layout1);
            layout1Text = (TextView) itemView.findViewById(R.id.text_fragment_memory_reclyview_item_layout1);

            layout2Image1 = (ImageView) itemView.findViewById(R.id.img_fragment_memory_reclyview_item_layout2_1);
            layout2Image2 = (ImageView) itemView.findViewById(R.id.img_fragment_memory_reclyview_item_layout2_2);
            layout2Image3 = (ImageView) itemView.findViewById(R.id.img_fragment_memory_reclyview_item_layout2_3);

            layout1Root = (LinearLayout) itemView.findViewById(R.id.ll_fragment_memory_reclyview_item_layout1);
            photosLayout = (LinearLayout) itemView.findViewById(R.id.ll_fragment_memory_reclyview_item_layout2_photos);
            // The collapsible title is shown and hidden separately from photosLayout, so hiding
            // the photos for an entry with no URLs still leaves the title visible.
            collapsedText = (CollapsedTextView) itemView.findViewById(R.id.ll_fragment_memory_reclyview_item_layout2_collapsed);
        }

        public CollapsedTextView getCollapsedText() {
            return collapsedText;
        }

        public TextView getDateText() {
            return dateText;
        }

        public ImageView getLayout1Image() {
            return layout1Image;
        }

        public ImageView getLayout2Image1() {
            return layout2Image1;
        }

        public ImageView getLayout2Image2() {
            return layout2Image2;
        }

        public ImageView getLayout2Image3() {
            return layout2Image3;
        }

        public LinearLayout getLayout1Root() {
            return layout1Root;
        }

        public LinearLayout getPhotosLayout() {
            return photosLayout;
        }

        public TextView getLayout1Text() {
            return layout1Text;
        }
    }
}
