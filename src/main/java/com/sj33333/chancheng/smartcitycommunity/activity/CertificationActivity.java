/*
 * Lets a user submit a name and ID card number for identity verification, or shows an already
 * verified identity as read-only. onCreate reads the stored session user and the current village
 * name, and a send click calls submitVerification only while unverified. A first request checks
 * the ID. Status 1 goes straight to handleVerifyResult. Status 0 asks the user to confirm the
 * village and then sends a second member-verification request, which goes to handleVerifyResult on
 * success. handleVerifyResult updates the session, broadcasts EventBus events and closes the
 * screen after a delay. A single progress dialog is shared by both requests.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.bean.UserInfoExBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExHrAndPr;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.sj33333.chancheng.smartcitycommunity.views.numberkeyboard.KeyboardUtil;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CertificationActivity extends AppCompatActivity {

    @InjectView(R.id.edit_activity_certification_id)
    EditText id;
    @InjectView(R.id.edit_activity_certification_name)
    EditText name;
    @InjectView(R.id.text_activity_certification_send)
    TextView send;
    @InjectView(R.id.toolbar_activity_certification)
    Toolbar toolbar;
    @InjectView(R.id.ll_top_bar)
    FrameLayout topBar;
    @InjectView(R.id.ll_memberVerify)
    LinearLayout ll_memberVerify;
    @InjectView(R.id.tv_MemberVerify)
    TextView tvMemberVerify;

    /**
     * Created in onCreate but not referenced anywhere else in this activity.
     */
    private KeyboardUtil keyboardUtil;
    private ProgressDialog progressDialog;
    private Context context = this;
    /**
     * True only when the launching intent carried the extra "publishComment" with the value "yes";
     * it decides whether handleVerifyResult also posts a publishComment event.
     */
    private boolean publishComment;

    /**
     * Set in onCreate when the session user has a non-empty verified ID number. While true, the
     * send button does nothing.
     */
    private boolean verified = false;

    /**
     * Read from the "curVillageName" preference in onCreate and shown in the confirmation dialog.
     * It stays "" if the preference is absent.
     */
    private String villageName = "";

    /**
     * Trims both inputs. A blank ID stops here with a toast and sends nothing, while a blank name
     * is still allowed on this first request.
     */
    private void submitVerification() {
        final String name_str = name.getText().toString().trim();
        final String id_str = id.getText().toString().trim();
        if (TextUtils.isEmpty(id_str)) {
            SJExApi.showShortToast(context, "身份证号不能为空");
            return;
        }
        showProgress(this);
        PostData postData = new PostData();
        postData.put("name", name_str);
        postData.put("idcard", id_str);
        postData.put("token", SJExHrAndPr.getCurrentToken(context));

        // The first request uses the secondary API with context headers and the current token in
        // the body. Its reply is parsed from the raw string body.
        Call<String> call = Session.sjApiSecondary.postIdCardVerify(SJExHrAndPr.getContextHeaders4(context), postData.getParams());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, final Response<String> response) {
                Log.i("AAAAA", "onResponse（send）");
                dismissProgress();
                try {
                    final UserInfoExBean userInfoBean = SJExApi.getGson().fromJson(response.body(), UserInfoExBean.class);

                    // Status 1 means verified. Status 0 leads to the village confirmation. Any
                    // other status shows the server's info text, if any. Any parse error or field
                    // access that throws lands in the catch, which shows the HTTP message instead.
                    if (userInfoBean != null && userInfoBean.status == 1) {

                        handleVerifyResult(response, userInfoBean);

                    } else if (userInfoBean != null && userInfoBean.status == 0) {
                        // Ask to confirm the current village, then submit as member verification
                        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                        dialog.setTitle("提示");
                        // The village name shown is the one read at creation. Changing area means
                        // going back to the personal centre, so the dialog offers no way to edit
                        // it.
                        dialog.setMessage("请确认该填写人身份证信息所属村居为【" + villageName + "】?" + "\t\n需切换地区，请返回个人中心进行切换");
                        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The member-verification request needs a name, so an empty name
                                // is rejected only on this path. name_str was already trimmed.
                                if (name_str.equals("")) {
                                    SJExApi.showShortToast(context, "需填写真实姓名...");
                                } else {
                                    showProgress((Activity) context);

                                    // This request uses the key "identity_card_number" instead of
                                    // "idcard" and carries no token field. It is sent to the
                                    // primary API with the shared request headers.
                                    PostData postData = new PostData();
                                    postData.put("name", name_str);
                                    postData.put("identity_card_number", id_str);

                                    Session.sjApi.postAppMemberVerify(SJExApi.buildRequestHeaders(context), postData.getParams()).enqueue(new Callback<String>() {
                                        @Override
                                        public void onResponse(Call<String> call, Response<String> response) {
                                            Log.i("AAAAA", "onResponse(send---postAppMemberVerify)");
                                            dismissProgress();

                                            try {
                                                UserInfoExBean userInfoBean = SJExApi.getGson().fromJson(response.body(), UserInfoExBean.class);

                                                if (userInfoBean != null && userInfoBean.status == 1) {
                                                    handleVerifyResult(response, userInfoBean);
                                                } else {
                                                    if (!TextUtils.isEmpty(userInfoBean.info)) {
                                                        SJExApi.showShortToast(context, userInfoBean.info);
                                                    }
                                                }
                                            } catch (Exception e) {
                                                Logger.logError(e, "用户认证");
                                                SJExApi.showShortToast(context, response.message());
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<String> call, Throwable t) {
                                            Logger.logError(t, "认证接口失败!");
                                            dismissProgress();
                                            SJExApi.showShortToast(context, "数据提交失败...");
                                        }
                                    });
                                }
                            }
                        }).setNegativeButton("取消", null);
                        dialog.setCancelable(false);
                        dialog.create().show();
                    } else {
                        if (!TextUtils.isEmpty(userInfoBean.info)) {
                            SJExApi.showShortToast(context, userInfoBean.info);
                        }
                    }
                } catch (Exception e) {
                    Logger.logError(e, "用户认证");
                    SJExApi.showShortToast(context, response.message());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.logError(t,"");
                dismissProgress();
                SJExApi.showShortToast(context, "数据提交失败...");
            }
        });
    }

    /**
     * Null-safe, because it can run before showProgress has ever created the dialog.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification);

        SJExApi.setTransparentStatusBar(this);

        // Must run after setContentView and before any field below is used; the injected fields
        // are null until then.
        ButterKnife.inject(this);
        Logger.log(CertificationActivity.class.getSimpleName());
        toolbar.setTitle("认证页面");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        keyboardUtil = new KeyboardUtil(this, false);
        // Any missing extra or value other than "yes" leaves publishComment false.
        if (getIntent().getStringExtra("publishComment") != null) {
            if (getIntent().getStringExtra("publishComment").equals("yes")) {
                publishComment = true;
            } else {
                publishComment = false;
            }
        } else {
            publishComment = false;
        }

        SJExApi.setStatusBarPadding(context, topBar);
        SJExApi.applyThemeToView(this, topBar);

        villageName = SJExApi.getPrefString(context, "curVillageName", "");

        String verifyID = "";
        String verifyName = "";
        String verifyAreaName = "";

        // Only the first entry of the user's data list is read. A user with a non-empty verified
        // ID is treated as verified.
        UserInfoExBean userInfo = Session.getUserInfo();

        if (userInfo != null) {
            UserInfoExBean.DataBean data = userInfo.data.get(0);

            verifyID = data.verify_identity_card_number;
            verifyName = data.verify_name;
            verifyAreaName = data.verify_area_name;
            if (!verifyID.equals("")) {
                verified = true;
            }
        }
        // When verified, the fields cannot take focus and their hints show the stored name and ID.
        // The send button is greyed and the submitted village is shown. Otherwise the village row
        // is hidden.
        if (verified) {
            name.setFocusable(false);
            id.setFocusable(false);

            name.setHint(verifyName);
            id.setHint(verifyID);

            send.setTextColor(Color.GRAY);
            send.setBackgroundResource(R.drawable.shape_activity_login2_edit_bg);

            ll_memberVerify.setVisibility(View.VISIBLE);
            tvMemberVerify.setText("已提交的认证所属村居：" + verifyAreaName);
        } else {
            ll_memberVerify.setVisibility(View.GONE);
            tvMemberVerify.setText("");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * Paired with onResume so the analytics SDK can track the time this screen is visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Both the send button and the toolbar are bound here. Send acts only when not yet verified,
     * and a toolbar click is deliberately ignored.
     */
    @OnClick({R.id.text_activity_certification_send, R.id.toolbar_activity_certification})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.text_activity_certification_send:
                if (!verified) {
                    submitVerification();
                }
                break;
            case R.id.toolbar_activity_certification:
                break;
        }
    }

    /**
     * Stores the parsed user in the session and the raw response body as the user token. It then
     * posts a refresh event and a login-success event right away.
     */
    private void handleVerifyResult(Response<String> response, UserInfoExBean userInfoBean) {
        Session.setUserInfo(userInfoBean);

        Session.setUserToken(response.body());

        EventBus.getDefault().post(new PostData().put("refresh", ""));
        EventBus.getDefault().post(new PostData().put("getUserInfo", "true").put("is_login_success", "success"));

        // After 1300 ms it posts the points hint event, posts publishComment only if this screen
        // was opened for it, and then finishes the activity.
        SJExApi.runDelayed(1300L, this, new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new PostData().put("showIntegralHint", "yes"));
                if (publishComment) {
                    EventBus.getDefault().post(new PostData().put("publishComment", "yes"));
                }
                finish();
            }
        });
    }

    /**
     * The dialog is created on first use with the given activity and then reused. Later calls just
     * show it again, and touching outside the dialog does not cancel it.
     */
    public void showProgress(Activity context) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }

        progressDialog.show();
    }
}
