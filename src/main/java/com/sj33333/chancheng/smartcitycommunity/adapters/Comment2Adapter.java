/*
 * Binds each comment, a question with its answer, to one row: texts, up to three question and
 * three answer photos loaded with Glide, "more" markers, a detail link and a like control. Tapping
 * a photo opens the picture preview on that comment's photo list at the tapped index; the detail
 * text opens the question detail screen. Liking needs a stored token and calls the points service;
 * on success it updates the bean itself and refreshes the list, which rebinds the row in its liked
 * state. View states are set on both branches of each check because holders are reused across
 * comments.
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
import com.sj33333.chancheng.smartcitycommunity.activity.MainActivity21;
import com.sj33333.chancheng.smartcitycommunity.activity.QuestionDetail2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.ReplyPicPreview2Activity;
import com.sj33333.chancheng.smartcitycommunity.bean.AddIntegrationResponse;
import com.sj33333.chancheng.smartcitycommunity.bean.CommentBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.integration.NewIntegralHintManager;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *解析:
 *1. 文字,时间
 *1. 图片自动填充
 *2. 更多回答,更多回复
 */
public class Comment2Adapter extends RecyclerView.Adapter<Comment2Adapter.VH>{



    /**
     * Not null after construction, since the constructor swaps a null argument for an empty list.
     * Held by reference, so changes to the caller's list change what getItemCount reports.
     */
    List<CommentBean>comments;
    Context context;
    /**
     * Shown after a like when the points response reports status 1.
     */
    public NewIntegralHintManager integralHintManager;
    public Comment2Adapter(Context context, ArrayList<CommentBean>comments,NewIntegralHintManager integralHintManager){
        this.comments=comments!=null?comments:new ArrayList<CommentBean>();
        this.context = context;
        this.integralHintManager = integralHintManager;
    }


    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public void onBindViewHolder(final VH holder, final int position) {
        // The bean is captured by the listeners below and changed by the like callback, so the
        // list item itself carries the liked state.
        final CommentBean comment = this.comments.get(position);

        // The count is turned into text first, because setText with an int argument is read as a
        // string resource id.
        holder.goodCountText.setText(""+comment.tvGood);
        holder.questionContentText.setText(comment.qtContent);
        holder.answerContentText.setText(comment.ansContent);
        holder.questionTimeText.setText(comment.qtTime);
        holder.answerTimeText.setText(comment.ansTime);
        holder.tagText.setText(comment.tag);

        // The first question photo gates the whole strip: when qt1 is empty the area is hidden and
        // qt2 and qt3 are not checked. Example: qt1 and qt2 set, qt3 empty gives a visible strip
        // with slot 3 as a plain color block with no tap action, and a tap on slot 2 opens the
        // preview at index 1.
        if (!TextUtils.isEmpty(comment.qt1)) {//有问题的图片?
            holder.questionPhotoArea.setVisibility(View.VISIBLE);

            Glide.with(this.context)
                    .load(comment.qt1).crossFade().placeholder(R.color.sj_eeeeee).into(holder.questionPhoto1);
            holder.questionPhoto1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ReplyPicPreview2Activity.class);
                    // The preview receives the full question photo list, with the tapped slot's
                    // index as its starting item.
                    intent.putStringArrayListExtra("showlist", comment.arrayQuestPhoto);
                    intent.putExtra("simple", "1");
                    intent.putExtra("currentitem",0);
                    context.startActivity(intent);
                }
            });


            if (!TextUtils.isEmpty(comment.qt2)) {
                Glide.with(this.context)
                        .load(comment.qt2).crossFade().placeholder(R.color.sj_eeeeee).into(holder.questionPhoto2);
                holder.questionPhoto2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ReplyPicPreview2Activity.class);
                        intent.putStringArrayListExtra("showlist", comment.arrayQuestPhoto);
                        intent.putExtra("simple", "1");
                        intent.putExtra("currentitem",1);
                        context.startActivity(intent);
                    }
                });
            } else {
                // An empty slot stays in the layout as a flat color block, keeping the three-slot
                // spacing, and drops any listener left from the comment this holder showed before.
                holder.questionPhoto2.setImageDrawable(new ColorDrawable(context.getResources().getColor(R.color.sj_fofofo)));
                holder.questionPhoto2.setOnClickListener(null);
            }

            if (!TextUtils.isEmpty(comment.qt3)) {
                Glide.with(this.context)
                        .load(comment.qt3).crossFade().placeholder(R.color.sj_eeeeee).into(holder.questionPhoto3);
                holder.questionPhoto3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ReplyPicPreview2Activity.class);
                        intent.putStringArrayListExtra("showlist", comment.arrayQuestPhoto);
                        intent.putExtra("simple", "1");
                        intent.putExtra("currentitem",2);
                        context.startActivity(intent);
                    }
                });
            } else {
                holder.questionPhoto3.setImageDrawable(new ColorDrawable(context.getResources().getColor(R.color.sj_fofofo)));
                holder.questionPhoto3.setOnClickListener(null);
            }
        } else {
            holder.questionPhotoArea.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the marker's space, so rows line up whether or not
        // there are more question photos.
        if (!TextUtils.isEmpty(comment.qt4)){
            holder.moreQuestionLayout.setVisibility(View.VISIBLE);
        }else {
            holder.moreQuestionLayout.setVisibility(View.INVISIBLE);
        }

        // A fourth answer photo shows the answer marker the same way.
        if (!TextUtils.isEmpty(comment.ans4)) {
            holder.moreAnswerLayout.setVisibility(View.VISIBLE);
        } else {
            holder.moreAnswerLayout.setVisibility(View.INVISIBLE);
        }

        // Mirrors the question strip, except that empty answer slots 2 and 3 are removed with GONE
        // instead of kept as color blocks, so the remaining photos close up.
        if (!TextUtils.isEmpty(comment.ans1)) {//有回答图片?

            Glide.with(this.context)
                    .load(comment.ans1).crossFade().placeholder(R.color.sj_eeeeee).into(holder.answerPhoto1);
            holder.answerPhotoArea.setVisibility(View.VISIBLE);
            holder.answerPhoto1.setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View v) {
                                  //大图显示
                                  Intent intent = new Intent(context, ReplyPicPreview2Activity.class);
                                  intent.putStringArrayListExtra("showlist", comment.arrayAnswerPhoto);
                                  intent.putExtra("simple", "1");
                                  intent.putExtra("currentitem",0);
                                  context.startActivity(intent);

                              }
                          }
            );

            if (!comment.ans2.equals("")) {

                // Set back to VISIBLE because a reused holder may have had this slot hidden for an
                // earlier comment.
                holder.answerPhoto2.setVisibility(View.VISIBLE);
                Glide.with(this.context)
                        .load(comment.ans2).crossFade().placeholder(R.color.sj_eeeeee).into(holder.answerPhoto2);
                holder.answerPhoto2.setOnClickListener(new View.OnClickListener() {
                                  @Override
                                  public void onClick(View v) {


                                      //大图显示
                                      Intent intent = new Intent(context, ReplyPicPreview2Activity.class);
                                      intent.putStringArrayListExtra("showlist", comment.arrayAnswerPhoto);
                                      intent.putExtra("simple", "1");
                                      intent.putExtra("currentitem",1);
                                      context.startActivity(intent);


                                  }
                              }
                );
            } else {
                holder.answerPhoto2.setVisibility(View.GONE);
                // The color fill also clears the previous comment's image while the slot is
                // hidden.
                holder.answerPhoto2.setImageDrawable(new ColorDrawable(context.getResources().getColor(R.color.sj_fofofo)));
            }
            if (!comment.ans3.equals("")) {

                holder.answerPhoto3.setVisibility(View.VISIBLE);
                Glide.with(this.context)
                        .load(comment.ans3).crossFade().placeholder(R.color.sj_eeeeee).into(holder.answerPhoto3);
                holder.answerPhoto3.setOnClickListener(new View.OnClickListener() {

                                                           @Override
                                                           public void onClick(View v) {


                                                               //大图显示
                                                               Intent intent = new Intent(context, ReplyPicPreview2Activity.class);
                                                               intent.putStringArrayListExtra("showlist", comment.arrayAnswerPhoto);
                                                               intent.putExtra("simple", "1");
                                                               intent.putExtra("currentitem",2);
                                                               context.startActivity(intent);


                                                           }
                                                       }
                );
            } else {
                holder.answerPhoto3.setVisibility(View.GONE);
                holder.answerPhoto3.setImageDrawable(new ColorDrawable(context.getResources().getColor(R.color.sj_fofofo)));
            }
        }else {
            holder.answerPhotoArea.setVisibility(View.GONE);
        }

        // Set again on each bind so the intent carries this row's comment id and finish state.
        holder.detailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入问题的详情页
                Intent intent = new Intent(context, QuestionDetail2Activity.class);
                intent.putExtra("hotchat_id", comment.id);
                intent.putExtra("is_finish", comment.isFinish);

                // isMyQ compares the comment's memberId with the first entry of the logged-in
                // user's data. Any exception while reading the session or comparing is caught and
                // counts as false, as does having no session user.
                try {
                    if (Session.getUserInfo() != null) {
                        if (Session.getUserInfo().data != null && Session.getUserInfo().data.size() != 0) {
                            intent.putExtra("isMyQ", comment.memberId.equals(Session.getUserInfo().data.get(0).id));
                        }
                    } else {
                        intent.putExtra("isMyQ", false);
                    }
                } catch (Exception e) {
                    intent.putExtra("isMyQ", false);
                }
                context.startActivity(intent);
            }
        });

        // The icon follows the bean's own flag, so a like recorded by the callback survives
        // scrolling and rebinding.
        if (!comment.isLike) {
            holder.likeIcon.setImageResource(R.drawable.sj_good);
        } else {
            holder.likeIcon.setImageResource(R.drawable.like_pressed);
        }

        // Only unliked rows get a tap handler; liked rows have it removed, so a holder reused from
        // an unliked comment keeps no handler for the wrong comment.
        if (!comment.isLike) {
            holder.goodCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a stored token the request is not sent and a short toast asks the
                    // user to log in.
                    if(SJExApi.GetPrefString(context,"curToken").equals("")){
                        SJExApi.showShortToast(context, "请先登录");
                    }else {
                          // Sends the addlike request for this comment id; the callback receives
                          // the raw response string and parses it with the shared Gson instance.
                          SJExApi.fetchPoints(context, "addlike", new MainActivity21.CallBack() {
                              @Override
                              public void onSuccess(String result) {
                                  AddIntegrationResponse transaction = SJExApi.getGson().fromJson(result, AddIntegrationResponse.class);

                                  // like_status 1 means the like was recorded: the tap is
                                  // disabled, the icon switched, and the bean's flag and count
                                  // updated before the whole list refreshes, e.g. tvGood 4 becomes
                                  // 5. The rebind then takes the liked branch below and removes
                                  // the handler. Any other value shows a failure toast.
                                  if (transaction.getLike_status() == 1) {
                                      holder.goodCountText.setClickable(false);
                                      holder.likeIcon.setImageResource(R.drawable.like_pressed);
                                      comment.isLike = true;
                                      comment.tvGood++;
                                      holder.goodCountText.setText(String.valueOf(comment.tvGood) + " 个赞");
                                      Comment2Adapter.this.notifyDataSetChanged();
                                  } else {
                                      Logger.log("1");
                                      SJExApi.showShortToast(context, "点赞失败");
                                  }

                                  // Points are checked apart from the like result, so a score hint
                                  // can appear even when like_status is not 1.
                                  if (transaction.getStatus() == 1) {

                                      integralHintManager.show(transaction.getScore() + "", transaction.getTitle(), 0);
                                  }
                              }

                              // A failed request only shows a toast; the bean and row are left as
                              // they were, so the user can tap again.
                              @Override
                              public void onFailure() {
                                  Logger.log("2");
                                  Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
                              }
                          }, comment.id);
                      }


                }
            });
        } else {
            holder.goodCountText.setOnClickListener(null);
        }

    }



    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(context).inflate(R.layout.adapter_comment_item2, parent, false));
    }


    /**
     * Looks up every row view once when the holder is created, so each bind reuses the references
     * instead of searching the view tree again.
     */
    public  static class VH extends RecyclerView.ViewHolder{

        TextView questionContentText;
        TextView answerContentText;
        TextView questionTimeText;
        TextView answerTimeText;
        LinearLayout answerPhotoArea;
        LinearLayout questionPhotoArea;
        ImageView questionPhoto1;
        ImageView questionPhoto2;
        ImageView questionPhoto3;
        ImageView answerPhoto1;
        ImageView answerPhoto2;
        ImageView answerPhoto3;
        TextView goodCountText;
        TextView detailText;
        ImageView likeIcon;
        LinearLayout moreAnswerLayout;
        LinearLayout moreQuestionLayout;

        TextView tagText;
        public VH( View itemView) {
            super(itemView);
            questionContentText = (TextView) itemView.findViewById(R.id.tv_comment_qt_content);
            answerContentText = (TextView)itemView.findViewById(R.id.tv_comment_ans_content);
            questionTimeText = (TextView)itemView.findViewById(R.id.tv_question_time);
            answerTimeText = (TextView)itemView.findViewById(R.id.tv_answer_time);
            answerPhotoArea = (LinearLayout)itemView.findViewById(R.id.ll_answer_photo_area);
            questionPhotoArea = (LinearLayout)itemView.findViewById(R.id.ll_quest_photo_area);
            questionPhoto1 = (ImageView)itemView.findViewById(R.id.iv_comment_qt_1);
            questionPhoto2 = (ImageView)itemView.findViewById(R.id.iv_comment_qt_2);
            questionPhoto3 = (ImageView)itemView.findViewById(R.id.iv_comment_qt_3);
            answerPhoto1 = (ImageView)itemView.findViewById(R.id.iv_comment_ans_1);
            answerPhoto2 = (ImageView)itemView.findViewById(R.id.iv_comment_ans_2);
            answerPhoto3 = (ImageView)itemView.findViewById(R.id.iv_comment_ans_3);
            goodCountText = (TextView)itemView.findViewById(R.id.tv_comment_good);
            detailText = (TextView)itemView.findViewById(R.id.tv_comment_detail);
            likeIcon = (ImageView)itemView.findViewById(R.id.iv_like);
            moreAnswerLayout = (LinearLayout)itemView.findViewById(R.id.ll_more_answer);
            moreQuestionLayout = (LinearLayout)itemView.findViewById(R.id.ll_more_question);

            tagText = (TextView)itemView.findViewById(R.id.tv_tag);
        }
    }
}
