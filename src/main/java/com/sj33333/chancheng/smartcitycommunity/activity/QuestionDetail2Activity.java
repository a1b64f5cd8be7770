/*
 * Shows a hotchat topic thread as a list of entries and lets its publisher end the topic or ask a
 * follow-up. onCreate reads intent extras to decide which bottom controls show, then loadHotchat
 * fetches the thread. The reply is turned into the shared comments list by fillComments on a
 * worker thread, and the handler, running on the main thread, then installs a
 * QuestionDetailAdapter that reads that list. Ending a topic goes through showEndQuestionDialog,
 * which checks for a stored token before endQuestion posts the request and hides the controls on
 * success. Back and home both open MainActivity21 first when the session is not flagged as logged
 * in.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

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

/**
 * 问答详情
 */
public class QuestionDetail2Activity extends AppCompatActivity {

    /**
     * The activity itself, used for toasts, dialogs, intents and Glide from the callbacks and the
     * adapter.
     */
    private Context context = this;
    /**
     * Set from the "hotchat_id" extra in onCreate and may be null; it is both the load key and the
     * extra handed to Reply2Activity.
     */
    private String hotchatId;
    /**
     * Written by fillComments on a worker thread and read by the adapter; it is cleared and
     * refilled on each load.
     */
    private ArrayList<CommentBean> comments = new ArrayList<>();
    @InjectView(R.id.toolbar_activity_question_detail2)
    Toolbar toolbar;
    @InjectView(R.id.ll_top_bar)
    FrameLayout topBar;
    @InjectView(R.id.lv_question_detail)
    ListView listView;
    @InjectView(R.id.tv_question_ing)
    TextView tv_question_ing;
    @InjectView(R.id.ll_detail_buttons)
    LinearLayout ll_detail_buttons;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Sent by fillComments for each entry marked finished; hides the same two views as
                // a finished topic in onCreate.
                case 555:
                    ll_detail_buttons.setVisibility(View.GONE);
                    tv_question_ing.setVisibility(View.GONE);
                    break;
                // Sent once fillComments returns; a new adapter is set each time instead of
                // notifying an existing one.
                case 666:
                    listView.setAdapter(new QuestionDetailAdapter(context));
                    break;
            }
        }

    };
    @Override
    public void onBackPressed() {
        // The not-logged-in check runs after the default back handling, so MainActivity21 is
        // started as this screen closes; home in onOptionsItemSelected does the same.
        super.onBackPressed();
        if (!Session.getLoggedInFlag()) {
            Intent intent = new Intent(context, MainActivity21.class);
            startActivity(intent);
        }
        finish();
    }
    /**
     * 结束问答
     *
     * @param currToken
     */
    private void endQuestion(String currToken) {
        // The token sent is read from SJExHrAndPr when the request is built, together with the
        // current hotchatId.
        Session.sjApiSecondary.finishHotchat(
                SJExHrAndPr
                        .getContextHeaders9(context), new PostData()
                        .put("token", SJExHrAndPr.getCurrentToken(context))
                        .put("hotchat_id", hotchatId).getParams())
                .enqueue(new Callback<String>() {

                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try {
                            // A null body or a missing "status" key throws and lands in the catch
                            // below. Status "1" hides the controls; "0" shows the server's "info"
                            // text; any other status does nothing.
                            JSONObject result = new JSONObject(response.body());
                            if (result.get("status").toString().equals("1")) {
                                ll_detail_buttons.setVisibility(View.GONE);
                                tv_question_ing.setVisibility(View.GONE);
                            } else if (result.get("status").toString().equals("0")) {
                                Toast.makeText(context, result.get("info").toString(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(context, "结束话题失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable e) {
                        // Network failures are only logged, so the user sees no message beyond the
                        // earlier "ending" toast.
                        Logger.error(e, "");
                    }
                });
    }

    /**
     * 获取话题信息
     *
     */
    private void loadHotchat(String hotchatId) {
        // A null or empty id sends no request, so the list stays empty.
        if (TextUtils.isEmpty(hotchatId)){
            return;
        }
        Session.sjApiSecondary
                .getHotchatDetail(SJExHrAndPr.getContextHeaders10(context),
                        new PostData()
                                .put("hotchat_id", hotchatId)
                                .put("token", SJExHrAndPr.getCurrentToken(context))
                                .getParams()
                )
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try {
                            // Gson reads the body into a plain Map, so "data" comes back as a list
                            // of maps with numbers as Double; fillComments relies on that shape.
                            Map<String, Object> result = SJExApi.getGson().fromJson(
                                    response.body(),
                                    new TypeToken<Map<String, Object>>() {
                                    }.getType());
                            Log.i("SwitchArea2Activity1", "根据id拿热聊:" + response.body());
                            final List data = (List) result.get("data");
                            // Parsing runs off the main thread, so all view changes go through
                            // handler messages. If fillComments throws, for example on a missing
                            // key, message 666 is never sent and the list keeps its previous
                            // adapter.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        fillComments(data);
                                        handler.sendEmptyMessage(666);
                                    } catch (Exception e) {
                                        Logger.error(e, "");
                                    }
                                }
                            }).start();
                        } catch (Exception e){
                            Logger.error(e, "");
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable e) {
                        Logger.error(e, "");
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_detail2);
        SJExApi.setTransparentStatusBar(this);
        // Must run after setContentView, since it looks the views up in that layout, and before
        // setupToolbar or any use of the injected fields.
        ButterKnife.inject(this);
        setupToolbar("话题详细");
        Intent intent = getIntent();
        //自己是否是此话题的发布者
        boolean isMyQ = intent.getBooleanExtra("isMyQ", false);
        // A finished topic hides both the buttons and the in-progress text; an unfinished topic
        // opened by a non-publisher hides only the buttons.
        if (intent.getStringExtra("is_finish") != null && intent.getStringExtra("is_finish").equals("1")) {
            ll_detail_buttons.setVisibility(View.GONE);
            tv_question_ing.setVisibility(View.GONE);
        } else if (!isMyQ) {
            ll_detail_buttons.setVisibility(View.GONE);
        }
        hotchatId = intent.getStringExtra("hotchat_id");
        // The load is asynchronous, so the padding and theme below are applied before any data
        // arrives.
        loadHotchat(hotchatId);
        //设置控件的顶部边界
        SJExApi.setStatusBarPadding(context, topBar);
        SJExApi.applyThemeToView(this, topBar);
        // Only present when the screen is opened from a push; the report result is ignored and
        // both callbacks do nothing.
        if (getIntent().hasExtra("hotchat_push_id")) {
            String hotchat_push_id = getIntent().getStringExtra("hotchat_push_id");
            Session.sjApi.reportHotchatPush(SJExApi
                    .buildRequestHeaders(context), hotchat_push_id).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                }

                @Override
                public void onFailure(Call<String> call, Throwable e) {

                }
            });
        }

    }

    private void setupToolbar(String title) {
        toolbar.setTitle(title);
        // Uses the injected toolbar, so this is called only after ButterKnife.inject; the up arrow
        // enabled here is handled as android.R.id.home in onOptionsItemSelected.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


    @OnClick({R.id.btn_end_question, R.id.btn_continue_ask})
    public void onViewClicked(View view) {
        // Both buttons share this handler and are told apart by view id.
        switch (view.getId()) {
            case R.id.btn_end_question://结束话题
                showEndQuestionDialog();
                break;
            case R.id.btn_continue_ask://继续提问
                // The follow-up screen gets the same hotchatId this screen loaded.
                Intent intent = new Intent(context, Reply2Activity.class);
                intent.putExtra("hotchat_id", hotchatId);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {


            case android.R.id.home:
                // Mirrors onBackPressed: a visitor who isn't logged in is sent to MainActivity21
                // before this screen finishes.
                if (!Session.getLoggedInFlag()) {
                    Intent intent = new Intent(context, MainActivity21.class);
                    startActivity(intent);
                }
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void fillComments(List<Map<String, Object>> list) {
        // Cleared first, so each load replaces the list instead of appending to it.
        comments.clear();
        for (Map<String, Object> oneComment : list) {
            CommentBean commentBean = new CommentBean();
            // The formatted time wins; otherwise "create_time" must be present, or toString throws
            // and stops the loop with the list only partly filled.
            if (oneComment.get("format_create_time") != null) {
                commentBean.addQuestTime(oneComment.get("format_create_time").toString());
            } else {
                commentBean.addQuestTimeOld(oneComment.get("create_time").toString());
            }
            // Matches only the String "1"; a numeric value from Gson would be a Double and would
            // not match.
            if (oneComment.get("is_finish") != null && oneComment.get("is_finish").equals("1")) {
                // May be posted once per finished entry and before message 666; hiding views twice
                // is harmless.
                handler.sendEmptyMessage(555);
            }
            // "content" and "role" must be present, or toString throws and the rest of the list is
            // skipped.
            commentBean.addQuestionContent(oneComment.get("content").toString());
            // Cast unchecked and passed on as is, including null when an entry has no "img".
            ArrayList<String> imgstring = (ArrayList<String>) oneComment.get("img");
            commentBean.addQuestPhoto(imgstring);
            commentBean.addRole(oneComment.get("role").toString());
            comments.add(commentBean);
        }
    }

    /**
     * 结束该问答
     */
    private void showEndQuestionDialog() {
        // Read from the "curToken" preference; an empty token means the user is not logged in and
        // no dialog is shown.
        final String token = SJExApi.getPrefString(context, "curToken");
        if (TextUtils.isEmpty(token)) {
            Toast.makeText(context, "未登录不能结束该话题", Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setMessage("结束话题将不能继续发问，是否继续该操作？")
                .setCancelable(true)
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface di, int which) {
                        di.dismiss();
                    }
                })
                .setPositiveButton("是",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface di, int which) {
                                // The dialog is dismissed right after the request is queued; the
                                // result arrives later in endQuestion's callback.
                                Toast.makeText(context, "正在结束话题...", Toast.LENGTH_SHORT).show();
                                endQuestion(token);
                                di.dismiss();
                            }
                        }).create().show();
    }


    /**
     * 自定义Adpter
     */
    public class QuestionDetailAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public QuestionDetailAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reads the shared list directly, so the count follows whatever fillComments last
            // produced.
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Hodor hodor;
            // Rows are inflated once and their views cached in a Hodor tag; a recycled row keeps
            // its old images and listeners, so every branch below overwrites or hides them.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.adapter_question_detail_item2, parent,
                        false);
                hodor = new Hodor();
                hodor.contentText = (TextView) convertView
                        .findViewById(R.id.tv_comment_qt_content);
                hodor.timeText = (TextView) convertView
                        .findViewById(R.id.tv_question_time);
                hodor.roleIcon = (ImageView) convertView
                        .findViewById(R.id.iv_role);
                hodor.lastDivider = convertView.findViewById(R.id.view_last);
                hodor.photoOne = (ImageView) convertView
                        .findViewById(R.id.iv_comment_qt_one);
                hodor.photoTwo = (ImageView) convertView
                        .findViewById(R.id.iv_comment_qt_two);
                hodor.photoThree = (ImageView) convertView
                        .findViewById(R.id.iv_comment_qt_three);
                hodor.photoFour = (ImageView) convertView
                        .findViewById(R.id.iv_comment_qt_four);
                hodor.photoFive = (ImageView) convertView
                        .findViewById(R.id.iv_comment_qt_five);
                hodor.photoArea = (LinearLayout) convertView.
                        findViewById(R.id.ll_quest_photo_area);
                hodor.photoAreaExtra = (LinearLayout) convertView.
                        findViewById(R.id.ll_quest_photo_area2);
                convertView.setTag(hodor);
            } else {
                hodor = (Hodor) convertView.getTag();
            }
            final CommentBean comment = comments.get(position);
            // Role "1" uses the comment background and any other role the answer background.
            hodor.roleIcon.setImageResource(comment.role.equals("1")?R.drawable.comment_oval_bg:R.drawable.answer_oval_bg);
            // Hides the divider only on the last row, e.g. with 3 comments, position 2 gives 3 ==
            // 2 + 1, so it is invisible.
            hodor.lastDivider
                    .setVisibility(comments.size() == position + 1 ? View.INVISIBLE
                            : View.VISIBLE);
            hodor.contentText.setText(comment.qtContent);
            hodor.timeText.setText(comment.qtTime);
            // Photos sit in two rows: the first, for slots one to three, shows only when slot one
            // has a URL. Slots two and three are blanked white and made unclickable when empty.
            if (!TextUtils.isEmpty(comment.qt1)) {
                hodor.photoArea.setVisibility(View.VISIBLE);
                Glide.with(context).load(comment.qt1).crossFade().into(hodor.photoOne);
                hodor.photoOne.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent1 = new Intent(context, ReplyPicPreview2Activity.class);
                        // The preview gets the entry's full photo list plus the slot index, 0 here
                        // and 1 to 4 for the later slots.
                        intent1.putStringArrayListExtra("showlist", comment.arrayQuestPhoto);
                        intent1.putExtra("currentitem", 0);
                        intent1.putExtra("simple", "1");
                        context.startActivity(intent1);
                    }
                });
                if (!TextUtils.isEmpty(comment.qt2)) {
                    Glide.with(context).load(comment.qt2).crossFade().into(hodor.photoTwo);
                    // Restores clickability that a recycled row may have switched off in the else
                    // branch.
                    hodor.photoTwo.setClickable(true);
                    hodor.photoTwo.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View v) {
                            Intent intent1 = new Intent(context, ReplyPicPreview2Activity.class);
                            intent1.putStringArrayListExtra("showlist", comment.arrayQuestPhoto);
                            intent1.putExtra("currentitem", 1);
                            intent1.putExtra("simple", "1");
                            context.startActivity(intent1);
                        }
                    });
                } else {
                    // The white drawable covers any image a recycled row left behind, and
                    // setClickable(false) stops its old listener from firing.
                    hodor.photoTwo.setImageDrawable(new ColorDrawable(context.getResources().getColor(R.color.sj_ffffff)));
                    hodor.photoTwo.setClickable(false);
                }

                if (!TextUtils.isEmpty(comment.qt3)) {
                    Glide.with(context).load(comment.qt3).crossFade().into(hodor.photoThree);
                    hodor.photoThree.setClickable(true);
                    hodor.photoThree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent1 = new Intent(context, ReplyPicPreview2Activity.class);
                            intent1.putStringArrayListExtra("showlist", comment.arrayQuestPhoto);
                            intent1.putExtra("currentitem", 2);
                            intent1.putExtra("simple", "1");
                            context.startActivity(intent1);
                        }
                    });
                } else {
                    hodor.photoThree.setImageDrawable(new ColorDrawable(context.getResources().getColor(R.color.sj_ffffff)));
                    hodor.photoThree.setClickable(false);
                }
            } else {
                hodor.photoArea.setVisibility(View.GONE);
            }
            // The second row depends on slot four alone and is not tied to the first row being
            // shown.
            if (!TextUtils.isEmpty(comment.qt4)) {
                hodor.photoAreaExtra.setVisibility(View.VISIBLE);
                Glide.with(context).load(comment.qt4).crossFade().into(hodor.photoFour);
                hodor.photoFour.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        Intent intent1 = new Intent(context, ReplyPicPreview2Activity.class);
                        intent1.putStringArrayListExtra("showlist", comment.arrayQuestPhoto);
                        intent1.putExtra("currentitem", 3);
                        intent1.putExtra("simple", "1");
                        context.startActivity(intent1);
                    }
                });
                if (!TextUtils.isEmpty(comment.qt5)) {
                    Glide.with(context).load(comment.qt5).crossFade().into(hodor.photoFive);
                    hodor.photoFive.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent1 = new Intent(context, ReplyPicPreview2Activity.class);
                            intent1.putStringArrayListExtra("showlist", comment.arrayQuestPhoto);
                            intent1.putExtra("currentitem", 4);
                            intent1.putExtra("simple", "1");
                            context.startActivity(intent1);
                        }
                    });
                } else {
                    // Same blanking as slots two and three, so a reused row shows no stale fifth
                    // photo.
                    hodor.photoFive.setImageDrawable(new ColorDrawable(context.getResources().getColor(R.color.sj_ffffff)));
                    hodor.photoFive.setClickable(false);
                }
            } else {
                hodor.photoAreaExtra.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Holds one row's views and is stored as that row's tag, so findViewById runs only when a row
     * is first inflated.
     */
    class Hodor {
        ImageView roleIcon;
        TextView contentText;
        View lastDivider;
        TextView timeText;
        LinearLayout photoArea;
        LinearLayout photoAreaExtra;
        ImageView photoOne;
        ImageView photoTwo;
        ImageView photoThree;
        ImageView photoFour;
        ImageView photoFive;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking; each onResume here is paired with the onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
