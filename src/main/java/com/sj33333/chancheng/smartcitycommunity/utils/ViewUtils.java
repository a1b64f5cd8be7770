/*
 * Collects screen metrics and small view and bitmap helpers. Building an instance with a non-null
 * context fills the static screen fields that dpToPx depends on and keeps that context for
 * getStatusBarHeight; the other static helpers need no instance.
 */
package com.sj33333.chancheng.smartcitycommunity.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.widgets.Dialog;

import java.lang.reflect.Field;

public class ViewUtils {
	/**
	 * Time of the last click that isFastClick accepted, kept per instance; 0 until the first
	 * accepted click.
	 */
	private long lastClickTime = 0;
	private Context context;
	/**
	 * Static screen metrics shared by every instance; each construction with a non-null context
	 * overwrites them, and they stay 0 until the first one.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static float density = 0;
	public static int screenWidthDp = 0;
	public static int screenHeightDp = 0;

	public ViewUtils(Context context2) {
		if (context2 == null) {
			// A null context leaves both the static metrics and the context field untouched.
			return;
		}
		context = context2;
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context2.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;
		// Dp sizes are truncated, e.g. 1080 px at density 3.0 gives 360, and 1080 px at 2.75 gives
		// 392.
		screenWidthDp = (int) (screenWidth / density);
		screenHeightDp = (int) (screenHeight / density);
	}

	/**
	 * 将Dp转换为Px
	 */
	public static int dpToPxWithResources(float f, Resources context) {
		// Reads density from the given Resources, so unlike dpToPx it works before any instance
		// exists; the cast truncates instead of rounding.
		return (int) TypedValue.applyDimension(1, f, context.getDisplayMetrics());
	}

	/**
	 * Sums getTop up the parent chain, including the top of the view whose id is
	 * android.R.id.content. The view must sit under that content view, because each step casts its
	 * parent to View.
	 */
	public static int getViewTop(View view) {
		if (view.getId() == android.R.id.content)
			return view.getTop();
		else
			return view.getTop() + getViewTop((View) view.getParent());
	}

	/**
	 * 将Dp转换为Px
	 */
	public static int dpToPx(float f) {
		// Rounds to the nearest pixel using the static density, e.g. 10 dp at 2.75 gives 27.5 +
		// 0.5 = 28; it returns 0 while density is still 0.
		return (int) (f * density + 0.5F);
	}

	/**
	 * Same climb as getViewTop, summing getLeft instead.
	 */
	public static int getViewLeft(View view) {
		if (view.getId() == android.R.id.content)
			return view.getLeft();
		else
			return view.getLeft() + getViewLeft((View) view.getParent());
	}

	public static int getResourceBitmapWidth(Resources res, int i) {
		// Decodes the whole resource only to read its size; the height helper below does the same.
		Bitmap bmp = BitmapFactory.decodeResource(res, i);
		return bmp.getWidth();
	}

	public static int getResourceBitmapHeight(Resources res, int i) {
		Bitmap bmp = BitmapFactory.decodeResource(res, i);
		return bmp.getHeight();
	}

	/**
	 * 1秒延时后再点击,即1秒内点击只有第一次生效
	 */
	public boolean isFastClick() {
		// A click counts as fast only when 1 to 999 ms have passed since the last accepted one.
		// Rejected clicks leave lastClickTime alone, so the window runs from the accepted click:
		// with clicks at t, t+600 and t+1200, only the one at t+600 is rejected.
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public Dialog createDialog(Context ctx, String title, String content) {
		final Dialog dialog = new Dialog(ctx, title, content);
		// The cancel button and the close control both only dismiss the dialog.
		dialog.setCancelButton(ctx.getString(R.string.app_dialog_cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCloseListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int defWidth, int defHeight) {
		// 获得图片的宽，高
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// 设置想要的大小
		int newWidth = defWidth;
		int newHeight = defHeight;
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		// The source bitmap is recycled unless it is returned itself, so callers must not use it
		// after this call.
		if (newbm != bitmap) {
			bitmap.recycle();
		}
		return newbm;
	}

	// 通过反射读取系统状态栏高度的资源id
	public int getStatusBarHeight() {
		// Needs an instance built with a non-null context, because the final step calls
		// getResources on it. The reflected field holds a resource id, which getDimensionPixelSize
		// converts to pixels.
		Field field = null;
		Class<?> c;
		try {
			c = Class.forName("com.android.internal.R$dimen");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			c = null;
		}
		Object obj;
		try {
			obj = c.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
			obj = null;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			obj = null;
		}
		try {
			field = c.getField("status_bar_height");
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		int x = 0;
		try {
			x = Integer.parseInt(field.get(obj).toString());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return context.getResources().getDimensionPixelSize(x);
	}
}
