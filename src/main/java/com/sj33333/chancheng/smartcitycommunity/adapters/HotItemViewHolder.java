/*
 * Fills one RecyclerView row with a post held as a map. The row shows the author, the text, a
 * strip of image thumbnails, the time, an optional reply with its own thumbnails, and the comment
 * count. newInstance looks up the row's views by id and hands them to the constructor; setItem
 * then writes every field from the map. Holders are reused across posts, so each thumbnail strip
 * is emptied before it is refilled. Tapping a thumbnail starts ReplyPicPreviewActivity with the
 * whole image list and the tapped index. The named-author avatar is not taken from the map; it
 * depends on the "visit" flag in the "config" preferences.
 */
package com.sj33333.chancheng.smartcitycommunity.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.ReplyPicPreviewActivity;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Custom ViewHolder for the RecyclerView items.
 */
public class HotItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * The simple class name, passed to Logger.init each time a holder is constructed.
     */
    String TAG = getClass().getSimpleName();

    private final ImageView mIvUser;
    private final TextView mTvUser;
    private final TextView mTvContent;
    private final LinearLayout mLlPics;
    private final LinearLayout mLlPics2;
    private final TextView mTvTime;
    private final TextView mTvOpenComment;
    private final TextView mTvComment;
    /**
     * Used for Glide loads, SharedPreferences, color resources and starting the preview activity.
     */
    private Context mContext;

    public HotItemViewHolder(View itemView, ImageView iv_user, TextView tv_user, TextView tv_content, LinearLayout ll_pics, LinearLayout ll_pics2, TextView tv_time, TextView tv_open_comment, TextView tv_comment, Context context) {
        super(itemView);
        this.mIvUser = iv_user;
        this.mTvUser = tv_user;
        this.mTvContent = tv_content;
        this.mLlPics = ll_pics;
        this.mLlPics2 = ll_pics2;
        this.mTvTime = tv_time;
        this.mTvOpenComment = tv_open_comment;
        this.mTvComment = tv_comment;
        this.mContext = context;
        Logger.init(TAG);
    }

    /**
     * Create a HotItemViewHolder for the given parent.
     */
    public static HotItemViewHolder newInstance(View parent,Context context) {
        // The parameter is the inflated item view itself, and every id is looked up inside it.
        // HotAdapter calls this for both item_hot and item_hot_transparent.
        ImageView iv_user = (ImageView) parent.findViewById(R.id.iv_hot_userhead);
        TextView tv_user = (TextView) parent.findViewById(R.id.tv_hot_username);
        TextView tv_content = (TextView) parent.findViewById(R.id.tv_hot_title);
        LinearLayout ll_pics = (LinearLayout) parent.findViewById(R.id.sv_hot_content);
        LinearLayout ll_pics_reply2 = (LinearLayout) parent.findViewById(R.id.sv_hot_reply_content);
        TextView tv_time = (TextView) parent.findViewById(R.id.tv_hot_time);
        TextView tv_open_comment = (TextView) parent.findViewById(R.id.tv_hot_comment);
        TextView tv_comment = (TextView) parent.findViewById(R.id.tv_hot_comment_content);

        HotItemViewHolder hotItemViewHolder = new HotItemViewHolder(parent, iv_user, tv_user, tv_content, ll_pics, ll_pics_reply2, tv_time, tv_open_comment, tv_comment, context);
        return hotItemViewHolder;
    }

    /**
     * Bind the view.
     */
    public void setItem(Map<String, Object> data) {

        // is_anonymous, nickname, content, images, create_time, reply and comment_count are read
        // with toString(). A missing key throws NullPointerException and aborts the bind.
        // A named post ("0") shows the avatar and nickname; an anonymous one only "匿名".
        if (data.get("is_anonymous").toString().equals("0")) {
            SharedPreferences preferences = this.mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
            // Defaults to true when the key has never been written. In that case the visitor
            // drawable is loaded; otherwise the villager drawable is set.
            Boolean visit = preferences.getBoolean("visit", true);
            if (visit) {
                Glide.with(mContext).load(R.drawable.sj_visitors)
                        .thumbnail(0.6f).into(mIvUser);
            } else {
                mIvUser.setImageResource(R.drawable.sj_villagers);
            }
            mTvUser.setText(data.get("nickname").toString());
        } else {
            mTvUser.setText("匿名");
        }

    mTvContent.setText(data.get("content").toString());

        //判断信息是否包含图片 并进行遍历输出

        if( !data.get("images").toString().equals("") )
        {
            Logger.i("未经处理的 images 图片地址："+ data.get("images").toString() );
            try {
                final List<String> hotimages = (List<String>) data.get("images");
                // Clears the thumbnails of the post this recycled holder showed before; without
                // this they would pile up across binds.
                if (mLlPics.getChildCount() > 0) {
                    mLlPics.removeAllViews();
                }
                for (int i = 0; i < hotimages.size(); i++) {
                    Logger.i("图片List 不为空");
                    // A final copy of i, so each click listener opens the preview at its own
                    // thumbnail rather than at the loop's last value.
                    final int pos = i;
                    ImageView imageView = new ImageView(mContext);
                    // Each thumbnail is a fixed 200×200 px with a 6 px gap on its right.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200,200);
                    params.setMargins(0,0,6,0);
                    imageView.setLayoutParams(params);
                    Glide.with(mContext).load(hotimages.get(i)).thumbnail(0.6f).centerCrop().into(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // putStringArrayListExtra needs an ArrayList, so the list is copied
                            // when the click happens, using its contents at that moment.
                            ArrayList<String> hotimglist = new ArrayList<String>();
                            for (int i = 0; i < hotimages.size(); i++) {
                                try {
                                    hotimglist.add(hotimages.get(i));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            Intent intent = new Intent(mContext,ReplyPicPreviewActivity.class);
                            intent.putStringArrayListExtra("showlist",hotimglist);
                            // The tapped index plus the "simple" value "1" are extras read by
                            // ReplyPicPreviewActivity.
                            intent.putExtra("currentitem",pos);
                            intent.putExtra("simple","1");
                            mContext.startActivity(intent);
                        }
                    });
                    mLlPics.addView(imageView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else
        {
            if (mLlPics.getChildCount() > 0) {
                mLlPics.removeAllViews();
            }
        }

        mTvTime.setText( TimeUtils.getCommentTime( data.get("create_time").toString() ));

        //判断 reply 是否存在，若存在，进行相关 UI 设置


        if( data.get("reply").toString().equals("[]") )
        {
            mTvComment.setText( null );
            if (mLlPics2.getChildCount() > 0) {
                mLlPics2.removeAllViews();
            }

        } else {
        try {
            // Builds nickname, a full-width colon, then reply_content; a null value is
            // concatenated as "null". For example, nickname "Li" and content "ok" give "Li：ok".
            String reply = ""+((JSONObject) data.get("reply")).get("nickname") +"："+ ((JSONObject) data.get("reply")).get("reply_content") +"";
            SpannableStringBuilder builder = new SpannableStringBuilder(reply);
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue));
                        // The blue span runs from 0 to the length of the nickname plus the colon.
                        // For "Li：ok" that is 0 to 3, so only "Li：" is colored and the reply
                        // content keeps the default color.
                        builder.setSpan(foregroundColorSpan,0,(""+((JSONObject) data.get("reply")).get("nickname") +"：").length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvComment.setText(builder);
            //判断回复信息是否包含图片 并进行遍历输出

            if( !((JSONObject) data.get("reply")).get("images").equals("") )
            {
                final List<String>  hotreplyimages = (List<String>) ((JSONObject) data.get("reply")).get("images");
                if (mLlPics2.getChildCount() > 0) {
                    mLlPics2.removeAllViews();
                }
                // Builds the reply thumbnails the same way as the post strip: 200 px squares, each
                // opening the preview at its own index.
                for (int i = 0; i < hotreplyimages.size(); i++) {
                    final int pos = i;
                    ImageView imageView = new ImageView(mContext);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200,200);
                    params.setMargins(0,0,6,0);
                    imageView.setLayoutParams(params);
                    // A failure to start one image load is caught here, so the remaining
                    // thumbnails are still added.
                    try {
                        Glide.with(mContext).load(hotreplyimages.get(i)).thumbnail(0.6f).centerCrop().into(imageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<String> hotreplyimglist = new ArrayList<String>();
                            for (int i = 0; i < hotreplyimages.size(); i++) {
                                try {
                                    hotreplyimglist.add(hotreplyimages.get(i));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            Intent intent = new Intent(mContext,ReplyPicPreviewActivity.class);
                            intent.putStringArrayListExtra("showlist",hotreplyimglist);
                            intent.putExtra("currentitem",pos);
                            intent.putExtra("simple","1");
                            mContext.startActivity(intent);
                        }
                    });
                    mLlPics2.addView(imageView);
                }
            } else {
                if (mLlPics2.getChildCount() > 0) {
                    mLlPics2.removeAllViews();
                }
            }

            } catch (Exception e) {
                e.printStackTrace();
            }
            }


        // Shows the comment count as given by the map's value.
        mTvOpenComment.setText( data.get("comment_count").toString() );
    }



}
