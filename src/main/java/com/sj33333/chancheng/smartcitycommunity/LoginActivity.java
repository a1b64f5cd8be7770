/*
 * Runs the login screen: a view model builds the UI and calls back into this activity to request
 * an SMS code, log in with phone and code, or log in through a third-party platform. Network work
 * runs either on a plain background thread, which calls the blocking requestData and then reads
 * the shared mModel status, or through an asynchronous GET callback. Each path reports to
 * registerHandler with a what code. Code 1 starts the resend countdown. Code 2 stores the token
 * and id from the first row of mNetResult, returns result code 1 and closes the screen.
 */
package com.sj33333.chancheng.smartcitycommunity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExHrAndPr;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.models.GlobalValues;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.sj33333.chancheng.smartcitycommunity.viewmodels.ViewModelLogin;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends RootActivity {
    String TAG = getClass().getSimpleName();
    private ViewModelLogin mViewModelLogin;  //VM

    /**
     * 页面入口
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 设置页面内容
     */

    @Override
    protected View getContentView() {
        Logger.init(TAG);
        // The view model is created here, not in onCreate, so it exists before onPause/onResume
        // use it.
        mViewModelLogin = new ViewModelLogin(this);
        return mViewModelLogin.getView();
    }

    /**
     * 控制页面在前台和后台的反应，比如注册验证码的发送和倒计时的显示
     * onPause()   表示当前页面不在前台
     * onResume()  表示当前页面在前台
     */

    @Override
    protected void onPause() {
        super.onPause();
        // Called after super so the countdown is paused each time the screen leaves the foreground
        // and restarted in onResume.
        mViewModelLogin.timerControl(false);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mViewModelLogin.timerControl(true);
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    /**
     * registerVeri(String)  向指定号码发送验证码请求
     *
     * @param phone 接受号码的电话
     */

    public void registerVeri(final String phone) {
        Logger.i("输入的电话号码为：" + phone);
        // requestData blocks, so it runs off the main thread, and the outcome is passed back
        // through registerHandler rather than touching views here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestData(new PostData()
                        .add("m", "Sms")
                        .add("a", "getVercode")
                        .add("mobile", phone)
                        .add("type", "1"));       //向服务器发送消息，返回json化的网络数据

                // Status 1 posts what 1, which disables the send button and starts the countdown.
                // Any other status posts what 0, which has no case in the handler.
                if (mModel.getStatus() == 1) {
                    registerHandler.sendEmptyMessage(1);
                } else {
                    registerHandler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * 短信登录
     *
     * @param phone                接受号码的电话
     * @param identity_card_number 接受号码的身份证号
     * @param verCode              接受号码的验证码
     */

    public void smsLogin(final String phone, final String identity_card_number, final String verCode) {
        Logger.i("准备登录, phone = " + phone);
        GetBuilder getBuilder = OkHttpUtils.get()
                .url(GlobalValues.getAccessUrl() + "Member/smsLogin");
        getBuilder.addParams("mobile", phone);
        getBuilder.headers(SJExHrAndPr.smsLoginHeader(getApplicationContext()));
        // TextUtils.isEmpty is true for both null and "", so blank optional fields are left out of
        // the query entirely.
        if (!TextUtils.isEmpty(identity_card_number)) {
            getBuilder.addParams("identity_card_number", identity_card_number);
        }
        if (!TextUtils.isEmpty(verCode)) {
            getBuilder.addParams("vercode", verCode);
        }
        getBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s, int i) {
                Logger.i("提交验证码返回的json：" + s);
                Map<String, Object> dataMap = JSON.parseObject(s, new TypeReference<Map<String, Object>>() {
                });
                // The data list is kept in mNetResult because handler case 2 reads the token and
                // id from its first row. For example, {"status":1,"data":[{"token":"t","id":"7"}]}
                // posts 2 and stores curToken "t" and curId "7".
                List<Map<String, String>> results = (List<Map<String, String>>) dataMap.get("data");
                mNetResult = results;
                Logger.i("提交验证码转化的数据：" + String.valueOf(mNetResult));
                // The status is compared as text, so a numeric 1 and a string "1" both count as
                // success.
                if (dataMap.get("status").toString().equals("1")) {
                    registerHandler.sendEmptyMessage(2);
                } else {
                    registerHandler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * 获得第三方信息
     */

    public void getThirdPartyUserInfo(SHARE_MEDIA share_media) {
        //判断APP是否安装
        boolean isInstall = umShareAPI.isInstall(this, share_media);
        // Authorization is only started when the platform's app is installed; otherwise the user
        // only sees the toast.
        if (!isInstall) {
            Toast.makeText(this, "你尚未安装对应的APP!", Toast.LENGTH_LONG).show();
        }else{
            umShareAPI.doOauthVerify(this, share_media, umAuthListener);
        }

    }

    /**
     * 对获得的第三方登录数据进行处理
     */

    public UMAuthListener umAuthListener =new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            String sns = "";
            String sns_id = "";
            String sns_loginname = "";
            String sns_token = "";

            // A null data map ends the flow with no request and no message.
            if (data!=null){
                // QQ supplies an id, a token and a screen name. WeChat supplies only an id and a
                // nickname, so its token stays "". Any other platform sends four empty strings.
                if(platform == SHARE_MEDIA.QQ){
                    sns = "qq";
                    sns_id = data.get("openid");
                    sns_token = data.get("access_token");
                    sns_loginname = data.get("screen_name");
                }else if (platform == SHARE_MEDIA.WEIXIN){
                    sns = "wechat";
                    sns_id = data.get("openid");
                    sns_loginname = data.get("nickname");
                }

                final JSONObject object = new JSONObject();
                // A failed put is only logged; the request is still sent with whatever fields were
                // set.
                try {
                    object.put("platform",sns);
                    object.put("uid",sns_id);
                    object.put("username",sns_loginname);
                    object.put("token",sns_token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                sendLoginToServer(object);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            throwable.printStackTrace();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
        }
    };

    /**
     * 将每项onComplete()收集的数据封装至JSONObject并向服务器发起登录请求
     */

    public void sendLoginToServer(final JSONObject object) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestData(new PostData()
                        .add("m", "Member")
                        .add("a", "thirdpartyLogin")
                        .add("thirdparty_member_info", object.toString()));
                if(mModel.getStatus() == 1){
                    try {
                        // On success the platform name, for example "qq", is saved as true before
                        // posting what 2. If reading "platform" fails, no message is posted and
                        // the screen stays open.
                        mEditor.putBoolean(object.getString("platform"), true).commit();
                        registerHandler.sendEmptyMessage(2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    registerHandler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * 判断应用是否已经授权
     */

    public boolean checkBind(SHARE_MEDIA share_media){
        // Reports whether the platform is already authorized for this app; no request is made.
        return umShareAPI.isAuthorize(this,share_media);
    }

    /**
     * Handler 登录界面 handler
     * what:1  启动倒计时
     * what:2  登录成功
     */

    Handler registerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 开始倒计时
                    mViewModelLogin.writeTime();
                    // Disables sending another code until the countdown that begins with 60L
                    // finishes.
                    mViewModelLogin.setVeri(false);
                    mViewModelLogin.countDownTimer(60L);
                    break;
                case 2:
                    // commit() writes synchronously, so both values are stored before setResult
                    // and finish run.
                    mEditor.putString("curToken", mNetResult.get(0).get("token").toString()).commit();
                    mEditor.putString("curId", mNetResult.get(0).get("id").toString()).commit();
                    setResult(1, null);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // All pending messages are dropped first, so a late network result cannot touch views of a
        // destroyed screen.
        registerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
