package com.sj33333.chancheng.smartcitycommunity.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sj33333.chancheng.smartcitycommunity.R;

/**
 * Binds CertificationActivity's views by id. The description strings name the field and, for
 * clickable views, onViewClicked.
 */
public class CertificationActivity$$ViewInjector
{
  /**
   * The toolbar and the send text both forward clicks to onViewClicked, which dispatches on the
   * view id.
   */
  public static void inject(ButterKnife.Finder paramFinder, final CertificationActivity paramCertificationActivity, Object paramObject)
  {
    View localView = paramFinder.findRequiredView(paramObject, R.id.toolbar_activity_certification, "field 'toolbar' and method 'onViewClicked'");
    paramCertificationActivity.toolbar = ((Toolbar)localView);
    localView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramView)
      {
        paramCertificationActivity.onViewClicked(paramView);
      }
    });
    paramCertificationActivity.topBar = ((FrameLayout)paramFinder.findRequiredView(paramObject, R.id.ll_top_bar, "field 'topBar'"));
    // id and name are the EditTexts read by submitVerification.
    paramCertificationActivity.id = ((EditText)paramFinder.findRequiredView(paramObject, R.id.edit_activity_certification_id, "field 'id'"));
    paramCertificationActivity.name = ((EditText)paramFinder.findRequiredView(paramObject, R.id.edit_activity_certification_name, "field 'name'"));
    localView = paramFinder.findRequiredView(paramObject, R.id.text_activity_certification_send, "field 'send' and method 'onViewClicked'");
    paramCertificationActivity.send = ((TextView)localView);
    localView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramView)
      {
        paramCertificationActivity.onViewClicked(paramView);
      }
    });
    paramCertificationActivity.ll_memberVerify = ((LinearLayout)paramFinder.findRequiredView(paramObject, R.id.ll_memberVerify, "field 'll_memberVerify'"));
    paramCertificationActivity.tvMemberVerify = ((TextView)paramFinder.findRequiredView(paramObject, R.id.tv_MemberVerify, "field 'tvMemberVerify'"));
  }

  /**
   * Clears every injected view reference. Any view access after this would hit null.
   */
  public static void reset(CertificationActivity paramCertificationActivity)
  {
    paramCertificationActivity.toolbar = null;
    paramCertificationActivity.topBar = null;
    paramCertificationActivity.id = null;
    paramCertificationActivity.name = null;
    paramCertificationActivity.send = null;
    paramCertificationActivity.ll_memberVerify = null;
    paramCertificationActivity.tvMemberVerify = null;
  }
}
