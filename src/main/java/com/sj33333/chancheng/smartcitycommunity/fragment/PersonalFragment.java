/*
 * Shows a personal-centre screen in two states: a login prompt when the stored "curToken" is
 * empty, and a user data panel otherwise. initData takes the user from Session if present.
 * Otherwise it fetches the user from the server when online, or parses the cached "userInfoJson"
 * when offline. Every successful path ends in displayPersonalInfo, whose flag is true only when
 * is_identity is 1 and the user's area_id equals the app's "current_id". EventBus events rerun
 * that check after a login or area change, logOut resets the screen and stored keys, and
 * getShareInfo fills the fields used by the share row.
 */
package com.sj33333.chancheng.smartcitycommunity.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.utils.NetworkUtils;
import com.google.gson.Gson;
import com.sj33333.chancheng.smartcitycommunity.MainActivity;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.activity.LoginActivityChowing;
import com.sj33333.chancheng.smartcitycommunity.activity.MainActivity21;
import com.sj33333.chancheng.smartcitycommunity.activity.MyQuestionActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.SettingActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.WebActivity;
import com.sj33333.chancheng.smartcitycommunity.bean.UserInfoExBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExHrAndPr;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.sj33333.chancheng.smartcitycommunity.utils.CreditUtil;
import com.sj33333.chancheng.smartcitycommunity.utils.DeviceUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view fields stay null until initView assigns them, so initListener, initData, onClick and
 * the event handler all depend on initView having run first.
 */
public class PersonalFragment extends BaseFragment {
    CardView btnLogOut;
    TextView btnSetting;
    TextView btnVisitorLogin;
    TextView btnVillagerLogin;
    LinearLayout layout_MyQuestion;
    LinearLayout layout_MyCollect;
    ImageView imgPersonalPic;
    TextView tvPersonalName;
    ImageView ivMyAskRedPoint;
    LinearLayout layout_login;
    LinearLayout layout_PersonalData;
    TextView tvContribVal;
    RelativeLayout layout_Contrib;
    LinearLayout layout_AppShare;
    LinearLayout btnMyFile;
    LinearLayout btnTodayLog;
    private TextView tvTodayLog;
    private LinearLayout ll_mail_box;
    /**
     * Holds the sign-in label as inflated from the layout, captured in initView before anything
     * changes it. displayPersonalInfo restores it when the user has not signed in today.
     */
    private CharSequence todayLogText;

    /**
     * Read only in initData; the question and mailbox cases in onClick read the stored token again
     * into their own locals.
     */
    private String token = "";
    /**
     * These three are filled by getShareInfo's callbacks and stay empty until a response or error
     * arrives, so a share tapped earlier passes empty strings to setShare.
     */
    private String jsonTitle = "";
    private String jsonDescription = "";
    private String jsonUrl = "";

