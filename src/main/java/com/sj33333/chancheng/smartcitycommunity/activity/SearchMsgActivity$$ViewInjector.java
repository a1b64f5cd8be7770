/*
 * Binds SearchMsgActivity's views from the given source: it looks up each required view by id,
 * casts it into the activity's field and wires the cancel text's click to onCancelClicked. reset
 * nulls the two view fields.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.chaychan.viewlib.PowerfulEditText;
import com.sj33333.chancheng.smartcitycommunity.R;

public class SearchMsgActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final SearchMsgActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView_activity_search_msg,"field 'recyclerView'");
    target.recyclerView = ((RecyclerView) (view));
    view = finder.findRequiredView(source, R.id.edit_activity_search_msg,"field 'editText'");
    target.editText = ((PowerfulEditText) (view));
    // Only a click listener is attached here; the view is not kept in a field, and each click
    // calls onCancelClicked on the target.
    view = finder.findRequiredView(source, R.id.text_activity_search_msg_cancel,"method 'onViewClicked'");
    ((View) view).setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(
              android.view.View v
          ) {
            target.onCancelClicked();
          }
        });
  }

  public static void reset(SearchMsgActivity target) {
    target.recyclerView = null;
    target.editText = null;
  }
}
