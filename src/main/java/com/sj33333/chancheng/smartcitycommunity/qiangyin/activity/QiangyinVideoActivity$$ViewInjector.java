/*
 * Binds QiangyinVideoActivity's views: inject stores the rv_video RecyclerView in mRvVideo and
 * sends clicks on rl_back to the activity's onClick. reset clears only that field.
 */
package com.sj33333.chancheng.smartcitycommunity.qiangyin.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.sj33333.chancheng.smartcitycommunity.R;

public class QiangyinVideoActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final QiangyinVideoActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rv_video, "field 'mRvVideo'");
        target.mRvVideo = (RecyclerView) view;
        // The clicked view is passed through, so the activity's onClick can switch on its id.
        view = finder.findRequiredView(source, R.id.rl_back, "method 'onClick'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target.onClick(view);
            }
        });
    }

    public static void reset(QiangyinVideoActivity target) {
        target.mRvVideo = null;
    }
}
