/*
 * Fills a RecyclerView of question-and-answer entries from a list of CommentBean. Each row shows
 * the question and answer text with their times, up to three thumbnails for each side, a detail
 * link and a like counter. onCreateViewHolder inflates the row, and VH looks up its views once.
 * onBindViewHolder then sets every view for the bound entry, because holders are reused across
 * positions. Photo taps open ReplyPicPreview2Activity on the tapped index, and the detail link
 * opens QuestionDetail2Activity. A like tap updates the row at once, then sends the like to the
 * server and rolls back if it is rejected.
 */
package com.sj33333.chancheng.smartcitycommunity.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.activity.QuestionDetail2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.ReplyPicPreview2Activity;
import com.sj33333.chancheng.smartcitycommunity.bean.CommentBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Comment3Adapter extends RecyclerView.Adapter< Comment3Adapter.VH>{
    /**
     * Held by reference, so the adapter and its owner share the same CommentBean objects; like
     * taps change isLike and tvGood on those objects in place.
     */
    private List<CommentBean> commentList;
    /**
     * Used for inflating rows, Glide loads, resources, preferences, toasts and every startActivity
     * call in this adapter.
     */
    private Context context;

    public Comment3Adapter(Context context, ArrayList<CommentBean> commentList) {
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing; a
        // non-null list is kept as given, not copied.
        this.commentList = commentList == null ? new ArrayList<>() : commentList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return commentList.size();
    }

    @Override
    public void onBindViewHolder(Comment3Adapter.VH holder, int position) {
        // final so the click listeners below can capture this entry; each listener reads the
        // entry's fields when tapped, not when bound.
        final CommentBean comment = commentList.get(position);
        // For tvGood 5 the counter reads "5 个赞"; the like handler rewrites it in the same format
        // after each change.
        holder.goodCount.setText(comment.tvGood +" 个赞");
        holder.qtContent.setText(comment.qtContent);
        holder.ansContent.setText(comment.ansContent);
        holder.questionTime.setText(comment.qtTime);
        holder.answerTime.setText(comment.ansTime);
        // The first question photo decides whether the whole question photo strip is shown; the
        // second and third slots are only examined when it is present.
        if(!TextUtils.isEmpty(comment.qt1)){
            holder.qtPhotoArea.setVisibility(View.VISIBLE);
            Glide.with(context).load(comment.qt1).into(holder.qtPic1);
            //提问者的图片
            holder.qtPic1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent itemIntent = new Intent(context,
                            ReplyPicPreview2Activity.class);
                    // Every thumbnail passes the full question photo list to the preview, with
                    // currentitem set to its slot (0 here, 1 and 2 for the other slots), so the
                    // preview opens on the tapped picture.
                    itemIntent.putStringArrayListExtra("showlist", comment.arrayQuestPhoto);
                    itemIntent.putExtra("simple", "1");
                    itemIntent.putExtra("currentitem", 0);
                    context.startActivity(itemIntent);
                }
            });
            if(!TextUtils.isEmpty(comment.qt2)){
                Glide.with(context).load(comment.qt2).into(holder.qtPic2);
                holder.qtPic2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent itemIntent = new Intent(context,
                                ReplyPicPreview2Activity.class);
                        itemIntent.putStringArrayListExtra("showlist", comment.arrayQuestPhoto);
                        itemIntent.putExtra("simple", "1");
                        itemIntent.putExtra("currentitem", 1);
                        context.startActivity(itemIntent);
                    }
                });
            }else {
                // An empty second slot shows a plain sj_fofofo colour and loses its listener, so a
                // reused holder cannot keep a previous entry's image or open its preview.
                holder.qtPic2.setImageDrawable(new ColorDrawable(context.getResources().getColor(R.color.sj_fofofo)));
                holder.qtPic2.setOnClickListener(null);
            }
            if(!TextUtils.isEmpty(comment.qt3)){
                Glide.with(context).load(comment.qt3).into(holder.qtPic3);
                holder.qtPic3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent itemIntent = new Intent(context,
                                ReplyPicPreview2Activity.class);
                        itemIntent.putStringArrayListExtra("showlist", comment.arrayQuestPhoto);
                        itemIntent.putExtra("simple", "1");
                        itemIntent.putExtra("currentitem", 2);
                        context.startActivity(itemIntent);
                    }
                });
            }else {
                // Same reset as the second slot, for the third.
                holder.qtPic3.setImageDrawable(new ColorDrawable(context.getResources().getColor(R.color.sj_fofofo)));
                holder.qtPic3.setOnClickListener(null);
            }
        }else {
            // With no first photo the strip is hidden; the image views and their listeners are
            // left as they were, unseen while the strip is gone.
            holder.qtPhotoArea.setVisibility(View.GONE);
        }

        // Answer photos follow the same scheme as question photos but pass arrayAnswerPhoto as the
        // preview list.
        if(!TextUtils.isEmpty(comment.ans1)){
            Glide.with(context).load(comment.ans1).into(holder.ansPic1);
            holder.ansPhotoArea.setVisibility(View.VISIBLE);
            //回答者的照片
            holder.ansPic1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent itemIntent = new Intent(context,
                            ReplyPicPreview2Activity.class);
                    itemIntent.putStringArrayListExtra("showlist", comment.arrayAnswerPhoto);
                    itemIntent.putExtra("simple", "1");
                    itemIntent.putExtra("currentitem", 0);
                    context.startActivity(itemIntent);
                }
            });

            // ans2 and ans3 are compared with equals rather than TextUtils.isEmpty, so they must
            // be non-null whenever ans1 is set.
            if(!comment.ans2.equals("")){
                Glide.with(context).load(comment.ans2).into(holder.ansPic2);
                holder.ansPic2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent itemIntent = new Intent(context,
                                ReplyPicPreview2Activity.class);
                        itemIntent.putStringArrayListExtra("showlist", comment.arrayAnswerPhoto);
                        itemIntent.putExtra("simple", "1");
                        itemIntent.putExtra("currentitem", 1);
                        context.startActivity(itemIntent);
                    }
                });
            }else {
                holder.ansPic2.setImageDrawable(new ColorDrawable(context.getResources().getColor(R.color.sj_fofofo)));
                holder.ansPic2.setOnClickListener(null);
            }

            if(!comment.ans3.equals("")){
                Glide.with(context).load(comment.ans3).into(holder.ansPic3);
                holder.ansPic3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent itemIntent = new Intent(context,
                                ReplyPicPreview2Activity.class);
                        itemIntent.putStringArrayListExtra("showlist", comment.arrayAnswerPhoto);
                        itemIntent.putExtra("simple", "1");
                        itemIntent.putExtra("currentitem", 2);
                        context.startActivity(itemIntent);
                    }
                });
            }else {
                holder.ansPic3.setImageDrawable(new ColorDrawable(context.getResources().getColor(R.color.sj_fofofo)));
                holder.ansPic3.setOnClickListener(null);
            }
        }else {
            holder.ansPhotoArea.setVisibility(View.GONE);
        }




        //查看详情跳转
        holder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen gets the entry id, its finish flag, and isMyQ, which tells
                // whether the entry's memberId matches the logged-in user's first member_id.
                Intent intent = new Intent(context, QuestionDetail2Activity.class);
                intent.putExtra("hotchat_id",comment.id);
                intent.putExtra("is_finish",comment.isFinish);
                // When user info exists but its data list is null or empty, no isMyQ extra is
                // added at all; only a missing user info sets it to false.
                if(Session.getUserInfo() != null) {
                    if (Session.getUserInfo().data != null && Session.getUserInfo().data.size() != 0) {
                        intent.putExtra("isMyQ", comment.memberId.equals(Session.getUserInfo()
                                .data.get(0).member_id));
                    }
                }else {
                    intent.putExtra("isMyQ",false);
                }
                context.startActivity(intent);
            }
        });

        //点赞
        if(!comment.isLike){
            // An entry not yet liked shows the plain icon, and its counter takes taps; a liked
            // entry gets the pressed icon and no listener.
            holder.likeIcon.setImageResource(R.drawable.sj_good);
            holder.goodCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored curToken serves as the login check; an empty value shows a login
                    // prompt and sends nothing.
                    String token = SJExApi.getPref(context, "curToken");
                    if(token.equals("")){
                        Toast.makeText(context,"请先登录",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The row updates before the request: for tvGood 5 it shows 6 and the pressed
                    // icon at once, and the server reply decides whether that stays.
                    holder.likeIcon.setImageResource(R.drawable.like_pressed);
                    comment.isLike = true;
                    comment.tvGood++;
                    holder.goodCount.setText( comment.tvGood + " 个赞");
                    // The token and entry id become the likeHotChat parameters, sent with headers
                    // from SJExApi.buildHeaders.
                    final PostData postData = new PostData()
                            .put("token", token)
                            .put("hotchat_id", comment.id);
                    Session.sjApiSecondary.likeHotChat(SJExApi.buildHeaders(context), postData.getParams())
                            .enqueue(new Callback<String>() {
                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {
                                    try {
                                        // Success means a body whose JSON status is "1"; a null
                                        // body or any other status takes the rollback branch.
                                        if(response.body() != null && new JSONObject(response.body()).get("status").toString()
                                                .equals("1")){
                                            // On success the counter stops taking taps, and isLike
                                            // stays true, so a later rebind attaches no listener.
                                            holder.goodCount.setClickable(false);
                                        }else {
                                            // Rollback undoes each early change: the flag goes
                                            // back to false, the count from 6 back to 5, and the
                                            // plain icon returns.
                                            comment.isLike = false;
                                            comment.tvGood--;
                                            holder.goodCount.setText( comment.tvGood + " 个赞");
                                            holder.likeIcon.setImageResource(R.drawable.sj_good);
                                        }
                                    } catch (JSONException e) {
                                        // A body that is not JSON, or has no status key, is only
                                        // logged, and the raised count and pressed icon are kept.
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<String> call, Throwable t) {
                                    // A network failure logs, and the optimistic count, flag and
                                    // icon are rolled back.
                                    t.printStackTrace();
                                    comment.isLike = false;
                                    comment.tvGood--;
                                    holder.goodCount.setText( comment.tvGood + " 个赞");
                                    holder.likeIcon.setImageResource(R.drawable.sj_good);
                                }
                            });
                }
            });
        }else {
            holder.likeIcon.setImageResource(R.drawable.like_pressed);
            // The listener is cleared because holders are reused; otherwise a liked row could keep
            // the handler from an unliked row bound earlier.
            holder.goodCount.setOnClickListener(null);
        }

    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached to it, because RecyclerView attaches rows
        // itself.
        return new VH(LayoutInflater.from(context).inflate(R.layout.
                adapter_comment_item2, parent, false));
    }

    /**
     * Looks up each row view once, when the holder is created, so binding needs no findViewById
     * calls.
     */
    protected static class VH extends RecyclerView.ViewHolder {

        TextView qtContent,ansContent,questionTime,answerTime;
        LinearLayout ansPhotoArea;
        LinearLayout qtPhotoArea;
        ImageView qtPic1,qtPic2,qtPic3,ansPic1,ansPic2,ansPic3;
        TextView goodCount,detailButton;
        ImageView likeIcon;

        public VH(View itemView) {
            super(itemView);
            qtContent = (TextView) itemView.findViewById(R.id.tv_comment_qt_content);
            ansContent = (TextView) itemView.findViewById(R.id.tv_comment_ans_content);
            questionTime = (TextView)itemView.findViewById(R.id.tv_question_time);
            answerTime = (TextView)itemView.findViewById(R.id.tv_answer_time);
            ansPhotoArea = (LinearLayout)itemView.findViewById(R.id.ll_answer_photo_area);
            qtPhotoArea = (LinearLayout)itemView.findViewById(R.id.ll_quest_photo_area);
            qtPic1 = (ImageView)itemView.findViewById(R.id.iv_comment_qt_1);
            qtPic2 = (ImageView)itemView.findViewById(R.id.iv_comment_qt_2);
            qtPic3 = (ImageView)itemView.findViewById(R.id.iv_comment_qt_3);
            ansPic1 = (ImageView)itemView.findViewById(R.id.iv_comment_ans_1);
            ansPic2 = (ImageView)itemView.findViewById(R.id.iv_comment_ans_2);
            ansPic3 = (ImageView)itemView.findViewById(R.id.iv_comment_ans_3);
            goodCount = (TextView) itemView.findViewById(R.id.tv_comment_good);
            detailButton = (TextView) itemView.findViewById(R.id.tv_comment_detail);
            likeIcon = (ImageView) itemView.findViewById(R.id.iv_like);
        }
    }
}
