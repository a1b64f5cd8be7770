/*
 * Binds the sign-in screen's commit and edit texts, photo grid, map, clock, location, remarks
 * field, company label and back text to the activity's fields by view id. No click handling is
 * attached here. reset sets the same nine fields back to null.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;
import com.sj33333.chancheng.smartcitycommunity.R;

public class SignInActivity$$ViewInjector {
    /**
     * Every lookup is required, so a layout without any one of these ids fails here, before the
     * activity sets up its views.
     */
    public static void inject(ButterKnife.Finder finder, final com.sj33333.chancheng.smartcitycommunity.activity.SignInActivity target, Object source) {
        target.mTvCommit = (TextView) finder.findRequiredView(source, R.id.tv_commit, "field 'mTvCommit'");
        target.mTvEd = (TextView) finder.findRequiredView(source, R.id.tv_header_right, "field 'mTvEd'");
        target.mRvPhotos = (RecyclerView) finder.findRequiredView(source, R.id.rv_photos, "field 'mRvPhotos'");
        target.mMvSignIn = (MapView) finder.findRequiredView(source, R.id.mv_signin, "field 'mMvSignIn'");
        target.mTvClock = (TextView) finder.findRequiredView(source, R.id.tv_clock, "field 'mTvClock'");
        target.mTvLocation = (TextView) finder.findRequiredView(source, R.id.tv_location, "field 'mTvLocation'");
        target.etRemarks = (EditText) finder.findRequiredView(source, R.id.et_remarksText, "field 'etRemarks'");
        target.mTvCompany = (TextView) finder.findRequiredView(source, R.id.tv_company, "field 'mTvCompany'");
        target.back = (TextView) finder.findRequiredView(source, R.id.tv_header_left, "field 'back'");
    }

    /**
     * Clears exactly the fields set in inject, in the same order.
     */
    public static void reset(com.sj33333.chancheng.smartcitycommunity.activity.SignInActivity target) {
        target.mTvCommit = null;
        target.mTvEd = null;
        target.mRvPhotos = null;
        target.mMvSignIn = null;
        target.mTvClock = null;
        target.mTvLocation = null;
        target.etRemarks = null;
        target.mTvCompany = null;
        target.back = null;
    }
}