    @Override
    protected void initData() {
        // Paired with the unregister in onDestroy; EventBus rejects a second register of the same
        // object, so initData must run once per instance.
        EventBus.getDefault().register(this);
        Logger.init("PersonalFragment");
        context = getActivity();
        token = SJExApi.accord(context, "curToken");
        // An empty token means no login: only the login prompt is shown, and no user lookup
        // happens.
        if (token.equals("")) {
            layout_login.setVisibility(View.VISIBLE);
            layout_PersonalData.setVisibility(View.GONE);
        } else {
            final UserInfoExBean user = Session.getUserInfoEx();
            // With no user in Session, the record comes from the server when a network is
            // connected, and from the cached JSON otherwise.
            if (user == null) {
                if (NetworkUtils.isConnected(context)) {
                    SJExApi.getUserInfo(context, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            layout_login.setVisibility(View.VISIBLE);
                            layout_PersonalData.setVisibility(View.GONE);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject proFileJson = new JSONObject(response);
                                if (proFileJson.has("status")) {
                                    // status may arrive as the string "1" or the number 1, so both
                                    // are accepted; any other status leaves both layouts as they
                                    // were.
                                    if (proFileJson.get("status").equals("1") || proFileJson.get("status").equals(1)) {
                                        UserInfoExBean user = new Gson().fromJson(response, UserInfoExBean.class);
                                        Session.setUserInfoEx(user);
                                        Session.setLoginJsonO(response);
                                        // String.valueOf gives "1.0" for a floating 1 and "1" for
                                        // an integer 1, so both spellings count as identity 1
                                        // whatever numeric type the bean uses.
                                        String sdfasd = String.valueOf(user.data.get(0).is_identity);
                                        if (sdfasd.equals("1.0") || sdfasd.equals("1")) {
                                            String userFrom = user.data.get(0).area_id;
                                            String appAreaId = SJExApi.accord(context, "current_id");
                                            // True only for an identified user whose area matches
                                            // the app's current area; a user from another area
                                            // gets the same layout as an unidentified user.
                                            displayPersonalInfo(userFrom.equals(appAreaId));
                                        } else {
                                            displayPersonalInfo(false);
                                        }
                                        //缓存用户信息，供离线时使用
                                        SJExApi.putSP(context, "userInfoJson", response);
                                    }
                                }
                            } catch (Exception e) {
                                // Any failure here, including an empty data list where get(0)
                                // throws, falls back to the login prompt.
                                e.printStackTrace();
                                layout_login.setVisibility(View.VISIBLE);
                                layout_PersonalData.setVisibility(View.GONE);
                            }
                        }
                    });
                } else {
                    // Offline path: the cached text is parsed the same way as a live response. If
                    // it is not a JSON object, the constructor throws and the catch shows the
                    // login prompt. The cache is not written again here.
                    String s = SJExApi.accord(context, "userInfoJson");
                    try {
                        JSONObject proFileJson = new JSONObject(s);
                        if (proFileJson.has("status")) {
                            if (proFileJson.get("status").equals("1") || proFileJson.get("status").equals(1)) {
                                UserInfoExBean users = new Gson().fromJson(s, UserInfoExBean.class);
                                Session.setUserInfoEx(users);
                                Session.setLoginJsonO(s);
                                String sdfasd = String.valueOf(users.data.get(0).is_identity);
                                if (sdfasd.equals("1.0") || sdfasd.equals("1")) {
                                    String userFrom = users.data.get(0).area_id;
                                    String appAreaId = SJExApi.accord(context, "current_id");
                                    displayPersonalInfo(userFrom.equals(appAreaId));
                                } else {
                                    displayPersonalInfo(false);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        layout_login.setVisibility(View.VISIBLE);
                        layout_PersonalData.setVisibility(View.GONE);
                    }
                }
            } else {
                // Session already holds the user, so no request is made; the same identity and
                // area test decides the layout.
                String sdfasd = String.valueOf(user.data.get(0).is_identity);
                if (sdfasd.equals("1.0") || sdfasd.equals("1")) {
                    String userFrom = user.data.get(0).area_id;
                    String appAreaId = SJExApi.accord(context, "current_id");
                    displayPersonalInfo(userFrom.equals(appAreaId));
                } else {
                    displayPersonalInfo(false);
                }
            }
        }
        // Runs whatever the login state, so share content is fetched for logged-out users too.
        getShareInfo();
    }

