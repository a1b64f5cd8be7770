/*
 * Shows a refreshable list of hot-chat posts and delegates its views to a ViewModelComment2
 * created in onCreate. onCreate copies the optional tagId and isFromMyQ arguments into the view
 * model and filterMode, and onCreateView starts the refresh layout refreshing. loadData requests a
 * page through Session.sjApi, parses the JSON array into hotChatList and hands it to the view
 * model through messageHandler. PostData events from EventBus reload the theme background, and
 * onDestroy unregisters from EventBus and releases the view model's integral hint manager.
 * showEmptyDialog offers to post, routing to the reply screen or to login depending on the saved
 * token and anonymous rights.
 */
package com.sj33333.chancheng.smartcitycommunity.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;

import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.activity.Login2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.Reply2Activity;
import com.sj33333.chancheng.smartcitycommunity.bean.CommentBean;
import com.sj33333.chancheng.smartcitycommunity.bean.HotChatDataBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExHrAndPr;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.sj33333.chancheng.smartcitycommunity.utils.NetUtils;
import com.sj33333.chancheng.smartcitycommunity.viewmodels.ViewModelComment2;
import com.sj33333.chancheng.smartcitycommunity.views.CommentTipsWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class Comment2Fragment extends Fragment {
    /**
     * Rebuilt from dataList by buildCommentList, which clears it first.
     */
    ArrayList<CommentBean> commentList = new ArrayList<>();
    protected View rootView;
    /**
     * Comment2Fragment 的TAG
     */
    private static final String TAG = "Comment2Fragment";
    /**
     * The host activity, captured in onCreate and used for dialogs, intents, preferences and
     * request headers.
     */
    private Context context;
    /**
     * These statics are written by newInstance. They are shared by all instances and never reset.
     */
    private static String tagMode = "0";
    private static String pendingTag = "";
    private NetUtils netUtils;
    private ViewModelComment2 viewModel;
    /**
     * 数据list，当前展示list
     */
    protected List<Map<String, Object>> dataList;
    /**
     * 筛选模式
     */
    public String filterMode = "0";
    /**
     * 数据list，暂存list
     */
    private List<HotChatDataBean> hotChatList;
    private Map<String, Object> params;
    CommentTipsWindow tipsWindow;
    /**
     * Bound to the Looper of the thread that creates the fragment. Any message, whatever its what
     * value, passes the current hotChatList to the view model.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewModel.onHotChatLoaded(hotChatList);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A registration failure is logged instead of thrown, so onCreate carries on.
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            e.printStackTrace();
        }
        context = getActivity();
        Bundle bundle = getArguments();
        netUtils=new NetUtils(context);
        viewModel = new ViewModelComment2(context, this);
        // For example, newInstance("12") gives selectedId "12" and hideTopLayout("1"). With no
        // arguments, selectedId is "" and hideTopLayout gets "0".
        boolean hasTag = bundle != null && bundle.containsKey("tagId");
        viewModel.selectedId = hasTag ? bundle.getString("tagId") : "";
        viewModel.hideTopLayout(hasTag ? "1" : "0"); //标签显示状态设置
        //是否要显示返回按钮
        if (bundle != null) {
            // Opened as the user's own questions: it gets its own title, filterMode "1" and a back
            // button.
            if (bundle.getBoolean("isFromMyQ", false)) {
                //标题设置
                viewModel.titleTextView.setText("我的提问");
                filterMode = "1";
                viewModel.initBackButton();
            }
        }
        viewModel.refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(context, true));
        viewModel.hasLoaded = false;
        // Must be created before any loadData response arrives, since onResponse clears and fills
        // this list.
        hotChatList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Refreshing starts every time the view is created, not only on first load.
        viewModel.refreshLayout.beginRefreshing();
        return viewModel.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tipsWindow != null) {
            tipsWindow.dismiss();
        }
        // Pairs with the registration in onCreate. onDestroy also needs the view model, which
        // onCreate created.
        EventBus.getDefault().unregister(this);
        getViewModel().integralHintManager.release();
    }

    /**
     * The tag is passed in the arguments, which onCreate copies into the view model.
     */
    public static Comment2Fragment newInstance(String tagId) {
        Comment2Fragment.tagMode = "1";
        Comment2Fragment.pendingTag = tagId;
        Comment2Fragment f = new Comment2Fragment();
        Bundle args = new Bundle();
        args.putString("tagId", tagId);
        f.setArguments(args);
        return f;
    }

    private boolean isVisibleToUser() {
        // True only when the fragment is added and shown and its user-visible hint is set.
        return isVisible() && getUserVisibleHint();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostData postData) {
        // The event's params decide the reaction. Any of the keys "isChangeMain", "dsfkjsdhf" or
        // "firstEnter" reloads the theme background.
        Map<String, String> params = postData.getParams();
        String isChange = "";
        if (params.get("isChange") != null) {
            isChange = params.get("isChange");
        }
        if (isChange.equals("yes")) {
        }
        if (params.containsKey("isChangeMain")) {
            viewModel.loadThemeBackground();
        }
        if (params.containsKey("dsfkjsdhf") || params.containsKey("firstEnter")) {
            if (viewModel != null) {
                viewModel.loadThemeBackground();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume so Umeng counts time on this page.
        MobclickAgent.onPageEnd("Comment2Fragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Comment2Fragment");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Reapplies the theme background after the view's saved state is restored.
        viewModel.loadThemeBackground();
    }

    private void showEmptyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("暂无内容，欢迎发表对村居管理的意见和建议！");
        // The positive button, labelled as cancel, only dismisses. The negative button leads to
        // posting.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton("我有话说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // A non-empty curToken counts as logged in and opens Reply2Activity directly.
                if (!TextUtils.isEmpty(SJExApi.getPref(context, "curToken"))) {
                    //登录
                    context.startActivity(new Intent(context, Reply2Activity.class));
                } else {
                    //游客，已开放权限
                    if (Session.anonymousRight != null) {
                        // Guests may post only when anonymousRight exists and its hotchat_release
                        // is 1. Otherwise they go to login with publishComment set to "yes".
                        if (Session.anonymousRight.getHotchat_release() == 1) {
                            context.startActivity(new Intent(context, Reply2Activity.class));
                            return;
                        }
                    }
                    //游客，没有开放权限
                    Intent intent1 = new Intent(context, Login2Activity.class);
                    intent1.putExtra("publishComment", "yes");
                    context.startActivity(intent1);
                }
            }
        });
        // Not cancelable, so the user must pick one of the two buttons.
        builder.setCancelable(false);
        builder.show();
    }

    public void fetchHotChat(String showPerson, String page, retrofit2.Callback<String> callback) {
        String tag = viewModel.selectedId;
        Map<String, String> headers = SJExApi.buildRequestHeaders(context);
        // Pages are 30 rows. p is the page number, and tag comes from selectedId.
        Map<String, String> m = new PostData().put("showPerson", showPerson).put("listRows", "30").put("p", page).put("tag", tag).getParams();
        // Enqueued asynchronously, and Retrofit on Android delivers the callback on the main
        // thread.
        Session.sjApi.getHotChatList(headers, m).enqueue(callback);
    }

    public void loadData(String showPerson, String page) {
        Log.i("ViewModelComment2", "读取数据");
        // These checks only log; they do not stop the request below.
        if (viewModel == null) {
            Logger.log("执行", new Object[0]);
        }
        if (viewModel.selectedId == null) {
            Logger.log("啥", new Object[0]);
        }

        // Hides any earlier tip before the new request, so a stale message does not show during
        // loading.
        viewModel.tipTextView.setVisibility(View.GONE);
        fetchHotChat(showPerson, page, new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The list is cleared before parsing. If parsing fails, the list is cleared again
                // and the empty list is passed on, which ends refreshing.
                hotChatList.clear();
                try {
                    if (response.body() == null) {
                        throw new JSONException("empty body");
                    }
                    JSONArray jsonArray = new JSONArray(response.body());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        HotChatDataBean hotChatDataBean = SJExApi.getGson().fromJson(object.toString(), HotChatDataBean.class);
                        hotChatList.add(hotChatDataBean);
                    }
                    // Posting through the handler delivers the list to the view model on a later
                    // pass of the message loop, not inline.
                    messageHandler.sendEmptyMessage(666);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("ViewModelComment2", "JSONException:" + e.getMessage());
                    hotChatList.clear();
                    messageHandler.sendEmptyMessage(666);
                }
                // The tip follows the parsed size. For example, a body of "[]" leaves 0 rows and
                // shows "暂无内容".
                if (hotChatList != null && hotChatList.size() > 0) {
                    viewModel.tipTextView.setVisibility(View.GONE);
                } else {
                    viewModel.tipTextView.setText("暂无内容");
                    viewModel.tipTextView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.i("ViewModelComment2", "Throwable:" + t.getMessage());
                // On failure the refresh indicator is ended here, and hotChatList keeps whatever
                // the last successful load put in it.
                viewModel.refreshLayout.endRefreshing();
                NetworkInfo info= netUtils.getActiveNetworkInfo();
                // With no rows, the tip depends on connectivity. Connected shows no content;
                // disconnected offers a tap to reload. With rows already loaded, the tip stays
                // hidden.
                if (hotChatList == null || hotChatList.size() == 0) {
                    if (info!=null&&info.isConnected()){
                        viewModel.tipTextView.setText("暂无内容");
                        viewModel.tipTextView.setVisibility(View.VISIBLE);
                    } else {
                        viewModel.tipTextView.setText("数据加载失败，点击重新加载");
                        viewModel.tipTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewModel.tipTextView.setVisibility(View.GONE);
                }
                // The failure toast appears only while the page is visible to the user. It reads
                // "数据加载失败" when connected and "网络不稳定" when offline.
                if (isVisibleToUser()) {
                    if (info!=null&&info.isConnected()){
                        SJExApi.showToast(getContext(), "数据加载失败");
                    } else {
                        SJExApi.showToast(getContext(), "网络不稳定");
                    }
                }
            }
        });
    }

    /**
     * Maps each dataList entry to a CommentBean, leaving fields unset for missing keys. like_count
     * is parsed as a double and truncated, so "3.0" becomes 3. img and reply_img are cast to
     * ArrayList, is_like to Boolean and member_id to String.
     */
    private void buildCommentList() {
        commentList.clear();
        // dataList must be non-null here; an empty list leaves commentList empty.
        for (Map<String, Object> p : dataList) {
            CommentBean commentBean = new CommentBean();
            if (p.containsKey("tag")) {
                commentBean.tag = p.get("tag").toString();
            }
            if (p.get("format_create_time") != null) {
                commentBean.addQuestTime(p.get("format_create_time").toString());
            }
            if (p.get("format_reply_time") != null) {
                commentBean.addAnswerTime(p.get("format_reply_time").toString());
            }
            if (p.get("content") != null) {
                commentBean.addQuestionContent(p.get("content").toString());
            }
            if (p.get("reply_content") != null) {
                commentBean.addAnswerContent(p.get("reply_content").toString());
            }
            if (p.get("like_count") != null) {
                commentBean.addGoodCount(Double.valueOf(Double.parseDouble(p.get("like_count").toString())).intValue());
            }
            if (p.get("img") != null) {
                commentBean.addQuestPhoto((ArrayList) p.get("img"));
            }
            if (p.get("reply_img") != null) {
                commentBean.addAnswerPhoto((ArrayList) p.get("reply_img"));
            }
            if (p.get("id") != null) {
                commentBean.addId(p.get("id").toString());
            }
            if (p.get("is_finish") != null) {
                commentBean.addIsFinish(p.get("is_finish").toString());
            }
            if (p.get("is_like") != null) {
                commentBean.addIsLike((Boolean) p.get("is_like"));
            }
            if (p.get("member_id") != null) {
                commentBean.addMemberId((String) p.get("member_id"));
            }
            commentList.add(commentBean);
        }
    }

    public void fetchPage(String showPerson, String page, retrofit2.Callback<String> callback) {

        // Unlike fetchHotChat, this sends no tag, uses sjApiSecondary and takes its headers from
        // SJExHrAndPr.
        Map<String, String> m = new PostData().put("showPerson", showPerson).put("listRows", "30").put("p", page).getParams();
        Session.sjApiSecondary.getCommentList(SJExHrAndPr.getContextHeaders20(context), m).enqueue(callback);
    }

    public ViewModelComment2 getViewModel() {
        // Also used by onDestroy to release the integral hint manager, so the view model must
        // exist by then.
        return viewModel;
    }
}
