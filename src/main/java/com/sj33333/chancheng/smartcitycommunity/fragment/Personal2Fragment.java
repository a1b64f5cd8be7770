package com.sj33333.chancheng.smartcitycommunity.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ConvertUtils;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.activity.About2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.CertificationActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.Login2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.MailboxActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.MainActivity21;
import com.sj33333.chancheng.smartcitycommunity.activity.MyQuestion2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.NewsActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.PersonalInfoActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.SwitchArea2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.Web2Activity;
import com.sj33333.chancheng.smartcitycommunity.bean.MailUnread;
import com.sj33333.chancheng.smartcitycommunity.bean.ShareBean;
import com.sj33333.chancheng.smartcitycommunity.bean.UserInfoExBean;
import com.sj33333.chancheng.smartcitycommunity.bean.WXpayBean2;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.integration.NewIntegralHintManager;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.sj33333.chancheng.smartcitycommunity.theme.ThemeOrModelManager;
import com.sj33333.chancheng.smartcitycommunity.utils.WXPayUtils;
import com.umeng.socialize.media.UMImage;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Personal2Fragment extends Fragment {
    private static final String TAG = "Personal2Fragment";
    @InjectView(R.id.iv_fragment_personal2_head)
    ImageView head;//头像
    @InjectView(R.id.text_fragment_personal2_phone)
    TextView phone;//用户名或登录提示
    @InjectView(R.id.iv_fragment_personal2_certification)
    ImageView certification_tag;//实名认证标记
    @InjectView(R.id.text_fragment_personal2_version)
    TextView version;//当前版本
    @InjectView(R.id.switch_fragment_personal2_update)
    Switch switch_Update;//自动更新开关
    @InjectView(R.id.tv_fragment_personal2_not_read)
    TextView tvNotRead;
    @InjectView(R.id.rl_fragment_personal2_top_bg)
    ImageView top_bg;//顶部背景
    @InjectView(R.id.ll_fragment_personal2_question)
    LinearLayout ll_Question;
    @InjectView(R.id.ll_fragment_personal2_switch_area)
    LinearLayout ll_switch;

    @InjectView(R.id.fl_top_bar)
    FrameLayout topBar;
    NewIntegralHintManager integralHintManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_personal2, container, false);
        ButterKnife.inject(this, root);
        version.setText("Version " + SJExApi.getVersionName(getContext()));

        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            e.printStackTrace();
        }

        loadTopBackground();
        adjustTopBarHeight(topBar);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        //退出Eventbus注册
        EventBus.getDefault().unregister(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PostData post) {
        Map<String, String> map = post.getParams();
        if (map.containsKey("isChangeMain")) {
            loadTopBackground();
        }
        for (String key : map.keySet()) {
            if (key.equals("is_login_success")) {
                String login_status = post.getParams().get("is_login_success");
                if (login_status.equals("success")) {
                    if (Session.getUserInfo() != null
                            && Session.getUserInfo().data != null
                            && Session.getUserInfo().data.size() != 0) {
                        UserInfoExBean.DataBean data = Session.getUserInfo().data.get(0);
                        if (TextUtils.isEmpty(data.name)) {
                            phone.setText(data.nickname);
                        } else {
                            phone.setText(data.name);
                        }
                        head.setImageResource(TextUtils.isEmpty(data.gender) || !data.gender.equals("1") ? R.drawable.img_fragment_personal_on : R.drawable.img_fragment_personal_on_femail);
                        certification_tag.setVisibility(data.is_identity == 1 ? View.VISIBLE : View.INVISIBLE);
                    }

                } else if (login_status.equals("false")) {
                    head.setImageResource(R.drawable.img_fragment_personal_off);
                    phone.setText("请点击登录");
                    certification_tag.setVisibility(View.INVISIBLE);
                }

            }
            if (key.equals("userBean")) {
                String userBean = post.getParams().get("userBean");
                if (userBean.equals("ready")) {
                    if (Session.getUserInfo() == null) {
                        head.setImageResource(R.drawable.img_fragment_personal_off);
                        phone.setText("请点击登录");
                        phone.setClickable(true);
                        certification_tag.setVisibility(View.INVISIBLE);
                    } else {
                        phone.setClickable(true);
                        if (Session.getUserInfo() != null
                                && Session.getUserInfo().data != null
                                && Session.getUserInfo().data.size() != 0) {
                            UserInfoExBean.DataBean data = Session.getUserInfo().data.get(0);
                            head.setImageResource(!TextUtils.isEmpty(data.gender) && data.gender.equals("1") ? R.drawable.img_fragment_personal_on_femail : R.drawable.img_fragment_personal_on);
                            phone.setText(data.name);
                            certification_tag.setVisibility(data.is_identity == 1 ? View.VISIBLE : View.INVISIBLE);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ll_Question.setVisibility(((MainActivity21) getActivity()).hasHotChatTab() ? View.VISIBLE : View.GONE);
        UserInfoExBean userInfoExBean = Session.getUserInfo();
        if (userInfoExBean == null) {
            head.setImageResource(R.drawable.img_fragment_personal_off);
            phone.setText("请点击登录");
            phone.setClickable(true);
            certification_tag.setVisibility(View.INVISIBLE);
        } else {
            phone.setClickable(true);
            if (Session.getUserInfo() != null
                    && Session.getUserInfo().data != null
                    && Session.getUserInfo().data.size() != 0) {
                UserInfoExBean.DataBean data = Session.getUserInfo().data.get(0);
                if (TextUtils.isEmpty(data.name)) {
                    phone.setText(data.nickname);
                } else {
                    phone.setText(data.name);
                }


                head.setImageResource(!TextUtils.isEmpty(data.gender) && data.gender.equals("1") ? R.drawable.img_fragment_personal_on_femail : R.drawable.img_fragment_personal_on);
                certification_tag.setVisibility(data.is_identity == 1 ? View.VISIBLE : View.INVISIBLE);
            }
        }
        boolean isUpdate = SJExApi.getPrefBoolean(getContext(), "app_auto_update", true);
        switch_Update.setChecked(isUpdate ? true : false);
        switch_Update.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SJExApi.putPrefBoolean(getContext(), "app_auto_update", isChecked);
                switch_Update.setChecked(isChecked);
            }
        });
        loadUnreadCount();
    }

    @OnClick({R.id.iv_fragment_personal2_head, R.id.ll_fragment_personal2_certify, R.id.text_fragment_personal2_phone, R.id.ll_fragment_personal2_mall,
            R.id.ll_fragment_personal2_collection, R.id.ll_fragment_personal2_email, R.id.ll_fragment_personal2_question, R.id.ll_fragment_personal2_switch_area,
            R.id.ll_fragment_personal2_about, R.id.ll_fragment_personal2_sign_in_credit, R.id.ll_fragment_personal2_share, R.id.ll_test, R.id.ll_fragment_personal2_redEnvelope, R.id.ll_ll_fragment_personal2_question})
    public void onViewClicked(View v) {
        integralHintManager = new NewIntegralHintManager(getContext());
        switch (v.getId()) {
            case R.id.iv_fragment_personal2_head:
                openPersonalInfo();
                break;
            case R.id.text_fragment_personal2_phone:
                onPhoneClicked();
                break;
            case R.id.ll_fragment_personal2_mall:
                Intent integralMall = new Intent(getActivity(), Web2Activity.class);
                integralMall.putExtra("url", SJExApi.getRetrofitHost(getContext()) + "/index.php/api/Shop");
                integralMall.putExtra("title", "积分商城");
                getActivity().startActivity(integralMall);
                break;
            case R.id.ll_fragment_personal2_email:
                openMailbox();
                break;
            case R.id.ll_fragment_personal2_redEnvelope: // “我的奖品”
                openRedEnvelopeHistory();
                break;
            case R.id.ll_fragment_personal2_collection:
                openCollection();
                break;
            case R.id.ll_fragment_personal2_question:
                openMyQuestions();
                break;
            case R.id.ll_ll_fragment_personal2_question: // “问题反馈”
                Intent feedback = new Intent(getContext(), Web2Activity.class);
                feedback.putExtra("title", "问题反馈");
                feedback.putExtra("url", getContext().getString(R.string.sj_host_noti) + "app/Member/MemberComplaint");
                startActivity(feedback);
                break;
            case R.id.ll_fragment_personal2_about:
                startActivity(new Intent(getContext(), About2Activity.class));
                break;
            case R.id.ll_fragment_personal2_certify:
                openCertification();
                break;
            case R.id.ll_fragment_personal2_sign_in_credit:
                if (Session.getUserInfo() == null) {
                    startActivity(new Intent(getContext(), Login2Activity.class));
                } else {
                    Intent signin = new Intent(getContext(), Web2Activity.class);
                    signin.putExtra("url", SJExApi.getRetrofitHost(getActivity()) + "/integratestore/signin/index?area_id=" + SJExApi.getPref(getActivity(), "current_id"));
                    signin.putExtra("title", "签到领积分");
                    getActivity().startActivity(signin);
                }
                break;
            case R.id.ll_fragment_personal2_switch_area:
                startActivity(new Intent(getContext(), SwitchArea2Activity.class));
                break;
            case R.id.ll_fragment_personal2_share:
                showShareDialog();
                break;
            case R.id.ll_test:
                //1、生成订单，2、调起微信支付控件支付
                requestWechatPay();

                break;
        }
    }

    /**
     * 加载顶部背景图片
     */
    private void loadTopBackground() {
        ThemeOrModelManager.getInstance(getContext()).createTopThemeManager().applyTopImage(getContext(), getActivity(), top_bg, true);
    }

    /**
     * 加载未读邮件
     */
    private void loadUnreadCount() {
        Session.sjApi.getMailUnread(SJExApi.buildRequestHeaders(getContext())).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (tvNotRead == null) return;
                try {
                    MailUnread unreadCount = SJExApi.getGson().fromJson(response.body(), MailUnread.class);
                    if (unreadCount != null && unreadCount.getUnread() == 0) {
                        tvNotRead.setVisibility(View.INVISIBLE);
                    } else if (unreadCount != null
                            && unreadCount.getUnread() != 0) {
                        tvNotRead.setVisibility(View.VISIBLE);
                        tvNotRead.setText(String.valueOf(unreadCount.getUnread()));
                    } else if (unreadCount == null) {
                        tvNotRead.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tvNotRead.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    private void requestWechatPay() {
        OkHttpUtils.get().url(SJExApi.getPayHost() + "index.php/Api/Pay/create")
                .addHeader("token", SJExApi.getPref(getContext(), "curToken"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        WXpayBean2 wXpayBean2 = SJExApi.getGson().fromJson(response, WXpayBean2.class);
                        if (wXpayBean2.getStatus() == 1) {
                            SJExApi.showShortToast(getContext(), "测试支付，访问成功");
                            WXpayBean2.DataBean.PaymentParamBean paymentParamBean = wXpayBean2.getData().getPayment_param();
                            WXPayUtils.WXPayBuilder builder = new WXPayUtils.WXPayBuilder();
                            builder.setAppId(paymentParamBean.getAppid())
                                    .setPartnerId(paymentParamBean.getPartnerid())
                                    .setPrepayId(paymentParamBean.getPrepayid())
                                    .setPackage(paymentParamBean.getPackageX())
                                    .setNonceStr(paymentParamBean.getNoncestr())
                                    .setTimeStamp(paymentParamBean.getTimestamp())
                                    .setSign(paymentParamBean.getSign())
                                    .build().pay(getContext(), paymentParamBean.getAppid());
                        } else {
                            SJExApi.showShortToast(getContext(), "测试支付，访问失败");
                        }

                    }

                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        SJExApi.showShortToast(getContext(), "测试支付，访问失败");
                    }
                });
    }

    /**
     * 顶部栏高度设为 145dp 加状态栏高度（至少 20px）
     */
    public void adjustTopBarHeight(View topBar) {
        int resourceId = 0;
        int statusHeight = 0;
        //根据资源ID获取响应的尺寸值
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusHeight = getResources().getDimensionPixelSize(resourceId);
            }
        }

        final ViewGroup.LayoutParams params = topBar.getLayoutParams();
        if (params != null) {
            params.height = ConvertUtils.dp2px(145) +Math.max(20, statusHeight);
            topBar.setLayoutParams(params);
        }
    }

    private void onPhoneClicked() {
        if (Session.getUserInfo() == null) {
            startActivity(new Intent(getActivity(), Login2Activity.class));
        } else {
            openPersonalInfo();
        }
    }

    private void openPersonalInfo() {
        if (Session.getUserInfo() == null) {
            startActivity(new Intent(getContext(), Login2Activity.class));
        } else {
            startActivity(new Intent(getContext(), PersonalInfoActivity.class));
        }
    }

    private void openMyQuestions() {
        if (Session.getUserInfo() == null) {
            startActivity(new Intent(getContext(), Login2Activity.class));
        } else {
            startActivity(new Intent(getContext(), MyQuestion2Activity.class));
        }
    }

    private void openCollection() {
        if (Session.getUserInfo() == null) {
            startActivity(new Intent(getContext(), Login2Activity.class));
        } else {
            Intent intent = new Intent(getContext(), NewsActivity.class);
            intent.putExtra("isCollect", true);
            startActivity(intent);
        }
    }

    private void openRedEnvelopeHistory() {
        if (Session.getUserInfo() == null) {
            startActivity(new Intent(getContext(), Login2Activity.class));
        } else {
            Intent intent = new Intent(getContext(), Web2Activity.class);
            intent.putExtra("url", SJExApi.getRetrofitHost(getActivity()) + "/app/Activity/redpacket/history");
            intent.putExtra("title", "我的奖品");
            getActivity().startActivity(intent);
        }
    }

    private void openMailbox() {
        if (Session.getUserInfo() != null) {
            startActivity(new Intent(getContext(), MailboxActivity.class));
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            startActivity(new Intent(getContext(), Login2Activity.class));
        }
    }


    public void showShareDialog() {
        Session.sjApiSecondary.getAppShare(SJExApi.buildHeaders(getContext())).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ShareBean shareBean;
                try {
                    shareBean = SJExApi.getGson().fromJson(response.body(), ShareBean.class);//解析获取数据
                } catch (Exception e) {
                    e.printStackTrace();//解析失败则直接返回
                    return;
                }

                if (shareBean != null && shareBean.getStatus() == 1) {
                    if (shareBean.getData() != null && shareBean.getData().size() != 0) {
                        ShareBean.DataBean data = shareBean.getData().get(0);
                        ((MainActivity21) getActivity()).showShareDialog(data.getTitle(), data.getDescription(), data.getUrl(), new UMImage(getContext(), BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.icon_yimentong_share_2020)));
                    }

                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
            }
        });

    }

    private void openCertification() {
        if (Session.getUserInfo() == null) {
            startActivity(new Intent(getActivity(), Login2Activity.class));
        } else {
            if (Session.getUserInfo() != null
                    && Session.getUserInfo().data != null && Session.getUserInfo().data.size() != 0) {
                if (Session.getUserInfo().data.get(0).is_identity == 1) {
                    SJExApi.showShortToast(getContext(), "您已经验证成功,不能重复验证");
                } else {
                    startActivity(new Intent(getContext(), CertificationActivity.class));
                }
            }
        }

    }
}