    @Override
    public void onClick(View view) {
        // Each case matches a view registered in initListener; any other id falls to default and
        // does nothing.
        switch (view.getId()) {
            case R.id.btn_log_out:

                // Logging out happens only on the positive button; the negative button, or
                // cancelling with back, just closes the dialog.
                new AlertDialog.Builder(context)
                        .setTitle("温馨提示")
                        .setMessage("是否退出当前账户？")
                        .setCancelable(true)
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                logOut();
                                dialogInterface.dismiss();
                            }
                        })
                        .create().show();
                break;
            case R.id.ll_my_collect_cho:
                // Not logged in shows a toast and opens the login screen; logged in opens
                // MainActivity with isCollect set to true.
                if (accord("curToken").equals("")) {
                    Toast.makeText(context, "您还没有登录！", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(context, LoginActivityChowing.class));
                } else {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("isCollect", true);
                    startActivity(intent);
                }
                break;
            case R.id.tv_setting:
                startActivity(new Intent(context, SettingActivity.class));
                break;
            // The visit extra tells LoginActivityChowing which button was tapped: true for the
            // visitor button here, false for the villager button below.
            case R.id.tv_visitor_login:
                Intent in1 = new Intent(context, LoginActivityChowing.class);
                in1.putExtra("visit", true);
                startActivity(in1);
                break;
            case R.id.tv_villager_login:
                Intent in2 = new Intent(context, LoginActivityChowing.class);
                in2.putExtra("visit", false);
                startActivity(in2);
                break;
            case R.id.btn_today_log:
                // addCredit is called with "1". The error callback is empty, so after a network
                // failure the label and the clickable button stay as they were, and the user can
                // tap again.
                new CreditUtil(context).addCredit("1", new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Any status other than "1" is taken as already signed in, so both
                            // branches set the label and disable the button, and only the toast
                            // differs. A missing status key throws, and the catch leaves the UI
                            // unchanged.
                            if (jsonObject.get("status").toString().equals("1")) {
                                Toast.makeText(context, "今日签到成功", Toast.LENGTH_SHORT).show();
                                tvTodayLog.setText("已签到");
                                btnTodayLog.setClickable(false);
                            }else {
                                Toast.makeText(context, "当日已签到", Toast.LENGTH_SHORT).show();
                                tvTodayLog.setText("已签到");
                                btnTodayLog.setClickable(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                break;
            case R.id.ll_my_question:
                // This local shadows the token field, so the check uses the value stored now
                // rather than the one read in initData. The return ends onClick the same way break
                // would.
                String token = SJExApi.accord(context, "curToken");
                if (TextUtils.isEmpty(token)) {
                    Toast.makeText(context, "请先登录，再浏览我的提问", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Intent intent = new Intent(context, MyQuestionActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.ll_my_file:
                Intent intentFile = new Intent(context, WebActivity.class);
                // There is no token check here. The row is visible only when displayPersonalInfo
                // sees a village user whose party_role_mask is not "0". The token goes both into
                // the URL and into the TOKEN extra.
                intentFile.putExtra("url", "https://api.example/Api/PartyMember/partymember?area_id=" + accord("current_id") + "&token=" + accord("curToken"));
                intentFile.putExtra("title", "我的档案");
                intentFile.putExtra("TOKEN", accord("curToken"));
                startActivity(intentFile);
                break;
            case R.id.rl_my_contribution:
                Intent intentContrib = new Intent(context, WebActivity.class);
                intentContrib.putExtra("title", "贡献值详情");
                intentContrib.putExtra("isFromMyPoint", true);
                intentContrib.putExtra("url", "https://api.example/Api/Integration/rulePage");
                startActivity(intentContrib);
                break;
            case R.id.ll_mail_box://书记信箱
                String tokenn = SJExApi.accord(context, "curToken");
                if (tokenn.equals("")) {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    // Uses the same visibility rule as the file row. The URL carries the current
                    // area id, the token and the device UUID from DeviceUtils.
                    Intent intentMailBox = new Intent(context, WebActivity.class);
                    String deviceId = DeviceUtils.getUUID(context);
                    String areaId = SJExApi.accord(context, "current_id");
                    Logger.i("书记信箱传入地区id为：" + areaId);
                    intentMailBox.putExtra("url", "https://api.example/Api/Secretary/mailbox" +
                            "?area_id=" + areaId
                            + "&token=" + tokenn +
                            "&device_id=" + deviceId);
                    intentMailBox.putExtra("title", "书记信箱");
                    intentMailBox.putExtra("TOKEN", SJExApi.accord(context, "curToken"));
                    startActivity(intentMailBox);
                }
                break;
            // context is cast to MainActivity21, so this case needs the fragment to be hosted by
            // that activity, or the cast throws ClassCastException.
            case R.id.ll_app_share:
                ((MainActivity21) context).setShare(jsonTitle, jsonDescription, new UMImage(context, BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_fang)), jsonUrl);//拿资料库的icon_fang作为菜单分享Icon
                ((MainActivity21) context).openShare();
                break;
            default:
                break;
        }
    }

    /**
     * 事件接收 接收发布者发布的事件
     *
     * @param event 发布者传递的事件类
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostData event) {
        // A missing key becomes an empty string, so a PostData carrying neither key changes
        // nothing.
        Map<String, String> mapEvent = event.getMap();
        String loginSuccess;
        if (mapEvent.get("is_login_success") != null) {
            loginSuccess = mapEvent.get("is_login_success");
        } else {
            loginSuccess = "";
        }
        String changeArea;
        if (mapEvent.get("isChange") != null) {
            changeArea = mapEvent.get("isChange");
        } else {
            changeArea = "";
        }
        // isChange "yes" means the app's current area changed, so the same user may now count as a
        // villager or not. With no user in Session, the login prompt is forced.
        if (changeArea.equals("yes")) {
            UserInfoExBean user = Session.getUserInfoEx();
            if (user == null) {
                layout_login.setVisibility(View.VISIBLE);
                layout_PersonalData.setVisibility(View.GONE);
            } else {
                String iiiii = String.valueOf(user.data.get(0).is_identity);
                if (iiiii.equals("1.0") || iiiii.equals("1")) {
                    String userFrom = user.data.get(0).area_id;
                    String appAreaId = SJExApi.accord(context, "current_id");
                    displayPersonalInfo(userFrom.equals(appAreaId));
                } else {
                    displayPersonalInfo(false);
                }
            }
        }
        //更新用户信息
        if (loginSuccess.equals("success")) {
            UserInfoExBean user = Session.getUserInfoEx();
            if (user != null) {
                if (user.data.get(0).is_identity == 1) {
                    String userFrom = user.data.get(0).area_id;
                    String appAreaId = SJExApi.accord(context, "current_id");
                    displayPersonalInfo(userFrom.equals(appAreaId));
                } else {
                    displayPersonalInfo(false);
                }
            }
        }
    }

    /**
     * The user is read from Session again rather than passed in, so callers must store it there
     * first, as initData does before each call. A null user leaves every view untouched. isVillage
     * picks the avatar and decides whether the contribution, file and mailbox rows show.
     */
    private void displayPersonalInfo(boolean isVillage) {
        UserInfoExBean user = Session.getUserInfoEx();
        if (user != null) {
            imgPersonalPic.setImageResource(isVillage ? R.drawable.sj_villagers : R.drawable.sj_visitors);
            String username = user.data.get(0).username;
            String nickname = user.data.get(0).nickname;
            String mobileNumber = user.data.get(0).mobile;
            // The name falls back from username to nickname to mobile; for example, an empty
            // username with nickname "abc" shows "abc".
            String sbPM = username;
            if (TextUtils.isEmpty(sbPM)) {
                sbPM = nickname;
            }
            if (TextUtils.isEmpty(sbPM)) {
                sbPM = mobileNumber;
            }
            tvPersonalName.setText(sbPM);
            layout_Contrib.setVisibility(isVillage ? View.VISIBLE : View.GONE);
            layout_login.setVisibility(View.GONE);
            layout_PersonalData.setVisibility(View.VISIBLE);
            btnLogOut.setVisibility(View.VISIBLE);
            String sadf = user.data.get(0).party_role_mask;
            // The row is visible only when isVillage is true and party_role_mask is not "0"; for
            // example, isVillage true with mask "0" hides it, as does any mask with isVillage
            // false.
            btnMyFile.setVisibility(sadf.equals("0") || !isVillage ? View.GONE : View.VISIBLE);
            // This marks the sign-in as done, or restores the initial text and clickable button.
            if (user.data.get(0).is_signin==1) {
                tvTodayLog.setText("已签到");
                btnTodayLog.setClickable(false);
            } else {
                tvTodayLog.setText(todayLogText);
                btnTodayLog.setClickable(true);
            }
            ll_mail_box.setVisibility(sadf.equals("0") || !isVillage ? View.GONE : View.VISIBLE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Uses the same page name as onPageEnd in onPause, so the analytics start and end calls
        // pair up.
        MobclickAgent.onPageStart("PersonalFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PersonalFragment");
    }

    /**
     * The UI is hidden and the stored keys deleted before the server call, so the screen shows
     * logged out even if the request fails. The Session user is cleared only in the request
     * callbacks. Until one arrives, Session.getUserInfoEx still returns the old user, and with no
     * user no request is sent at all.
     */
    private void logOut() {
        MobclickAgent.onProfileSignOff();//统计
        btnMyFile.setVisibility(View.GONE);
        layout_login.setVisibility(View.VISIBLE);
        layout_PersonalData.setVisibility(View.GONE);
        btnLogOut.setVisibility(View.GONE);
        ll_mail_box.setVisibility(View.GONE);
        layout_Contrib.setVisibility(View.GONE);
        delete("curToken");
        delete("curId");
        delete("visit");
        delete("is_identity");
        delete("identityAreaId");
        delete("userInfoJson");
        Session.setUserInfoMap(null);
        // Every registered subscriber receives this, including this fragment, where the "false"
        // value triggers no branch.
        EventBus.getDefault().post(new PostData().add("is_login_success", "false"));//传递登录状态：false，退出登录
        Session.setLogoutForWeb(null);
        Session.getLoginResult();
        final UserInfoExBean user = Session.getUserInfoEx();
        if (user != null) {
            OkHttpUtils
                    .get()
                    .url("https://api.example/Api/Member/logout")
                    .headers(SJExHrAndPr.memberLogout(context))
                    .addParams("token", user.data.get(0).token)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            SJExApi.toast(context, "已退出");
                            Session.setUserInfoEx(null);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            SJExApi.toast(context, "已退出");
                            Session.setUserInfoEx(null);
                        }
                    });
        }
    }

    @Override
    protected void initListener() {
        // All eleven views share this fragment as their listener, and onClick tells them apart by
        // view id.
        btnLogOut.setOnClickListener(this);
        btnSetting.setOnClickListener(this);
        btnTodayLog.setOnClickListener(this);
        btnVillagerLogin.setOnClickListener(this);
        btnVisitorLogin.setOnClickListener(this);
        layout_MyCollect.setOnClickListener(this);
        layout_MyQuestion.setOnClickListener(this);
        layout_Contrib.setOnClickListener(this);
        layout_AppShare.setOnClickListener(this);
        btnMyFile.setOnClickListener(this);
        ll_mail_box.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_personal_center;
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown, matching the register in initData.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initView() {
        layout_login = (LinearLayout) find(R.id.ll_login_layout);
        btnSetting = (TextView) find(R.id.tv_setting);
        btnVisitorLogin = (TextView) find(R.id.tv_visitor_login);
        btnVillagerLogin = (TextView) find(R.id.tv_villager_login);
        imgPersonalPic = (ImageView) find(R.id.iv_personal_pic);
        tvPersonalName = (TextView) find(R.id.tv_personal_name);
        btnTodayLog = (LinearLayout) find(R.id.btn_today_log);
        layout_PersonalData = (LinearLayout) find(R.id.ll_personal_data);
        ivMyAskRedPoint = (ImageView) find(R.id.iv_personal_my_ask_red);
        layout_MyQuestion = (LinearLayout) find(R.id.ll_my_question);
        layout_MyCollect = (LinearLayout) find(R.id.ll_my_collect_cho);
        tvContribVal = (TextView) find(R.id.tv_my_contribution);
        layout_Contrib = (RelativeLayout) find(R.id.rl_my_contribution);
        layout_AppShare = (LinearLayout) find(R.id.ll_app_share);
        btnLogOut = (CardView) find(R.id.btn_log_out);
        btnMyFile = (LinearLayout) find(R.id.ll_my_file);
        tvTodayLog = (TextView) find(R.id.tv_today_login);
        // Read right after binding, so this holds the layout's own text before displayPersonalInfo
        // can replace it.
        todayLogText = tvTodayLog.getText();
        ll_mail_box = (LinearLayout) find(R.id.ll_mail_box);
    }

    /**
     * A network error, a status other than numeric 1, or a parse error sets the same default
     * title, description and link. Within a valid first data item, each absent key gets only its
     * own default.
     */
    public void getShareInfo() {//分享内容
        OkHttpUtils
                .get()
                .url("https://api.example/Api/AppShare/index")
                .headers(SJExHrAndPr.shareInfoHeader(context))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                        //请求失败时使用默认分享内容
                        jsonTitle = "一门通APP";
                        jsonDescription = "一门通APP下载地址\nhttp://download.example/app";
                        jsonUrl = "http://download.example/app";
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.i("分享json" + response);
                        try {
                            JSONObject jj = new JSONObject(response);
                            // Only numeric 1 passes here, unlike the user info checks; a status of
                            // "1" as a string gets the defaults. Status 1 with no data key leaves
                            // the three fields as they were.
                            if (jj.has("status") && jj.get("status").equals(1)) {
                                if (jj.has("data")) {
                                    try {
                                        // Only the first element of data is read; an empty array
                                        // or a non-object element throws, and the inner catch
                                        // applies the defaults.
                                        JSONObject jjdata = (JSONObject) ((JSONArray) jj.get("data")).get(0);
                                        if (jjdata.has("title")) {
                                            jsonTitle = jjdata.get("title").toString();
                                            Logger.i("分享标题：" + jjdata.get("title").toString());
                                        } else {
                                            jsonTitle = "一门通APP";
                                        }
                                        if (jjdata.has("description")) {
                                            jsonDescription = jjdata.get("description").toString();
                                            Logger.i("分享描述：" + jjdata.get("description").toString());
                                        } else {
                                            jsonDescription = "一门通APP下载地址\nhttp://download.example/app";
                                        }
                                        if (jjdata.has("url")) {
                                            jsonUrl = jjdata.get("url").toString();
                                            Logger.i("分享链接：" + jjdata.get("url").toString());
                                        } else {
                                            jsonUrl = "http://download.example/app";
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        //当json返回数据为空或者其它数据异常的情况
                                        jsonTitle = "一门通APP";
                                        jsonDescription = "一门通APP下载地址\nhttp://download.example/app";
                                        jsonUrl = "http://download.example/app";
                                    }
                                }
                            } else {
                                //当json返回数据为空或者其它数据异常的情况
                                jsonTitle = "一门通APP";
                                jsonDescription = "一门通APP下载地址\nhttp://download.example/app";
                                jsonUrl = "http://download.example/app";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            //当json返回数据为空或者其它数据异常的情况
                            jsonTitle = "一门通APP";
                            jsonDescription = "一门通APP下载地址\nhttp://download.example/app";
                            jsonUrl = "http://download.example/app";
                        }
                    }
                });
    }
}
