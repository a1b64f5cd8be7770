/*
 * Binds Login2Activity's view fields to layout views by id and routes clicks on five of those
 * views to its single onViewClicked method. inject asks the ButterKnife Finder to look each id up
 * in the given source, casts the result to the field's declared type and stores it. The
 * description string passed with each lookup names the field or method involved, so a required
 * view that is missing is reported under that name. reset nulls the fourteen stored fields again.
 * It does not touch the views themselves, so the click listeners set by inject stay attached to
 * them.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sj33333.chancheng.smartcitycommunity.R;

public class Login2Activity$$ViewInjector {
    /**
     * The activity parameter is final so each anonymous listener can capture it. Every listener
     * forwards the clicked View unchanged, which lets onViewClicked tell the five sources apart by
     * switching on the view id.
     */
    public static void inject(ButterKnife.Finder finder, final Login2Activity activity, Object source) {
        activity.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar_activity_login2, "field 'toolbar'");
        activity.topBar = (FrameLayout) finder.findRequiredView(source, R.id.ll_top_bar, "field 'topBar'");
        activity.editPhone = (EditText) finder.findRequiredView(source, R.id.edit_activity_login2_phone, "field 'editPhone'");
        activity.veri = (EditText) finder.findRequiredView(source, R.id.edit_activity_login2_veri, "field 'veri'");
        // This view is both stored in a field and wired for clicks, so its description names both.
        // Any error for a missing view then mentions the field and the method.
        View view = finder.findRequiredView(source, R.id.button_activity_login2_get_verification, "field 'buttonGetVerification' and method 'onViewClicked'");
        activity.buttonGetVerification = (TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                activity.onViewClicked(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.text_activity_login2_login, "field 'textActivityLogin2Login' and method 'onViewClicked'");
        activity.textActivityLogin2Login = (TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                activity.onViewClicked(clicked);
            }
        });
        activity.checkbox = (CheckBox) finder.findRequiredView(source, R.id.checkbox_activity_login2, "field 'checkbox'");
        activity.text_Protocol = (TextView) finder.findRequiredView(source, R.id.text_activity_login2_protocol, "field 'text_Protocol'");
        view = finder.findRequiredView(source, R.id.text_activity_login2_auto, "field 'textOneButtonLogin' and method 'onViewClicked'");
        // The cast must match the class of the view in the layout, here a RelativeLayout. A layout
        // whose view has a different class would fail at this cast.
        activity.textOneButtonLogin = (RelativeLayout) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                activity.onViewClicked(clicked);
            }
        });
        activity.ll_Auto = (LinearLayout) finder.findRequiredView(source, R.id.ll_activity_login2_auto, "field 'll_Auto'");
        activity.ll_Sms = (LinearLayout) finder.findRequiredView(source, R.id.ll_activity_login2_sms, "field 'll_Sms'");
        activity.ll_Manual = (LinearLayout) finder.findRequiredView(source, R.id.ll_activity_login2_manual, "field 'll_Manual'");
        activity.ll_phone = (LinearLayout) finder.findRequiredView(source, R.id.ll_activity_login2_phone, "field 'll_phone'");
        activity.tv_veriLogin = (TextView) finder.findRequiredView(source, R.id.tv_veriLogin, "field 'tv_veriLogin'");
        // This view and the next are wired for clicks only and no field keeps them, so reset has
        // nothing to clear for them.
        view = finder.findRequiredView(source, R.id.rl_changelogin, "method 'onViewClicked'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                activity.onViewClicked(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_wechetlogin, "method 'onViewClicked'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                activity.onViewClicked(clicked);
            }
        });
    }

    /**
     * Clears every field that inject assigned, in the same order. After this call, code that reads
     * these fields gets null until inject runs again.
     */
    public static void reset(Login2Activity activity) {
        activity.toolbar = null;
        activity.topBar = null;
        activity.editPhone = null;
        activity.veri = null;
        activity.buttonGetVerification = null;
        activity.textActivityLogin2Login = null;
        activity.checkbox = null;
        activity.text_Protocol = null;
        activity.textOneButtonLogin = null;
        activity.ll_Auto = null;
        activity.ll_Sms = null;
        activity.ll_Manual = null;
        activity.ll_phone = null;
        activity.tv_veriLogin = null;
    }
}
