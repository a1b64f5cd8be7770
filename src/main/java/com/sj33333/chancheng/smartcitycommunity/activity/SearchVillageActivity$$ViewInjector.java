/*
 * Binds the search screen's toolbar, top bar, edit field and list to the activity's fields by view
 * id, and makes a tap on the cancel text call the activity's cancel handler. reset clears the same
 * four fields so the activity no longer holds those views.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.chaychan.viewlib.PowerfulEditText;
import com.sj33333.chancheng.smartcitycommunity.R;

public class SearchVillageActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.sj33333.chancheng.smartcitycommunity.activity.SearchVillageActivity target, Object source) {
        target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar_activity_search_village, "field 'toolbar'");
        target.topBar = (FrameLayout) finder.findRequiredView(source, R.id.ll_top_bar, "field 'topBar'");
        target.edit = (PowerfulEditText) finder.findRequiredView(source, R.id.edit_activity_search_village, "field 'edit'");
        target.recyclerView = (RecyclerView) finder.findRequiredView(source, R.id.recyclerView_activity_search_village, "field 'recyclerView'");
        // The cancel text is looked up but not stored; only its click listener keeps a link to the
        // target. The description string is what the finder reports if the id is not found in the
        // source.
        finder.findRequiredView(source, R.id.text_activity_search_village_cancel, "method 'onViewClicked'").setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View view
                    ) {
                        target.onCancelClick();
                    }
                });
    }

    /**
     * Only the four stored fields are cleared; the listener set in inject stays on the cancel
     * view.
     */
    public static void reset(com.sj33333.chancheng.smartcitycommunity.activity.SearchVillageActivity target) {
        target.toolbar = null;
        target.topBar = null;
        target.edit = null;
        target.recyclerView = null;
    }
}
