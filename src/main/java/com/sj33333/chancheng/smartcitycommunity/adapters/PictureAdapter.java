/*
 * Shows a grid of picked image Uris, each with a delete button, where a Uri.EMPTY entry stands for
 * an "add photo" cell showing a camera icon. Add and delete taps go to the OnItemClick listener,
 * which is left to change the data. Tapping a real image opens PictureShowActivity with the paths
 * of every image before the first empty entry. BaseQuickAdapter calls convert for each row and
 * supplies mData and mContext.
 */
package com.sj33333.chancheng.smartcitycommunity.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.activity.PictureShowActivity;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;

import java.util.ArrayList;
import java.util.List;

public class PictureAdapter extends BaseQuickAdapter<Uri, BaseViewHolder> {

    /**
     * Required by the constructor; both click handlers call it without a null check.
     */
    OnItemClick listener;

    public PictureAdapter(int layoutResId, @Nullable List<Uri> data, @NonNull OnItemClick listener) {
        super(layoutResId, data);
        this.listener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Uri uri) {
        // Row height is the screen width × 1.2 / 4, which is 0.3 of it. For example, 1080 gives 324 px.
        helper.itemView.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (ScreenUtils.getScreenWidth() * 1.2 / 4)));
        // An identity check: only the Uri.EMPTY constant itself marks the add cell, not another
        // Uri that happens to be empty.
        if (uri == Uri.EMPTY) {
            helper.setVisible(R.id.iv_delete, false).setGone(R.id.iv_img, true);
            Glide.with(mContext)
                    .load(R.mipmap.sj_camera)

                    .into((ImageView) helper.getView(R.id.iv_img));
        } else {
            helper.setVisible(R.id.iv_delete, true).setGone(R.id.iv_img, true);
            // While a picked image loads, a solid color from sj_signin_unchecked_text fills the
            // cell.
            Glide.with(mContext)
                    .load(uri)
                    .placeholder(new ColorDrawable(mContext.getResources().getColor(R.color.sj_signin_unchecked_text)))

                    .into((ImageView) helper.getView(R.id.iv_img));
        }
        helper.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind, so it stays
                // correct after earlier items are removed.
                listener.onDeleteClick(helper.getLayoutPosition());
            }
        });
        helper.getView(R.id.iv_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uri == Uri.EMPTY) {
                    // The add cell reacts only at positions 0 to 2; with three images before it,
                    // the empty cell sits at 3 and tapping it does nothing.
                    if (helper.getLayoutPosition() < 3)
                        listener.onAddClick();
                } else {
                    Intent intent = new Intent(mContext, PictureShowActivity.class);
                    // The layout position matches an index in the path list only while every image
                    // comes before the empty cell, since getImageUrls stops at the first
                    // Uri.EMPTY.
                    intent.putStringArrayListExtra("list", getImageUrls());
                    intent.putExtra("position", helper.getLayoutPosition());
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                }
            }
        });
    }

    /**
     * Implemented by the screen that owns the data; the adapter itself never adds or removes
     * entries.
     */
    public interface OnItemClick{
        void onAddClick();

        void onDeleteClick(int position);
    }

    /**
     * Copies mData to an array, stops at the first Uri.EMPTY, and turns each earlier Uri into a
     * path through SJExApi.getUriPath.
     */
    private ArrayList<String> getImageUrls() {
        Uri[] uris = mData.toArray(new Uri[mData.size()]);
        ArrayList<String> list = new ArrayList<>();
        for (Uri uri : uris) {
            if (uri == Uri.EMPTY)
                break;
            list.add(SJExApi.getUriPath(mContext, uri));
        }
        return list;
    }
}
