/*
 * Binds the profile screen's views to PersonalInfoActivity fields and routes clicks from seven
 * rows to its one onViewClicked handler. inject needs the layout already in place, because every
 * lookup goes through the Finder against the given source. reset clears the view fields again.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sj33333.chancheng.smartcitycommunity.R;

public class PersonalInfoActivity$$ViewInjector
{
  /**
   * Each findRequiredView call fails with an error naming the quoted field or method when its id
   * is absent from the source. A layout missing any of these ids therefore stops injection at that
   * line, and fields assigned before it stay set.
   */
  public static void inject(ButterKnife.Finder finder, final PersonalInfoActivity target, Object source)
  {
    // The casts depend on the layout: a view of another type under the same id throws
    // ClassCastException here.
    target.toolbar = ((Toolbar)finder.findRequiredView(source, R.id.toolbar_activity_personalInfo, "field 'toolbar'"));
    target.topBar = ((FrameLayout)finder.findRequiredView(source, R.id.ll_top_bar, "field 'topBar'"));
    target.realName = ((TextView)finder.findRequiredView(source, R.id.text_activity_personal_realName, "field 'realName'"));
    target.birthday = ((TextView)finder.findRequiredView(source, R.id.text_activity_personal_info_birthday, "field 'birthday'"));
    target.sex = ((TextView)finder.findRequiredView(source, R.id.text_activity_personal_info_sex, "field 'sex'"));
    target.email = ((TextView)finder.findRequiredView(source, R.id.text_activity_personal_info_email, "field 'email'"));
    target.Village = ((TextView)finder.findRequiredView(source, R.id.text_activity_personal_village, "field 'Village'"));
    target.username = ((TextView)finder.findRequiredView(source, R.id.text_activity_personal_info_username, "field 'username'"));
    target.imgHead = ((ImageView)finder.findRequiredView(source, R.id.img_activity_personal_info_head, "field 'imgHead'"));
    target.tv_auth_wechat = ((TextView)finder.findRequiredView(source, R.id.text_activity_auth_wechat, "field 'tv_auth_wechat'"));
    // All seven listeners pass the clicked view through unchanged, so onViewClicked tells the rows
    // apart only by view id.
    finder.findRequiredView(source, R.id.ll_activity_personal_realName, "method 'onViewClicked'").setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        target.onViewClicked(view);
      }
    });
    finder.findRequiredView(source, R.id.ll_activity_personal_info_birthday, "method 'onViewClicked'").setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        target.onViewClicked(view);
      }
    });
    finder.findRequiredView(source, R.id.ll_activity_personal_info_sex, "method 'onViewClicked'").setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        target.onViewClicked(view);
      }
    });
    finder.findRequiredView(source, R.id.ll_activity_personal_info_email, "method 'onViewClicked'").setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        target.onViewClicked(view);
      }
    });
    finder.findRequiredView(source, R.id.text_activity_personal_info_logOut, "method 'onViewClicked'").setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        target.onViewClicked(view);
      }
    });
    finder.findRequiredView(source, R.id.ll_activity_auth_wechat, "method 'onViewClicked'").setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        target.onViewClicked(view);
      }
    });
    finder.findRequiredView(source, R.id.ll_activity_personal_village, "method 'onViewClicked'").setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        target.onViewClicked(view);
      }
    });
  }
  
  /**
   * Nulls only the ten view fields; the click listeners set by inject stay attached to their
   * views.
   */
  public static void reset(PersonalInfoActivity target)
  {
    target.toolbar = null;
    target.topBar = null;
    target.realName = null;
    target.birthday = null;
    target.sex = null;
    target.email = null;
    target.Village = null;
    target.username = null;
    target.imgHead = null;
    target.tv_auth_wechat = null;
  }
}
