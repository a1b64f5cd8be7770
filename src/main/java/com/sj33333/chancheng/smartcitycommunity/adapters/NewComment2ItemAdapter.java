/*
 * Binds the entries of one row to a layout of author, time, text and a fixed strip of three
 * picture slots. The constructor replaces a null list, so counting and binding never see null.
 * Each bind fills the text and avatar, then either hides the picture area or fills the slots in
 * order. A slot tap opens ReplyPicPreview2Activity on that slot's picture.
 */
package com.sj33333.chancheng.smartcitycommunity.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.activity.ReplyPicPreview2Activity;
import com.sj33333.chancheng.smartcitycommunity.bean.HotChatDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The further entries of one hot-chat row (follow-up questions and their answers), shown behind
 * the row's show-more toggle: who wrote it, when, the text and up to three pictures.
 */
public class NewComment2ItemAdapter extends RecyclerView.Adapter<NewComment2ItemAdapter.VH> {

    List<HotChatDataBean.DataBean> items;
    Context context;

    public NewComment2ItemAdapter(List<HotChatDataBean.DataBean> items, Context context) {
        // A null list becomes a new empty one. A non-null list is kept by reference, so later
        // changes show after a notify.
        this.items = (items == null) ? new ArrayList<HotChatDataBean.DataBean>() : items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(context).inflate(R.layout.adapter_newcomment_item_more, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        HotChatDataBean.DataBean item = items.get(position);
        holder.userName.setText(item.getName());
        holder.time.setText(item.getFormat_create_time());
        holder.content.setText(item.getContent());
        // The grey colour fills the avatar until the image arrives.
        Glide.with(context).load(item.getHead_url()).crossFade().placeholder(R.color.sj_eeeeee).into(holder.userAvatar);

        List<String> images = item.getImg();
        // An entry with no pictures hides the whole area and returns. The slots keep their old
        // state, but they cannot be seen or tapped while the area is gone.
        if (images == null || images.size() == 0) {
            holder.photoArea.setVisibility(View.GONE);
            return;
        }
        holder.photoArea.setVisibility(View.VISIBLE);
        // Slots past the picture count are hidden; a fourth picture and more are reached by
        // paging in the preview.
        for (int i = 0; i < holder.photos.length; i++) {
            ImageView photo = holder.photos[i];
            if (i < images.size()) {
                photo.setVisibility(View.VISIBLE);
                Glide.with(context).load(images.get(i)).placeholder(R.color.sj_eeeeee).into(photo);
                // The copy is needed because putStringArrayListExtra takes an ArrayList, while
                // getImg gives a List. For two pictures, slot 0 opens the preview at item 0 and
                // slot 1 at item 1. Slot 2 falls into the else branch.
                setPicturePreviewClick(photo, new ArrayList<>(images), i);
            } else {
                // INVISIBLE keeps the empty slot's space, so the filled slots keep their size and
                // position. Removing the listener stops a recycled slot from opening an earlier
                // row's pictures.
                photo.setVisibility(View.INVISIBLE);
                photo.setOnClickListener(null);
            }
        }
    }

    /**
     * The list and index are captured when the row is bound, so the tap shows the pictures as they
     * were at that moment.
     */
    private void setPicturePreviewClick(View view, final ArrayList<String> list, final int currentItem) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReplyPicPreview2Activity.class);
                intent.putStringArrayListExtra("showlist", list);
                intent.putExtra("simple", "1");
                intent.putExtra("currentitem", currentItem);
                context.startActivity(intent);
            }
        });
    }

    public class VH extends RecyclerView.ViewHolder {
        ImageView userAvatar;
        TextView userName;
        TextView time;
        TextView content;
        LinearLayout photoArea;
        ImageView[] photos;

        public VH(View itemView) {
            super(itemView);
            userAvatar = (ImageView) itemView.findViewById(R.id.iv_item_more_user);
            userName = (TextView) itemView.findViewById(R.id.tv_item_more_user);
            time = (TextView) itemView.findViewById(R.id.tv_item_more_time);
            content = (TextView) itemView.findViewById(R.id.tv_item_more_content);
            photoArea = (LinearLayout) itemView.findViewById(R.id.ll_item_more_photo_area);
            // The array order is the slot order. Index i in the bind loop shows the picture at
            // index i.
            photos = new ImageView[]{
                    (ImageView) itemView.findViewById(R.id.iv_item_more_1),
                    (ImageView) itemView.findViewById(R.id.iv_item_more_2),
                    (ImageView) itemView.findViewById(R.id.iv_item_more_3)};
        }
    }
}
