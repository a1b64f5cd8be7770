/*
 * Renders hot-chat threads in a RecyclerView, one row per HotChatDataBean. Within each item's data
 * list, the first entry fills the question block, the second fills the answer block, and any
 * further entries go to a nested list shown behind an expand toggle. Binding fills text, avatars
 * and a one-to-three thumbnail image grid. It also wires the like, share, tag-popup (end topic or
 * reply) and image-preview clicks. The like and end-topic network callbacks change the shared
 * items list in place, then call notifyItemChanged so the next bind shows the new state. Login is
 * judged by whether the stored "curToken" preference equals the empty string.
 */
package com.sj33333.chancheng.smartcitycommunity.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.activity.MainActivity21;
import com.sj33333.chancheng.smartcitycommunity.activity.Reply2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.ReplyPicPreview2Activity;
import com.sj33333.chancheng.smartcitycommunity.bean.AddIntegrationResponse;
import com.sj33333.chancheng.smartcitycommunity.bean.HotChatDataBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExHrAndPr;
import com.sj33333.chancheng.smartcitycommunity.integration.NewIntegralHintManager;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.sj33333.chancheng.smartcitycommunity.views.RecycleViewManager;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the caller's list object rather than a copy, so edits made by the like and end-topic
 * callbacks land in the caller's HotChatDataBean instances. The per-item expand flag is also
 * stored on those beans.
 */
public class NewComment2Adapter extends RecyclerView.Adapter<NewComment2Adapter.VH> {

    /**
     * Never null after construction, because a null argument is replaced with an empty ArrayList;
     * getItemCount can therefore call size() without a check.
     */
    List<HotChatDataBean> items;
    /**
     * Used for inflating, Glide loads, preferences, toasts and starting activities. The share
     * click casts it to MainActivity21, so sharing works only when the adapter is built with that
     * activity.
     */
    Context context;
    /**
     * Shown with the score and title whenever a like response carries status 1, so it must be
     * non-null wherever likes can be sent.
     */
    public NewIntegralHintManager integralHintManager;

    /**
     * A null list becomes an empty ArrayList; otherwise the given list is kept as is and shared
     * with the caller.
     */
    public NewComment2Adapter(Context context, List<HotChatDataBean> items, NewIntegralHintManager integralHintManager) {
        this.items = (items == null) ? new ArrayList<>() : items;
        this.context = context;
        this.integralHintManager = integralHintManager;
    }

