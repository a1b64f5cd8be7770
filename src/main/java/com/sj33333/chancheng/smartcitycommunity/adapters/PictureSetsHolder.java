/*
 * Holds the image and caption views of one picture-set row, found once by create, and loads a
 * row's image with Glide into a 500×500 center-cropped target.
 */
package com.sj33333.chancheng.smartcitycommunity.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sj33333.chancheng.smartcitycommunity.R;

public class PictureSetsHolder extends RecyclerView.ViewHolder {

    private ImageView imageView;
    private TextView textView;
    private Context context;

    public PictureSetsHolder( View itemView, ImageView imageView,TextView textView,Context context) {
        super(itemView);
        this.imageView = imageView;
        this.textView = textView;
        this.context = context;
    }

    /**
     * Looks up iv_item_pictures and tv_item_pictures in the row view; the row layout must contain
     * both ids.
     */
    public static PictureSetsHolder create(View itemView, Context context){
        ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_item_pictures);
        TextView textView = (TextView) itemView.findViewById(R.id.tv_item_pictures);
        return new PictureSetsHolder(itemView,imageView,textView,context);
    }

    public void setDescription(CharSequence text){
        textView.setText(text);
    }

    public void loadImage(String url){
        // A thumbnail at 0.6 of the full size is shown first, then the full image, center-cropped
        // and decoded at 500×500.
        Glide.with(context)
                .load(url)
                .thumbnail(0.6f)
                .centerCrop()
                .override(500,500)
            .into(imageView);
    }
}
