/*
 * Binds a phone number to an account whose openid and unionid arrive as intent extras. Taps reach
 * onClick, which either requests an SMS code or submits the binding. Requesting a code disables
 * the button and runs a 60-second countdown on it. Submitting validates the inputs, sends them
 * encrypted, decrypts the reply, broadcasts it on EventBus and closes the screen. Both requests
 * depend on msgCrypt, which onCreate must build first. The countdown subscription is shared by
 * startCountdown, cancelCountdown and onDestroy.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.aes.AesException;
import com.aes.MsgCrypt;
import com.blankj.utilcode.util.NetworkUtils;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.bean.LoginVeriBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExHrAndPr;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.sj33333.chancheng.smartcitycommunity.views.LoadingDialog;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WxBingActivity extends AppCompatActivity {

    @InjectView(R.id.toolbar_activity_binding)
    Toolbar toolbar;
    @InjectView(R.id.ll_top_bar)
    FrameLayout topBar;
    @InjectView(R.id.checkbox_activity_login2)
    CheckBox checkbox;
    @InjectView(R.id.edit_activity_login2_phone)
    EditText editPhone;
    @InjectView(R.id.edit_activity_login2_veri)
    EditText veri;
    @InjectView(R.id.button_activity_login2_get_verification)
    TextView buttonGetVerification;
    /**
     * Set to this in onCreate and used for toasts, request headers, stored values and the exit
     * dialog.
     */
    private Context context;
    /**
     * Built once in onCreate; encrypts every request map and decrypts every response body.
     */
    private MsgCrypt msgCrypt;
    /**
     * Holds the latest countdown. Each startCountdown call overwrites it.
     */
    private Subscription subscription;
    /**
     * Read from the intent in onCreate and sent unchanged with the bind request, null if the extra
     * was absent.
     */
    private String openId;
    private String unionId;
    private LoadingDialog loadingDialog;

    /**
     * Checks run in order: network, both fields non-blank, first digit 1, agreement ticked. Only
     * the first digit is checked here, so "1234" passes, unlike the 11-character rule for code
     * requests.
     */
    private void bindPhone() {
        if (!NetworkUtils.isConnected()) {
            SJExApi.showToast(context, "网络已断开");
            return;
        }
        String phone = editPhone.getText().toString().trim();
        String verificationCode = veri.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(verificationCode)) {
            SJExApi.showToast(context, "号码或验证码不能为空");
        } else {
            if (!phone.startsWith("1")) {
                SJExApi.showToast(context, "号码有误，请重新确认");
                return;
            }
            if (!checkbox.isChecked()) {
                SJExApi.showToast(context, "请阅读并同意村居一门通注册及服务协议");
                return;
            }
            // Shown only after every check passes, so none of the early returns can leave the
            // dialog on screen.
            loadingDialog.show();

            Logger.log(openId, new Object[0]);
            Logger.log(unionId, new Object[0]);
            final Map<String, String> params = this.msgCrypt.encrypt(new PostData()
                    .put("mobile", phone)
                    .put("area_id", SJExApi.getStoredValue(context, "current_id"))
                    .put("vercode", verificationCode)
                    .put("openid", openId)
                    .put("unionid", unionId)
                    .toMap());
            // Retrofit calls onResponse for any HTTP reply, whatever its status. The screen
            // therefore closes whenever the server answers at all.
            Session.sjApiSecondary.bindMobile(SJExHrAndPr.getContextHeaders21(context), params)
                    .enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            loadingDialog.dismiss();
                            String responseString = msgCrypt.decrypt(response.body());
                            Logger.log(responseString, new Object[0]);
                            // Listeners receive the decrypted reply under the key "bind".
                            EventBus.getDefault().post(new PostData().put("bind", msgCrypt.decrypt(response.body())));
                            finish();
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable throwable) {
                            // On failure the screen stays open, so the user can retry with the
                            // same inputs.
                            throwable.printStackTrace();
                            Logger.log("绑定失败", new Object[0]);
                            loadingDialog.dismiss();
                            SJExApi.showToast(context, "绑定失败");
                        }
                    });
        }
    }

    /**
     * Needs a non-blank number that starts with 1 and is exactly 11 characters long. For example,
     * "12345678901" passes, while "1234567890" gets the wrong-number toast.
     */
    private void requestVerificationCode() {
        if (!NetworkUtils.isConnected()) {
            SJExApi.showToast(context, "网络已断开");
            return;
        }
        final String phone = editPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            SJExApi.showToast(context, "请先输入号码");
            return;
        }
        if (phone.startsWith("1") && phone.length() == 11) {
            // Disabling the button before sending means repeat taps do nothing until the countdown
            // completes or the request fails.
            buttonGetVerification.setClickable(false);
            startCountdown();
            final Map<String, String> params = this.msgCrypt.encrypt(new PostData()
                    .put("mobile", phone)
                    .put("type", "4")
                    .toMap());
            Session.sjApiSecondary.sendVerificationCode(SJExHrAndPr.getContextHeaders14(context), params)
                    .enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            // A reply that cannot be parsed, or that parses to null, is dropped
                            // silently. The countdown keeps running either way.
                            String responseString = msgCrypt.decrypt(response.body());
                            LoginVeriBean loginVeriBean;
                            try {
                                loginVeriBean = SJExApi.getJsonParser().fromJson(responseString, LoginVeriBean.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            if (loginVeriBean == null) return;
                            // Any non-empty server message is shown, whether it reports success or
                            // an error.
                            if (!TextUtils.isEmpty(loginVeriBean.getInfo())) {
                                SJExApi.showToast(context, loginVeriBean.getInfo());
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable throwable) {
                            // Stopping the countdown here means its completion handler will not
                            // run. The label and clickability are therefore reset by hand.
                            cancelCountdown();
                            buttonGetVerification.setClickable(true);
                            SJExApi.showToast(context, "获取验证码失败");
                            buttonGetVerification.setText("获取验证码");
                            throwable.printStackTrace();
                        }
                    });
        } else {
            SJExApi.showToast(context, "号码有误，请重新输入");
        }
    }

    /**
     * subscription is null until the first code request. The check also skips one that has already
     * completed or been stopped.
     */
    private void cancelCountdown() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * The positive button has no listener, so it only closes the dialog. The negative button
     * closes the screen without binding.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("请进行绑定，否则无法登录！");
        builder.setPositiveButton("继续绑定", null);
        builder.setNegativeButton("退出登录", (dialog, which) -> finish());
        builder.show();
    }

    // Counts down 60 seconds on the button before it can be pressed again
    private void startCountdown() {
        // interval emits 0, 1, 2 and so on each second. takeWhile stops at 60, and map turns the
        // ticks into 60 down to 1. Tick 0 shows "60 S", tick 59 shows "1 S", and tick 60 completes
        // the stream, which restores the label. Updates are delivered on the main thread because
        // they change a view.
        subscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .takeWhile(aLong -> aLong < 60L)
                .map(aLong -> 60L - aLong)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onCompleted() {
                        buttonGetVerification.setText("获取验证码");
                        buttonGetVerification.setClickable(true);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        buttonGetVerification.setText(aLong + " S");
                    }
                });
    }

    /**
     * The injector installs the listeners. This method only dispatches on the id of the clicked
     * view.
     */
    @OnClick({R.id.button_activity_login2_get_verification, R.id.text_activity_login2_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_activity_login2_get_verification:
                requestVerificationCode();
                break;
            case R.id.text_activity_login2_login:
                bindPhone();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxbing);
        SJExApi.setupActivity(this);
        // Runs after setContentView, because the lookups need the inflated layout.
        ButterKnife.inject(this);
        context = this;
        try {
            // If this throws, the screen is closed and onCreate returns at once. The loading
            // dialog, toolbar and intent extras are then never set up.
            msgCrypt = new MsgCrypt("YOUR_TOKEN", "YOUR_ENCODING_AES_KEY", "", "json");
        } catch (AesException e) {
            Logger.log("加密初始化失败", new Object[0]);
            e.printStackTrace();
            finish();
            return;
        }
        loadingDialog = new LoadingDialog(this, "正在绑定...");
        toolbar.setTitle("绑定手机");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Shows the home arrow, which onOptionsItemSelected intercepts.
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
        SJExApi.setupTopBar(context, topBar);
        SJExApi.setupTopBar(this, topBar);

        Intent intent = getIntent();
        openId = intent.getStringExtra("openid");
        unionId = intent.getStringExtra("unionid");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown, so it no longer updates the button after the screen is gone.
        cancelCountdown();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home shows the exit dialog instead of navigating up. Every other item falls through
            // to the superclass.
            case android.R.id.home:
                showExitDialog();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
