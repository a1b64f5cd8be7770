/*
 * Shows the pictures of one news item or notice. onCreate picks the source from the launching
 * intent: if an "is_notice" extra is present, the notice service is called with an int id;
 * otherwise the news API is called with a String id and the stored token. Both paths queue a
 * Retrofit call whose String body is parsed with the shared Gson into a bean. The bean's image
 * list goes to the view model, or a short toast is shown when there is nothing usable. onResume
 * and onPause bracket the page for Umeng analytics.
 */
package com.sj33333.chancheng.smartcitycommunity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sj33333.chancheng.smartcitycommunity.bean.MsgPicBean;
import com.sj33333.chancheng.smartcitycommunity.bean.NewsPicBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExHrAndPr;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.sj33333.chancheng.smartcitycommunity.viewmodels.ViewModelPictureSets;
import com.umeng.analytics.MobclickAgent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PictureSetsActivity extends RootActivity {
    private static final String TAG = "PictureSetsActivity";
    /**
     * Set to the activity when the instance is built, so the callbacks below can use it for
     * headers, preferences and toasts.
     */
    private Context context = this;

    private ViewModelPictureSets viewModel;

    @Override
    protected View createContentView() {
        // RootActivity.onCreate calls this through setContentView before the body of onCreate
        // below runs, so viewModel is already set when a load starts.
        viewModel = new ViewModelPictureSets(PictureSetsActivity.this);
        return viewModel.getRootView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.init(PictureSetsActivity.class.getSimpleName());
        Intent intent = getIntent();
        boolean isNotice = false;

        // Only the presence of the extra counts; its value is never read.
        if (getIntent().hasExtra("is_notice")) {
            isNotice = true;
        }
        if (isNotice) {
            // Notices read "news_id" as an int, falling back to -1 when it is missing.
            loadNoticePictures(intent.getIntExtra("news_id", -1));
        } else {
            // News reads the same key as a String, which is null when absent; isNotice is always
            // false on this branch, so no "is_notice" parameter is added from here.
            loadNewsPictures(intent.getStringExtra("news_id"), isNotice);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PictureSetsActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PictureSetsActivity");
        MobclickAgent.onResume(this);
    }

    private void loadNoticePictures(int noticeID) {
        Session.noticeService.getNoticePictures(noticeID, SJExApi.buildRequestHeaders(context)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                MsgPicBean msgPicBean;
                try {
                    Logger.json(response.body());
                    // If parsing throws, the stack trace is printed and the method returns without
                    // a toast or a view update.
                    msgPicBean = SJExApi.getGson().fromJson(response.body(),MsgPicBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // The notice path checks the HTTP code (200) and a non-null bean; it looks at no
                // status field inside the body.
                if(response.code()==200&&msgPicBean!=null){
                    viewModel.showMsgPics(msgPicBean.getImage());
                }else{
                    SJExApi.showShortToast(context,"没有数据");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.error(t,"吔屎啦");
            }
        });
    }

    public void loadNewsPictures(String newsID, final boolean isNotice) {
        // The form carries the news id plus the token saved under "curToken"; "is_notice"="1" is
        // added only when a caller passes true.
        PostData postData = new PostData().put("news_id", newsID)
                .put("token", SJExApi.getPrefString(context,"curToken"));
        if (isNotice) {
            postData.put("is_notice", "1");
        }
        Session.apiService.getNewsPictures(SJExHrAndPr.getContextHeaders23(context),postData.getParams()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                NewsPicBean newsPicBean;
                try {
                    Logger.json(response.body());
                    newsPicBean = SJExApi.getGson().fromJson(response.body(),NewsPicBean.class);
                } catch (Exception e) {
                    Logger.error(e,"");
                    return;
                }
                // The news path checks the body's own status (must be 1) and non-null data, but
                // not the HTTP code.
                if(newsPicBean!=null&&newsPicBean.getStatus()==1&&newsPicBean.getData()!=null){
                    viewModel.showNewsPics(newsPicBean.getData());
                }else{
                    SJExApi.showShortToast(context,"没有数据");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure is only logged; the user sees no toast.
                Logger.error(t,"");
            }
        });
    }
}
