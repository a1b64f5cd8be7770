/*
 * A RecyclerView adapter that renders each hot-chat thread as one row and wires that row's
 * actions. In each thread's entry list, the first entry is shown as the question, the second as
 * the answer, and any further entries go to a nested list behind an expand toggle. Rows offer a
 * like, a share, and a popup with two choices: end the topic (after a login check and a confirm
 * dialog) or open the reply screen. All of these work on the shared `items` list. Network
 * callbacks update entries in place and then call `notifyItemChanged`, so the next bind redraws
 * the row from the updated bean. Per-item flags such as the detail-expanded state carry each row's
 * look across view recycling.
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
import com.sj33333.chancheng.smartcitycommunity.activity.MyQuestion2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.Reply2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.ReplyPicPreview2Activity;
import com.sj33333.chancheng.smartcitycommunity.bean.AddIntegrationResponse;
import com.sj33333.chancheng.smartcitycommunity.bean.HotChatDataBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExHrAndPr;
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
 * Each bind rebuilds its row state from the bean at that position. The like callback and the
 * end-topic callback change the bean first and then request a rebind, so the bean is the single
 * source of truth for what a row shows.
 */
public class NewComment3Adapter extends RecyclerView.Adapter<NewComment3Adapter.VH> {
    /**
     * Holds the list reference passed to the constructor, not a copy. Callbacks change the beans
     * in it and call `notifyItemChanged`, so a caller that edits the same list must also notify
     * this adapter.
     */
    List<HotChatDataBean> items;
    /**
     * Used to inflate rows and popups, show toasts, start activities and read preferences. The
     * share button casts it to `MyQuestion2Activity`, so sharing only works when the adapter is
     * hosted by that activity.
     */
    Context context;

    public NewComment3Adapter(Context context, List<HotChatDataBean> data){
        // A null list becomes an empty one, so `getItemCount` returns 0 instead of throwing on the
        // first layout pass.
        if(data== null) {
            data = new ArrayList<>();
        }
        items = data;
        this.context = context;
    }

