/*
 * Application class that enables multidex and keeps process-wide session state in static fields.
 * Saving user info takes the token from the first data entry and passes it to saveToken, which
 * holds it in memory and writes it to preferences under "curToken".
 */
package com.sj33333.chancheng.smartcitycommunity.extensible;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.blankj.utilcode.util.SPUtils;
import com.sj33333.chancheng.smartcitycommunity.bean.UserInfoBean;

import java.util.List;

public class MyExtensibleSession extends Application {
    private static UserInfoBean userInfo;
    private static String token;
    private static Context appContext;
    private static String sessionId;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so secondary dex files load before other app
        // code.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void setSessionId(String sessionId) {
        MyExtensibleSession.sessionId = sessionId;
    }

    public static void saveToken(String newToken, Context mContext) {
        token = newToken;
        SPUtils.getInstance(SJExApi.getPrefsName()).put("curToken", newToken);
    }

    public static void saveUserInfo(UserInfoBean userInfoBean, Context mContext) {
        userInfo = userInfoBean;
        List<UserInfoBean.DataBean> data = userInfoBean.data;
        if (data.size() > 0) {
            saveToken(data.get(0).token, mContext);
        }
    }

    public static String getToken() {
        // Returns only the in-memory copy, which stays null after a process restart until a token
        // is saved again.
        return token;
    }
}
