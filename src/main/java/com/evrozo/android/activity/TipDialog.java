/*
 * Alert dialog in the dialog_tip style that shows one message in the tip_dialog layout's text view
 * and is not cancelled by touches outside it.
 */
package com.evrozo.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

public class TipDialog extends AlertDialog {
	private TextView messageView;

	public TipDialog(Context context) {
		super(context, com.evrozo.android.cameraview.R.style.dialog_tip);
	}

	/**
	 * Text set before onCreate has inflated the layout is silently dropped, so call this after
	 * show().
	 */
	public void setMessage(String msg) {
		if (messageView != null) {
			messageView.setText(msg);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.evrozo.android.cameraview.R.layout.tip_dialog);
		messageView = (TextView)findViewById(com.evrozo.android.cameraview.R.id.tv_text);
		setCanceledOnTouchOutside(false); // 设置窗口是否在外部点击时取消;
	}
}
