/*
 * Binds CertificationActivity's views by resource id from the given source and routes clicks on
 * the toolbar and the send button to the activity's single onViewClicked handler. The activity
 * calls inject once while it is created, and reset clears the same seven fields.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sj33333.chancheng.smartcitycommunity.R;

public class CertificationActivity$$ViewInjector
{
  /**
   * Each findRequiredView call fails at once if the id is missing from the layout, and its
   * description string names the field and method involved. Field types are fixed by the casts
   * here, so changing a widget type in the layout needs a matching change in both places.
   */
  public static void inject(ButterKnife.Finder finder, final CertificationActivity target, Object source)
  {
    View view = finder.findRequiredView(source, R.id.toolbar_activity_certification, "field 'toolbar' and method 'onViewClicked'");
    target.toolbar = ((Toolbar)view);
    view.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View p0)
      {
        target.onViewClicked(p0);
      }
    });
    target.topBar = ((FrameLayout)finder.findRequiredView(source, R.id.ll_top_bar, "field 'topBar'"));
    target.id = ((EditText)finder.findRequiredView(source, R.id.edit_activity_certification_id, "field 'id'"));
    target.name = ((EditText)finder.findRequiredView(source, R.id.edit_activity_certification_name, "field 'name'"));
    // The same local view variable is reused so the send button can be both assigned and given a
    // listener.
    view = finder.findRequiredView(source, R.id.text_activity_certification_send, "field 'send' and method 'onViewClicked'");
    target.send = ((TextView)view);
    view.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View p0)
      {
        target.onViewClicked(p0);
      }
    });
    target.ll_memberVerify = ((LinearLayout)finder.findRequiredView(source, R.id.ll_memberVerify, "field 'll_memberVerify'"));
    target.tvMemberVerify = ((TextView)finder.findRequiredView(source, R.id.tv_MemberVerify, "field 'tvMemberVerify'"));
  }

  /**
   * Only the activity's references are cleared here; the click listeners stay attached to the
   * views themselves.
   */
  public static void reset(CertificationActivity target)
  {
    target.toolbar = null;
    target.topBar = null;
    target.id = null;
    target.name = null;
    target.send = null;
    target.ll_memberVerify = null;
    target.tvMemberVerify = null;
  }
}
