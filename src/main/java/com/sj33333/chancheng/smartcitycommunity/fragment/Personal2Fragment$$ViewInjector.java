/*
 * Binds views of the personal-center fragment's layout to a Personal2Fragment, and later releases
 * them. inject looks up each required view by id under the given source, stores ten of them in the
 * fragment's fields, and attaches a click listener to fourteen of them. Every listener calls the
 * same target.onViewClicked(v), passing the clicked view, so the fragment must branch on which
 * view it gets. reset clears exactly the ten stored fields and is meant to run after inject, once
 * those views are no longer used.
 */
package com.sj33333.chancheng.smartcitycommunity.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sj33333.chancheng.smartcitycommunity.R;

public class Personal2Fragment$$ViewInjector {
  /**
   * The finder decides how source is searched, so the same method serves a root View or another
   * container. Lookups run in order and stop at the first id the layout lacks, leaving later
   * fields unassigned.
   */
  public static void inject(ButterKnife.Finder finder, final Personal2Fragment target, Object source) {
    View view;
    // The description string names the field and method tied to this id, so a failed lookup can be
    // reported against them.
    view = finder.findRequiredView(source, R.id.iv_fragment_personal2_head, "field 'head' and method 'onViewClicked'");
    // The cast fails with a ClassCastException if the layout declares a different view type under
    // this id.
    target.head = (ImageView) view;
    // The listener captures the final target parameter, so the fragment stays reachable for as
    // long as this view keeps its listener.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.text_fragment_personal2_phone, "field 'phone' and method 'onViewClicked'");
    target.phone = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onViewClicked(v);
        }
      });
    // Display-only views, such as this one and the next six, get a field but no click listener.
    view = finder.findRequiredView(source, R.id.iv_fragment_personal2_certification, "field 'certification_tag'");
    target.certification_tag = (ImageView) view;
    view = finder.findRequiredView(source, R.id.text_fragment_personal2_version, "field 'version'");
    target.version = (TextView) view;
    view = finder.findRequiredView(source, R.id.switch_fragment_personal2_update, "field 'switch_Update'");
    target.switch_Update = (Switch) view;
    view = finder.findRequiredView(source, R.id.tv_fragment_personal2_not_read, "field 'tvNotRead'");
    target.tvNotRead = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_fragment_personal2_top_bg, "field 'top_bg'");
    target.top_bg = (ImageView) view;
    // This is the question row that gets both a field and a listener; the id bound at the end of
    // the method is a different row routed to the same handler.
    view = finder.findRequiredView(source, R.id.ll_fragment_personal2_question, "field 'll_Question' and method 'onViewClicked'");
    target.ll_Question = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_fragment_personal2_switch_area, "field 'll_switch' and method 'onViewClicked'");
    target.ll_switch = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.fl_top_bar, "field 'topBar'");
    target.topBar = (FrameLayout) view;
    // From here on, views are only given listeners and are not stored, so reset has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.ll_fragment_personal2_mall, "method 'onViewClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_fragment_personal2_sign_in_credit, "method 'onViewClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_fragment_personal2_email, "method 'onViewClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_fragment_personal2_certify, "method 'onViewClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_fragment_personal2_collection, "method 'onViewClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_fragment_personal2_share, "method 'onViewClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_fragment_personal2_about, "method 'onViewClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_test, "method 'onViewClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_fragment_personal2_redEnvelope, "method 'onViewClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onViewClicked(v);
        }
      });
    // This id differs from the question id bound above, so both rows reach onViewClicked, and the
    // handler must tell them apart by the view it receives.
    view = finder.findRequiredView(source, R.id.ll_ll_fragment_personal2_question, "method 'onViewClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onViewClicked(v);
        }
      });
  }

  /**
   * Sets to null only the ten fields inject stored. Listeners stay attached to the views
   * themselves, so a view that outlives this call can still call onViewClicked on the target.
   */
  public static void reset(Personal2Fragment target) {
    target.head = null;
    target.phone = null;
    target.certification_tag = null;
    target.version = null;
    target.switch_Update = null;
    target.tvNotRead = null;
    target.top_bg = null;
    target.ll_Question = null;
    target.ll_switch = null;
    target.topBar = null;
  }
}
