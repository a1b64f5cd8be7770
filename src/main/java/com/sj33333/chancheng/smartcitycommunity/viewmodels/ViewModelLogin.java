/*
 * Drives the login screen. The phone, verification-code and ID-card fields feed SMS login, and
 * three buttons start third-party login through the hosting LoginActivity when checkBind allows
 * it. The verification button is throttled by a 60-second cooldown: writeTime stores the request
 * time under "veritime", and timerControl reads it back from the "config" preferences to disable
 * the button and run a CountDownTimer for the remaining seconds. Every handler casts the context
 * to LoginActivity, so this view model works only when it is constructed with one.
 */
package com.sj33333.chancheng.smartcitycommunity.viewmodels;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sj33333.chancheng.smartcitycommunity.LoginActivity;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.utils.TimeUtils;
import com.sj33333.chancheng.smartcitycommunity.utils.ViewUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ViewModelLogin extends RootViewModel {
    public CountDownTimer mCountDownTimer;
    private Context mContext;
    private ViewUtils mViewUtils;
    private EditText mEtPhone, mEtVeri, mEtID;
    private TextView mTvVeri, mTvLogin;
    private LinearLayout mLlWeibo, mLlQQ, mLlWeixin;
    public ViewModelLogin(Context context) {

        mContext = context;
        mViewUtils = new ViewUtils(mContext);
        setView(mContext, R.layout.activity_login);
        customViews();
    }

    @Override
    protected void customViews() {
        TextView header_left = (TextView) getView().findViewById(R.id.tv_header_left);
        header_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginActivity)mContext).finish();
            }
        });
        TextView header = (TextView) getView().findViewById(R.id.tv_header_middle);
        header.setText("登录");

        mEtPhone = (EditText) getView().findViewById(R.id.et_login_phone);
        mEtVeri = (EditText) getView().findViewById(R.id.et_login_veri);
        mEtID = (EditText) getView().findViewById(R.id.et_login_idcard);

        mTvVeri = (TextView) getView().findViewById(R.id.tv_login_veri);
        // This runs during setup, before the click listener is attached. If a code was requested
        // less than 60 seconds ago, the button therefore starts disabled and shows the remaining
        // countdown.
        timerControl(true);
        mTvVeri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTvVeri.isEnabled()) {
                    ((LoginActivity) mContext).registerVeri(mEtPhone.getText().toString());
                }
            }
        });
        mTvLogin = (TextView) getView().findViewById(R.id.textview_login);
        mTvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginActivity) mContext).smsLogin(mEtPhone.getText().toString(), mEtID.getText().toString(), mEtVeri.getText().toString());
            }
        });


        mLlWeibo = (LinearLayout) getView().findViewById(R.id.ll_login_weibo);
        mLlWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an already bound account can log in this way. Otherwise the toast asks the
                // user to log in by phone number first.
                if(((LoginActivity)mContext).checkBind(SHARE_MEDIA.SINA))
                ((LoginActivity)mContext).getThirdPartyUserInfo(SHARE_MEDIA.SINA);
                else showRegToast();
            }
        });
        mLlQQ = (LinearLayout) getView().findViewById(R.id.ll_login_qq);
        mLlQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(((LoginActivity)mContext).checkBind(SHARE_MEDIA.QQ))
                ((LoginActivity)mContext).getThirdPartyUserInfo(SHARE_MEDIA.QQ);
                else showRegToast();
            }
        });
        mLlWeixin = (LinearLayout) getView().findViewById(R.id.ll_login_weixin);
        mLlWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(((LoginActivity)mContext).checkBind(SHARE_MEDIA.WEIXIN))
                ((LoginActivity)mContext).getThirdPartyUserInfo(SHARE_MEDIA.WEIXIN);
                else showRegToast();
            }
        });

    }

    /**
     * true shows the green, enabled button and false the gray, disabled one. The countdown's
     * onFinish is what switches it back on.
     */
    public void setVeri(boolean onoff) {
        if (onoff) {
            mTvVeri.setBackgroundResource(R.color.green2);
            mTvVeri.setEnabled(true);
        } else {
            mTvVeri.setBackgroundResource(android.R.color.darker_gray);
            mTvVeri.setEnabled(false);
        }

    }

    public void countDownTimer(long time) {
        // time is in seconds, and the timer ticks once per second. For time = 15 the label counts
        // down from about 14, and onFinish re-enables the button and restores the plain label.
        mCountDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTvVeri.setText("获取验证码(" + (int) (millisUntilFinished / 1000) + ")");
            }

            @Override
            public void onFinish() {
                setVeri(true);
                mTvVeri.setText("获取验证码");
            }
        };
        mCountDownTimer.start();
    }

    public void timerControl(boolean onoff) {
        if (onoff) {
            // Example: if veritime holds T and the current time is T+45, the difference of 45 is
            // below 60, so the button is disabled and a 15-second countdown starts. With no stored
            // time, the default of 0 makes the difference equal to the whole current time value,
            // so a countdown runs only if that value is under 60.
            if (TimeUtils.getSystemTime() - getTime() < 60) {
                setVeri(false);
                Log.i("", "getTime" + getTime());
                countDownTimer(60 - (TimeUtils.getSystemTime() - getTime()));
            }
        } else {
            // Passing false cancels a running countdown and clears the reference. The button keeps
            // whatever enabled state it had.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }
        }
    }

    /**
     * Stores the current time as the start of the cooldown that timerControl(true) checks. commit
     * writes it synchronously.
     */
    public void writeTime() {
        ((LoginActivity) mContext).mEditor.putLong("veritime", TimeUtils.getSystemTime()).commit();
    }

    private long getTime() {
        return mContext.getSharedPreferences("config", 0).getLong("veritime", 0);
    }

    private void showRegToast() {
        Toast toast = Toast.makeText(mContext, "请先通过手机号登录！", Toast.LENGTH_LONG);
        toast.show();
    }
}
