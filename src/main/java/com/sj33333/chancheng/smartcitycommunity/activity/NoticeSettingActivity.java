/*
 * Shows per-category notification switches and stores each change in boolean preferences. The
 * intent picks the mode by which marker extra it carries. The normal marker shows the category
 * header with icon and name plus the stick and shield switches, and titles the toolbar with the
 * category name. The special marker shows only the SMS section under a fixed title. All three
 * switches are read and wired in both modes, using keys suffixed with typeId, and each change is
 * also posted on the default EventBus with the typeId.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息开关设置
 *
 */
public class NoticeSettingActivity extends AppCompatActivity {
    private static final String TAG = "NoticeSetting";
    @InjectView(R.id.toolbar_activity_notice_setting)
    Toolbar toolbar;
    @InjectView(R.id.ll_top_bar)
    FrameLayout topBar;
    @InjectView(R.id.img_fragment_message_item_profile_subTitle)
    CircleImageView profile;
    @InjectView(R.id.text_activity_notice_setting_)
    TextView subTitle;
    @InjectView(R.id.ll_activity_notice_setting_identify)
    LinearLayout ll_subTitle;

    @InjectView(R.id.switch_activity_notice_setting_Stick)
    Switch stick;
    @InjectView(R.id.switch_activity_notice_setting_shielding)
    Switch shielding;
    @InjectView(R.id.ll_activity_notice_setting_normal_setting)
    LinearLayout ll_NormalSetting;
    @InjectView(R.id.switch_activity_notice_setting_sms)
    Switch sms;
    @InjectView(R.id.rl_activity_notice_setting_special)
    RelativeLayout rl_Special;

    /**
     * The activity itself, passed to the preference, Glide and theme calls.
     */
    private Context context = this;
    /**
     * Set only in normal mode, from TYPE_ID_KEY or -1 when absent; in special mode it stays 0, so
     * the switch keys end in _0.
     */
    private int typeId;
    private Intent intent;
    /**
     * Values placed under the marker keys; this screen checks only whether a key is present and
     * never reads them.
     */
    public final static int NORMAL_VALUE = 100;
    public final static int SPECIAL_VALUE = 666;
    /**
     * Extra names that select the mode; NoticeListActivity sets one of them.
     */
    public final static String NORMAL_EXTRA_KEY = "asdfasd";
    public final static String SPECIAL_EXTRA_KEY = "uiouiok";
    public final static String TYPE_ID_KEY = "typeId";

    private void setupToolbar(String title) {
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_setting);
        SJExApi.setTransparentStatusBar(this);
        ButterKnife.inject(this);
        Logger.init(TAG);

        SJExApi.setStatusBarPadding(context, topBar);
        SJExApi.applyThemeToView(this, topBar);

        intent = getIntent();
        // Normal wins if both markers are present; with neither, no section is toggled and the
        // toolbar is never set up.
        if (intent.hasExtra(NORMAL_EXTRA_KEY)) {
            typeId = intent.getIntExtra(TYPE_ID_KEY, -1);
            String title;
            // E.g. typeId 7 with an entry for "7" gives that name followed by the settings suffix;
            // a missing entry gives an empty title.
            if (Session.extraParams.containsKey(String.valueOf(typeId))) {
                title = Session.extraParams.get(String.valueOf(typeId)) + "设置";
            } else {
                title = "";
            }
            setupToolbar(title);

            ll_NormalSetting.setVisibility(View.VISIBLE);
            ll_subTitle.setVisibility(View.VISIBLE);
            rl_Special.setVisibility(View.GONE);
            // The icon comes from Session.paramMap under the same string key as the name.
            Glide.with(context).load(Session.paramMap.get("" + typeId)).into(profile);
            subTitle.setText(Session.extraParams.containsKey(String.valueOf(typeId)) ? Session.extraParams.get(String.valueOf(typeId)) : "");
        } else if (intent.hasExtra(SPECIAL_EXTRA_KEY)) {
            ll_NormalSetting.setVisibility(View.GONE);
            rl_Special.setVisibility(View.VISIBLE);
            ll_subTitle.setVisibility(View.GONE);
            setupToolbar("设置");
        }


        // Each switch shows the stored value before its listener is attached, so setting the
        // initial state writes nothing and posts no event; keys look like normal_notice_stick_7
        // for typeId 7.
        stick.setChecked(SJExApi.getPrefBoolean(context, "normal_notice_stick_" + typeId, false));
        stick.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SJExApi.putPrefBoolean(context, "normal_notice_stick_" + typeId, isChecked);
                // The event key names the setting, and its value is the category id, not the new
                // switch state.
                EventBus.getDefault().post(new PostData().put("normal_notice_stick_", String.valueOf(typeId)));
            }
        });


        shielding.setChecked(SJExApi.getPrefBoolean(context, "normal_notice_shield_" + typeId, false));
        shielding.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SJExApi.putPrefBoolean(context, "normal_notice_shield_" + typeId, isChecked);
                EventBus.getDefault().post(new PostData().put("normal_notice_shield_", String.valueOf(typeId)));
            }
        });

        // Read and wired in normal mode too, even though its section is hidden there.
        sms.setChecked(SJExApi.getPrefBoolean(context, "special_notice_sms_" + typeId, false));
        sms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SJExApi.putPrefBoolean(context, "special_notice_sms_" + typeId, isChecked);
                EventBus.getDefault().post(new PostData().put("special_notice_sms_", String.valueOf(typeId)));
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow closes the screen; other items go to the superclass.
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }


        return super.onOptionsItemSelected(item);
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
    }
}
