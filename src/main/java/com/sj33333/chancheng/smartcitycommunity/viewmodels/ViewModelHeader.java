package com.sj33333.chancheng.smartcitycommunity.viewmodels;

import android.view.View;

public class ViewModelHeader extends RootViewModel {


    /**
     * mView is set first because customViews works on that view.
     */
    public ViewModelHeader (View view) {

        mView = view;
        customViews();
    }

    @Override
    protected void customViews() {
    }



}