    @Override
    public int getItemCount() {
        // Counts outer threads only; the extra entries of each thread are counted by the nested
        // adapter.
        return items.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row RecyclerView layout
        // params, while leaving the attaching to RecyclerView itself.
        return new VH(LayoutInflater.from(context).inflate(R.layout.adapter_newcomment_item2, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // The bean is captured by the click listeners below, so later taps act on this object even
        // if the holder has been rebound since.
        HotChatDataBean item = items.get(position);

        // These values are read once and captured by the listeners; status, id and member_id are
        // compared in click handlers after binding.
        List<HotChatDataBean.DataBean> data = item.getData();
        int integral = item.getPoints();
        int like_count = item.getLike_count();
        String is_finish = item.getIs_finish();
        String id = item.getId();
        String member_id = item.getMember_id();
        String status = item.getStatus();

        // Holders are recycled, so the collapsed look is restored first. If show-more ends up
        // visible, the item's stored expand flag is applied afterwards.
        holder.showMoreIcon.setImageResource(R.mipmap.icon_chatlist_detail_arrow_down);
        holder.detailsLayout.setVisibility(View.GONE);
        holder.showMoreText.setText("点击显示详情");
        holder.line2.setVisibility(View.GONE);

        // With null or empty data only the reset above applies, and nothing else in the row is
        // bound.
        if (null != data && data.size() > 0) {
            HotChatDataBean.DataBean detail1 = null;
            HotChatDataBean.DataBean detail2 = null;

            // Split by entry count: one entry gives just a question; two give a question and an
            // answer; three or more also send entries from index 2 onward to the nested list. For
            // example, five entries put indices 2, 3 and 4 into the nested list.
            if (data.size() > 1) {
                detail1 = data.get(0);
                detail2 = data.get(1);
                if (data.size() > 2) {
                    holder.showMoreLayout.setVisibility(View.VISIBLE);
                    List<HotChatDataBean.DataBean> list = new ArrayList<>();
                    for (int i = 2; i < data.size(); i++) {
                        list.add(data.get(i));
                    }

                    // A new layout manager and NewComment2ItemAdapter are set on every bind, so a
                    // recycled holder cannot keep another thread's extra entries.
                    holder.moreRecyclerView.setLayoutManager(RecycleViewManager.createReverseLayoutManager(context));
                    holder.moreRecyclerView.setAdapter(new NewComment2ItemAdapter(list, context));
                } else {
                    // Exactly two entries means nothing extra exists, so the expand toggle is
                    // hidden.
                    holder.showMoreLayout.setVisibility(View.GONE);
                }
            } else {
                detail1 = data.get(0);
                // A single entry has no answer; detail2 stays null, which hides the answer block
                // further down.
                holder.showMoreLayout.setVisibility(View.GONE);
            }

            // Prefixing an empty string turns the int into text, because setText(int) would treat
            // the number as a string resource id.
            holder.likeCount.setText("" + like_count);

            // A zero points value hides the badge; for example, 5 points show as "+5积分".
            if (integral == 0) {
                holder.integralLayout.setVisibility(View.GONE);
            } else {
                holder.integralLayout.setVisibility(View.VISIBLE);
                holder.addIntegralText.setText("+" + integral + "积分");
            }

            // Always non-null here, because data holds at least one entry in this branch.
            if (detail1 != null) {
                holder.questionTime.setText(detail1.getFormat_create_time());
                holder.questionContent.setText(detail1.getContent());
                holder.questionUserName.setText(detail1.getName());
                Glide.with(context).load(detail1.getHead_url()).crossFade().placeholder(R.color.sj_eeeeee).into(holder.questionUserAvatar);
                List<String> all1images = detail1.getImg();

                // A null or empty image list collapses the whole question photo area.
                if (all1images == null || all1images.size() == 0) {
                    holder.questionPhotoArea.setVisibility(View.GONE);
                } else {
                    holder.questionPhotoArea.setVisibility(View.VISIBLE);
                    // Both dividers are made visible again on every bind, since the one- and
                    // two-image cases hide some of them on a recycled holder.
                    holder.questionImageLine1.setVisibility(View.VISIBLE);
                    holder.questionImageLine2.setVisibility(View.VISIBLE);
                    // Pixel height for the photo area, set from the image count below: 1 image
                    // gives 140dp, 2 give 105dp, 3 or more give 70dp, each converted with dp2px.
                    int heigh1 = 0;
                    switch (all1images.size()) {
                        case 1:
                            Glide.with(context).load(all1images.get(0)).placeholder(R.color.sj_eeeeee).into(holder.questionImage1);
                            holder.questionImage2.setVisibility(View.GONE);
                            holder.questionImage3.setVisibility(View.GONE);
                            // INVISIBLE rather than GONE keeps the space of the "more" cell.
                            holder.moreQuestion.setVisibility(View.INVISIBLE);
                            holder.questionImageLine1.setVisibility(View.GONE);
                            holder.questionImageLine2.setVisibility(View.GONE);
                            // The cast only succeeds if getImg returns an ArrayList instance,
                            // which putStringArrayListExtra needs. The last argument is the index
                            // the preview opens at.
                            setPicturePreviewClick(holder.questionImage1, (ArrayList<String>) all1images, "1", 0);
                            heigh1 = ConvertUtils.dp2px(140.0F);
                            break;
                        // Two images: the third thumbnail and the second divider are hidden, and
                        // each visible thumbnail opens the preview at its own index.
                        case 2:
                            Glide.with(context).load(all1images.get(0)).placeholder(R.color.sj_eeeeee).into(holder.questionImage1);
                            holder.questionImage2.setVisibility(View.VISIBLE);
                            Glide.with(context).load(all1images.get(1)).placeholder(R.color.sj_eeeeee).into(holder.questionImage2);
                            holder.questionImage3.setVisibility(View.GONE);
                            holder.moreQuestion.setVisibility(View.INVISIBLE);
                            holder.questionImageLine2.setVisibility(View.GONE);
                            setPicturePreviewClick(holder.questionImage1, (ArrayList<String>) all1images, "1", 0);
                            setPicturePreviewClick(holder.questionImage2, (ArrayList<String>) all1images, "1", 1);
                            heigh1 = ConvertUtils.dp2px(105.0F);
                            break;
                        // Exactly three images fill the row with no "more" cell, so all dividers
                        // stay visible.
                        case 3:
                            Glide.with(context).load(all1images.get(0)).placeholder(R.color.sj_eeeeee).into(holder.questionImage1);
                            holder.questionImage2.setVisibility(View.VISIBLE);
                            Glide.with(context).load(all1images.get(1)).placeholder(R.color.sj_eeeeee).into(holder.questionImage2);
                            holder.questionImage3.setVisibility(View.VISIBLE);
                            Glide.with(context).load(all1images.get(2)).placeholder(R.color.sj_eeeeee).into(holder.questionImage3);
                            holder.moreQuestion.setVisibility(View.INVISIBLE);
                            setPicturePreviewClick(holder.questionImage1, (ArrayList<String>) all1images, "1", 0);
                            setPicturePreviewClick(holder.questionImage2, (ArrayList<String>) all1images, "1", 1);
                            setPicturePreviewClick(holder.questionImage3, (ArrayList<String>) all1images, "1", 2);
                            heigh1 = ConvertUtils.dp2px(70.0F);
                            break;
                        // Four or more images: only the first three are drawn, and the "more" cell
                        // opens the preview at index 3. With 6 images, for example, the thumbnails
                        // open at 0, 1 and 2, and "more" opens at 3.
                        default:
                            Glide.with(context).load(all1images.get(0)).placeholder(R.color.sj_eeeeee).into(holder.questionImage1);
                            holder.questionImage2.setVisibility(View.VISIBLE);
                            Glide.with(context).load(all1images.get(1)).placeholder(R.color.sj_eeeeee).into(holder.questionImage2);
                            holder.questionImage3.setVisibility(View.VISIBLE);
                            Glide.with(context).load(all1images.get(2)).placeholder(R.color.sj_eeeeee).into(holder.questionImage3);
                            holder.moreQuestion.setVisibility(View.VISIBLE);
                            setPicturePreviewClick(holder.questionImage1, (ArrayList<String>) all1images, "1", 0);
                            setPicturePreviewClick(holder.questionImage2, (ArrayList<String>) all1images, "1", 1);
                            setPicturePreviewClick(holder.questionImage3, (ArrayList<String>) all1images, "1", 2);
                            setPicturePreviewClick(holder.moreQuestion, (ArrayList<String>) all1images, "1", 3);
                            heigh1 = ConvertUtils.dp2px(70.0F);
                            break;
                    }
                    // The height is applied through the existing layout params; when no params
                    // exist yet, the area keeps its layout-defined height.
                    ViewGroup.LayoutParams params1 = holder.questionPhotoArea.getLayoutParams();
                    if (null != params1) {
                        params1.height = heigh1;
                        holder.questionPhotoArea.setLayoutParams(params1);
                    }
                }
            }
            // The answer block follows the same image-count rules and heights as the question
            // block, using the answer views.
            if (detail2 != null) {
                holder.line1.setVisibility(View.VISIBLE);
                holder.answerLayout.setVisibility(View.VISIBLE);
                holder.answerTime.setText(detail2.getFormat_create_time());
                holder.answerContent.setText(detail2.getContent());
                holder.answerUserName.setText(detail2.getName());
                Glide.with(context).load(detail2.getHead_url()).crossFade().placeholder(R.color.sj_eeeeee).into(holder.answerUserAvatar);
                List<String> all1images = detail2.getImg();
                if (all1images == null || all1images.size() == 0) {
                    holder.answerPhotoArea.setVisibility(View.GONE);
                } else {
                    holder.answerPhotoArea.setVisibility(View.VISIBLE);
                    holder.answerImageLine1.setVisibility(View.VISIBLE);
                    holder.answerImageLine2.setVisibility(View.VISIBLE);
                    int heigh2 = 0;
                    // Same mapping as the question grid: 1 image gives 140dp, 2 give 105dp, and 3
                    // or more give 70dp with the "more" cell shown only above three.
                    switch (all1images.size()) {
                        case 1:
                            Glide.with(context).load(all1images.get(0)).placeholder(R.color.sj_eeeeee).into(holder.answerImage1);
                            holder.answerImage2.setVisibility(View.GONE);
                            holder.answerImage3.setVisibility(View.GONE);
                            holder.moreAnswer.setVisibility(View.INVISIBLE);
                            holder.answerImageLine1.setVisibility(View.GONE);
                            holder.answerImageLine2.setVisibility(View.GONE);
                            setPicturePreviewClick(holder.answerImage1, (ArrayList<String>) all1images, "1", 0);
                            heigh2 = ConvertUtils.dp2px(140.0F);
                            break;
                        case 2:
                            Glide.with(context).load(all1images.get(0)).placeholder(R.color.sj_eeeeee).into(holder.answerImage1);
                            holder.answerImage2.setVisibility(View.VISIBLE);
                            Glide.with(context).load(all1images.get(1)).placeholder(R.color.sj_eeeeee).into(holder.answerImage2);
                            holder.answerImage3.setVisibility(View.GONE);
                            holder.moreAnswer.setVisibility(View.INVISIBLE);
                            holder.answerImageLine2.setVisibility(View.GONE);
                            setPicturePreviewClick(holder.answerImage1, (ArrayList<String>) all1images, "1", 0);
                            setPicturePreviewClick(holder.answerImage2, (ArrayList<String>) all1images, "1", 1);
                            heigh2 = ConvertUtils.dp2px(105.0F);
                            break;
                        case 3:
                            Glide.with(context).load(all1images.get(0)).placeholder(R.color.sj_eeeeee).into(holder.answerImage1);
                            holder.answerImage2.setVisibility(View.VISIBLE);
                            Glide.with(context).load(all1images.get(1)).placeholder(R.color.sj_eeeeee).into(holder.answerImage2);
                            holder.answerImage3.setVisibility(View.VISIBLE);
                            Glide.with(context).load(all1images.get(2)).placeholder(R.color.sj_eeeeee).into(holder.answerImage3);
                            holder.moreAnswer.setVisibility(View.INVISIBLE);
                            setPicturePreviewClick(holder.answerImage1, (ArrayList<String>) all1images, "1", 0);
                            setPicturePreviewClick(holder.answerImage2, (ArrayList<String>) all1images, "1", 1);
                            setPicturePreviewClick(holder.answerImage3, (ArrayList<String>) all1images, "1", 2);
                            heigh2 = ConvertUtils.dp2px(70.0F);
                            break;
                        default:
                            Glide.with(context).load(all1images.get(0)).placeholder(R.color.sj_eeeeee).into(holder.answerImage1);
                            holder.answerImage2.setVisibility(View.VISIBLE);
                            Glide.with(context).load(all1images.get(1)).placeholder(R.color.sj_eeeeee).into(holder.answerImage2);
                            holder.answerImage3.setVisibility(View.VISIBLE);
                            Glide.with(context).load(all1images.get(2)).placeholder(R.color.sj_eeeeee).into(holder.answerImage3);
                            holder.moreAnswer.setVisibility(View.VISIBLE);
                            setPicturePreviewClick(holder.answerImage1, (ArrayList<String>) all1images, "1", 0);
                            setPicturePreviewClick(holder.answerImage2, (ArrayList<String>) all1images, "1", 1);
                            setPicturePreviewClick(holder.answerImage3, (ArrayList<String>) all1images, "1", 2);
                            setPicturePreviewClick(holder.moreAnswer, (ArrayList<String>) all1images, "1", 3);
                            heigh2 = ConvertUtils.dp2px(70.0F);
                            break;
                    }
                    // As for the question area, the height is set only when layout params are
                    // present.
                    ViewGroup.LayoutParams params2 = holder.answerPhotoArea.getLayoutParams();
                    if (null != params2) {
                        params2.height = heigh2;
                        holder.answerPhotoArea.setLayoutParams(params2);
                    }
                }
            } else {
                // The divider goes INVISIBLE, keeping its space, while the answer block goes GONE,
                // removing its space.
                holder.line1.setVisibility(View.INVISIBLE);
                holder.answerLayout.setVisibility(View.GONE);
            }

            // The expand state is restored only when the toggle is visible, that is, only for
            // threads with more than two entries.
            if (holder.showMoreLayout.getVisibility() == View.VISIBLE) {
                if (item.isDetailExpand()) {
                    holder.showMoreIcon.setImageResource(R.mipmap.icon_chatlist_detail_arrow_up);
                    holder.detailsLayout.setVisibility(View.VISIBLE);
                    holder.showMoreText.setText("点击隐藏详情");
                    holder.line2.setVisibility(View.VISIBLE);
                } else {
                    holder.showMoreIcon.setImageResource(R.mipmap.icon_chatlist_detail_arrow_down);
                    holder.detailsLayout.setVisibility(View.GONE);
                    holder.showMoreText.setText("点击显示详情");
                    holder.line2.setVisibility(View.GONE);
                }
            }

            // The toggle reads the current visibility of the details panel, not the bean. It
            // writes the new state back with setDetailExpand so a later rebind shows the same
            // state.
            holder.showMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.detailsLayout.getVisibility() == View.VISIBLE) {
                        holder.showMoreIcon.setImageResource(R.mipmap.icon_chatlist_detail_arrow_down);
                        holder.detailsLayout.setVisibility(View.GONE);
                        holder.showMoreText.setText("点击显示详情");
                        holder.line2.setVisibility(View.GONE);

                        item.setDetailExpand(false);
                    } else {
                        holder.showMoreIcon.setImageResource(R.mipmap.icon_chatlist_detail_arrow_up);
                        holder.detailsLayout.setVisibility(View.VISIBLE);
                        holder.showMoreText.setText("点击隐藏详情");
                        holder.line2.setVisibility(View.VISIBLE);

                        item.setDetailExpand(true);
                    }
                }
            });

