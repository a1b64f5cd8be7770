/*
 * Shows a splash screen for about 1.5 seconds and then sends the user either to the main screen or
 * to the area picker, depending on whether an area id is stored in shared preferences. If a login
 * token is stored, it also starts an asynchronous fetch of the user's profile and saves it. A
 * background thread waits out the delay and sends one of two message codes to a Handler, which
 * does the navigation on the main thread. Umeng analytics page and session tracking is bracketed
 * by onResume and onPause.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.TextUtils;

import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.bean.UserInfoBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.MyExtensibleSession;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.umeng.analytics.MobclickAgent;

import retrofit2.Call;
import retrofit2.Response;

public class SplashExActivity extends BaseExtensibleActivity{

    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler(){
        public void handleMessage(Message message) {
            switch (message.what) {
                // Finishing after the fade transition removes the splash from the back stack, so
                // Back from the main screen does not return here.
                case 3453533:
                    launchActivity(MainActivity21.class);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    finish();
                    break;
                // The extra with value "1" marks the area picker as opened from the splash screen.
                case 23425235:
                    showToast(getResources().getString(R.string.sj_please_select_area));
                    Intent intent = new Intent(context, SwitchArea2Activity.class);
                    intent.putExtra("isFromSplash","1");
                    launchIntent(intent);
                    finish();
                    break;
            }
        }
    };

    /**
     * 判断是否已选择地区，并向 handler 发送对应的跳转消息
     */
    private void routeFromSplash() {
        //存在地区的id，那么理解为已经选择过，直接进入主页面。否则进入地址选择页面
        if(!TextUtils.isEmpty(spUtils.getString(SJExApi.currentAreaKey,""))){
            messageHandler.sendEmptyMessage(3453533);
        }else{
            messageHandler.sendEmptyMessage(23425235);
        }
    }

    public int getLayoutResource() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Runs once, after BaseExtensibleActivity.onStart has set spUtils, apiService and headers.
        super.onPostCreate(savedInstanceState);
        if(!TextUtils.isEmpty(spUtils.getString(SJExApi.getTokenKey(),""))){
            // The call is queued asynchronously and does not hold up routing; a null body or a
            // failed call leaves any saved user info unchanged.
            apiService.getUserInfo(headers,MyExtensibleSession.getToken()).enqueue(new retrofit2.Callback<UserInfoBean>() {
                @Override
                public void onResponse(Call<UserInfoBean> call, Response<UserInfoBean> response) {
                    UserInfoBean userInfoBean = response.body();
                    if(userInfoBean!=null){
                        MyExtensibleSession.saveUserInfo(userInfoBean,context);
                    }
                }

                @Override
                public void onFailure(Call<UserInfoBean> call, Throwable t) {
                }
            });
        }
        // 开启线程1.5s后，根据从spf的地址id判断，要么直接进入主页，要么进入地址选择界面
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1500L);
                } catch (InterruptedException e) {
                    routeFromSplash();
                }
                routeFromSplash();
            }
        }).start();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(SplashExActivity.class.getName()); //保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(SplashExActivity.class.getName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }
}
