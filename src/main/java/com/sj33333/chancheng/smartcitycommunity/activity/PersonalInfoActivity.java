/*
 * Shows the signed-in user's profile from the user info cached in Session, and lets the user edit
 * name and email through ModifyUserInfoActivity, birthday through a wheel dialog and gender
 * through a single-choice dialog. It can also start a WeChat bind, open certification, or log out.
 * Birthday and gender edits go through updateUserField, which stores the returned bean in Session
 * when the server reports success. bindUserInfo re-reads Session on every onResume, so that bean
 * shows up the next time the screen resumes. logOut clears local prefs and the session token
 * before it calls the server, then closes the screen.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.sj33333.chancheng.smartcitycommunity.theme.mainActivity.MainActivityManager;
import com.sj33333.chancheng.smartcitycommunity.utils.AppUtil;
import com.sj33333.chancheng.smartcitycommunity.views.DialogWheelTime.RxDialogWheelYearMonthDay;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonalInfoActivity extends AppCompatActivity {

    @InjectView(R.id.toolbar_activity_personalInfo)
    Toolbar toolbar;
    @InjectView(R.id.ll_top_bar)
    FrameLayout topBar;
    @InjectView(R.id.text_activity_personal_realName)
    TextView realName;
    @InjectView(R.id.text_activity_personal_info_birthday)
    TextView birthday;
    @InjectView(R.id.text_activity_personal_info_sex)
    TextView sex;
    @InjectView(R.id.text_activity_personal_info_email)
    TextView email;
    @InjectView(R.id.text_activity_personal_village)
    TextView Village;
    @InjectView(R.id.text_activity_personal_info_username)
    TextView username;
    @InjectView(R.id.img_activity_personal_info_head)
    ImageView imgHead;
    @InjectView(R.id.text_activity_auth_wechat)
    TextView tv_auth_wechat;

    /**
     * Built on the first birthday tap by initBirthdayPicker and reused afterwards, so the wheels
     * keep the user's last choice while the activity lives.
     */
    private RxDialogWheelYearMonthDay birthdayDialog;
    /**
     * Created once by showProgress and shared by logOut and updateUserField.
     */
    private ProgressDialog progressDialog;
    private Activity activity = PersonalInfoActivity.this;
    private String hotchatId;
    private Context context = PersonalInfoActivity.this;
    /**
     * One-element array so the anonymous dialog listeners in showGenderDialog can write to it. It
     * holds the server gender code, where "1" is shown as 女 and "2" as 男, matching bindUserInfo.
     */
    private String[] gender = {"1"};
    String cachedValue = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        SJExApi.setTransparentStatusBar(this);
        // Must follow setContentView, since injection looks the ids up in the inflated layout.
        // Every later use of toolbar, topBar and the text views depends on it.
        ButterKnife.inject(this);

        Logger.init(PersonalInfoActivity.class.getSimpleName());


        toolbar.setTitle("个人信息");
        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
        }
        // Null when the launching intent carries no such extra.
        hotchatId = getIntent().getStringExtra("hotchat_id");

        // Runs after injection because topBar is only assigned by ButterKnife.inject.
        SJExApi.setStatusBarPadding(context, topBar);
        SJExApi.applyThemeToView(activity, topBar);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen instead of navigating to a parent.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Rebinding on every resume lets values changed in Session while another screen was on
        // top, such as after ModifyUserInfoActivity, appear on return.
        bindUserInfo(Session.getUserInfo());
    }

    @OnClick({R.id.ll_activity_personal_realName, R.id.ll_activity_personal_info_birthday,
            R.id.ll_activity_personal_info_sex, R.id.ll_activity_personal_info_email,
            R.id.text_activity_personal_info_logOut, R.id.ll_activity_auth_wechat,
            R.id.ll_activity_personal_village})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_activity_personal_realName:
                Intent ll_activity_personal_realName = new Intent(context, ModifyUserInfoActivity.class);
                ll_activity_personal_realName.putExtra("title", "真实姓名");
                ll_activity_personal_realName.putExtra("key", "name");
                // The name currently on screen becomes the edit screen's starting value.
                ll_activity_personal_realName.putExtra("default", realName.getText().toString().trim());
                startActivity(ll_activity_personal_realName);
                break;
            case R.id.ll_activity_personal_info_birthday:
                // The picker is built from the cached birth value only on the first tap; later
                // taps show the same dialog.
                if (birthdayDialog == null) {

                    try {
                        initBirthdayPicker();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                birthdayDialog.show();
                break;
            case R.id.ll_activity_personal_info_sex:
                showGenderDialog();
                break;
            case R.id.ll_activity_personal_info_email:
                Intent ll_activity_personal_info_email = new Intent(context, ModifyUserInfoActivity.class);
                String emailStr = email.getText().toString().trim();

                // bindUserInfo shows this placeholder when no email is stored, so it is replaced
                // by an empty default rather than passed to the edit screen as an address.
                if (emailStr.equals("未设置")) {
                    emailStr = "";
                }
                ll_activity_personal_info_email.putExtra("title", "邮箱");
                ll_activity_personal_info_email.putExtra("key", "email");
                ll_activity_personal_info_email.putExtra("default", emailStr);
                startActivity(ll_activity_personal_info_email);
                break;
            case R.id.text_activity_personal_info_logOut:
                // Not cancelable, so only the two buttons close it, and only 确定 leads to logOut.
                new AlertDialog.Builder(this)
                        .setTitle("退出当前账号")
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                logOut();
                            }
                        }).setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                break;
            case R.id.ll_activity_auth_wechat:

                // The positive button sends the same userinfo-scoped SendAuth request whether the
                // label says bound or unbound. Only the dialog text changes.
                if (AppUtil.isAppInstalled(context, AppUtil.WECHAT_PACKAGE)) {
                    String title = "";
                    String positiveTitle = "";
                    // Compares against the label text that bindUserInfo sets from
                    // data.auth_wechat.
                    if (tv_auth_wechat.getText().equals("已绑定")) {
                        title = "您已绑定微信账号";
                        positiveTitle = "重新绑定";
                    } else {
                        title = "是否需要微信绑定";
                        positiveTitle = "前往";
                    }
                    AlertDialog.Builder auth = new AlertDialog.Builder(context);
                    auth.setTitle("提示");
                    auth.setMessage(title);
                    auth.setNegativeButton("取消", null);
                    auth.setPositiveButton(positiveTitle, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SendAuth.Req req = new SendAuth.Req();
                            req.scope = "snsapi_userinfo";
                            req.state = "diandi_wx_login";
                            Session.wxApiUnchecked.sendReq(req);
                        }
                    });
                    auth.show();
                } else {
                    SJExApi.showShortToast(context, "微信未安装");
                }
                break;

            case R.id.ll_activity_personal_village:
                // bindUserInfo writes 未认证 when area_name is blank, so this gate opens only for
                // users with no area on record.
                if (Village.getText().equals("未认证")) {
                    checkCertification();
                } else {
                    SJExApi.showShortToast(context, "您已经验证成功,不能重复验证");
                }

                break;
        }
    }

    /**
     * Without cached user info, opens the login screen. With data, is_identity 1 shows a toast and
     * anything else opens CertificationActivity. If user info exists but its data list is null or
     * empty, nothing happens.
     */
    private void checkCertification() {
        if (Session.getUserInfo() == null) {
            startActivity(new Intent(context, Login2Activity.class));
        } else if (Session.getUserInfo() != null && Session.getUserInfo().data != null && Session.getUserInfo().data.size() != 0) {
            if (Session.getUserInfo().data.get(0).is_identity == 1) {
                SJExApi.showShortToast(context, "您已经验证成功,不能重复验证");
            } else {
                startActivity(new Intent(context, CertificationActivity.class));
            }
        }
    }

    /**
     * Local prefs, the extra map and the token are cleared before any request is made; the request
     * sends the token read before. If no user info is cached, no logout request is sent at all.
     */
    private void logOut() {
        String token = SJExHrAndPr.getCurrentToken(context);
        showProgress(activity);
        MobclickAgent.onProfileSignOff();
        SJExApi.removePref(context, "curToken");
        SJExApi.removePref(context, "curId");
        SJExApi.removePref(context, "visit");
        SJExApi.removePref(context, "is_identity");
        SJExApi.removePref(context, "identityAreaId");
        SJExApi.removePref(context, "userInfoJson");
        Session.setExtraMap(null);
        Session.setUserToken(null);
        // Subscribers hear of the logout right away, before the server answers and even if the
        // request fails.
        EventBus.getDefault().post(new PostData().put("is_login_success", "false"));
        if (Session.getUserInfo() != null) {
            Log.i("AAAAA", "logOut");
            Map<String, String> params = new PostData().put("token", token).getParams();

            // On any response or failure the progress is dismissed and the screen closed. The
            // personal page is flagged only when the body parses to a bean with a non-empty info.
            Session.sjApiSecondary.logout(SJExHrAndPr.getContextHeaders15(context), params).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // User info is cleared on both the response and failure paths, so the next
                    // screen always sees a logged-out session.
                    Session.setUserInfo(null);

                    SJExApi.removePref(context, "curToken");
                    try {

                        String r = response.body();
                        // A body that does not parse ends up in the catch below; the progress is
                        // still dismissed and the screen still finishes.
                        UserInfoExBean user = SJExApi.getGson().fromJson(r, UserInfoExBean.class);
                        if (user != null && !TextUtils.isEmpty(user.info)) {
                            MainActivityManager.openPersonalPage = true;
                            EventBus.getDefault().post(new PostData().put("isChange", "yes"));
                        }
                    } catch (Exception e) {
                        Logger.error(e, "");
                    }
                    dismissProgress();
                    finish();
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    dismissProgress();
                    Logger.error(t, "");
                    Session.setUserInfo(null);
                    SJExApi.removePref(context, "curToken");
                    finish();
                }
            });
        } else {
            dismissProgress();
            finish();
        }
    }

    /**
     * The dialog is built with the activity passed on the first call only. Later calls reshow the
     * same spinner, which an outside touch does not dismiss.
     */
    public void showProgress(Activity activity) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.show();
    }

    /**
     * Does nothing if showProgress has never been called.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Throws before birthdayDialog is assigned if the parse fails, so a failed first call leaves
     * the field null.
     */
    private void initBirthdayPicker() throws ParseException {
        SimpleDateFormat yearDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // birth is stored in seconds; append "000" to get milliseconds
        Calendar c = Calendar.getInstance();
        // Formatting and re-parsing with the same pattern yields the stored moment in the default
        // time zone, truncated to whole seconds.
        c.setTime(yearDF.parse(yearDF.format(Long.valueOf(Session.getUserInfo().data.get(0).birth + "000"))));

        // The year wheel spans 1902 to 2018, so wheel index equals year minus 1902.
        birthdayDialog = new RxDialogWheelYearMonthDay(this, 1902, 2018);
        Logger.info(String.valueOf(c.get(Calendar.YEAR)));

        // Example: a birth date of 15 March 1990 sets year index 88 (1990 − 1902), month index 2
        // (Calendar.MONTH is zero-based, so March is 2) and day index 14 (15 − 1).
        birthdayDialog.getYearWheel().setCurrentItem(c.get(Calendar.YEAR) - 1902);
        birthdayDialog.getMonthWheel().setCurrentItem(c.get(Calendar.MONTH));
        birthdayDialog.getDayWheel().setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
        birthdayDialog.getSureView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only with the day box checked is a full date shown and sent. Otherwise the label
                // shows just year and month, and nothing goes to the server.
                if (birthdayDialog.getDayCheckBox().isChecked()) {
                    birthday.setText(birthdayDialog.getSelectedYear() + "-" + birthdayDialog.getSelectedMonth() + "-" + birthdayDialog.getSelectedDay());
                    String yearStr = String.valueOf(birthdayDialog.getSelectedYear());
                    String monthStr = String.valueOf(birthdayDialog.getSelectedMonth());
                    String dayStr = String.valueOf(birthdayDialog.getSelectedDay());
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String birthdayStr = yearStr + "-" + monthStr + "-" + dayStr;
                    try {
                        Date date = sdf.parse(birthdayStr);

                        // Dividing the parsed milliseconds by 1000 sends seconds, the same unit
                        // initBirthdayPicker reads. The date is taken at local midnight in the
                        // default time zone.
                        updateUserField("birth", String.valueOf(date.getTime() / 1000));
                        birthdayDialog.cancel();
                    } catch (ParseException e) {
                        e.printStackTrace();
                        birthdayDialog.cancel();

                    }
                } else {
                    birthday.setText(birthdayDialog.getSelectedYear() + "年" + birthdayDialog.getSelectedMonth() + "月");
                }
                birthdayDialog.cancel();
            }
        });
        birthdayDialog.getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                birthdayDialog.cancel();
            }
        });

    }

    private void showGenderDialog() {
        // The checked item comes from a local pref that only this dialog writes: 0 for 男, 1 for 女,
        // defaulting to 0.
        int currentIdx = SJExApi.getPrefInt(context, "sex____", 0);
        // Preset to the code that matches the checked item, so pressing 确定 without touching the
        // list sends the current choice. For example, pref 1 gives "1".
        gender[0] = currentIdx == 0 ? "2" : "1";
        new AlertDialog.Builder(this)
                .setTitle("性别选择")
                .setSingleChoiceItems(new String[]{"男", "女"}, currentIdx,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // List index 0 (男) maps to code "2" and index 1 (女) to code "1",
                                // the reverse of their numeric order.
                                if (which == 0) {
                                    gender[0] = "2";
                                } else if (which == 1) {
                                    gender[0] = "1";
                                }
                            }
                        })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (gender[0].equals("1")) {
                            SJExApi.putPrefInt(context, "sex____", 1);
                            sex.setText("女");
                        } else if (gender[0].equals("2")) {
                            SJExApi.putPrefInt(context, "sex____", 0);
                            sex.setText("男");
                        }
                        // Sent even when the choice did not change. The label was already updated
                        // above, before the server answers.
                        updateUserField("gender", gender[0]);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setCancelable(false).create().show();
    }

    /**
     * A null bean, or one with an empty data list, leaves every view as it was. Otherwise only the
     * first data entry is shown.
     */
    private void bindUserInfo(UserInfoExBean userInfoExBean) {
        if (userInfoExBean != null) {
            if ((userInfoExBean.data == null) || (userInfoExBean.data.size() == 0)) {
                return;
            }
            UserInfoExBean.DataBean data = userInfoExBean.data.get(0);
            realName.setText(data.name);
            birthday.setText(data.birth_formatted);

            // An empty gender leaves both the label and the head image untouched. Any code other
            // than "1" or "2" shows 未设置 with the default head image.
            if (!TextUtils.isEmpty(data.gender)) {
                switch (data.gender) {
                    case "1":
                        sex.setText("女");
                        imgHead.setImageResource(R.drawable.img_fragment_personal_on_femail);
                        break;
                    case "2":
                        sex.setText("男");
                        imgHead.setImageResource(R.drawable.img_fragment_personal_on);
                        break;
                    default:
                        sex.setText("未设置");
                        imgHead.setImageResource(R.drawable.img_fragment_personal_on);
                }
            }
            // An empty auth_wechat leaves the bind label with its current text, so the WeChat
            // dialog then offers 前往.
            if (TextUtils.isEmpty(data.auth_wechat)) {
                Logger.debug("没有这个东西");
            } else if (data.auth_wechat.equals("1")) {
                tv_auth_wechat.setText("已绑定");
            } else {
                tv_auth_wechat.setText("未绑定");
            }

            String emailStr = data.email;
            // Blank means null or all whitespace. The placeholder written here is the one
            // onViewClicked turns back into an empty default.
            if ((emailStr == null) || (emailStr.trim().length() == 0)) {
                email.setText("未设置");
            } else {
                email.setText(data.email);
            }

            String village_str = data.area_name;
            if ((village_str == null) || (village_str.trim().length() == 0)) {
                Village.setText("未认证");
            } else {
                Village.setText(data.area_name);
            }
            username.setText(data.mobile);
        }
    }

    /**
     * Sends the current token plus one key/value pair. Callers have already changed the on-screen
     * label, so it keeps the new value even if the server rejects it or the request fails.
     */
    private void updateUserField(String key, final String value) {
        showProgress(PersonalInfoActivity.this);
        Map<String, String> params = new HashMap<>();
        params.put("token", SJExHrAndPr.getCurrentToken(context));
        params.put(key, value);

        Session.sjApiSecondary.updateUserInfo(SJExApi.buildHeaders(context), params).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // The raw body is logged as JSON only when isDev returns "1".
                if (SJExApi.isDev(context).equals("1")) {
                    try {
                        Logger.json(response.body());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Dismissed before parsing, so the spinner closes even when the body fails to
                // parse and the method returns early.
                dismissProgress();
                String rs;
                UserInfoExBean user;
                try {
                    rs = response.body();
                    user = SJExApi.getGson().fromJson(rs, UserInfoExBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                // The server's info message is toasted whenever it is non-empty. Only status 1
                // replaces the cached user info, and the raw response string is then also stored
                // through setUserToken.
                if (user != null && !TextUtils.isEmpty(user.info)) {
                    SJExApi.showShortToast(context, user.info);
                    if (user.status == 1) {

                        Session.setUserInfo(user);
                        Session.setUserToken(rs);
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On failure the request is only logged; Session and the already-changed label
                // stay as they are.
                dismissProgress();
                Logger.error(t, "");
            }
        });
    }
}
