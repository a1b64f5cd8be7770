/*
 * Loads a list from the Hotchat/index/ endpoint with an OkHttpUtils GET request. The whole parsed
 * JSON is kept in jsonMap, its data array goes to mNetResult, and message 1 is then posted to
 * hotHandler. onCreate sends the first request with showPerson "0". Later requests use showPerson
 * "1" and come from a PostData event whose reply is "200" or from an activity result code of 1.
 * getStringP turns the page number in the last response into the next page number.
 */
package com.sj33333.chancheng.smartcitycommunity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentFragment extends Fragment {
    private Context context;
    private Map<String, Object> jsonMap;
    protected List<Map<String, Object>> mNetResult;
    protected View rootView;
    Handler hotHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before refreshHot runs, because refreshHot reads it for the API base URL,
        // the headers and the shared preferences.
        context = getActivity();
        refreshHot("", "0");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return null;
    }

    public void refreshHot(String token, String p) {
        GetBuilder getBuilder = OkHttpUtils.get().url(SJExApi.getApiUrl(context) + "Hotchat/index/");
        // area_id comes from the current_id entry of the config preferences and falls back to "-1"
        // when that entry was never stored.
        getBuilder.addParams("showPerson", p).headers(SJExApi.getHeaderMap(context)).addParams("area_id", context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("current_id", "-1"));
        // An empty token sends no TOKEN header, and every call in this class passes an empty
        // token.
        if (!token.equals("")) {
            getBuilder.addHeader("TOKEN", token);
        }
        getBuilder.build().execute(
                new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        jsonMap = JSON.parseObject(response,
                                new TypeReference<Map<String, Object>>() {
                                }
                        );
                        // If the response has no data key, the list ends up null.
                        mNetResult = (List<Map<String, Object>>) jsonMap.get("data");
                        hotHandler.sendEmptyMessage(1);
                    }
                }
        );
    }

    public String getStringP() {
        if (jsonMap != null) {
            // Expects the last response to carry a numeric p: for p of 3 this returns "4", and
            // before any response it returns "1".
            int i = Integer.parseInt(jsonMap.get("p").toString());
            return String.valueOf(i + 1);
        } else {
            return "1";
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostData event) {
        Map<String, String> map = event.getMap();
        String reply = map.get("reply");
        // Comparing from the constant side keeps a missing reply from throwing.
        if ("200".equals(reply)) {
            refreshHot("", "1");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            refreshHot("", "1");
        }
    }

    @Override
    public void onDestroyView() {
        // Drops any message still queued, such as the one sent after a response.
        hotHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
