/*
 * Binds an ExcelActivity's two layout views to its fields and clears them again: inject looks up
 * each required view by id in the given source through the ButterKnife finder, and reset nulls
 * both fields.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.sj33333.chancheng.smartcitycommunity.R;

public class ExcelActivity$$ViewInjector
{
	public static void inject(ButterKnife.Finder finder, final ExcelActivity target, Object source)
	{
		target.excelRoot = (LinearLayout) finder.findRequiredView(source, R.id.excel_root, "field 'excelRoot'");
		target.webView_Excel = (BridgeWebView) finder.findRequiredView(source, R.id.webView_excel, "field 'webView_Excel'");
	}

	public static void reset(ExcelActivity target)
	{
		target.excelRoot = null;
		target.webView_Excel = null;
	}
}
