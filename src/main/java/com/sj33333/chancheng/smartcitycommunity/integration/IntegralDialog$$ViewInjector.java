/*
 * Binds IntegralDialog's views from a view source: looks up the hint text, the point text and the
 * hint frame by id, requires each one to exist, and sends clicks on the frame to onHintClick.
 * reset clears the three fields again. The quoted field and method names are used in the error
 * raised when a required view is missing.
 */
package com.sj33333.chancheng.smartcitycommunity.integration;

import android.view.View;

import butterknife.ButterKnife;

import com.sj33333.chancheng.smartcitycommunity.R;

public class IntegralDialog$$ViewInjector {

    public static void inject(ButterKnife.Finder finder, final com.sj33333.chancheng.smartcitycommunity.integration.IntegralDialog target, Object source) {
        target.tvHintText = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_hinttext, "field 'tvHintText'");
        target.tvHintPoint = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_hintpoint, "field 'tvHintPoint'");
        // The frame is looked up once, then stored and given the listener, so the field and the
        // click target are the same view.
        View view = finder.findRequiredView(source, R.id.fl_hint, "field 'mFlHint' and method 'onClick'");
        target.mFlHint = (android.widget.FrameLayout) view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override public void onClick(
                            android.view.View clicked
                    ) {
                        target.onHintClick(clicked);
                    }
                });
    }

    /**
     * Clears only the fields; the click listener stays on the frame view.
     */
    public static void reset(com.sj33333.chancheng.smartcitycommunity.integration.IntegralDialog target) {
        target.tvHintText = null;
        target.tvHintPoint = null;
        target.mFlHint = null;
    }
}
