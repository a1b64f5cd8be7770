/*
 * Shows the user's question list by adding Comment4Fragment, with the isFromMyQ flag, to the
 * rl_content container, and supplies the layout id and setup hooks that BaseActivity declares.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;

import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.fragment.Comment4Fragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class MyQuestionActivity extends BaseActivity {

	private RelativeLayout contentLayout;

	@Override
	public void onClick(View v) {

	}

	@Override
	public int getLayoutId() {

		return R.layout.activity_my_question;
	}

	@Override
	protected void initData() {

		// Reports an app start to the push service before the fragment is set up.
		PushAgent.getInstance(context).onAppStart();

		// Returns early when the container already holds a fragment, as after recreation, so the
		// list is not added twice.
		if (getSupportFragmentManager().findFragmentById(R.id.rl_content) != null) {
			return;
		}
		Fragment fragment = new Comment4Fragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isFromMyQ", true);
		fragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.rl_content, fragment).commit();

	}

	@Override
	protected void initViews() {

		contentLayout = (RelativeLayout) findView(R.id.rl_content);
	}

	@Override
	protected void initListeners() {

	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	/**
	 * The same name goes to onPageStart and onPageEnd, so each analytics page visit is paired.
	 */
	private static final String pageName = "MyQuestionActivity";

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(this);
	}

}
