/*
 * Read-only version of the picture grid for remote image urls: each cell loads its url with Glide,
 * hides the delete button, and a tap opens PictureShowActivity on the whole list at the tapped
 * position.
 */
package com.sj33333.chancheng.smartcitycommunity.adapters;

import android.app.Activity;
import android.content.Intent;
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

import java.util.ArrayList;
import java.util.List;

public class PictureAdapterType1 extends BaseQuickAdapter<String, BaseViewHolder> {


    public PictureAdapterType1(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, String url) {
        // Same row height rule as PictureAdapter: 0.3 of the screen width.
        helper.itemView.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (ScreenUtils.getScreenWidth() * 1.2 / 4)));
        // sj_signin_unchecked_text is shown as a placeholder color until the image arrives.
        Glide.with(mContext).load(url).placeholder(R.color.sj_signin_unchecked_text).into((ImageView) helper.getView(R.id.iv_img));
        // The delete button is always hidden because this adapter has no listener to report
        // deletes to.
        helper.getView(R.id.iv_delete).setVisibility(View.GONE);
        helper.getView(R.id.iv_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PictureShowActivity.class);
                // The data list must be an ArrayList; any other List type makes this cast throw
                // ClassCastException on tap.
                intent.putStringArrayListExtra("list", (ArrayList<String>) mData);
                intent.putExtra("position", helper.getLayoutPosition());
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

    }

}