            // A popup is built on each bind for this item's id and position, and the tag listener
            // below captures it.
            PopupWindow window = createPopupWindow(id, position);

            holder.tagLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty stored token means not logged in, so a login prompt is shown
                    // instead of the popup.
                    if (SJExApi.getPref(context, "curToken").equals("")) {
                        SJExApi.showShortToast(context, "请先登录");
                    } else if (window.isShowing()) {
                        window.dismiss();
                    } else {
                        // The popup drops below the tag, shifted 10 pixels to the left.
                        window.showAsDropDown(holder.tagLayout, -10, 0);
                    }
                }
            });
            // 设置tag是否可见
            if (is_finish.equals("1")) {
                // Finished topics hide the tag. Logged-out users see it, though tapping only
                // prompts for login. Logged-in users see it only when member_id matches the id of
                // the first session user entry. When session user info is absent or empty, none of
                // these branches sets the visibility.
                holder.tagLayout.setVisibility(View.INVISIBLE);
            } else if (SJExApi.getPref(context, "curToken").equals("")) {
                holder.tagLayout.setVisibility(View.VISIBLE);
            } else if (null != Session.getUserInfo() && null != Session.getUserInfo().data && Session.getUserInfo().data.size() != 0) {
                String user_id = Session.getUserInfo().data.get(0).id;
                if (member_id.equals(user_id)) {
                    holder.tagLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.tagLayout.setVisibility(View.INVISIBLE);
                }
            }
            // An is_like of 0 wires a like handler. Any other value shows the pressed icon and
            // clears the listener, so a recycled holder keeps no handler from another item.
            if (item.getIs_like() == 0) {
                holder.likeIcon.setImageResource(R.drawable.sj_good);
                holder.likeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SJExApi.getPref(context, "curToken").equals("")) {
                            SJExApi.showShortToast(context, "请先登录");
                        } else if (status.equals("1")) {
                            // The "addlike" points request carries this thread's id; its callbacks
                            // run after the holder may have been rebound to another item.
                            SJExApi.fetchPoints(context, "addlike", new MainActivity21.CallBack() {
                                @Override
                                public void onSuccess(String res) {
                                    AddIntegrationResponse addIntegrationResponse = SJExApi.getGson().fromJson(res, AddIntegrationResponse.class);
                                    // On like_status 1, the bean's index is looked up again when
                                    // the response arrives. The holder views are touched only if
                                    // it is still bound to that index.
                                    if (addIntegrationResponse.getLike_status() == 1) {
                                        int current = items.indexOf(item);
                                        if (current >= 0 && holder.getAdapterPosition() == current) {
                                            holder.likeCount.setClickable(false);
                                            holder.likeIcon.setImageResource(R.drawable.like_pressed);
                                        }
                                        // The bean is updated whether or not it is still in the
                                        // list. For example, a like_count of 4 becomes 5, and
                                        // is_like 1 makes the next bind show the pressed icon
                                        // without a listener.
                                        item.setIs_like(1);
                                        item.setLike_count(item.getLike_count() + 1);
                                        // The item's index is looked up when the response
                                        // arrives, so the matching entry is updated.
                                        if (current >= 0) {
                                            items.set(current, item);
                                            notifyItemChanged(current);
                                        }
                                    } else {
                                        // Any non-1 like_status is logged; only like_status 0 also
                                        // shows the server's info text.
                                        Logger.debug("1");
                                        if (addIntegrationResponse.getLike_status() == 0) {
                                            SJExApi.showShortToast(context, addIntegrationResponse.getInfo());
                                        }
                                    }

                                    // Status is checked separately from like_status, so points can
                                    // be announced even when the like itself was refused; a score
                                    // of 2 is passed as "2".
                                    if (addIntegrationResponse.getStatus() == 1) {
                                        integralHintManager.show("" + addIntegrationResponse.getScore(), addIntegrationResponse.getTitle(), 0);
                                    }
                                }

                                @Override
                                public void onFailure() {
                                    // A failed request leaves the bean untouched and only shows a
                                    // failure toast.
                                    Logger.debug("2");
                                    Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
                                }
                            }, id);
                        } else if (status.equals("0")) {
                            SJExApi.showShortToast(context, "点赞失败，热聊审核不通过");
                        } else {
                            SJExApi.showShortToast(context, "点赞失败，热聊正在审核中");
                        }
                    }
                });
            } else {
                holder.likeIcon.setImageResource(R.drawable.like_pressed);
                holder.likeLayout.setOnClickListener(null);
            }
            // The question entry supplies the share text; it is non-null here because data holds
            // at least one entry.
            HotChatDataBean.DataBean shareData = detail1;

            holder.shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (status.equals("1")) {
                        // The share link is the Retrofit host plus the detail path and this
                        // thread's id.
                        String shareUrl = SJExApi.getRetrofitHost(context) + "/app/Hotchat/detail/" + id;

                        UMImage image;
                        // With question photos showing, the first thumbnail's drawing cache
                        // becomes the share image; otherwise a bundled icon is decoded.
                        if (holder.questionPhotoArea.getVisibility() == View.VISIBLE) {
                            image = new UMImage(context, getViewBitmap(holder.questionImage1));
                        } else {
                            image = new UMImage(context, BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_yimentong_share_2020));
                        }

                        ((MainActivity21) context).showShareDialog(shareData.getContent(), "感谢您的宝贵意见！", shareUrl, image);
                    } else if (status.equals("0")) {
                        SJExApi.showShortToast(context, "转发失败，热聊审核不通过");
                    } else {
                        SJExApi.showShortToast(context, "转发失败，热聊正在审核中");
                    }
                }
            });
        }
    }

    /**
     * Builds the tag menu for one thread. Its first entry asks to end the topic, and its second
     * opens Reply2Activity with the thread id; both dismiss the popup.
     */
    private PopupWindow createPopupWindow(String hotchatId, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View root = inflater.inflate(R.layout.popupwindow_comment_item, null, false);

        PopupWindow popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with outside-touchable and focusable, so touches
        // outside the popup or a back press can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.pop_anim);
        popupWindow.setFocusable(true);

        // measure(0, 0) passes UNSPECIFIED specs of size 0, giving the root its natural measured
        // size before the popup is shown.
        root.measure(0, 0);

        View contentView = popupWindow.getContentView();

        // Looked up from the popup's content view, which is the same root inflated above.
        LinearLayout tv1 = contentView.findViewById(R.id.tv1);
        LinearLayout tv2 = contentView.findViewById(R.id.tv2);

        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is passed along, but endTopic finds the item by id, so a shifted
                // list still updates the right row.
                confirmEndTopic(hotchatId, position);
                popupWindow.dismiss();
            }
        });

        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Reply2Activity.class);
                intent.putExtra("hotchat_id", hotchatId);
                context.startActivity(intent);

                popupWindow.dismiss();
            }
        });

        return popupWindow;
    }

    /**
     * Each call replaces the target's click listener, so a recycled thumbnail opens this bind's
     * list at this bind's index. The simple flag is forwarded unchanged.
     */
    private void setPicturePreviewClick(View target, ArrayList<String> pics, String simple, int currentItem) {

        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ReplyPicPreview2Activity.class);
                intent.putStringArrayListExtra("showlist", pics);
                intent.putExtra("simple", simple);
                intent.putExtra("currentitem", currentItem);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Refuses with a toast when no token is stored; otherwise it asks for confirmation and calls
     * endTopic only from the positive button.
     */
    private void confirmEndTopic(String hotchatId, int position) {
        if (TextUtils.isEmpty(SJExApi.getPref(context, "curToken"))) {
            Toast.makeText(context, "未登录不能结束该话题", Toast.LENGTH_SHORT).show();
            return;
        }

        // The negative button only dismisses the dialog; the thread stays open.
        new AlertDialog
                .Builder(context)
                .setTitle("温馨提示")
                .setMessage("结束话题将不能继续发问，是否继续该操作？")
                .setCancelable(true)
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The toast appears before the request is queued; success gives no second
                        // toast, and only the row refresh shows it.
                        Toast.makeText(context, "正在结束话题...", Toast.LENGTH_SHORT).show();
                        endTopic(hotchatId, position);
                        dialogInterface.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Posts the token and thread id. A status of "1" marks the matching bean finished, and its
     * rebind hides the tag. Status "0" shows the server's info text, and any other status does
     * nothing.
     */
    private void endTopic(String hotchatId, int position) {
        Session.apiService.finishHotChat(SJExHrAndPr.getContextHeaders9(context), new PostData().put("token", SJExHrAndPr.getCurrentToken(context)).put("hotchat_id", hotchatId).getParams())
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try {
                            // A null body or unparsable JSON throws inside this try and ends in
                            // the failure toast.
                            JSONObject object = new JSONObject(response.body());
                            if (object.get("status").toString().equals("1")) {
                                // Matching is by id rather than by the captured position, and it
                                // stops at the first match, so only one row is refreshed.
                                for (int i = 0; i < items.size(); i++) {
                                    if (TextUtils.equals(hotchatId, items.get(i).getId())) {
                                        items.get(i).setIs_finish("1");
                                        notifyItemChanged(i);
                                        break;
                                    }
                                }
                            } else if (object.get("status").toString().equals("0")) {
                                // The server's info field is shown as is; a missing field throws
                                // and ends in the catch below.
                                Toast.makeText(context, object.get("info").toString(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(context, "结束话题失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // Network failures are logged, and the user sees the failure toast.
                        Logger.error(t, "");
                        // The thread state is left unchanged on network failure.
                        Toast.makeText(context, "结束话题失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * If the view has no size yet, lays it out at 0,0 with its natural measured size; then returns
     * the view's own drawing cache bitmap.
     */
    public Bitmap getViewBitmap(View view) {
        // a view without a size is measured and laid out at its natural size so its drawing cache can be captured
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // The returned bitmap is the view's own drawing cache rather than a copy, and it is handed
        // straight to the share image.
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Finds every row view once per inflated layout, so binding only sets values and listeners on
     * cached references.
     */
    public class VH extends RecyclerView.ViewHolder {
        TextView questionContent, answerContent, questionTime, answerTime, likeCount, showMoreText, questionUserName, answerUserName;

        LinearLayout shareLayout, tagLayout, detailsLayout, answerPhotoArea, answerLayout, moreAnswer, questionPhotoArea, moreQuestion, likeLayout, integralLayout, showMoreLayout;

        ImageView questionImage1, questionImage2, questionImage3, answerImage1, answerImage2, answerImage3, likeIcon, showMoreIcon, questionUserAvatar, answerUserAvatar;

        View questionImageLine1, questionImageLine2, answerImageLine1, answerImageLine2, line1, line2;

        TextView addIntegralText;

        /**
         * Hosts the nested list of entries from index 2 onward; its adapter and layout manager are
         * replaced on each bind that has such entries.
         */
        RecyclerView moreRecyclerView;

        /**
         * Every id lookup assumes the views exist in adapter_newcomment_item2; a missing id leaves
         * that field null, and the bind would then throw.
         */
        public VH(View itemView) {
            super(itemView);
            questionContent = itemView.findViewById(R.id.tv_comment_qt_content);
            answerContent = itemView.findViewById(R.id.tv_comment_ans_content);
            questionTime = itemView.findViewById(R.id.tv_question_time);
            answerTime = itemView.findViewById(R.id.tv_answer_time);
            likeCount = itemView.findViewById(R.id.tv_comment_good);
            answerUserName = itemView.findViewById(R.id.tv_comment_user2);
            answerPhotoArea = itemView.findViewById(R.id.ll_answer_photo_area);
            questionPhotoArea = itemView.findViewById(R.id.ll_quest_photo_area);
            questionImage1 = itemView.findViewById(R.id.iv_comment_qt_1);
            questionImage2 = itemView.findViewById(R.id.iv_comment_qt_2);
            questionImage3 = itemView.findViewById(R.id.iv_comment_qt_3);
            answerImage1 = itemView.findViewById(R.id.iv_comment_ans_1);
            answerImage2 = itemView.findViewById(R.id.iv_comment_ans_2);
            answerImage3 = itemView.findViewById(R.id.iv_comment_ans_3);
            questionImageLine1 = itemView.findViewById(R.id.v_img_qt_line1);
            questionImageLine2 = itemView.findViewById(R.id.v_img_qt_line2);
            answerImageLine1 = itemView.findViewById(R.id.v_img_ans_line1);
            answerImageLine2 = itemView.findViewById(R.id.v_img_ans_line2);
            shareLayout = itemView.findViewById(R.id.tv_comment_share);
            likeIcon = itemView.findViewById(R.id.iv_like);
            moreAnswer = itemView.findViewById(R.id.ll_more_answer);
            moreQuestion = itemView.findViewById(R.id.ll_more_question);
            tagLayout = itemView.findViewById(R.id.tv_tag);
            detailsLayout = itemView.findViewById(R.id.item_details);
            showMoreLayout = itemView.findViewById(R.id.item_show_more);
            showMoreIcon = itemView.findViewById(R.id.item_show_more_icon);
            showMoreText = itemView.findViewById(R.id.item_show_more_tv);
            questionUserName = itemView.findViewById(R.id.tv_comment_user1);
            questionUserAvatar = itemView.findViewById(R.id.iv_comment_user1);
            answerUserAvatar = itemView.findViewById(R.id.iv_comment_user2);
            answerLayout = itemView.findViewById(R.id.rootview2);
            line1 = itemView.findViewById(R.id.tv1_line);
            line2 = itemView.findViewById(R.id.tv2_line);
            integralLayout = itemView.findViewById(R.id.ll_integral);
            addIntegralText = itemView.findViewById(R.id.tv_add_integral);
            likeLayout = itemView.findViewById(R.id.ll_give);
            moreRecyclerView = itemView.findViewById(R.id.item_ry);
        }
    }
}
