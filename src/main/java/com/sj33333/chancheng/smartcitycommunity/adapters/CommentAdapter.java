/*
 * Shows a list of comments in a ListView, one row per map in the list, with the author's avatar,
 * nickname, time and comment text. getView inflates layout_comment_item only when it is not given
 * a recycled row. For a new row it sizes the avatar and indents the text, then stores its views in
 * a Holder tag so recycled rows skip the lookup. The mIsHotComment flag given to the constructor
 * decides which map key holds the comment text.
 */
package com.sj33333.chancheng.smartcitycommunity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.utils.TimeUtils;
import com.sj33333.chancheng.smartcitycommunity.utils.ViewUtils;
import com.sj33333.chancheng.smartcitycommunity.views.CircleImageView;

import java.util.List;
import java.util.Map;

public class CommentAdapter extends BaseAdapter {
    private List<Map<String, Object>> mList;
    private Context mContext;
    private ViewUtils mViewUtils;
    /**
     * When true, the text comes from the "comment_content" key; otherwise it comes from "content".
     */
    private boolean mIsHotComment;

    public CommentAdapter(Context context, List<Map<String, Object>> list, boolean isHotComment){
        mContext = context;
        mViewUtils = new ViewUtils(mContext);
        // The list is stored by reference. getCount and getView read it on every call, so changes
        // the caller makes to the same list show up the next time the view refreshes.
        mList = list;
        mIsHotComment = isHotComment;

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Sizing and margins are applied only to newly inflated rows. A recycled row keeps the
        // layout params it got here, along with the Holder in its tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_comment_item, parent, false);
            holder.mIv = (CircleImageView) convertView.findViewById(R.id.iv_comment_user);
            holder.mUser = (TextView) convertView.findViewById(R.id.tv_comment_user);
            holder.mTime = (TextView) convertView.findViewById(R.id.tv_comment_time);
            holder.mComment = (TextView) convertView.findViewById(R.id.tv_comment_content);
            // The avatar is a square whose side is 12% of the screen width. For example, at 1080
            // px the side is (int)129.6 = 129 px.
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams((int)(mViewUtils.SCREEN_WIDTH_PIXELS * 0.12),
                    (int)(mViewUtils.SCREEN_WIDTH_PIXELS * 0.12));
            holder.mIv.setLayoutParams(layoutParam);
            LinearLayout.LayoutParams layoutParam2 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The left margin is 70 px plus the avatar side, so the comment text starts past the
            // avatar. At a width of 1080 px this is 70 + 129 = 199 px.
            layoutParam2.setMargins(70 + (int)(mViewUtils.SCREEN_WIDTH_PIXELS * 0.12), 0, 0, 0);
            holder.mComment.setLayoutParams(layoutParam2);
            convertView.setTag(holder);
        }
        else {
            holder = (Holder) convertView.getTag();
        }

        // Each field is set only when its key maps to a non-null value. On a null value the view
        // keeps whatever it already shows.
        if(mList.get(position).get("avatar")!=null){
            Glide.with(mContext).load(mList.get(position).get("avatar").toString()).into(holder.mIv);
        }
        if(mList.get(position).get("nickname")!=null){
            holder.mUser.setText(mList.get(position).get("nickname").toString());
        }

        if(mList.get(position).get("create_time")!=null){
            holder.mTime.setText(TimeUtils.getCommentTime(mList.get(position).get("create_time").toString()));
        }
        if (mIsHotComment) {
            if(mList.get(position).get("comment_content")!=null){
                holder.mComment.setText(mList.get(position).get("comment_content").toString());
            }
        } else {
            if(mList.get(position).get("content")!=null){
                holder.mComment.setText(mList.get(position).get("content").toString());
            }
        }

        return convertView;
    }

    /**
     * Holds the four row views found once at inflation, so binding a recycled row needs no
     * findViewById calls.
     */
    public class Holder{
       public TextView mUser;
       public TextView mTime;
       public TextView mComment;
       public CircleImageView mIv;
    }

}
