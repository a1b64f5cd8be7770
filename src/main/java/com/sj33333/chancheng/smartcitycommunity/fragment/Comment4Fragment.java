/*
 * Shows a list of hot-chat questions through ViewModelComment3, which this fragment creates and
 * which owns the views. onCreate registers the fragment on the EventBus and builds the view model.
 * If the arguments ask for it, onCreate also switches the view model into a "my question" mode.
 * loadComments requests one page from Session.sjApi and parses the JSON array into the shared
 * hotChats list. It then sends a message to handler, which passes that list to
 * viewModel.showHotChats. A PostData event whose "isChange" is "yes" triggers a reload.
 * requestComments sends the same request but leaves the response to the caller's callback.
 */
package com.sj33333.chancheng.smartcitycommunity.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;

import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.bean.CommentBean;
import com.sj33333.chancheng.smartcitycommunity.bean.HotChatDataBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExHrAndPr;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.sj33333.chancheng.smartcitycommunity.viewmodels.ViewModelComment3;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Comment4Fragment extends Fragment {
    final static String TAG = "Comment4Fragment";

    protected View rootView;
    /**
     * Rows for buildComments, each a map keyed by the server's field names such as "content" and
     * "like_count".
     */
    protected List<Map<String, Object>> items;

    private Context context;

    private Map<String, Object> params;

    private ViewModelComment3 viewModel;
    /**
     * "0" by default and "1" once onCreate enters my-question mode; it is kept as a string.
     */
    public String showPerson = "0";

    /**
     * Cleared and refilled by each loadComments response and read by handler, so both must run on
     * this list instance created in onCreate.
     */
    private List<HotChatDataBean> hotChats;


    /**
     * Output of buildComments, rebuilt from items on each call.
     */
    ArrayList<CommentBean> comments = new ArrayList<>();

    // Hands the loaded hot chats to the view model on the main thread
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewModel.showHotChats(hotChats);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from here until onDestroy. Without the matching unregister, the bus
        // would keep delivering PostData to a destroyed fragment.
        EventBus.getDefault().register(this);
        Logger.init(Comment4Fragment.class.getSimpleName());
        context = getActivity();
        Bundle bundle = getArguments();
        // The view model is built before the argument check because that branch writes to its
        // titleView and calls its mode methods.
        viewModel = new ViewModelComment3(context, this);
        if (bundle != null && bundle.getBoolean("isFromMyQ", false)) {
            viewModel.titleView.setText("我的提问");
            this.showPerson = "1";
            viewModel.enterMyQuestionMode();
            viewModel.updateViews();
        }
        viewModel.refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(context, true));

        // Created last in onCreate; loadComments and handler both rely on it being non-null.
        hotChats = new ArrayList<>();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Starts the refresh animation each time a view is requested and returns the view model's
        // prebuilt root, so inflater and container go unused.
        viewModel.refreshLayout.beginRefreshing();
        return viewModel.rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostData e) {
        Map<String, String> params = e.getParams();
        // A missing "isChange" becomes "", so only the exact value "yes" reloads, and the reload
        // always uses showPerson "0" and p "0".
        if ((params.get("isChange") != null ? params.get("isChange") : "").equals("yes")) {
            loadComments("0", "0");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume so the analytics page time under TAG spans the
        // visible period.
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends token, showPerson, a fixed listRows of "10", and p set to dataCount unchanged. For
     * example, loadComments("1", "2") sends showPerson=1, listRows=10, p=2.
     */
    public void loadComments(String showPerson, String dataCount) {
        Map<String, String> params = new HashMap<>();
        params.put("token", SJExHrAndPr.getCurrentToken(context));
        params.put("showPerson", showPerson);
        params.put("listRows", "10");
        params.put("p", dataCount);
        Call<String> call = Session.sjApi.getHotChatList(SJExApi.buildRequestHeaders(context), params);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // Cleared before parsing, so a bad or null body leaves hotChats empty and sends no
                // message. A network failure (onFailure) leaves the list as it was.
                hotChats.clear();
                Log.i("ViewModelComment3", "call:" + response.body());
                try {
                    // Retrofit yields a null body for unsuccessful responses. Throwing here sends
                    // that case down the same catch path as malformed JSON.
                    if (response.body() == null) {
                        throw new JSONException("empty body");
                    }
                    JSONArray array = new JSONArray(response.body());
                    // An empty array only adds a toast; the message is still sent, so the view
                    // model receives an empty list.
                    if (array.length() == 0) {
                        SJExApi.showShortToast(context, "没有数据");
                    }
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject object = array.getJSONObject(i);
                        // Each element is turned back into a string and mapped by Gson onto
                        // HotChatDataBean.
                        HotChatDataBean bean = SJExApi.getGson().fromJson(object.toString(), HotChatDataBean.class);
                        hotChats.add(bean);
                    }
                    // handleMessage does not look at the what value; any message makes it show the
                    // current hotChats.
                    handler.sendEmptyMessage(666);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("ViewModelComment3", "JSONException:" + e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.i("ViewModelComment3", "Throwable:" + t.getMessage());
            }
        });
    }

    /**
     * Builds the same parameters as loadComments but leaves hotChats and handler untouched; the
     * caller's callback receives the raw response.
     */
    public void requestComments(String showPerson, String dataCount, Callback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("token", SJExHrAndPr.getCurrentToken(context));
        params.put("showPerson", showPerson);
        params.put("listRows", "10");
        params.put("p", dataCount);
        Call<String> call = Session.sjApi.getHotChatList(SJExApi.buildRequestHeaders(context), params);
        call.enqueue(callback);
    }

    /**
     * Converts items into CommentBean objects, copying only the keys present. The whole loop sits
     * in one try, so an exception on one row stops the conversion and keeps the beans added before
     * it.
     */
    private void buildComments() {
        comments.clear();
        try {
            for (Map<String, Object> item : items) {
                CommentBean comment = new CommentBean();
                if (item.get("format_create_time") != null) {
                    comment.addQuestTime(item.get("format_create_time").toString());
                }

                if (item.get("reply_time") != null) {
                    comment.addAnswerTime(item.get("format_reply_time").toString());
                }

                if (item.get("content") != null) {
                    comment.addQuestionContent(item.get("content").toString());
                }

                if (item.get("reply_content") != null) {
                    comment.addAnswerContent(item.get("reply_content").toString());
                }

                if (item.get("like_count") != null) {
                    // Read as a double and truncated. For example, a value printing as "12.0"
                    // gives 12, and "3.9" gives 3.
                    comment.addGoodCount(Double.valueOf(Double.parseDouble(item.get("like_count").toString())).intValue());
                }

                if (item.get("img") != null) {
                    // Unchecked cast: the value must be an ArrayList, or a ClassCastException ends
                    // the loop through the catch below.
                    comment.addQuestPhoto((ArrayList<String>) item.get("img"));
                }

                if (item.get("reply_img") != null) {
                    comment.addAnswerPhoto((ArrayList<String>) item.get("reply_img"));
                }

                if (item.get("id") != null) {
                    comment.addId(item.get("id").toString());
                }

                if (item.get("is_finish") != null) {
                    comment.addIsFinish(item.get("is_finish").toString());
                }

                if (item.get("is_like") != null) {
                    // The value must already be a Boolean, and at 225 a String; any other type
                    // throws and ends the loop.
                    comment.addIsLike((Boolean) item.get("is_like"));
                }

                if (item.get("member_id") != null) {
                    comment.addMemberId((String) item.get("member_id"));
                }


                comments.add(comment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