    /**
     * Asks the server to finish the thread, sending the current token and the thread id. The `pos`
     * argument is not used to find the row; the success path searches `items` by id instead. That
     * still finds the right row if entries moved between the tap and the response.
     */
    private void endTopic(String hotchatId, final int pos){
        Session.sjApiSecondary.finishHotchat(SJExHrAndPr.getContextHeaders9(context), new PostData()
                .put("token", SJExHrAndPr.getCurrentToken(context))
                .put("hotchat_id", hotchatId)
                .getParams())
                .enqueue(new Callback<String>() {
                    // Retrofit on Android delivers this callback on the main thread, which is why
                    // toasts and `notifyItemChanged` can be called directly here.
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        JSONObject jobj = null;
                        try {
                            // A missing body or one that is not JSON makes this throw, and the
                            // catch below turns that into the generic failure toast. A status
                            // other than "1" or "0" shows nothing at all.
                            jobj = new JSONObject(response.body());
                            if(jobj.get("status").toString().equals("1")){
                                // This is a linear search by thread id that stops at the first
                                // match. If two beans share an id, only the first is marked
                                // finished.
                                for (int i = 0; i < items.size(); i++) {
                                    if (TextUtils.equals(hotchatId, items.get(i).getId())) {
                                        items.get(i).setIs_finish("1");
                                        // The rebind sees `is_finish` "1" and hides the tag
                                        // button, so the finished topic can no longer open the
                                        // end/reply popup.
                                        notifyItemChanged(i);
                                        break;
                                    }
                                }
                            }else if(jobj.get("status").toString().equals("0")){
                                // With status "0" the server's own `info` text is shown, rather
                                // than the fixed failure message used for exceptions.
                                Toast.makeText(context, jobj.get("info").toString(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(context, "结束话题失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // This is a transport-level failure (no HTTP response); the row is left
                        // unchanged.
                        Logger.error(t, "");
                        Toast.makeText(context, "结束话题失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
    @Override
    public int getItemCount() {
        return items.size() ;
    }
    private void confirmEndTopic(final String hotchatId, final int position) {
        // `TextUtils.isEmpty` treats null and "" alike as logged out. No dialog is shown and no
        // request is sent in that case.
        if(TextUtils.isEmpty(SJExApi.getPref(context, "curToken"))) {
            Toast.makeText(context, "未登录不能结束该话题", Toast.LENGTH_SHORT).show();
            return;
        }


        // Only the positive button reaches `endTopic`; the negative button and a cancel by back or
        // outside tap just close the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle("温馨提示")
                .setMessage("结束话题将不能继续发问，是否继续该操作？")
                .setCancelable(true)
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // `endTopic` only enqueues the request and returns at once, so this toast
                        // and the dismiss below happen before any server reply arrives.
                        Toast.makeText(context, "正在结束话题...", Toast.LENGTH_SHORT).show();
                        //执行提交任务
                        endTopic(hotchatId, position);

                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();
    }

    @Override
    public NewComment3Adapter.VH onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with the parent but `attachToRoot` false gives the row the parent's layout
        // params while leaving the attaching to RecyclerView.
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_newcomment_item2,parent,false);

        return new VH(v);
    }

    @Override
    public void onBindViewHolder(final NewComment3Adapter.VH holder, final int position) {
        // A row is bound in stages: question block, answer block, expand state, popup and tag
        // visibility, like button, then share button. Each stage sets visibility explicitly,
        // because recycled holders still carry the previous item's state.
        final HotChatDataBean item = items.get(position);
        List<HotChatDataBean.DataBean> dataBeanList = item.getData();
        final int points = item.getPoints();
        final int like_count = item.getLike_count();
        final String is_finish = item.getIs_finish();
        final String member_id =  item.getMember_id();
        final String status = item.getStatus();
        // The collapsed look is forced first on every bind; the expand-state block further down
        // re-applies the expanded look when the bean asks for it. Without this reset, a recycled
        // holder could show another thread's open details.
        holder.showMoreIcon.setImageResource(R.mipmap.icon_chatlist_detail_arrow_down);
        holder.detailsLayout.setVisibility(View.GONE);
        holder.showMoreText.setText("点击显示详情");
        holder.tv2Line.setVisibility(View.GONE);
        // A bean with a null or empty entry list skips everything below, so only the collapse
        // reset above is applied to that row.
        if (dataBeanList!= null && dataBeanList.size()>0){
            HotChatDataBean.DataBean qt_item = null;
            HotChatDataBean.DataBean ans_item = null;
            // Entry 0 is the question, entry 1 the answer, and entries from index 2 on go to the
            // nested list. For example, 5 entries put indexes 2, 3 and 4 (three entries) in the
            // nested adapter and show the toggle; 2 entries hide the toggle; 1 entry gives a
            // question with no answer.
            if (dataBeanList.size() > 1 ){
                qt_item = dataBeanList.get(0);
                ans_item = dataBeanList.get(1);
                if (dataBeanList.size() > 2){
                    holder.showMoreLayout.setVisibility(View.VISIBLE);
                    List<HotChatDataBean.DataBean> dataList = new ArrayList<>();
                    for (int i=2;i<dataBeanList.size();i++){
                        dataList.add(dataBeanList.get(i));
                    }
                    // A fresh reverse layout manager and a fresh nested adapter are made on each
                    // bind, so the nested list always matches the current bean rather than a
                    // recycled one.
                    holder.itemRecycler.setLayoutManager(RecycleViewManager.createReverseLayoutManager(context));
                    holder.itemRecycler.setAdapter(new NewComment3ItemAdapter(dataList,context));
                }else {
                    holder.showMoreLayout.setVisibility(View.GONE);
                }

            }else {
                qt_item = dataBeanList.get(0);
                holder.showMoreLayout.setVisibility(View.GONE);
            }
            holder.goodCount.setText(like_count+"");
            // Points of 0 hide the badge; otherwise it reads, for example, "+5积分" for 5 points.
            if (points == 0){
                holder.integralLayout.setVisibility(View.GONE);
            }else {
                holder.integralLayout.setVisibility(View.VISIBLE);
                holder.integralText.setText("+"+points+"积分");
            }
            if (qt_item != null) {
                holder.qtTime.setText(qt_item.getFormat_create_time());
                holder.qtContent.setText(qt_item.getContent());
                holder.user1Name.setText(qt_item.getName());
                Glide.with(context).load(qt_item.getHead_url()).crossFade().placeholder(R.color.sj_eeeeee).into(holder.user1Avatar);

                List<String> img_arys = qt_item.getImg();
                // The photo strip's layout depends on the image count. The separators are turned
                // on first, and each case hides the ones it does not need: 1 image hides both, 2
                // images hide the second. The cast to ArrayList in the preview calls requires the
                // bean's list to be an ArrayList at run time.
                if (img_arys != null && img_arys.size() != 0) {
                    holder.questionPhotoArea.setVisibility(View.VISIBLE);
                    holder.qtLine1.setVisibility(View.VISIBLE);
                    holder.qtLine2.setVisibility(View.VISIBLE);

                    int size = img_arys.size();
                    // This starting value is always replaced by one of the cases. The row height
                    // in dp shrinks as more thumbnails share the width: 1 image gives 140, 2 give
                    // 105, and 3 or more give 70.
                    int height = 105;
                    switch (size) {
                        case 1:
                            Glide.with(context).load(img_arys.get(0)).placeholder(R.color.sj_eeeeee).into(holder.qtImage1);
                            holder.qtImage2.setVisibility(View.GONE);
                            holder.qtImage3.setVisibility(View.GONE);
                            holder.moreQuestionLayout.setVisibility(View.INVISIBLE);
                            holder.qtLine1.setVisibility(View.GONE);
                            holder.qtLine2.setVisibility(View.GONE);
                            bindImagePreview(holder.qtImage1, (ArrayList<String>) img_arys, "1", 0);
                            height = 140;
                            break;
                        case 2:
                            Glide.with(context).load(img_arys.get(0)).placeholder(R.color.sj_eeeeee).into(holder.qtImage1);
                            holder.qtImage2.setVisibility(View.VISIBLE);
                            Glide.with(context).load(img_arys.get(1)).placeholder(R.color.sj_eeeeee).into(holder.qtImage2);
                            holder.qtImage3.setVisibility(View.GONE);
                            holder.moreQuestionLayout.setVisibility(View.INVISIBLE);
                            holder.qtLine2.setVisibility(View.GONE);
                            bindImagePreview(holder.qtImage1, (ArrayList<String>) img_arys, "1", 0);
                            bindImagePreview(holder.qtImage2, (ArrayList<String>) img_arys, "1", 1);
                            height = 105;
                            break;
                        case 3:
                            Glide.with(context).load(img_arys.get(0)).placeholder(R.color.sj_eeeeee).into(holder.qtImage1);
                            holder.qtImage2.setVisibility(View.VISIBLE);
                            Glide.with(context).load(img_arys.get(1)).placeholder(R.color.sj_eeeeee).into(holder.qtImage2);
                            holder.qtImage3.setVisibility(View.VISIBLE);
                            Glide.with(context).load(img_arys.get(2)).placeholder(R.color.sj_eeeeee).into(holder.qtImage3);
                            holder.moreQuestionLayout.setVisibility(View.INVISIBLE);
                            bindImagePreview(holder.qtImage1, (ArrayList<String>) img_arys, "1", 0);
                            bindImagePreview(holder.qtImage2, (ArrayList<String>) img_arys, "1", 1);
                            bindImagePreview(holder.qtImage3, (ArrayList<String>) img_arys, "1", 2);
                            height = 70;
                            break;
                        // For 4 or more images, only the first three thumbnails are shown and the
                        // "more" marker becomes visible. Tapping any thumbnail still opens the
                        // preview with the full list.
                        default:
                            Glide.with(context).load(img_arys.get(0)).placeholder(R.color.sj_eeeeee).into(holder.qtImage1);
                            holder.qtImage2.setVisibility(View.VISIBLE);
                            Glide.with(context).load(img_arys.get(1)).placeholder(R.color.sj_eeeeee).into(holder.qtImage2);
                            holder.qtImage3.setVisibility(View.VISIBLE);
                            Glide.with(context).load(img_arys.get(2)).placeholder(R.color.sj_eeeeee).into(holder.qtImage3);
                            holder.moreQuestionLayout.setVisibility(View.VISIBLE);
                            bindImagePreview(holder.qtImage1, (ArrayList<String>) img_arys, "1", 0);
                            bindImagePreview(holder.qtImage2, (ArrayList<String>) img_arys, "1", 1);
                            bindImagePreview(holder.qtImage3, (ArrayList<String>) img_arys, "1", 2);
                            height = 70;
                            break;
                    }

                    // The chosen dp height is converted to pixels and applied. For example, 140 dp
                    // on a density-2 screen gives 280 px. Nothing is resized when the strip has no
                    // layout params.
                    ViewGroup.LayoutParams lp = holder.questionPhotoArea.getLayoutParams();
                    if (lp != null) {
                        lp.height = ConvertUtils.dp2px((float) height);
                        holder.questionPhotoArea.setLayoutParams(lp);
                    }
                } else {
                    holder.questionPhotoArea.setVisibility(View.GONE);
                }
            }
            // This answer block mirrors the question block's image logic, using the answer views
            // and the answer's own image list.
            if (ans_item != null) {
                holder.tv1Line.setVisibility(View.VISIBLE);
                holder.answerRoot.setVisibility(View.VISIBLE);
                holder.ansTime.setText(ans_item.getFormat_create_time());
                holder.ansContent.setText(ans_item.getContent());
                holder.user2Name.setText(ans_item.getName());
                Glide.with(context).load(ans_item.getHead_url()).crossFade().placeholder(R.color.sj_eeeeee).into(holder.user2Avatar);

                List<String> img_arys = ans_item.getImg();
                if (img_arys != null && img_arys.size() != 0) {
                    holder.answerPhotoArea.setVisibility(View.VISIBLE);
                    holder.ansLine1.setVisibility(View.VISIBLE);
                    holder.ansLine2.setVisibility(View.VISIBLE);

                    int size = img_arys.size();
                    int height = 105;
                    switch (size) {
                        case 1:
                            Glide.with(context).load(img_arys.get(0)).placeholder(R.color.sj_eeeeee).into(holder.ansImage1);
                            holder.ansImage2.setVisibility(View.GONE);
                            holder.ansImage3.setVisibility(View.GONE);
                            holder.moreAnswerLayout.setVisibility(View.INVISIBLE);
                            holder.ansLine1.setVisibility(View.GONE);
                            holder.ansLine2.setVisibility(View.GONE);
                            bindImagePreview(holder.ansImage1, (ArrayList<String>) img_arys, "1", 0);
                            height = 140;
                            break;
                        case 2:
                            Glide.with(context).load(img_arys.get(0)).placeholder(R.color.sj_eeeeee).into(holder.ansImage1);
                            holder.ansImage2.setVisibility(View.VISIBLE);
                            Glide.with(context).load(img_arys.get(1)).placeholder(R.color.sj_eeeeee).into(holder.ansImage2);
                            holder.ansImage3.setVisibility(View.GONE);
                            holder.moreAnswerLayout.setVisibility(View.INVISIBLE);
                            holder.ansLine2.setVisibility(View.GONE);
                            bindImagePreview(holder.ansImage1, (ArrayList<String>) img_arys, "1", 0);
                            bindImagePreview(holder.ansImage2, (ArrayList<String>) img_arys, "1", 1);
                            height = 105;
                            break;
                        case 3:
                            Glide.with(context).load(img_arys.get(0)).placeholder(R.color.sj_eeeeee).into(holder.ansImage1);
                            holder.ansImage2.setVisibility(View.VISIBLE);
                            Glide.with(context).load(img_arys.get(1)).placeholder(R.color.sj_eeeeee).into(holder.ansImage2);
                            holder.ansImage3.setVisibility(View.VISIBLE);
                            Glide.with(context).load(img_arys.get(2)).placeholder(R.color.sj_eeeeee).into(holder.ansImage3);
                            holder.moreAnswerLayout.setVisibility(View.INVISIBLE);
                            bindImagePreview(holder.ansImage1, (ArrayList<String>) img_arys, "1", 0);
                            bindImagePreview(holder.ansImage2, (ArrayList<String>) img_arys, "1", 1);
                            bindImagePreview(holder.ansImage3, (ArrayList<String>) img_arys, "1", 2);
                            height = 70;
                            break;
                        default:
                            Glide.with(context).load(img_arys.get(0)).placeholder(R.color.sj_eeeeee).into(holder.ansImage1);
                            holder.ansImage2.setVisibility(View.VISIBLE);
                            Glide.with(context).load(img_arys.get(1)).placeholder(R.color.sj_eeeeee).into(holder.ansImage2);
                            holder.ansImage3.setVisibility(View.VISIBLE);
                            Glide.with(context).load(img_arys.get(2)).placeholder(R.color.sj_eeeeee).into(holder.ansImage3);
                            holder.moreAnswerLayout.setVisibility(View.VISIBLE);
                            bindImagePreview(holder.ansImage1, (ArrayList<String>) img_arys, "1", 0);
                            bindImagePreview(holder.ansImage2, (ArrayList<String>) img_arys, "1", 1);
                            bindImagePreview(holder.ansImage3, (ArrayList<String>) img_arys, "1", 2);
                            height = 70;
                            break;
                    }

                    ViewGroup.LayoutParams lp = holder.answerPhotoArea.getLayoutParams();
                    if (lp != null) {
                        lp.height = ConvertUtils.dp2px((float) height);
                        holder.answerPhotoArea.setLayoutParams(lp);
                    }
                } else {
                    holder.answerPhotoArea.setVisibility(View.GONE);
                }
            } else {
                // Without an answer, the first divider becomes INVISIBLE (it keeps its space)
                // while the whole answer block is GONE.
                holder.tv1Line.setVisibility(View.INVISIBLE);
                holder.answerRoot.setVisibility(View.GONE);
            }
            // The expanded state is restored from the bean only when the toggle is visible. That
            // way a row expanded before scrolling, or before a `notifyItemChanged`, comes back
            // expanded.
            if (holder.showMoreLayout.getVisibility() == View.VISIBLE){
                    if (item.isDetailExpand()){
                        holder.showMoreIcon.setImageResource(R.mipmap.icon_chatlist_detail_arrow_up);
                        holder.detailsLayout.setVisibility(View.VISIBLE);
                        holder.showMoreText.setText("点击隐藏详情");
                        holder.tv2Line.setVisibility(View.VISIBLE);
                    }else {
                        holder.showMoreIcon.setImageResource(R.mipmap.icon_chatlist_detail_arrow_down);
                        holder.detailsLayout.setVisibility(View.GONE);
                        holder.showMoreText.setText("点击显示详情");
                        holder.tv2Line.setVisibility(View.GONE);
                    }
            }
            holder.showMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toggle reads the current on-screen state, flips it, and writes the
                    // result back to the bean. Without that write-back, the next rebind would
                    // collapse the row again.
                    if (holder.detailsLayout.getVisibility() == View.VISIBLE){
                        holder.showMoreIcon.setImageResource(R.mipmap.icon_chatlist_detail_arrow_down);
                        holder.detailsLayout.setVisibility(View.GONE);
                        holder.showMoreText.setText("点击显示详情");
                        holder.tv2Line.setVisibility(View.GONE);
                        item.setDetailExpand(false);
                    }else {
                        holder.detailsLayout.setVisibility(View.VISIBLE);
                        holder.showMoreIcon.setImageResource(R.mipmap.icon_chatlist_detail_arrow_up);
                        holder.showMoreText.setText("点击隐藏详情");
                        holder.tv2Line.setVisibility(View.VISIBLE);
                        item.setDetailExpand(true);
                    }

                }
            });
            // A new popup is built on every bind, tied to this thread's id. The captured position
            // only travels to `endTopic`, which finds its row by id.
            final String id = item.getId();
            final PopupWindow window = createMorePopup(id,position);
            holder.tagLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logged-out users see the tag button but only get a login prompt. The popup
                    // opens only when a token is stored.
                    if (SJExApi.getPref(context, "curToken").equals("")) {
                        SJExApi.show(context,"请先登录");
                        return;
                    }
                    // A tap while the popup is showing closes it instead of opening it a second
                    // time.
                    if(window.isShowing()) {
                        window.dismiss();
                        return;
                    }
                    // The popup drops below the tag button, shifted 10 pixels to the left.
                    window.showAsDropDown(holder.tagLayout ,-10 ,0);
                }
            });
            // Tag visibility rules: a finished thread hides the tag; a logged-out user sees it; a
            // logged-in user sees it only when the thread's `member_id` equals the first user-info
            // entry's id. If the user info is missing while logged in, the visibility is left as
            // it was on the previous bind.
            if (is_finish.equals("1")){
                holder.tagLayout.setVisibility(View.INVISIBLE);
            }else {
                if (SJExApi.getPref(context, "curToken").equals("")) {
                    holder.tagLayout.setVisibility(View.VISIBLE);
                } else if (Session.getUserInfo() != null && Session.getUserInfo().data != null
                        && Session.getUserInfo().data.size() != 0) {
                    if (member_id.equals(Session.getUserInfo().data.get(0).id)) {
                        holder.tagLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.tagLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }
            // A like listener is attached only while the bean is not liked. Once the like
            // succeeds, the rebind takes the else branch and removes the listener, which blocks a
            // second like.
            if (item.getIs_like() == 0){
                holder.likeIcon.setImageResource(R.drawable.sj_good);
                holder.giveLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SJExApi.getPref(context, "curToken").equals("")) {
                            SJExApi.show(context,"请先登录");
                            return;
                        }
                        // Only status "1" sends a like request. Status "0" gives a rejected
                        // message, and any other value a pending-review message.
                        if (status.equals("1")){
                            SJExApi.fetchPoints(context, "addlike", new MainActivity21.CallBack() {
                                @Override
                                public void onSuccess(String s) {
                                    AddIntegrationResponse addIntegrationResponse = SJExApi.getGson().fromJson(s,AddIntegrationResponse.class);
                                    if (addIntegrationResponse.getLike_status() == 1){
                                        // The bean's current index is looked up again because the
                                        // list or the holder may have changed while the request
                                        // was in flight. The icon is changed directly only if this
                                        // holder still shows that same index.
                                        int current = items.indexOf(item);
                                        if (current >= 0 && holder.getAdapterPosition() == current) {
                                            holder.goodCount.setClickable(false);
                                            holder.likeIcon.setImageResource(R.drawable.like_pressed);
                                        }
                                        item.setIs_like(1);
                                        // The count goes up by one on the device instead of being
                                        // fetched again. For example, 12 likes become 13, and the
                                        // rebind then shows "13" with the pressed icon.
                                        item.setLike_count(item.getLike_count() + 1);
                                        if (current >= 0) {
                                            items.set(current, item);
                                            notifyItemChanged(current);
                                        }
                                    }else{
                                        // The debug markers "1" and "2" tell a refused like apart
                                        // from a failed request in the logs. Only a `like_status`
                                        // of 0 shows the server's `info` text.
                                        Logger.debug("1");
                                        if ( addIntegrationResponse.getLike_status() == 0){
                                            SJExApi.show(context,addIntegrationResponse.getInfo());
                                        }
                                    }
                                }

                                @Override
                                public void onFailure() {
                                    Logger.debug("2");
                                    Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
                                }
                            }, id);

                        }else if (status.equals("0")){
                            SJExApi.show(context,"点赞失败，热聊审核不通过");
                        }else {
                            SJExApi.show(context,"点赞失败，热聊正在审核中");
                        }
                    }
                });

            }else {
                // A liked row gets the pressed icon and no click listener. Clearing the listener
                // matters because a recycled holder may still carry the previous item's like
                // listener.
                holder.likeIcon.setImageResource(R.drawable.like_pressed);
                holder.giveLayout.setOnClickListener(null);
            }
            // The question entry is copied into a final local so the click listener below can
            // capture it.
            final HotChatDataBean.DataBean finalQt_item = qt_item;
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (status.equals("1")){
                        // The share link joins the configured API host, a fixed detail path and
                        // the thread id. Sharing is allowed only for status "1", using the same
                        // status messages as the like button.
                        String share_url = SJExApi.getRetrofitHost(context) + "/app/Hotchat/detail/" + id;
                        UMImage upMediaImage;
                        // When the question shows photos, the first thumbnail as currently drawn
                        // is captured as the share image. Otherwise the app's bundled share icon
                        // is decoded.
                        if (holder.questionPhotoArea.getVisibility() == View.VISIBLE) {
                            upMediaImage = new UMImage(context, captureView(holder.qtImage1));
                        } else {
                            upMediaImage = new UMImage(context, BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon_share));
                        }
                        ((MyQuestion2Activity) context).showShareMenu(finalQt_item.getContent(), "感谢您的宝贵意见！", share_url , upMediaImage);

                    }else if (status.equals("0")){
                        SJExApi.show(context,"转发失败，热聊审核不通过");
                    }else {
                        SJExApi.show(context,"转发失败，热聊正在审核中");
                    }
                }
            });
        }
    }
    /**
     * Builds the per-row action popup. The `tv1` button runs the end-topic flow through the
     * confirm dialog, and the `tv2` button opens the reply screen with the thread id. Each button
     * closes the popup after acting.
     */
    private PopupWindow createMorePopup(final String hotchatId, final int position) {
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = mLayoutInflater.inflate(R.layout.popupwindow_comment_item, null, false);
        final PopupWindow popup;
        popup = new PopupWindow(contentView,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set, together with outside-touchable and focusable, so a tap
        // outside or the back key dismisses the popup.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        popup.setTouchable(true);
        popup.setAnimationStyle(R.style.pop_anim);
        popup.setFocusable(true);
        // Measures the content with specs of 0, which encode UNSPECIFIED with size 0, so the
        // content takes its natural size.
        contentView.measure(0, 0);
        View popupContentView = popup.getContentView();
        LinearLayout button1 = (LinearLayout) popupContentView.findViewById(R.id.tv1);
        LinearLayout button2 = (LinearLayout) popupContentView.findViewById(R.id.tv2);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmEndTopic(hotchatId,position);
                popup.dismiss();
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Reply2Activity.class);
                intent.putExtra("hotchat_id",hotchatId);
                context.startActivity(intent);
                popup.dismiss();
            }
        });
        return popup;
    }


    /**
     * Caches each row's child views once per inflated layout, so binds avoid repeated
     * `findViewById` calls. The casts require the layout's views to have these exact types.
     */
    public class VH extends RecyclerView.ViewHolder {
        TextView qtContent;
        TextView ansContent;
        TextView qtTime;
        TextView ansTime;
        LinearLayout answerPhotoArea;
        LinearLayout questionPhotoArea;
        ImageView qtImage1;
        ImageView qtImage2;
        ImageView qtImage3;
        ImageView ansImage1;
        ImageView ansImage2;
        ImageView ansImage3;
        View qtLine1;
        View qtLine2;
        View ansLine1;
        View ansLine2;
        TextView goodCount;
        LinearLayout shareButton;
        ImageView likeIcon;
        LinearLayout moreAnswerLayout;
        LinearLayout moreQuestionLayout;
        LinearLayout tagLayout;
        LinearLayout detailsLayout;
        LinearLayout showMoreLayout;
        ImageView showMoreIcon;
        TextView showMoreText;
        TextView user1Name;
        TextView user2Name;
        ImageView user1Avatar;
        ImageView user2Avatar;
        LinearLayout answerRoot;
        View tv1Line;
        View tv2Line;
        LinearLayout integralLayout;
        TextView integralText;
        LinearLayout giveLayout;
        RecyclerView itemRecycler;

        public VH(View itemView) {
            super(itemView);

            qtContent = (TextView) itemView.findViewById(R.id.tv_comment_qt_content);
            ansContent = (TextView) itemView.findViewById(R.id.tv_comment_ans_content);
            qtTime = (TextView) itemView.findViewById(R.id.tv_question_time);
            ansTime = (TextView) itemView.findViewById(R.id.tv_answer_time);

            answerPhotoArea = (LinearLayout) itemView.findViewById(R.id.ll_answer_photo_area);
            questionPhotoArea = (LinearLayout) itemView.findViewById(R.id.ll_quest_photo_area);

            qtImage1 = (ImageView) itemView.findViewById(R.id.iv_comment_qt_1);
            qtImage2 = (ImageView) itemView.findViewById(R.id.iv_comment_qt_2);
            qtImage3 = (ImageView) itemView.findViewById(R.id.iv_comment_qt_3);

            ansImage1 = (ImageView) itemView.findViewById(R.id.iv_comment_ans_1);
            ansImage2 = (ImageView) itemView.findViewById(R.id.iv_comment_ans_2);
            ansImage3 = (ImageView) itemView.findViewById(R.id.iv_comment_ans_3);

            qtLine1 = itemView.findViewById(R.id.v_img_qt_line1);
            qtLine2 = itemView.findViewById(R.id.v_img_qt_line2);
            ansLine1 = itemView.findViewById(R.id.v_img_ans_line1);
            ansLine2 = itemView.findViewById(R.id.v_img_ans_line2);
            goodCount = (TextView) itemView.findViewById(R.id.tv_comment_good);
            shareButton = (LinearLayout) itemView.findViewById(R.id.tv_comment_share);
            likeIcon = (ImageView) itemView.findViewById(R.id.iv_like);
            moreAnswerLayout = (LinearLayout) itemView.findViewById(R.id.ll_more_answer);
            moreQuestionLayout = (LinearLayout) itemView.findViewById(R.id.ll_more_question);
            tagLayout = (LinearLayout) itemView.findViewById(R.id.tv_tag);
            detailsLayout = (LinearLayout) itemView.findViewById(R.id.item_details);
            showMoreLayout = (LinearLayout) itemView.findViewById(R.id.item_show_more);
            showMoreIcon = (ImageView) itemView.findViewById(R.id.item_show_more_icon);
            showMoreText = (TextView) itemView.findViewById(R.id.item_show_more_tv);
            user1Name =  (TextView) itemView.findViewById(R.id.tv_comment_user1);
            user2Name =  (TextView) itemView.findViewById(R.id.tv_comment_user2);
            user1Avatar =  (ImageView) itemView.findViewById(R.id.iv_comment_user1);
            user2Avatar =  (ImageView) itemView.findViewById(R.id.iv_comment_user2);
            answerRoot =  (LinearLayout) itemView.findViewById(R.id.rootview2);
            tv1Line = itemView.findViewById(R.id.tv1_line);
            tv2Line = itemView.findViewById(R.id.tv2_line);
            integralLayout = (LinearLayout) itemView.findViewById(R.id.ll_integral);
            integralText = (TextView) itemView.findViewById(R.id.tv_add_integral);
            giveLayout = (LinearLayout) itemView.findViewById(R.id.ll_give);
            // The nested recycler holds the third and later entries, filled in by
            // `onBindViewHolder` only when a thread has more than two.
            itemRecycler = (RecyclerView) itemView.findViewById(R.id.item_ry);

        }
    }

    /**
     * Every thumbnail receives the whole image list plus its own index, so the preview screen
     * opens at the image that was tapped. The "simple" value is passed through unchanged.
     */
    private void bindImagePreview(View imageView, final ArrayList<String> list, final String simple, final int currentItem) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ReplyPicPreview2Activity.class);
                intent.putStringArrayListExtra("showlist", list);
                intent.putExtra("simple", simple);
                intent.putExtra("currentitem", currentItem);
                context.startActivity(intent);
            }
        });
    }
    /**
     * A view with no size yet is measured with UNSPECIFIED, so it takes its natural size, and laid
     * out at 0,0 with that size. The returned bitmap is the view's drawing cache, not a separate copy.
     */
    public Bitmap captureView(View view) {
        // Only a view without a size yet is measured and laid out here. A view already on screen
        // is captured at its current size.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
            view.measure(w, h);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // The bitmap comes from the view's drawing cache, built in place of any earlier cache.
        view.buildDrawingCache();
        return view.getDrawingCache();
    }
}
