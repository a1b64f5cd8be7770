/*
 * Binds the views of SwitchAreaActivity's layout to its fields and routes their clicks to its
 * handlers. inject looks up each id in source through the finder, casts the view to the field's
 * type and stores it on target. Four of those views also get listeners that forward the clicked
 * view to target.onClick, and one more view forwards to onViewClicked. reset later clears the same
 * nine fields.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.views.WheelView;

public class SwitchAreaActivity$$ViewInjector {

    /**
     * The description string names the field and method being bound, and findRequiredView reports
     * it when the id is not found in source, so a layout missing any of these ids stops the
     * binding. target is final so the anonymous listeners can capture it.
     */
    public static void inject(ButterKnife.Finder finder, final SwitchAreaActivity target, Object source) {
        // view is reused so that one lookup serves both the field assignment and the click
        // listener for the same id.
        View view;
        view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
        target.btnBack = (ImageView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        target.onClick(v);
                    }
                });

        target.etSearch = (EditText) finder.findRequiredView(source, R.id.et_search, "field 'etSearch'");
        view = finder.findRequiredView(source, R.id.iv_search_bg, "field 'ivSearchBg' and method 'onClick'");
        target.ivSearchBg = (ImageView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        target.onClick(v);
                    }
                });

        target.textView = (TextView) finder.findRequiredView(source, R.id.tv_location_name, "field 'textView'");
        target.wheelView1 = (WheelView) finder.findRequiredView(source, R.id.main_wv1, "field 'wheelView1'");
        target.wheelView2 = (WheelView) finder.findRequiredView(source, R.id.main_wv2, "field 'wheelView2'");
        target.wheelView3 = (WheelView) finder.findRequiredView(source, R.id.main_wv3, "field 'wheelView3'");
        view = finder.findRequiredView(source, R.id.btn_confirm_area, "field 'btnConfirmArea' and method 'onClick'");
        target.btnConfirmArea = (TextView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        target.onClick(v);
                    }
                });

        view = finder.findRequiredView(source, R.id.text_activity_switch_area, "field 'searchPage' and method 'onClick'");
        target.searchPage = (TextView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        target.onClick(v);
                    }
                });

        // This view is only wired for clicks; no field keeps it, so reset has nothing to clear for
        // it.
        view = finder.findRequiredView(source, R.id.asdfasdfasdfasdf, "method 'onViewClicked'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        target.onViewClicked();
                    }
                });
    }

    /**
     * Only drops the field references; the listeners set by inject stay on the views and still
     * point at target.
     */
    public static void reset(SwitchAreaActivity target) {
        target.btnBack = null;
        target.etSearch = null;
        target.ivSearchBg = null;
        target.textView = null;
        target.wheelView1 = null;
        target.wheelView2 = null;
        target.wheelView3 = null;
        target.btnConfirmArea = null;
        target.searchPage = null;
    }
}
