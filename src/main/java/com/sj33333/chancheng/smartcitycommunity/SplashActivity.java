/*
 * Gates app start behind a stored consent flag, then decides how to load the session before
 * leaving for the main screen or the region picker. onCreate shows an agreement dialog and a
 * permission-agreement dialog unless consent is already saved, and then calls
 * proceedAfterAgreement. That method uses the saved region id and token to fetch or restore user
 * info and to check permissions, which in turn loads splash data through the view model. Routing
 * starts when a splash-video-finished event arrives over EventBus, or right away when the device
 * is offline. A worker thread then posts a message code to the handler, which switches screens on
 * the main thread.
 */
package com.sj33333.chancheng.smartcitycommunity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.util.NetworkUtils;
import com.sj33333.chancheng.smartcitycommunity.activity.MainActivity21;
import com.sj33333.chancheng.smartcitycommunity.activity.SwitchArea2Activity;
import com.sj33333.chancheng.smartcitycommunity.bean.UserInfoExBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.handler.MyLocationListener;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.sj33333.chancheng.smartcitycommunity.theme.ThemeOrModelManager;
import com.sj33333.chancheng.smartcitycommunity.viewmodels.ViewModelSplash;
import com.sj33333.chancheng.smartcitycommunity.views.AgreementDialog;
import com.sj33333.chancheng.smartcitycommunity.views.PowerAgreementDialog;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class SplashActivity extends RootActivity {

	private static final String TAG = "SplashActivity";

	/**
	 * Built on the main thread, so it runs its messages there. Background threads use it to start
	 * activities and finish this one safely.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent by routeToNextScreen when a region id is saved.
			case 11111111:
				// 已选择地区，进入主页
				Intent intent = new Intent(SplashActivity.this, MainActivity21.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				if (!TextUtils.isEmpty(Build.MANUFACTURER) && Build.MANUFACTURER.equals("HUAWEI")) {
					finish();
				} else {
					finish();
				}
				break;
			// Sent when no region id is saved; the picker gets "isFromSplash" as the string "1".
			case 234534534:
				// 未选择地区，进入地区选择页
				SJExApi.showShortToast(SplashActivity.this, "请选择地区");
				Intent intent1 = new Intent(SplashActivity.this, SwitchArea2Activity.class);
				intent1.putExtra("isFromSplash", "1");
				startActivity(intent1);
				if (!TextUtils.isEmpty(Build.MANUFACTURER) && Build.MANUFACTURER.equals("HUAWEI")) {
					finish();
				} else {
					Log.e("delay2", "finish");
					// Keeps the splash alive behind the picker for three seconds before closing
					// it.
					initComponents();
				}
				break;
			// Posted by initComponents after its three-second sleep.
			case 911:
				finish();
				break;
			}
		}
	};

	// 延迟3秒后关闭页面
	private void initComponents() {
		// Sleeps on a worker thread so the UI is not blocked, then hands finishing back to the
		// main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(3000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(911);
			}
		}).start();
	}

	/**
	 * Any non-empty "current_id" counts as a chosen region.
	 */
	private void routeToNextScreen() {
		String current_id = SJExApi.getPref(context, "current_id");
		if (!current_id.equals("")) {
			handler.sendEmptyMessage(11111111);
		} else {
			handler.sendEmptyMessage(234534534);
		}
	}

	private boolean initialized = false;
	private ViewModelSplash viewModel;
	/**
	 * The activity itself serves as the context for preferences, dialogs and EventBus, so this
	 * activity is the registered subscriber.
	 */
	Context context = this;


	private BDAbstractLocationListener locationListener;
	public LocationClient locationClient=null;

	/**
	 * Sets up the location client with high accuracy, detailed address, GPS on, and bd09ll
	 * coordinates. It registers MyLocationListener to receive the results.
	 */
	private void startLocation() {
		// 初始化定位客户端类
		locationClient = new LocationClient(this.getApplicationContext());
		locationListener = new MyLocationListener();
		// 注册定位监听器，接收定位结果
		locationClient.registerLocationListener(locationListener);
		// 设置客户端定位参数
		LocationClientOption locationClientOption  = new LocationClientOption();
		locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度定位模式
		locationClientOption.setIsNeedAddress(true);// 是否需要详细地址信息
		locationClientOption.setCoorType("bd09ll");// 设置返回定位结果的坐标系类型
		// A scan span of 0 asks for a single fix rather than periodic updates.
		locationClientOption.setScanSpan(0);// 位置扫描间隔（毫秒）
		locationClientOption.setOpenGps(true);// 打开gps
		locationClientOption.SetIgnoreCacheException(false);
		locationClientOption.setEnableSimulateGps(true);
		locationClientOption.setLocationNotify(false);
		locationClientOption.setIgnoreKillProcess(true);

		locationClient.setLocOption(locationClientOption);// 设置定位参数
		locationClient.start(); // 调用此方法开始定位

	}

	/**
	 * With no region saved, splash data loads at once only if all three permissions are held;
	 * otherwise a request is made first. With a region saved, the check is skipped.
	 */
	private void checkPermissions() {
		Log. i(TAG, "play: ");
		String token = SJExApi.getPref(context, "current_id");

		if (token == null || token.length() == 0) {
			// 0 is PackageManager.PERMISSION_GRANTED.
			if (ContextCompat.checkSelfPermission(SplashActivity.this,
					Manifest.permission.READ_PHONE_STATE) == 0&&
					ContextCompat.checkSelfPermission(SplashActivity.this,
							Manifest.permission.ACCESS_FINE_LOCATION) == 0&&
					ContextCompat.checkSelfPermission(SplashActivity.this,
							Manifest.permission.ACCESS_COARSE_LOCATION) == 0) {
				viewModel.loadSplashData();
			} else
				requestLocationPermissions();
		} else {
			viewModel.loadSplashData();
		}
	}

	private void requestLocationPermissions() {
		// Code 8086 is checked in both callbacks. Splash data loads whether the user grants or
		// denies, so a denial never blocks startup.
		AndPermission.with(SplashActivity.this).requestCode(8086).permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_FINE_LOCATION).callback(new PermissionListener() {
			@Override
			public void onSucceed(int requestCoder, @NonNull List<String> grantedPermissions) {
				if (requestCoder == 8086) {
					viewModel.loadSplashData();
					Log.e("定位权限", "申请成功");
				}
			}

			@Override
			public void onFailed(int requestCoder, @NonNull List<String> deniedPermissions) {
				Log. i("SwitchArea2Activity1", "定位失败");

					Log.i(TAG, "申请权限失败");

				if (requestCoder == 8086) {
					viewModel.loadSplashData();
				}
			}
		}).start();
	}

	/**
	 * Restores the session from the JSON that fetchUserInfo saved, but only when its status is 1.
	 * A missing or malformed cache ends in the catch block and changes nothing.
	 */
	private void loadCachedUserInfo() {
		String userInfoJson = SJExApi.getPref(context, "userInfoJson");
		try {
			UserInfoExBean userInfo = SJExApi.getGson().fromJson(userInfoJson, UserInfoExBean.class);
			if (userInfo.status == 1) {
				Session.setUserInfo(userInfo);
				Session.setUserToken(userInfoJson);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public AgreementDialog agreementDialog;
	public PowerAgreementDialog powerAgreementDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initialized = true;
		Session.setLoaded(true);
		// Needed for onEventMainThread to receive PostData; onDestroy undoes it.
		EventBus.getDefault().register(context);

		final String token = SJExApi.getPref(context, "current_id");

		// "ok" means the user already agreed on an earlier launch, so both dialogs are skipped.
		String xieyi = SJExApi.getPrefString(context, "xieyi", "");
		if (xieyi.equals("ok")) {
			proceedAfterAgreement(token);
		} else {
			agreementDialog = new AgreementDialog(context, R.style.agreementDialog, new AgreementDialog.AgreementDialogListener() {

				@Override
				public void onRefuse() {
					new AlertDialog.Builder(context).setTitle("是否退出程序？").
					setNegativeButton("退出程序", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					}).setPositiveButton("再次查看协议", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
				}

				@Override
				public void onAgree() {

					agreementDialog.dismiss();
					String xieyi = "ok";
					// Saved before going on, so later launches go straight to
					// proceedAfterAgreement. SDKs start only when the application object is a
					// Session.
					SJExApi.putPrefString(context, "xieyi", xieyi);
					if (context.getApplicationContext() instanceof Session) {
						((Session) context.getApplicationContext()).initSdks();
					}

					// Both choices in this dialog dismiss it and continue the same way.
					powerAgreementDialog = new PowerAgreementDialog(context, R.style.agreementDialog, new PowerAgreementDialog.AgreementDialogListener() {

						@Override
						public void onRefuse() {
							powerAgreementDialog.dismiss();
							proceedAfterAgreement(token);
						}

						@Override
						public void onAgree() {

							powerAgreementDialog.dismiss();
							proceedAfterAgreement(token);
						}
					});
					powerAgreementDialog.show();

				}
			});
			agreementDialog.show();

		}

		// Runs on every launch, whichever consent path was taken.
		ThemeOrModelManager.getInstance(this).validateTheme(context);

	}

	@Override
	protected void onDestroy() {
		// Drops queued routing and finish messages so they are not handled after destruction.
		handler.removeCallbacksAndMessages(null);
		EventBus.getDefault().unregister(context);
		if(locationClient!=null) {
			locationClient.unRegisterLocationListener(locationListener);
			locationClient.stop();
		}
		super.onDestroy();
	}

	/**
	 * "splashVideo"="finish" routes with no delay; "backPress"="finish" closes the splash.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PostData event) {
		if (event.getParams().get("splashVideo") != null && event.getParams().get("splashVideo").equals("finish")) {
			routeAfterDelay(0);
		}

		if (event.getParams().get("backPress") != null && event.getParams().get("backPress").equals("finish")) {
			finish();
		}
	}

	/**
	 * Runs asynchronously, so checkPermissions in the caller proceeds without waiting for it.
	 */
	private void fetchUserInfo(final String token) {

		Session.apiService.getUserInfo(token, SJExApi.buildHeaders(context)).enqueue(new retrofit2.Callback<String>() {

			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				int code = response.code();
				boolean isDev = SJExApi.isDev(context).equals("1");
				try {
					String body = response.body();
					UserInfoExBean userInfo = SJExApi.getGson().fromJson(body, UserInfoExBean.class);

					// A null body makes userInfo null, and the resulting exception falls into the
					// catch branch below.
					if (userInfo.status == 1) {
						Session.setUserInfo(userInfo);
						Session.setUserToken(body);
						SJExApi.putPrefString(context, "userInfoJson", body);
					} else {
						String info = userInfo.info;
						if (!TextUtils.isEmpty(info)) {
							SJExApi.showShortToast(context, info);
						}
						// With a 401 the cached user info is not restored; with any other code the
						// cache is used.
						if (code != 401) {
							loadCachedUserInfo();
						}
					}
				} catch (Exception e) {
					Logger.e(e, "用户信息不是json格式");

					if (code != 401) {
						loadCachedUserInfo();
					}
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				Logger.e(t, "获取用户信息失败");
				// On network failure the cached user info is restored.
				loadCachedUserInfo();
			}
		});

	}

	@Override
	protected View createContentView() {
		Logger.log(SplashActivity.class.getSimpleName());
		// viewModel is assigned here, and checkPermissions and the permission callbacks depend on
		// it.
		viewModel = new ViewModelSplash(this);

		return viewModel.getRootView();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Page end and pause pair with the page start and resume calls in onResume for analytics
		// tracking.
		MobclickAgent.onPageEnd("SplashActivity");
		MobclickAgent.onPause(context);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashActivity");
		MobclickAgent.onResume(context);
	}

	/**
	 * token is the saved region id. With no region, it marks "hasPlay" and checks permissions.
	 * With a region and a "curToken" while online, it fetches user info and checks permissions at
	 * the same time. With a region and a token while offline, it restores cached info and routes
	 * at once. For example, region "5" with an empty curToken takes the third branch.
	 */
	private void proceedAfterAgreement(String token) {
		if (TextUtils.isEmpty(token)) {
			Log. i(TAG, "AgreementEndNext:null ");
			SJExApi.putPrefBoolean(context, "hasPlay", true);
			checkPermissions();
		} else {
			Log.i(TAG, "AgreementEndNext: ");
			String curToken = SJExApi.getPref(context, "curToken");
			if (!TextUtils.isEmpty(curToken) && NetworkUtils.isConnected()) {
				Log. i(TAG, "AgreementEndNext:1");
				boolean isDev = SJExApi.isDev(context).equals("1");
				fetchUserInfo(curToken);
				checkPermissions();
			} else if (!TextUtils.isEmpty(curToken) && !NetworkUtils.isConnected()) {
				Log. i(TAG, "AgreementEndNext: 2");
				loadCachedUserInfo();
				routeAfterDelay(0);
			} else if (TextUtils.isEmpty(curToken)) {
				Log. i(TAG, "AgreementEndNext: 3");
				checkPermissions();
			}
		}
	}

	/**
	 * The delay runs off the main thread, and routeToNextScreen only posts to the handler. With 0,
	 * routing happens almost immediately.
	 */
	private void routeAfterDelay(int delayMillis) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(delayMillis);
				} catch (Exception e) {
					e.printStackTrace();
				}
				routeToNextScreen();
			}
		}).start();
	}

}
