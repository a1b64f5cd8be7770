package com.sj33333.chancheng.smartcitycommunity.viewmodels;

import android.view.View;

public class ViewModelHeader extends RootViewModel {


    /**
     * rootView is set first because initViews works on that view.
     */
    public ViewModelHeader (View view) {

        rootView = view;
        initViews();
    }

    @Override
    protected void initViews() {
    }



}
