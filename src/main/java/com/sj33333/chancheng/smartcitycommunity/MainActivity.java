/*
 * Runs a list screen whose content is chosen from its intent: saved items, push subscriptions, or
 * news categories with their article lists. Each refresh method does its request on a background
 * thread, either through the inherited requestData and mModel or through a separate Model
 * instance. It then posts a what code to mainHandler. On the main thread, the handler hides the
 * list footer, sets the view model's PART, and pushes mNetResult to the view model. The view-model
 * fields mNewsListTemp and mBackData are written directly from the worker threads.
 */
package com.sj33333.chancheng.smartcitycommunity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.models.Model;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.sj33333.chancheng.smartcitycommunity.viewmodels.ViewModelMain;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MainActivity extends RootActivity {
    String TAG = getClass().getSimpleName();
    public boolean isCollect;
    public boolean isSearch;
    public boolean isPushData;
    private ViewModelMain mViewModelMain; //VM

    /**
     * 页面入口
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * onPause()   表示当前页面不在前台
     * onResume()  表示当前页面在前台
     */

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * 设置页面内容
     */

    @Override
    protected View getContentView() {
        Logger.init(TAG);
        mViewModelMain = new ViewModelMain(this);
        // These flags are read before the null check below, so they reflect the extras even in the
        // branch that ignores them.
        isCollect = getIntent().getBooleanExtra("isCollect", false);
        isPushData = getIntent().getBooleanExtra("isPush", false);
        if (getIntent() != null) {
            Logger.i("有Intent");
            // The collection extra wins when both flags are set. Only one of the three modes is
            // loaded, always starting at page "1" or with pos 1.
            if (getIntent().getBooleanExtra("isCollect", false)) {
                mViewModelMain.mIsCollect = true;
                mViewModelMain.changeHeaderHeight();
                mViewModelMain.mTvTitle.setText("我的收藏");
                mViewModelMain.mTvSearch.setVisibility(View.INVISIBLE);
                mViewModelMain.mFlHeader.setVisibility(View.GONE);
                refreshCollect("1");
            } else if (getIntent().getBooleanExtra("isPush", false)) {
                mViewModelMain.mIsPush = true;
                mViewModelMain.changeHeaderHeight();
                mViewModelMain.mTvTitle.setText("消息订阅");
                mViewModelMain.mTvSearch.setVisibility(View.INVISIBLE);
                mViewModelMain.mFlHeader.setVisibility(View.GONE);
                refreshPush("1");
            } else {
                if (getIntent().getStringExtra("title") != null) {
                    mViewModelMain.mTvTitle.setText(getIntent().getStringExtra("title"));
                }
                // Passing 1 makes the category request include the intent's "pid" extra.
                refreshNewsHeader(1);
            }
        } else {
            Logger.i("无Intent，执行refreshNewsHeader(0)");
            // Passing 0 requests the categories without a pid.
            refreshNewsHeader(0);
        }

        // The background request runs alongside whichever list request was started above.
        refreshBackground();
        return mViewModelMain.getView();
    }

    @Override
    protected void progressData() {
        super.progressData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 刷新数据为新闻头部连接区域
     */

    public void refreshNewsHeader(final int pos) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PostData postData = new PostData().add("m", "NewsCategory")
                        .add("a", "index")
                        .add("listRows", "100");
                // Only pos 1 and 2 filter by pid. Pos 2 reports through what 3 (PART 3), and the
                // others report through 111111 (PART 1).
                if (pos == 1 || pos == 2) {
                    Logger.i("这时的pid为：" + getIntent().getStringExtra("pid"));
                    postData.add("pid", getIntent().getStringExtra("pid"));
                }
                requestData(postData);
                if (pos == 2) {
                    if (mModel.getStatus() == 1) {
                        mainHandler.sendEmptyMessage(3);
                    } else {
                        // what -1 matches no case, but the handler still hides the list footer for
                        // it.
                        mainHandler.sendEmptyMessage(-1);
                    }
                } else {
                    if (mModel.getStatus() == 1) {
                        mainHandler.sendEmptyMessage(111111);
                    } else {
                        mainHandler.sendEmptyMessage(-1);
                    }
                }
            }
        }).start();
    }

    /**
     * 刷新数据为新闻列表
     */

    public void refreshNewsList(final String id, final String p) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A separate Model is used so this request does not overwrite the shared mModel.
                Model model = new Model(MainActivity.this, true);
                PostData postData = new PostData().add("m", "News")
                        .add("a", "getNewsList")
                        .add("p", p)
                        .add("newscat_id", id);
                // The token is sent only when a non-empty curToken is stored in the "config"
                // preferences.
                if (!getSharedPreferences("config", MODE_PRIVATE).getString("curToken", "").isEmpty()) {
                    postData.add("token", getSharedPreferences("config", MODE_PRIVATE).getString("curToken", ""));
                }
                model.select(postData);
                mViewModelMain.mNewsListTemp = model.getList();
                // Posted whatever the request status is; case 222222 then renders from mNetResult.
                mainHandler.sendEmptyMessage(222222);
            }
        }).start();
    }

    /**
     * 刷新数据为议事列表
     */

    public void refreshOpinion(final String cat_id, final String p) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestData(new PostData().add("m", "OpinionCollect")
                        .add("a", "getOpinionList")
                        .add("cat_id", cat_id)
                        .add("p", p));
                // Only success posts a message, so on failure the footer is not hidden by this
                // request.
                if (mModel.getStatus() == 1) {
                    mainHandler.sendEmptyMessage(222222);
                }
            }
        }).start();
    }

    /**
     * 刷新数据为订阅消息列表
     */

    public void refreshPush(final String p) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestData(new PostData().add("m", "Push")
                        .add("a", "index"));
                // The request sends no page number, and only success posts a message.
                if (mModel.getStatus() == 1) {
                    mainHandler.sendEmptyMessage(222222);
                }
            }
        }).start();
    }

    public void refreshCollect(final String p) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestData(new PostData().add("m", "NewsCollect")
                        .add("a", "index")
                        .add("token", SJExApi.accord(MainActivity.this, "curToken")));
                if (mModel.getStatus() == 1) {
                    mainHandler.sendEmptyMessage(222222);
                }else{
                    mainHandler.sendEmptyMessage(-1);
                }
            }
        }).start();

    }

    public void refreshSearch(String keyword, String p) {
        // Set even when the keyword is empty, in which case no request is made.
        isSearch = true;
        if (!TextUtils.isEmpty(keyword)) {
            GetBuilder getBuilder = OkHttpUtils.get()
                    .url("https://api.example/Api/News/newsSearch");
            getBuilder.headers(SJExApi.getHeaderMap(getApplication()));
            getBuilder.addParams("keyword",keyword);
            getBuilder.build().execute(new StringCallback() {
                /**
                 * okhttp get 请求失败回调
                 */
                @Override
                public void onError(Call call, Exception e, int id) {
                    // A failed request posts -1, which only hides the footer.
                    mainHandler.sendEmptyMessage(-1);
                }
                /**
                 * okhttp get 请求成功回调
                 */
                @Override
                public void onResponse(final String response, int id) {
                    // Parsing moves to a worker thread, and the result reaches the UI through
                    // mainHandler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Gson gson = new Gson();
                                Type type = new TypeToken<Map<String, Object>>() {}.getType();
                                Map<String, Object> dataMap = gson.fromJson(response, type);
                                mNetResult = (List<Map<String,String>>)dataMap.get("data");
                                mainHandler.sendEmptyMessage(222222);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            });
        }
    }

    /**
     * 设置背景
     */

    public void refreshBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Model model = new Model(MainActivity.this, true);
                model.select(new PostData()
                        .add("m", "NewsBackgroundSetting")
                        .add("a", "index"));
                // Stored before the status check, so a failed request still replaces mBackData;
                // only status 1 triggers the background change.
                mViewModelMain.mBackData = model.getList();
                Logger.i("refreshBackground()中请求结果为：" + model.getList().toString());
                if (model.getStatus() == 1) {
                    mainHandler.sendEmptyMessage(4);
                }
            }
        }).start();
    }

    /**
     * 取下一页的页码
     */

    public String getStringP() {
        String pStr = "";
        if (mModel != null) {
            // The next page is one past the page the server last reported. For example, a "p" of
            // "3" gives "4", and with no mModel yet the page is "1".
            pStr = String.valueOf(Integer.parseInt(mModel.getData().get("p").toString()) + 1);
        } else {
            pStr = "1";
        }
        return pStr;
    }

    Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs for every message, including -1, so the loading footer disappears whether a
            // request succeeded or failed.
            if (mViewModelMain.mAdapter != null) {
                mViewModelMain.mAdapter.hideFooter();
            }
            switch (msg.what) {
                case 111111:
                    // The categories are applied only when rows came back; an empty result leaves
                    // the view unchanged.
                    if (mNetResult.size() > 0) {
                        mViewModelMain.PART = 1;
                        Logger.i(mNetResult.toString());
                        mViewModelMain.updateViewByData(mNetResult);
                    }
                    break;
                case 3:
                    mViewModelMain.PART = 3;
                    Logger.i(mNetResult.toString());
                    mViewModelMain.updateViewByData(mNetResult);
                    break;
                case 222222:
                    // mIsLoading is reset only when rows came back. An empty page shows "no more
                    // data" but is still passed to the view model and still triggers
                    // refreshHandler.
                    if(mNetResult.size()>0){
                        mViewModelMain.mIsLoading = false;
                    }else{
                        SJExApi.toast(MainActivity.this,"没有更多数据");
                    }
                    mViewModelMain.PART = 2;
                    mViewModelMain.updateViewByData(mNetResult);
                    mViewModelMain.refreshHandler.sendEmptyMessage(0);
                    break;
                case 4:
                    mViewModelMain.changeBackground();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Pending results are dropped before the activity is destroyed, so no queued message
        // updates views after the screen is gone.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();

    }
}
