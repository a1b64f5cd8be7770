/*
 * Shows the activity_main_new layout and binds its bottom RecyclerView and view pager through
 * ButterKnife; no adapter or data is set on either here.
 */
package com.sj33333.chancheng.smartcitycommunity.theme;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.views.CustomViewPager;

public class TestActivity extends AppCompatActivity {
    @InjectView(R.id.rv_bottom)
    RecyclerView rv_bottom;
    @InjectView(R.id.vp_main)
    CustomViewPager vp_main;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        // Must follow setContentView, since the views are looked up in the layout it has just set.
        ButterKnife.inject(this);
    }
}
