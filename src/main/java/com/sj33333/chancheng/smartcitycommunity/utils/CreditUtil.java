package com.sj33333.chancheng.smartcitycommunity.utils;

import android.content.Context;

import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adds points (积分) for the current user by rule id, e.g. "4" for a posted hot chat, "6" for a
 * WeChat share, "7" for a moments share. The answer is only logged.
 */
public class CreditUtil {
    private Context context;

    public CreditUtil(Context context) {
        this.context = context;
    }

    public void addCredit(String ruleId) {
        Map<String, Integer> postData = new HashMap<>();
        postData.put("rule_id", Integer.valueOf(ruleId));
        Session.sjApiSecondary.addPoints(SJExApi.getHeaders(context), postData).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Logger.debug(response.body());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
