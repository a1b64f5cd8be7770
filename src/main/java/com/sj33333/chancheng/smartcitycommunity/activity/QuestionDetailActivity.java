/*
 * Shows one question thread and lets its asker continue or close it. initData reads the intent
 * extras to decide which controls to show, then requests the thread by hotchat_id. A worker thread
 * turns each returned entry into a CommentBean in the shared comments list. The handler brings
 * results back to the main thread: 666 attaches an adapter over the list, and 555 hides the action
 * buttons and status text. Ending the question goes through a confirmation dialog and then
 * finishHotchat, which hides the same controls on success.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.bean.CommentBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExHrAndPr;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuestionDetailActivity extends BaseActivity {
    private static final String TAG = "QuestionDetailActivity";
    private ImageView backButton;
    private ListView questionList;
    /**
     * Shared between buildComments, which clears and refills it on a worker thread, and the
     * adapter, which reads it each time a row is drawn.
     */
    private ArrayList<CommentBean> comments = new ArrayList<>();
    private LinearLayout buttonsLayout;
    private TextView continueAskButton;
    private TextView endQuestionButton;
    private String hotchatId;
    private TextView questionStatusView;
    /**
     * A Handler built with no Looper argument binds to the thread that constructs the activity,
     * the main thread, so handleMessage can touch views while the worker thread only posts message
     * codes.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Posted once per entry whose is_finish is "1", so it may arrive several times;
                // hiding views that are already gone has no further effect.
                case 555:
                    buttonsLayout.setVisibility(View.GONE);
                    questionStatusView.setVisibility(View.GONE);
                    break;
                case 666:
                    // A fresh adapter is attached after every completed load instead of notifying
                    // an existing one; it reads comments lazily in getCount and getView.
                    questionList.setAdapter(new QuestionDetailAdapter(context));
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_question_detail;
    }

    @Override
    protected void initViews() {
        questionList = (ListView) findViewById(R.id.lv_question_detail);
        backButton = (ImageView) findViewById(R.id.btn_back);
        buttonsLayout = (LinearLayout) findView(R.id.ll_detail_buttons);
        endQuestionButton = (TextView) findView(R.id.btn_end_question);
        continueAskButton = (TextView) findView(R.id.btn_continue_ask);
        questionStatusView = (TextView) findView(R.id.tv_question_ing);
    }

    @Override
    protected void initData() {
        // Assigned before loadComments because the request headers, the token lookup and the
        // adapter all take this context.
        context = this;
        Intent intent = getIntent();
        // A missing isMyQ extra counts as false, so the action buttons are hidden for anyone not
        // flagged as the asker.
        boolean isMyQuestion = intent.getBooleanExtra("isMyQ", false);
        String is_finish = intent.getStringExtra("is_finish");//1结束
        // A finished thread hides both the buttons and the status text. An unfinished one keeps
        // the status text and shows the buttons only to the asker. For example, is_finish "0" with
        // isMyQ false leaves the status visible and the buttons gone.
        if(is_finish.equals("1")){
            buttonsLayout.setVisibility(View.GONE);
            questionStatusView.setVisibility(View.GONE);
        }else {
            if(!isMyQuestion){
                buttonsLayout.setVisibility(View.GONE);
            }
        }

        // Kept in a field because the continue and end actions send the same id later.
        hotchatId = intent.getStringExtra("hotchat_id");
        loadComments(hotchatId);
    }

    private void loadComments(String hotchatId){
        // With a null or empty id no request is made and the list never gets an adapter.
        if(TextUtils.isEmpty(hotchatId)){
            return;
        }
        Session.sjApiSecondary.getHotchatDetail(SJExHrAndPr.getContextHeaders10(context),
                new PostData().put("hotchat_id", hotchatId).put("token", SJExHrAndPr.getCurrentToken(context)).getParams()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // With an Object value type, Gson turns JSON objects into maps and arrays into
                    // lists. Any parse or cast failure here is only logged, and the list stays
                    // empty.
                    Map<String, Object> map = SJExApi.getGson().fromJson(response.body(), new TypeToken<Map<String, Object>>() {
                    }.getType());
                    final List<Map<String,Object>> pl = (List) map.get("data");
                    // buildComments runs off the main thread, and 666 is sent only after it
                    // returns, so the adapter first sees a complete list. If building throws, the
                    // error is logged and no adapter is set.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                buildComments(pl);
                                handler.sendEmptyMessage(666);
                            } catch (Exception e) {
                                Logger.error(e, "");
                            }
                        }
                    }).start();
                } catch (Exception e) {
                    Logger.error(e, "");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                Logger.error(throwable, "");
            }
        });

    }

    /**
     * Builds one CommentBean per entry, in server order. format_create_time is preferred and
     * create_time is the fallback. content, role and (in the fallback) create_time are read with
     * toString, so an entry missing one of them throws, and the remaining entries are not added.
     */
    private void buildComments(List<Map<String,Object>> pl) {
        comments.clear();
        for (Map<String, Object> map : pl) {
            CommentBean c = new CommentBean();
            if(map.get("format_create_time") != null) {
                c.addQuestTime(map.get("format_create_time").toString());
            }else {
                c.addQuestTimeOld(map.get("create_time").toString());}
            // Checked on every entry, so any single finished entry is enough to hide the controls.
            if(map.get("is_finish")!=null&&map.get("is_finish").equals("1"))
                handler.sendEmptyMessage(555);

            c.addQuestionContent(map.get("content").toString());
            // Gson decodes JSON arrays as ArrayList, which is what makes this cast hold when img
            // is an array.
            c.addQuestPhoto((ArrayList<String>) map.get("img"));
            c.addRole(map.get("role").toString());

            comments.add(c);
        }
    }

    @Override
    protected void initListeners() {
        // The activity is the listener for all three views; onClick dispatches on the view id.
        backButton.setOnClickListener(this);
        continueAskButton.setOnClickListener(this);
        endQuestionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_back:
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.btn_continue_ask:
                // The reply screen receives only the thread id; no result is read back when it
                // returns.
                Intent intent = new Intent(context, Reply2Activity.class);
                intent.putExtra("hotchat_id", hotchatId);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.btn_end_question:
                confirmEndQuestion();
                break;
        }
    }

    private void confirmEndQuestion(){
        // A token must already be stored under curToken before the dialog appears. Without one, a
        // toast is shown and no request is made.
        final String token = SJExApi.getPrefString(context, "curToken");
        if(TextUtils.isEmpty(token)){
            Toast.makeText(context, "未登录不能结束该话题", Toast.LENGTH_SHORT).show();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context) ;
        builder.setTitle("温馨提示")
                .setMessage("结束话题将不能继续发问，是否继续该操作？")
                .setCancelable(true)
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    // The request in endQuestion runs asynchronously, so the dialog closes without
                    // waiting for the server's answer.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Toast.makeText(QuestionDetailActivity.this.context, "正在结束话题...", Toast.LENGTH_SHORT).show();
                        endQuestion(token);
                        dialogInterface.dismiss();
                    }
                }).create().show();
    }

    /**
     * Posts the current token and the stored hotchat_id. Status "1" hides the controls just as
     * message 555 does, and status "0" shows the server's info text. Any other status changes
     * nothing, a body that cannot be parsed shows a failure toast, and a network failure is only
     * logged.
     */
    private void endQuestion(String token){
        Session.sjApiSecondary.finishHotchat(SJExHrAndPr.getContextHeaders9(context),
                new PostData().put("token", SJExHrAndPr.getCurrentToken(context)).put("hotchat_id", hotchatId).getParams()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    // Retrofit delivers Android callbacks on the main thread, which is why the
                    // views are changed directly here without the handler.
                    if(jsonObject.get("status").toString().equals("1")){
                        buttonsLayout.setVisibility(View.GONE);
                        questionStatusView.setVisibility(View.GONE);
                    } else if(jsonObject.get("status").toString().equals("0")){
                        Toast.makeText(context, jsonObject.get("info").toString(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(QuestionDetailActivity.this.context, "结束话题失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                Logger.error( throwable, "");
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page tracking is ended here and restarted in onResume, so each visible period is
        // reported as one page view.
        MobclickAgent.onPageEnd(QuestionDetailActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(QuestionDetailActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    /**
     * Holds one row's views. It is stored as the inflated row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    class Hodor{
        ImageView roleIcon;
        TextView time;
        TextView content;
        View divider;
        LinearLayout photoArea;
        ImageView picOne;
        ImageView picTwo;
        ImageView picThree;
    }

    /**
     * Reads the outer comments list directly. getItem returns null and getItemId returns 0, so
     * nothing in this screen may rely on them.
     */
    public class QuestionDetailAdapter extends BaseAdapter{
        private LayoutInflater inflater;

        public QuestionDetailAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            // A new holder is created on every call but is replaced by the tagged one whenever a
            // row is recycled.
            Hodor hodor = new Hodor();
            if(convertView == null){
                convertView = inflater.inflate(R.layout.adapter_question_detail_item2, viewGroup, false);
                hodor.content = (TextView) convertView.findViewById(R.id.tv_comment_qt_content);
                hodor.time = (TextView) convertView.findViewById(R.id.tv_question_time);
                hodor.roleIcon = (ImageView) convertView.findViewById(R.id.iv_role);
                hodor.divider = convertView.findViewById(R.id.view_last);

                hodor.picOne = (ImageView) convertView.findViewById(R.id.iv_comment_qt_one);
                hodor.picTwo = (ImageView) convertView.findViewById(R.id.iv_comment_qt_two);
                hodor.picThree = (ImageView) convertView.findViewById(R.id.iv_comment_qt_three);
                hodor.photoArea = (LinearLayout) convertView.findViewById(R.id.ll_quest_photo_area);
                convertView.setTag(hodor);
            }else {
                hodor = (Hodor) convertView.getTag();
            }
            final CommentBean comment = comments.get(i);
            // Role "1" gets the comment_oval_bg badge; any other role value gets answer_oval_bg.
            hodor.roleIcon.setImageResource(comment.role.equals("1")?R.drawable.comment_oval_bg:R.drawable.answer_oval_bg);
            // Only the last row hides its divider, and INVISIBLE keeps its space. With 3 comments,
            // i = 2 gives 3 == 2 + 1, so that divider is hidden.
            hodor.divider.setVisibility(comments.size()==(i+1)? View.INVISIBLE:View.VISIBLE);
            hodor.content.setText(comment.qtContent);
            hodor.time.setText(comment.qtTime);
            // The photo area appears only when qt1 is non-empty; qt2 and qt3 are checked only
            // inside this branch.
            if(!TextUtils.isEmpty(comment.qt1)){
                hodor.photoArea.setVisibility(View.VISIBLE);
                Glide.with(context).load(comment.qt1).crossFade().into(hodor.picOne);
                hodor.picOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent_photo = new Intent(context, ReplyPicPreview2Activity.class);
                        // Every slot opens the preview with the comment's full photo list, and
                        // currentitem is the slot index: 0, 1 or 2.
                        intent_photo.putStringArrayListExtra("showlist", comment.arrayQuestPhoto);
                        intent_photo.putExtra("currentitem", 0);
                        intent_photo.putExtra("simple","1");
                        context.startActivity(intent_photo);
                    }
                });
                if(!TextUtils.isEmpty(comment.qt2)){
                    Glide.with(context).load(comment.qt2).crossFade().into(hodor.picTwo);
                    hodor.picTwo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent_photo = new Intent(context, ReplyPicPreview2Activity.class);
                            intent_photo.putStringArrayListExtra("showlist", comment.arrayQuestPhoto);
                            intent_photo.putExtra("currentitem", 1);
                            intent_photo.putExtra("simple","1");
                            context.startActivity(intent_photo);
                        }
                    });
                }else {
                    // An empty slot is painted with the sj_ffffff color and loses its click
                    // listener, so a recycled row keeps neither the previous row's picture nor its
                    // preview action.
                    hodor.picTwo.setImageDrawable(new ColorDrawable(context.getResources().getColor(R.color.sj_ffffff)));
                    hodor.picTwo.setOnClickListener(null);
                }
                if(!TextUtils.isEmpty(comment.qt3)){
                    Glide.with(context).load(comment.qt3).crossFade().into(hodor.picThree);
                    hodor.picThree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent_photo = new Intent(context, ReplyPicPreview2Activity.class);
                            intent_photo.putStringArrayListExtra("showlist", comment.arrayQuestPhoto);
                            intent_photo.putExtra("currentitem", 2);
                            intent_photo.putExtra("simple","1");
                            context.startActivity(intent_photo);
                        }
                    });
                }else {
                    hodor.picThree.setImageDrawable(new ColorDrawable(context.getResources().getColor(R.color.sj_ffffff)));
                    hodor.picThree.setOnClickListener(null);
                }
            }
            else {
                // Rows with no first photo collapse the whole photo area.
                hodor.photoArea.setVisibility(View.GONE);
            }

            return convertView;
        }
    }
}
