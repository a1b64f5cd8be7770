/*
 * Login screen with three routes in: one-key login through the phone-number auth SDK, login with
 * an SMS verification code, and a WeChat auth request. The SMS and one-key routes encrypt their
 * POST fields with the static msgCrypt and send them through Retrofit calls on Session's APIs. On
 * success they store the user data in Session and in preferences, call sendTokenCheck, post three
 * EventBus refresh events, and then either finish or offer CertificationActivity. MyHandler holds
 * the activity weakly and runs the 60-second resend countdown through countdownTask. It also
 * handles numeric message codes; 2876 falls back to sending an SMS code for the typed number.
 * onCreate must inject the views, call initAuthHelper and create msgCrypt before any click handler
 * can work.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.aes.AesException;
import com.aes.MsgCrypt;
import com.blankj.utilcode.util.NetworkUtils;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.sj33333.chancheng.smartcitycommunity.BaseUIConfig;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.bean.AccessCodeSuccessBean;
import com.sj33333.chancheng.smartcitycommunity.bean.LoginVeriBean;
import com.sj33333.chancheng.smartcitycommunity.bean.UserInfoExBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExHrAndPr;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.sj33333.chancheng.smartcitycommunity.utils.AppUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Login2Activity extends AppCompatActivity {
    private static final String TAG = "Login2Activity";

    /**
     * Java runs field initializers during construction, so this is the activity itself. It serves
     * as the Context for toasts, dialogs and preference reads and writes.
     */
    private Context context = this;
    @InjectView(R.id.toolbar_activity_login2)
    Toolbar toolbar;
    @InjectView(R.id.ll_top_bar)
    FrameLayout topBar;
    @InjectView(R.id.edit_activity_login2_phone)
    EditText editPhone;
    @InjectView(R.id.edit_activity_login2_veri)
    EditText veri;
    @InjectView(R.id.button_activity_login2_get_verification)
    TextView buttonGetVerification;
    @InjectView(R.id.text_activity_login2_login)
    TextView textActivityLogin2Login;
    @InjectView(R.id.checkbox_activity_login2)
    CheckBox checkbox;
    @InjectView(R.id.text_activity_login2_protocol)
    TextView text_Protocol;
    //一键登录按钮
    @InjectView(R.id.text_activity_login2_auto)
    RelativeLayout textOneButtonLogin;
    //一键登录区域
    @InjectView(R.id.ll_activity_login2_auto)
    LinearLayout ll_Auto;
    @InjectView(R.id.ll_activity_login2_sms)
    LinearLayout ll_Sms;
    @InjectView(R.id.ll_activity_login2_manual)
    LinearLayout ll_Manual;
    @InjectView(R.id.ll_activity_login2_phone)
    LinearLayout ll_phone;
    //登录方式切换的文字
    @InjectView(R.id.tv_veriLogin)
    TextView tv_veriLogin;

    private String simpleName;
    private ProgressDialog progressDialog;
    private NetworkConnectChangedReceiver connectivityReceiver;
    /**
     * Static, so every instance shares one object and each onCreate replaces it. The static nested
     * MyHandler also reads it directly when it encrypts request fields.
     */
    static MsgCrypt msgCrypt;
    /**
     * MESSAGE_COUNTDOWN is 10 and MESSAGE_TIMEOUT is 6. Both must stay distinct from the other
     * what values that handleMessage switches on: 23423, 6767, 34543, 2876, 990 and 8086.
     */
    private static final int MESSAGE_COUNTDOWN = 0x000A;
    private static final int MESSAGE_TIMEOUT = 0x0006; // 倒计时结束

    // 验证码倒计时任务
    private Runnable countdownTask;

    /**
     * Static, so the mode outlives a single activity instance. The rl_changelogin click flips it,
     * and message 2876 sets it to false without changing any view.
     */
    private static boolean autoLoginMode = true;// 当前是否为一键登录模式
    /**
     * The number shown on the get-code button. Each run of countdownTask lowers it by one until it
     * reaches zero, and MESSAGE_TIMEOUT restores it to 60.
     */
    private int countdownSeconds = 60;
    private PhoneNumberAuthHelper authHelper;
    // 一键登录时的手机号
    private String authPhone = null;
    /**
     * authCode and authToken are read and written only through the public getters and setters
     * further down.
     */
    private String authCode = null;
    private String authToken = null;
    /**
     * Several exit paths set this to null before finishing. The countdown task checks for null
     * before sending, so the one-second tick chain stops there.
     */
    private MyHandler handler = new MyHandler(this);
    // 一键登录返回的 AccessCode 数据
    private String accessCodeJson = null;
    // 快捷登录接口的手机号
    private String phoneNumber;
    // 启动时 publishComment 是否为 yes
    private boolean publishCommentFlag = false;
    /**
     * Created in initAuthHelper with tokenListener attached, so every token result from the SDK
     * comes back to that listener.
     */
    private PhoneNumberAuthHelper phoneAuthHelper;
    private TokenResultListener tokenListener;
    /**
     * Built in initAuthHelper, which also gives it the privacy callback. startOneKeyLogin
     * configures the auth page through it, and onResume calls its release.
     */
    private BaseUIConfig authUiConfig;

    /**
     * Builds the tick for the resend countdown. A MESSAGE_COUNTDOWN message shows the current
     * seconds and re-posts this task after 1000 ms. The task lowers the count and sends
     * MESSAGE_COUNTDOWN again, and at zero it sends MESSAGE_TIMEOUT. Example: starting at 60, the
     * first message shows "60 S"; one second later the count is 59 and "59 S" is shown. After
     * sixty decrements "0 S" is shown, and the next run sends MESSAGE_TIMEOUT, which resets the
     * button.
     */
    private Runnable createCountdownTask() {
        return new Runnable() {
            @Override
            public void run() {

                if (countdownSeconds > 0) {
                    countdownSeconds--;
                    // Once an exit path has set handler to null, this check makes the task send
                    // nothing, so the countdown ends without another re-post.
                    if (handler != null) {
                        handler.sendEmptyMessage(MESSAGE_COUNTDOWN);
                    }
                } else {
                    // 倒计时结束
                    if (handler != null) {
                        handler.sendEmptyMessage(MESSAGE_TIMEOUT);
                    }
                }
            }
        };
    }
    //输入号码和验证码后登录
    private void loginWithVerificationCode() {
        if (!NetworkUtils.isConnected()) {
            SJExApi.showToast(context, "网络已断开");
            return;
        }

        String phone = editPhone.getText().toString().trim();
        String verificationCode = veri.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(verificationCode)) {
            SJExApi.showToast(context, "号码或验证码不能为空");
            return;
        }
        // This checks only the leading digit. requestVerificationCode also requires exactly 11
        // characters.
        if (!phone.startsWith("1")) {
            SJExApi.showToast(context, "号码有误，请重新确认");
            return;
        }

        // If the agreement box is unticked, a dialog is shown instead of logging in. "同意并登录" ticks
        // the box and calls this method again, and that second pass gets past this check. The
        // negative button has a null listener, so AlertDialog just dismisses it.
        if (!checkbox.isChecked()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示");
            builder.setMessage("我已阅读并同意一门通注册及服务协议");
            builder.setPositiveButton("同意并登录", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    checkbox.setChecked(true);
                    loginWithVerificationCode();
                }
            }).setNegativeButton("不同意", null);
            final AlertDialog dialog = builder.create();
            // The negative button is recoloured in the show listener because AlertDialog creates
            // its buttons only when the dialog is shown.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#7F7F7F"));
                }
            });
            dialog.show();
            return;
        }

        showProgressDialog(this, "正在登录...");

        PostData data = new PostData();
        data.put("mobile", phone).put("area_id", SJExApi.getPreference(context, "current_id")).put("vercode", verificationCode);
        // encrypt turns the plain field map into the map that is sent. msgCrypt must already have
        // been created in onCreate.
        Map<String, String> map = msgCrypt.encrypt(data.toMap());
        Session.sjApiSecondary.verificationLogin(SJExHrAndPr.forVerificationLogin(context), map).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String decodeData = SJExApi.decodeResponse(response.body());
                // handleUserInfoResponse dismisses the progress dialog and then parses this string
                // as a UserInfoExBean.
                handleUserInfoResponse(decodeData);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure only dismisses the progress dialog. No toast is shown and the
                // fields keep their input.
                t.printStackTrace();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Checks the network, then requires 11 characters starting with "1". Next it locks the button,
     * starts the countdown and posts mobile with type "4" to the send-code API. A server info text
     * is shown as a toast, and a failed call cancels the countdown.
     */
    private void requestVerificationCode() {
        if (!NetworkUtils.isConnected()) {
            SJExApi.showToast(context, "网络已断开");
            return;
        }

        String phone = editPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            SJExApi.showToast(context, "请先输入号码");
            return;
        }
        // Example: a 10-character number starting with "1" is rejected here, and so is any
        // 11-character number starting with another digit.
        if (!phone.startsWith("1") || phone.length() != 11) {
            SJExApi.showToast(context, "号码有误，请重新输入");
            return;
        }

        // The button stays unclickable until MESSAGE_TIMEOUT makes it clickable again, either when
        // the countdown ends or when the request fails.
        buttonGetVerification.setClickable(false);

        // A non-null task means an earlier countdown is still running. The existing task is kept,
        // and a toast says the code was already sent.
        if (countdownTask == null) {
            countdownTask = createCountdownTask();
        } else {
            SJExApi.showToast(context, "验证码已经发送。");
        }
        // Starts the tick loop. The handler shows the current seconds and schedules countdownTask
        // one second later.
        handler.sendEmptyMessage(MESSAGE_COUNTDOWN);

        PostData data = new PostData();
        data.put("mobile", phone).put("type", "4");
        Map<String, String> map = msgCrypt.encrypt(data.toMap());
        Session.sjApiSecondary.sendVerificationCode(SJExHrAndPr.forVerificationCode(context), map).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String decodeData = SJExApi.decodeResponse(response.body());
                LoginVeriBean loginVeriBean;
                try {
                    loginVeriBean = SJExApi.getJsonConverter().fromJson(decodeData,
                            LoginVeriBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                if (loginVeriBean == null) {
                    return;
                }

                if (!TextUtils.isEmpty(loginVeriBean.getInfo())) {
                    SJExApi.showToast(context, loginVeriBean.getInfo());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
                // Removes the pending tick and sends MESSAGE_TIMEOUT, which restores the button
                // text and clickability and clears countdownTask.
                handler.removeCallbacks(countdownTask);
                handler.sendEmptyMessage(MESSAGE_TIMEOUT);
            }
        });
    }

    /**
     * Sets up one-key login. It builds tokenListener, gets the SDK instance bound to that
     * listener, passes the SDK info string from resources, checks the environment, and creates the
     * auth page UI config with a privacy callback.
     */
    private void initAuthHelper() {
        // 创建一键登录 token 申请监听
        tokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                // The SDK delivers a JSON string. The progress dialog is dismissed first,
                // whichever code it carries.
                Log.e("mTokenListener1", s);
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A result without a "code" key is ignored.
                    if (!jsonObject.has("code")) {
                        return;
                    }

                    String code = jsonObject.getString("code");

                    // Code "6000" only dismisses the progress dialog; nothing else happens.
                    if (code.equals("6000")) {
                        dismissProgressDialog();

                    }else if(code.equals("-8001")){
                        dismissProgressDialog();
                        SJExApi.showToast(context,"授权失败");

                    } else if (code.equals("600024")){

                        // For "600024" the one-key area is made visible and startOneKeyLogin asks
                        // for a token again.
                        ll_Auto.setVisibility(View.VISIBLE);
                        startOneKeyLogin();

                    }else if (code.equals("600000")) {//返回验证成功，取到Token
                        // The token is sent as AccessToken to loginWithToken. The server returns a
                        // single DataBean. That bean is wrapped below in a UserInfoExBean with
                        // status 1, so Session and preferences hold the same shape that the SMS
                        // path stores.
                        String accessToken = jsonObject.getString("token");
                        PostData data = new PostData();
                        data.put("AccessToken", accessToken);
                        Map<String, String> map = msgCrypt.encrypt(data.toMap());
                        Session.sjApi.loginWithToken(SJExApi.forQuickLogin(context),map).enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                dismissProgressDialog();
                                UserInfoExBean.DataBean dataBean;
                                if (response.body() == null) {
                                    Log.e("mTokenListener1", "response(" + "null" + ")");
                                    // quitLoginPage closes the SDK auth page on every outcome of
                                    // this call. An empty body ends here without logging in.
                                    phoneAuthHelper.quitLoginPage();
                                    return;
                                }
                                Log.i("mTokenListener1", response.body());
                                phoneAuthHelper.quitLoginPage();

                                try {
                                    String decodeBuf = SJExApi.decodeResponse(response.body());
                                    dataBean = SJExApi.getJsonConverter().fromJson(decodeBuf,
                                            UserInfoExBean.DataBean.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    phoneAuthHelper.quitLoginPage();
                                    // Message 2876 makes the handler try the SMS route: it sends a
                                    // code for the number typed in editPhone, if that number is
                                    // valid.
                                    handler.sendEmptyMessage(2876);
                                    return;
                                }
                                if (dataBean == null) {
                                    return;
                                }

                                // The server token is saved as curToken before anything else.
                                // Session and the cached user data are then built from this one
                                // DataBean.
                                SJExApi.putPreference(context, "curToken", dataBean.token);

                                UserInfoExBean bizData = new UserInfoExBean();
                                bizData.info = "登录成功";
                                bizData.data = new ArrayList<>();
                                bizData.data.add(dataBean);
                                bizData.status = 1;

                                String bizDataBuf = SJExApi.getJsonConverter().toJson(bizData);
                                Session.setUserInfo(bizData);
                                // Session receives both the wrapper object and its JSON, and the
                                // same JSON is cached under userInfoJson.
                                Session.setUserToken(bizDataBuf);

                                // 登录成功保存缓存
                                SJExApi.putPreference(context, "userInfoJson", bizDataBuf);
                                SJExApi.putPreference(context, "curId", dataBean.id);
                                SJExApi.putPreference(context, "is_identity", dataBean.is_identity);
                                SJExApi.putPreference(context, "ANCOUNT", dataBean.mobile);
                                // sendTokenCheck posts the TOKEN preference and ignores the reply,
                                // so it does not affect this flow.
                                sendTokenCheck(context, SJExApi.getPreference(context, "current_id"));
                                // 已认证或已实名
                                if (dataBean.is_identity == 1 || dataBean.is_auth == 1) {
                                    SJExApi.showToast(context, bizData.info);

                                    SJExApi.putPreference(context, "identityAreaId",
                                            SJExApi.getPreference(context, "current_id"));

                                    EventBus.getDefault().post(new PostData().put("getUserInfo", "true").put("is_login_success", "success"));
                                    EventBus.getDefault().post(new PostData().put("isChange", "yes"));
                                    EventBus.getDefault().post(new PostData().put("refresh", ""));
                                    finish();
                                } else {
                                    // 弹窗
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setTitle("提示");
                                    builder.setMessage("您已登录成功，身份认证后可获取更多使用权限！");
                                    builder.setPositiveButton("不了，以游客身份登录", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                                    builder.setNegativeButton("去认证", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                            startActivity(new Intent(context, CertificationActivity.class));
                                        }
                                    });
                                    builder.setCancelable(false);

                                    // Here the refresh events are posted before the dialog is
                                    // shown. If creating or showing the dialog throws, the
                                    // activity finishes and a "bug" event is posted instead.
                                    try {
                                        EventBus.getDefault().post(new PostData().put("getUserInfo", "true").put("is_login_success", "success"));
                                        EventBus.getDefault().post(new PostData().put("isChange", "yes"));
                                        EventBus.getDefault().post(new PostData().put("refresh", ""));
                                        final AlertDialog dialog = builder.create();
                                        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                            @Override
                                            public void onShow(DialogInterface dialogInterface) {
                                                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#1aad19"));
                                            }
                                        });
                                        dialog.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        finish();
                                        EventBus.getDefault().post(new PostData().put("bug", ""));
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                Log.e("mTokenListener1", "onFailure: " + t.getMessage());
                                // A network failure also closes the auth page and falls back
                                // through message 2876.
                                phoneAuthHelper.quitLoginPage();
                                handler.sendEmptyMessage(2876);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onTokenFailed(String s) {
                Log.e("mTokenListener2", s);
                dismissProgressDialog();
                // The failure toast appears only while the one-key area is visible. The auth page
                // is closed in every case.
                if (ll_Auto.getVisibility() == View.VISIBLE){
                    SJExApi.showToast(context,"本机号码一键登录授权失败");
                }
                phoneAuthHelper.quitLoginPage();

            }
        };


        // Every token result from this helper goes to tokenListener, including the ones from
        // getLoginToken in startOneKeyLogin.
        phoneAuthHelper = PhoneNumberAuthHelper.getInstance(this, tokenListener);
        phoneAuthHelper.setAuthSDKInfo(getString(R.string.autoPhone));
        phoneAuthHelper.checkEnvAvailable(2);

        authUiConfig = BaseUIConfig.create(0, this, phoneAuthHelper);

        //授权页协议勾选状态同步到本页复选框
        authUiConfig.setPrivacyCallBack(new BaseUIConfig.FullPortPrivacyCallBack() {

            @Override
            public void onPrivacyChecked(boolean isChecked) {
                // The checkbox is updated through runOnUiThread, so the view is touched on the
                // main thread whichever thread delivers the callback.
                Login2Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkbox.setChecked(isChecked);
                    }
                });
            }
        });
    }

  //唤起一键登录授权页
    private void startOneKeyLogin() {
        showProgressDialog(this, "正在唤起授权页");
        phoneAuthHelper.checkEnvAvailable();
        authUiConfig.configureAuthPage();
        phoneAuthHelper.userControlAuthPageCancel();
        phoneAuthHelper.keepAuthPageLandscapeFullSreen(true);
        phoneAuthHelper.keepAllPageHideNavigationBar();
        phoneAuthHelper.expandAuthPageCheckedScope(false);
        phoneAuthHelper.getLoginToken(context, 5000);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering early means onEventMainThread can receive "bind" events from the start.
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        PushAgent.getInstance(context).onAppStart();
        setContentView(R.layout.activity_login2);
        SJExApi.setupWindow(this);
        ButterKnife.inject(this);
        simpleName = Login2Activity.class.getSimpleName();
        Logger.init(simpleName);
        Intent intent = getIntent();


        toolbar.setTitle("登录");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // ANCOUNT is rewritten with the user's mobile after each successful login. The last number
        // used is therefore prefilled here, with the cursor placed at its end.
        final String phone = SJExApi.getPreferenceOrDefault(context, "ANCOUNT", "");
        if (phone.length() > 0) {
            editPhone.setText(phone);
            editPhone.setSelection(phone.length());
        }

        //协议默认不勾选
        checkbox.setChecked(false);

        //初始化一键登录
        initAuthHelper();

        // Example: an extra of "yes" sets the flag to true; "no" or a missing extra leaves it
        // false.
        if (intent.getStringExtra("publishComment") != null) {

            if (intent.getStringExtra("publishComment").equals("yes")) {
                publishCommentFlag = true;
            } else {
                publishCommentFlag = false;
            }
        } else {
            publishCommentFlag = false;
        }

        //跳转到服务协议页面
        text_Protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Web2Activity.class);
                // The protocol page URL is the Retrofit host followed by "/app/Protocol", opened
                // in Web2Activity with the given title.
                intent.putExtra("url", SJExApi.getRetrofitHost(context) + "/app/Protocol");
                intent.putExtra("title", "一门通注册及服务协议");
                startActivity(intent);

            }
        });

        // Creates the shared msgCrypt. If it throws AesException, onCreate returns here, and the
        // top bar setup, the MainActivity21 reference and the receiver registration below do not
        // run.
        try {
            msgCrypt = new MsgCrypt("YOUR_TOKEN", "YOUR_ENCODING_AES_KEY", "", "json");
        } catch (AesException e) {
            Log.e("积分", "enrypt faild!");
            e.printStackTrace();
            return;
        }

        SJExApi.setupTopBar(context, topBar);

        SJExApi.setupTopBar(this,topBar);

        // Publishes this instance in a static field of MainActivity21. onDestroy clears it only if
        // it still points here.
        MainActivity21.loginActivity = this;

        IntentFilter filter = new IntentFilter();
        connectivityReceiver = new NetworkConnectChangedReceiver();
        // Listens for the connectivity change action. The receiver's onReceive only queries the
        // mobile data state.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

        registerReceiver(connectivityReceiver, filter);
        // setPaintFlags replaces all paint flags with UNDERLINE_TEXT_FLAG alone. Anti-aliasing is
        // then switched back on through getPaint on the next line.
        tv_veriLogin.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线加在文字上了。
        tv_veriLogin.getPaint().setAntiAlias(true); //抗锯齿
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }


        if (phoneAuthHelper != null) {
            phoneAuthHelper.clearPreInfo();
        }

        // The reference is compared first so that a newer Login2Activity that has already replaced
        // it is not cleared.
        if (MainActivity21.loginActivity == this) {
            MainActivity21.loginActivity = null;
        }

        unregisterReceiver(connectivityReceiver);
    }

    /**
     * Receives every PostData posted on the default bus, on the main thread. That includes the
     * refresh events this class posts itself; they carry no "bind" key and are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostData postData) {

        Map<String, String> map = postData.toMap();

        // A "bind" value is treated as a decoded login reply, like the SMS login response, and
        // goes through the same two-step user info fetch.
        if (map.containsKey("bind")) {
            showProgressDialog(this, "正在登录...");
            handleUserInfoResponse(map.get("bind"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Setting handler to null before finishing stops the countdown chain, because the task
            // sends nothing once handler is null.
            handler = null;
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics page tracking. onPageEnd here pairs with onPageStart in onResume under the
        // same page name.
        MobclickAgent.onPageEnd("Login2Activity");
        MobclickAgent.onPause(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The top bar is set up again on every resume, and authUiConfig is released on every
        // resume as well.
        SJExApi.setupTopBar(this, topBar);
        MobclickAgent.onPageStart("Login2Activity");
        MobclickAgent.onResume(context);
        authUiConfig.release();
    }

    /**
     * The five ids listed here are the same five that the ViewInjector wires. A new clickable id
     * needs an entry in both places.
     */
    @OnClick({R.id.button_activity_login2_get_verification, R.id.text_activity_login2_login, R.id.text_activity_login2_auto, R.id.rl_changelogin,R.id.iv_wechetlogin})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.button_activity_login2_get_verification:
                requestVerificationCode();
                break;
            case R.id.text_activity_login2_login:
                loginWithVerificationCode();
                break;
            case R.id.text_activity_login2_auto:
                // One-key login starts only when mobile data is enabled; otherwise a toast asks
                // the user to turn it on.
                if (NetworkUtils.getMobileDataEnabled()) {
                    Log.e("text", "onClick");
                    startOneKeyLogin();
                } else {
                    SJExApi.showToast(context, "移动数据未打开，请打开再重试");
                }
                break;
            //快速登陆与验证码登陆切换
            case R.id.rl_changelogin:

                // Toggles between the modes. In one-key mode the auto area is hidden and the SMS,
                // manual and phone views are shown. The other way round, ll_Sms and ll_phone
                // become INVISIBLE, which keeps their layout space, while ll_Manual becomes GONE.
                // Example: message 2876 sets the flag to false while the auto area is still shown,
                // so the next tap takes the else branch.
                if (autoLoginMode) {
                    tv_veriLogin.setText("快捷登陆");
                    ll_Auto.setVisibility(View.GONE);
                    ll_Sms.setVisibility(View.VISIBLE);
                    ll_Manual.setVisibility(View.VISIBLE);
                    autoLoginMode=false;

                    ll_phone.setVisibility(View.VISIBLE);//设置EditText可见
                    ll_phone.requestFocus();//设置EditText获取焦点

                }else {
                    tv_veriLogin.setText("短信验证码登录");
                    ll_Auto.setVisibility(View.VISIBLE);
                    ll_Sms.setVisibility(View.INVISIBLE);
                    ll_Manual.setVisibility(View.GONE);

                    autoLoginMode=true;
                    ll_phone.setVisibility(View.INVISIBLE);//设置EditText不可见
                }
                break;
            //微信登录
            case R.id.iv_wechetlogin:
                // With the WeChat package installed, a SendAuth request with scope snsapi_userinfo
                // and a fixed state string is sent through Session.wxApiUnchecked. Otherwise a
                // toast says WeChat is not installed.
                if (AppUtil.isAppInstalled(context, AppUtil.WECHAT_PACKAGE)) {
                    final SendAuth.Req wxLogin = new SendAuth.Req();
                    wxLogin.scope = "snsapi_userinfo";
                    wxLogin.state = "diandi_wx_login";
                    Session.wxApiUnchecked.sendReq(wxLogin);
                } else {
                    SJExApi.showToast(context, "微信未安装");
                }
                break;
        }
    }

    /**
     * Two steps. First the login reply is parsed, must have status 1, and its first DataBean token
     * is saved. Then getUserInfo is called with that token. Its reply fills Session and the
     * preferences, triggers sendTokenCheck and the three refresh events, and then either finishes
     * or shows the certification dialog.
     */
    private void handleUserInfoResponse(String decodeData) {
        dismissProgressDialog();

        UserInfoExBean exBean;
        try {
            exBean = SJExApi.getJsonConverter().fromJson(decodeData,
                    UserInfoExBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (exBean == null) {
            return;
        }

        // On any status other than 1, the server's info text is shown if present and nothing is
        // stored.
        if (exBean.status != 1) {
            if (!TextUtils.isEmpty(exBean.info)) {
                SJExApi.showToast(context, exBean.info);
            }
            return;
        }

        // With status 1, data must hold at least one entry. Only the first entry is used, and it
        // supplies the token for the follow-up request.
        final UserInfoExBean.DataBean dataBean = exBean.data.get(0);
        SJExApi.putPreference(context, "curToken", dataBean.token);
        // The raw login reply becomes the Session token for now. The getUserInfo reply below
        // overwrites it when that call succeeds.
        Session.setUserToken(decodeData);

        PostData data = new PostData();
        data.put("token", dataBean.token);

        Map<String, String> map = msgCrypt.encrypt(data.toMap());
        Session.sjApiSecondary.getUserInfo(SJExHrAndPr.forUserInfo(context), map).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String decodeBuf = SJExApi.decodeResponse(response.body());
                UserInfoExBean bean;
                try {
                    bean = SJExApi.getJsonConverter().fromJson(decodeBuf,
                            UserInfoExBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                if (bean == null) {
                    return;
                }
                List<UserInfoExBean.DataBean> list = bean.data;
                // A null or empty list ends the flow quietly. curToken and the first Session token
                // stay as stored above.
                if (list == null) {
                    return;
                }

                if (list.size() == 0) {
                    return;
                }

                UserInfoExBean.DataBean dataBean = bean.data.get(0);

                Session.setUserInfo(bean);
                Session.setUserToken(decodeBuf);

                SJExApi.putPreference(context, "userInfoJson", decodeBuf);
                SJExApi.putPreference(context, "curId", dataBean.id);
                SJExApi.putPreference(context, "is_identity", dataBean.is_identity);
                SJExApi.putPreference(context, "ANCOUNT", dataBean.mobile);

                sendTokenCheck(context, SJExApi.getPreference(context, "current_id"));

                // On this path the three events are posted before the verified check, so both
                // branches below have already notified subscribers.
                EventBus.getDefault().post(new PostData().put("getUserInfo", "true").put("is_login_success", "success"));
                EventBus.getDefault().post(new PostData().put("isChange", "yes"));
                EventBus.getDefault().post(new PostData().put("refresh", ""));

                // 已认证或已实名
                if (dataBean.is_identity == 1 || dataBean.is_auth == 1) {
                    // Verified users get identityAreaId copied from current_id and the activity
                    // finishes. No toast is shown on this path, unlike the one-key paths.
                    SJExApi.putPreference(context, "identityAreaId",
                            SJExApi.getPreference(context, "current_id"));

                    handler = null;
                    finish();
                } else {
                    // 弹窗
                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("提示");
                    builder.setMessage("您已登录成功，身份认证后可获取更多使用权限！");
                    builder.setPositiveButton("不了，以游客身份登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler = null;
                            finish();
                            // The publishComment event is re-posted only when this activity was
                            // opened with publishComment set to "yes".
                            if (publishCommentFlag) {
                                EventBus.getDefault().post(new PostData().put("publishComment", "yes"));
                            }
                        }
                    });
                    builder.setNegativeButton("去认证", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent(context, CertificationActivity.class);
                            // The certification screen always receives publishComment "yes",
                            // whatever the flag is.
                            intent.putExtra("publishComment", "yes");
                            startActivity(intent);
                            handler = null;
                            finish();
                        }
                    });
                    // The dialog cannot be cancelled, so the user has to choose one of the two
                    // buttons.
                    builder.setCancelable(false);
                    final AlertDialog dialog = builder.create();
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#1aad19"));
                        }
                    });
                    dialog.show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Only logged. The progress dialog was already dismissed at the top of this
                // method.
                t.printStackTrace();
            }
        });
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAccessCodeJson() {
        return accessCodeJson;
    }

    public String getAuthPhone() {
        return authPhone;
    }

    // 一键登录
    public void loginWithAccessCode(String accessCode) {
        AccessCodeSuccessBean accessCodeSuccessBean;
        try {
            accessCodeSuccessBean = SJExApi.getJsonConverter().fromJson(accessCode, AccessCodeSuccessBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            accessCodeSuccessBean = null;
        }
        AccessCodeSuccessBean finalAccessCodeSuccessBean = accessCodeSuccessBean;
        if (finalAccessCodeSuccessBean == null) {
            return;
        }
        PostData data = new PostData();
        data.put("AccessCode", finalAccessCodeSuccessBean.getAccessCode()).put("PhoneNumber", authPhone);
        Map<String, String> map = msgCrypt.encrypt(data.toMap());
        Session.sjApi.loginWithAccessCode(SJExApi.forQuickLogin(context), map).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Logger.debug(response.body(), new Object[0]);
                // 服务器返回
                int code = response.code();
                Logger.info(String.valueOf(code), new Object[0]);
                // Only the HTTP status is checked here; the body itself carries no status field to
                // test.
                if (code == 200) {
                    // 登录成功
                    String decodeData = SJExApi.decodeResponse(response.body());
                    dismissProgressDialog();

                    UserInfoExBean.DataBean dataBean;
                    try {
                        dataBean = SJExApi.getJsonConverter().fromJson(decodeData,
                                UserInfoExBean.DataBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(2876);
                        return;
                    }
                    if (dataBean == null) {
                        return;
                    }

                    SJExApi.putPreference(context, "curToken", dataBean.token);

                    UserInfoExBean bizData = new UserInfoExBean();
                    bizData.info = "登录成功";
                    bizData.data = new ArrayList<>();
                    bizData.data.add(dataBean);
                    bizData.status = 1;

                    String bizDataBuf = SJExApi.getJsonConverter().toJson(bizData);
                    Session.setUserInfo(bizData);
                    Session.setUserToken(bizDataBuf);

                    // 缓存
                    SJExApi.putPreference(context, "userInfoJson", bizDataBuf);
                    SJExApi.putPreference(context, "curId", dataBean.id);
                    SJExApi.putPreference(context, "is_identity", dataBean.is_identity);
                    SJExApi.putPreference(context, "ANCOUNT", dataBean.mobile);
                    sendTokenCheck(context, SJExApi.getPreference(context, "current_id"));
                    // 未认证时提示去认证
                    if (dataBean.is_identity != 1 && dataBean.is_auth != 1) {
                        // 弹窗
                        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("提示");
                        builder.setMessage("您已登录成功，身份认证后可获取更多使用权限！");
                        builder.setPositiveButton("不了，以游客身份登录", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        builder.setNegativeButton("去认证", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                                startActivity(new Intent(context, CertificationActivity.class));
                            }
                        });
                        builder.setCancelable(false);
                        try {
                            EventBus.getDefault().post(new PostData().put("getUserInfo", "true").put("is_login_success", "success"));
                            EventBus.getDefault().post(new PostData().put("isChange", "yes"));
                            EventBus.getDefault().post(new PostData().put("refresh", ""));
                            final AlertDialog dialog = builder.create();
                            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialogInterface) {
                                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#1aad19"));
                                }
                            });
                            dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            finish();
                            EventBus.getDefault().post(new PostData().put("bug", ""));
                        }
                    } else {
                        SJExApi.showToast(context, bizData.info);

                        SJExApi.putPreference(context, "identityAreaId", SJExApi.getPreference(context, "current_id"));

                        EventBus.getDefault().post(new PostData().put("getUserInfo", "true").put("is_login_success", "success"));
                        EventBus.getDefault().post(new PostData().put("isChange", "yes"));
                        EventBus.getDefault().post(new PostData().put("refresh", ""));
                        finish();
                    }
                } else {
                    // 登录失败
                    handler.sendEmptyMessage(2876);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
                handler.sendEmptyMessage(2876);
            }
        });
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setAccessCodeJson(String accessCodeJson) {
        this.accessCodeJson = accessCodeJson;
    }

    public void setAuthPhone(String authPhone) {
        this.authPhone = authPhone;
    }

    /**
     * Static, so it can be called without an instance. It posts the TOKEN preference as token, and
     * both callbacks are empty, so the reply and any failure are ignored.
     */
    public static void sendTokenCheck(Context context, String current_id) {
        Session.sjApiSecondary.checkToken(SJExHrAndPr.forTokenCheck(context), new PostData().put("token", SJExApi.getPreference(context, "TOKEN")).toMap()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * Hides the soft keyboard of the focused view first. The dialog is created once, on first use,
     * with the given activity, and reused after that. Each call only updates the message and shows
     * it again.
     */
    public void showProgressDialog(Activity activity, String msg) {
        // 隐藏键盘
        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        if (getCurrentFocus() != null && manager != null) {
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * Does nothing until a dialog has been created. It keeps the instance so that
     * showProgressDialog can reuse it.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Static with a WeakReference, so queued messages and delayed ticks do not keep a finished
     * activity in memory. The no-argument Handler constructor binds to the looper of the thread
     * that creates the handler; here that is the field initializer, during construction on the
     * main thread.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Login2Activity> activityRef;

        private MyHandler(Login2Activity activity) {
            activityRef = new WeakReference<Login2Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final Login2Activity host = activityRef.get();

            // Once the activity has been collected, every message is dropped.
            if (host == null) {
                return;
            }

            switch (msg.what) {
                case MESSAGE_COUNTDOWN:
                    host.buttonGetVerification.setText(String.valueOf(host.countdownSeconds) + " S");
                    if (host.countdownTask != null) {
                        // Shows the current count and schedules the next tick one second later.
                        // countdownTask, not this case, lowers the count.
                        this.postDelayed(host.countdownTask, 1000);
                    }
                    break;
                case 23423:
                    // Message 23423 finishes the activity. The 34543 case sends it when showing
                    // its dialog throws.
                    host.finish();
                    break;
                case 6767:
                    SJExApi.showToast(host.context, "");
                    break;
                // Logs in with the stored accessCodeJson and host.getAuthPhone(). It runs the same
                // wrap-and-store flow as loginWithAccessCode but does not check the HTTP status.
                // If parsing the JSON fails, it sends 2876.
                case 34543:
                    SJExApi.showToast(host.context, "收到");
                    //调用一键登录接口
                    AccessCodeSuccessBean accessCodeSuccessBean;
                    try {
                        accessCodeSuccessBean = SJExApi.getJsonConverter().fromJson(host.accessCodeJson, AccessCodeSuccessBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        accessCodeSuccessBean = null;
                    }
                    AccessCodeSuccessBean finalAccessCodeSuccessBean = accessCodeSuccessBean;
                    if (finalAccessCodeSuccessBean == null) {
                        host.handler.sendEmptyMessage(2876);
                        return;
                    }
                    PostData data = new PostData();
                    data.put("AccessCode", finalAccessCodeSuccessBean.getAccessCode()).put("PhoneNumber", host.getAuthPhone());
                    // msgCrypt is static, so this static nested class can use it without going
                    // through host.
                    Map<String, String> map = msgCrypt.encrypt(data.toMap());
                    Session.sjApi.loginWithAccessCode(SJExApi.forQuickLogin(host.context), map).enqueue(new retrofit2.Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            // 服务器返回
                            Logger.debug(response.body());
                            String decodeData = SJExApi.decodeResponse(response.body());
                            host.dismissProgressDialog();

                            UserInfoExBean.DataBean dataBean;
                            try {
                                dataBean = SJExApi.getJsonConverter().fromJson(decodeData,
                                        UserInfoExBean.DataBean.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            if (dataBean == null) {
                                return;
                            }

                            SJExApi.putPreference(host.context, "curToken", dataBean.token);

                            UserInfoExBean bizData = new UserInfoExBean();
                            bizData.info = "登录成功";
                            bizData.data = new ArrayList<>();
                            bizData.data.add(dataBean);
                            bizData.status = 1;

                            String bizDataBuf = SJExApi.getJsonConverter().toJson(bizData);
                            Session.setUserInfo(bizData);
                            Session.setUserToken(bizDataBuf);

                            // 缓存
                            SJExApi.putPreference(host.context, "userInfoJson", bizDataBuf);
                            SJExApi.putPreference(host.context, "curId", dataBean.id);
                            SJExApi.putPreference(host.context, "is_identity", dataBean.is_identity);
                            SJExApi.putPreference(host.context, "ANCOUNT", dataBean.mobile);

                            sendTokenCheck(host.context, SJExApi.getPreference(host.context, "current_id"));

                            // 未认证时提示去认证
                            if (dataBean.is_identity != 1 && dataBean.is_auth != 1) {
                                // 弹窗
                                final AlertDialog.Builder builder = new AlertDialog.Builder(host.context);
                                builder.setTitle("提示");
                                builder.setMessage("您已登录成功，身份认证后可获取更多使用权限！");
                                builder.setPositiveButton("不了，以游客身份登录", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        host.handler = null;
                                        host.finish();
                                    }
                                });
                                builder.setNegativeButton("去认证", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        host.handler = null;
                                        host.startActivity(new Intent(host.context, CertificationActivity.class));
                                        host.finish();
                                    }
                                });
                                builder.setCancelable(false);
                                try {
                                    final AlertDialog dialog = builder.create();
                                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                        @Override
                                        public void onShow(DialogInterface dialogInterface) {
                                            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#1aad19"));
                                        }
                                    });
                                    dialog.show();
                                    // Here the events are posted after dialog.show(). If showing
                                    // throws, they are skipped, and the "bug" event plus message
                                    // 23423 follow instead.
                                    EventBus.getDefault().post(new PostData().put("getUserInfo", "true").put("is_login_success", "success"));
                                    EventBus.getDefault().post(new PostData().put("isChange", "yes"));
                                    EventBus.getDefault().post(new PostData().put("refresh", ""));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    host.handler = null;
                                    EventBus.getDefault().post(new PostData().put("bug", ""));
                                    MyHandler.this.sendEmptyMessage(23423);
                                }
                            } else {
                                SJExApi.showToast(host.context, bizData.info);

                                SJExApi.putPreference(host.context, "identityAreaId",
                                        SJExApi.getPreference(host.context, "current_id"));

                                EventBus.getDefault().post(new PostData().put("getUserInfo", "true").put("is_login_success", "success"));
                                EventBus.getDefault().post(new PostData().put("isChange", "yes"));
                                EventBus.getDefault().post(new PostData().put("refresh", ""));
                                host.handler = null;
                                host.finish();
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            t.printStackTrace();
                            host.dismissProgressDialog();
                        }
                    });
                    break;
                // SMS fallback after a failed one-key login. It clears autoLoginMode, dismisses
                // the progress dialog and re-checks the network and the typed number, returning
                // silently if the number is empty or not 11 characters starting with "1". It then
                // starts the same countdown that createCountdownTask builds and requests a type
                // "4" code.
                case 2876:
                    autoLoginMode = false;
                    if (host.progressDialog != null) {
                        host.progressDialog.dismiss();
                    }

                    if (!NetworkUtils.isConnected()) {
                        SJExApi.showToast(host.context, "网络已断开");
                        return;
                    }

                    String cellPhone = host.editPhone.getText().toString().trim();
                    if (TextUtils.isEmpty(cellPhone)) {
                        return;
                    }
                    if (!cellPhone.startsWith("1") || cellPhone.length() != 11) {
                        return;
                    }

                    // Example: if the user asked for a code 20 seconds earlier, countdownTask is
                    // still set, so only the toast appears and no second code is requested.
                    if (host.countdownTask != null) {
                        SJExApi.showToast(host, "快捷登录失败，请用验证码登录！");
                        return;
                    }

                    host.buttonGetVerification.setClickable(false);

                    host.countdownTask = new Runnable() {
                        @Override
                        public void run() {

                            if (host.countdownSeconds > 0) {
                                host.countdownSeconds--;
                                if (host.handler != null) {
                                    host.handler.sendEmptyMessage(MESSAGE_COUNTDOWN);
                                }
                            } else {
                                // 倒计时结束
                                if (host.handler != null) {
                                    host.handler.sendEmptyMessage(MESSAGE_TIMEOUT);
                                }
                            }
                        }
                    };
                    host.handler.sendEmptyMessage(MESSAGE_COUNTDOWN);

                    PostData postData = new PostData();
                    postData.put("mobile", cellPhone).put("type", "4");
                    Map<String, String> verificationCodeMap = msgCrypt.encrypt(postData.toMap());
                    Session.sjApiSecondary.sendVerificationCode(SJExHrAndPr.forVerificationCode(host.context), verificationCodeMap).enqueue(new retrofit2.Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            String decodeData = SJExApi.decodeResponse(response.body());
                            LoginVeriBean loginVeriBean;
                            try {
                                loginVeriBean = SJExApi.getJsonConverter().fromJson(decodeData,
                                        LoginVeriBean.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            if (loginVeriBean == null) {
                                return;
                            }

                            if (!TextUtils.isEmpty(loginVeriBean.getInfo())) {
                                SJExApi.showToast(host.context, loginVeriBean.getInfo());
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            t.printStackTrace();
                            // Same recovery as requestVerificationCode: the pending tick is
                            // removed and MESSAGE_TIMEOUT restores the button.
                            host.handler.removeCallbacks(host.countdownTask);
                            host.handler.sendEmptyMessage(MESSAGE_TIMEOUT);
                        }
                    });
                    break;
                case 990:
                    // Message 990 just finishes the activity.
                    host.finish();
                    break;
                case 8086:
                    // 切换为手动登录
                    host.ll_Auto.setVisibility(View.GONE);
                    host.ll_Sms.setVisibility(View.VISIBLE);
                    host.ll_Manual.setVisibility(View.VISIBLE);
                    host.ll_phone.setVisibility(View.VISIBLE);//设置EditText可见
                    host.ll_phone.requestFocus();//设置EditText获取焦点
                    break;
                case MESSAGE_TIMEOUT:
                    // Ends a countdown: it restores the button text and clickability, clears the
                    // task so the next request builds a new one, and sets the count back to 60.
                    host.buttonGetVerification.setText("获取验证码");
                    host.buttonGetVerification.setClickable(true);
                    host.countdownTask = null;
                    host.countdownSeconds = 60;
                    break;
            }
        }
    }

    /**
     * Registered in onCreate for connectivity changes. Each broadcast only queries whether mobile
     * data is enabled and discards the result.
     */
    public class NetworkConnectChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkUtils.getMobileDataEnabled();
        }
    }

    /**
     * Reads the "pdus" extra and parses each entry into an SmsMessage, logging its body. A message
     * that arrives in several PDUs is logged as separate parts.
     */
    public class SmsMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle bundles = intent.getExtras();

            if (bundles != null) {

                // The cast assumes the extra is an Object array whose entries are byte arrays, one
                // per PDU.
                Object[] objects = (Object[]) bundles.get("pdus");
                for (Object object : objects) {

                    SmsMessage message = SmsMessage.createFromPdu((byte[]) object);

                    String number_From = message.getOriginatingAddress(); //短信手机号
                    //短信内容
                    String body_Message = message.getMessageBody();
                    Logger.debug(body_Message, new Object[0]);

                }
            }
        }
    }

   private void doNothing() {
    }

}
