/*
 * Lets the user pick a place on three linked wheels filled from a server list of locations, stores
 * the pick in preferences, binds the user to it and, outside the first-selection flow, fetches and
 * applies the theme for that area. onCreate starts loadAreas, whose Retrofit callback parses the
 * list on a worker thread, sorts the entries by level into static lists and sends message 111 to
 * WeakHandler. The handler fills the wheels, installs listeners that pass a change in one wheel
 * down to the wheels after it, and calls restoreWheelSelection to show the stored area. The
 * listeners keep selectedAreaId, selectedAreaName and homeFree current; the confirm button, or a
 * result from the search screen, saves them and, on a switch, runs fetchThemeInfo, applyTheme and
 * downloadTheme. A PostData with isChange "finish" schedules message 202, which closes the
 * activity one second later.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.bean.LocationBean;
import com.sj33333.chancheng.smartcitycommunity.bean.ThemeZipBean;
import com.sj33333.chancheng.smartcitycommunity.bean.VillagesBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExHrAndPr;
import com.sj33333.chancheng.smartcitycommunity.location.LocationSwitchManager;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.sj33333.chancheng.smartcitycommunity.theme.DownLoadManager;
import com.sj33333.chancheng.smartcitycommunity.theme.ThemeOrModelManager;
import com.sj33333.chancheng.smartcitycommunity.utils.FileIOUtils;
import com.sj33333.chancheng.smartcitycommunity.utils.NotificationsUtils;
import com.sj33333.chancheng.smartcitycommunity.views.LoadingDialog;
import com.sj33333.chancheng.smartcitycommunity.views.WheelView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class SwitchArea2Activity extends AppCompatActivity {
    private static final String logTag = "SwitchArea2Activity";
    /**
     * String concatenation makes this the log tag followed by the digit 1, which keeps debug lines
     * under a separate tag from logTag.
     */
    private static final String debugTag = logTag + 1;
    /**
     * These fields are filled by the injector that ButterKnife.inject runs in onCreate, so none of
     * them may be used before that call.
     */
    @InjectView(R.id.toolbar_activity_switch_area2)
    Toolbar toolbar;
    @InjectView(R.id.ll_top_bar)
    FrameLayout topBar;
    @InjectView(R.id.text_activity_switch_area)
    TextView searchPage;
    @InjectView(R.id.tv_location_name)
    TextView textView;
    @InjectView(R.id.main_wv1)
    WheelView wheelView1;
    @InjectView(R.id.main_wv2)
    WheelView wheelView2;
    @InjectView(R.id.main_wv3)
    WheelView wheelView3;
    @InjectView(R.id.btn_confirm_area)
    TextView btnConfirmArea;
    /**
     * Spinner shown while the area list loads; showProgress creates it on first use and reuses it
     * after that.
     */
    private ProgressDialog progressDialog;
    /**
     * These are static, so their values outlast a single instance of the activity. The three keys
     * hold an id joined to a name, for example id "12" and name "A" give "12A". selectedAreaId and
     * selectedAreaName follow whatever the wheel listeners last chose.
     */
    private static String provinceKey, cityKey, districtKey, selectedAreaName, selectedAreaId;
    /**
     * home_free value of the selected entry, which saveSelectedArea copies into the "home_free"
     * preference.
     */
    private static int homeFree;
    /**
     * Set in onCreate and nulled by release; every place that sends to it checks for null first,
     * so a response that arrives after onDestroy sends nothing.
     */
    private WeakHandler handler;
    /**
     * Province id from wheel 1's listener; saveSelectedArea stores it under SJExApi.encryptKey.
     */
    private String provinceId;
    /**
     * Id of the city shown on wheel 2; wheel 3's listener accepts a district only if that
     * district's pid equals this value.
     */
    private String cityId;
    private int wheel1Index = -1;
    /**
     * The last handled index for wheel 1 and wheel 2. A callback with the same index returns
     * early, and -1 means no index has been handled yet.
     */
    private int lastWheel1Index = -1;
    private int wheel2Index = -1;
    private int lastWheel2Index = -1;
    private int wheel3Index = -1;
    private int lastWheel3Index = -1;
    /**
     * True only when the activity was started with the extra isFromSplash set to "1". It makes
     * confirm show a dialog and bind the user without loading a theme, and it adds placeholder
     * district entries to the list.
     */
    private boolean isFirstSelectArea;
    /**
     * current_id preference as read in onCreate. It is compared with the new pick to set
     * areaChanged, and written back to roll the preference back when the theme load fails.
     */
    private String currentId;
    /**
     * Filled by loadAreas, sorted by the level of each entry. They are static and are cleared at
     * the start of onCreate.
     */
    private static List<LocationBean> provinceBeans = new ArrayList<>();
    private static List<LocationBean> cityBeans = new ArrayList<>();
    private static List<LocationBean> districtBeans = new ArrayList<>();
    /**
     * Set by restoreWheelSelection when the stored id is a district. The wheel listeners use the
     * city and district values to jump to the stored entry on their first pass.
     */
    private String pickedProvinceId;
    private String pickedProvinceName;
    private String pickedCityId;
    private String pickedCityName;
    private String pickedDistrictId;
    private String pickedDistrictName;
    private LoadingDialog loadingDialog;
    private Context context = this;
    /**
     * Cleared once wheel 2's listener has applied the stored district, so later scrolls are no
     * longer sent to the stored city and district.
     */
    private boolean isFirstSelect = true;
    /**
     * Parallel lists: index i of a names list and index i of the matching ids list describe the
     * same entry. That is why indexOf on an id gives the position on the wheel.
     */
    private List<String> provinceNames = new ArrayList<>();
    private List<String> provinceIds = new ArrayList<>();
    private List<String> cityNames = new ArrayList<>();
    private List<String> cityIds = new ArrayList<>();
    private List<String> districtNames = new ArrayList<>();
    private List<String> districtIds = new ArrayList<>();
    /**
     * Set when the new pick differs from currentId. applyTheme uses it to reapply an up-to-date
     * cached theme instead of posting nothing_change.
     */
    private boolean areaChanged = false;
    /**
     * Every parsed entry, built on the worker thread. A null or empty list means the data hasn't
     * arrived yet, and onClick reloads in that case.
     */
    private ArrayList<LocationBean> allLocations;

    /**
     * Handles the return from SearchVillageActivity, started with request code 2341; only result
     * code 200 is acted on. The chosen id is read from the current_id preference, not from data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2341) {
            if (resultCode == 200) {
                // On a first selection, binding the user is the whole result; no theme is loaded.
                if (isFirstSelectArea) {
                    // On first selection only the user is bound (to the village the search stored).
                    SJExApi.bindUser(context, SJExApi.getPref(context, "current_id"), isFirstSelectArea, false);
                } else {
                    String current_id = SJExApi.getPref(context, "current_id");
                    // A different id sets areaChanged, so applyTheme reapplies the cached theme
                    // even when its update time still matches.
                    if (!currentId.equals(current_id)) {
                        areaChanged = true;
                    }
                    loadThemeForArea();
                }

            }
        }
    }

    @OnClick({R.id.btn_confirm_area, R.id.text_activity_switch_area})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm_area:
                // Starts a load if areas are missing and ignores the click until they have
                // arrived.
                if (allLocations == null || allLocations.size() == 0) {
                    loadAreas();
                    return;
                }
                // Stays disabled while the switch runs; the theme failure callbacks turn it back
                // on.
                btnConfirmArea.setClickable(false);
                Log.i(debugTag, "onClick: " + selectedAreaId);

                // In the first-selection flow the button is enabled again at once and a dialog
                // decides. A null selectedAreaId, or the placeholder id "-1", gets a dialog that
                // only asks the user to pick; any other id gets a confirm dialog whose positive
                // button calls saveSelectedArea.
                if (isFirstSelectArea) {
                    btnConfirmArea.setClickable(true);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    if (selectedAreaId != null && !selectedAreaId.equals("-1")) {
                        builder.setTitle("是否确认所在村居")
                                .setCancelable(true)
                                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                saveSelectedArea();
                            }
                        });
                    } else {
                        builder.setTitle("请选择所在村居")
                                .setCancelable(true)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    }

                    builder.create().show();
                } else {
                    // On a switch the pick is saved at once, which also starts the theme load.
                    saveSelectedArea();
                }
                break;
            // Opens the search screen with the district list and the current text as its keyword;
            // the outcome returns through onActivityResult with request code 2341.
            case R.id.text_activity_switch_area:
                Intent intent = new Intent(context, SearchVillageActivity.class);
                // districtBeans is created as an ArrayList, so the cast holds.
                intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) districtBeans);
                intent.putExtra("keyword", searchPage.getText().toString().trim());
                intent.putExtra("isFirstSelectArea", isFirstSelectArea);
                startActivityForResult(intent, 2341);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before loadAreas is called, because the load's callbacks send their results
        // through it.
        handler = new WeakHandler(this);
        // Receives PostData events in onEventMainThread; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_switch_area2);
        SJExApi.setTransparentStatusBar(this);
        // Must come before setToolbarTitle, which uses the injected toolbar.
        ButterKnife.inject(this);
        setToolbarTitle("切换地区");
        Logger.setTag(SwitchArea2Activity.class.getSimpleName());
        PushAgent pushAgent = PushAgent.getInstance(context);
        pushAgent.onAppStart();
        Intent i = getIntent();
        String stringExtra = i.getStringExtra("isFromSplash");
        // Only the exact value "1" starts the first-selection flow; a missing extra leaves
        // isFirstSelectArea false.
        if (stringExtra != null && stringExtra.equals("1")) {
            hideHomeButton();
            isFirstSelectArea = true;
        }
        Log.i(debugTag, "onCreate: isFirstSelectArea:" + isFirstSelectArea);
        wheelView1 = (WheelView) findViewById(R.id.main_wv1);
        wheelView2 = (WheelView) findViewById(R.id.main_wv2);
        wheelView3 = (WheelView) findViewById(R.id.main_wv3);
        textView = (TextView) findViewById(R.id.tv_location_name);
        wheelView1.setOffset(2);
        wheelView2.setOffset(2);
        wheelView3.setOffset(2);
        //数据清除，防止多次进入之后数据越来越多
        provinceBeans.clear();
        cityBeans.clear();
        districtBeans.clear();
        provinceNames.clear();
        cityNames.clear();
        districtNames.clear();
        provinceIds.clear();
        SJExApi.setStatusBarPadding(context, topBar);
        SJExApi.applyThemeToView(this,topBar);
        loadAreas();
        // Kept as the area in force before this screen, for change checks and rollback.
        currentId = SJExApi.getPref(context, "current_id");
        checkNotificationPermission();
        // Requests storage read and write only when either one is missing. Both callbacks are
        // empty, so granting or refusing changes nothing in this class.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            AndPermission.with(context)
                    .requestCode(8086)
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {

                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                        }
                    }).start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Run after unregistering, so no finish event can schedule work on a handler that release
        // has just dropped.
        release();
    }

    /**
     * Delivered on the main thread for each PostData posted. Only isChange "finish" is handled;
     * the "yes" and "nothing_change" values this class posts fall through.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostData data) {
        Map<String, String> params = data.getParams();
        if ((params.containsKey("isChange")) && (params.get("isChange").equals("finish"))) {
            scheduleFinish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow closes the screen; hideHomeButton hides it in the first-selection flow.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Umeng page tracking is paired with onResume, which opens the same logTag page.
        MobclickAgent.onPageEnd(logTag);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(logTag);
        MobclickAgent.onResume(this);
    }

    /**
     * 检查通知权限
     */
    private void checkNotificationPermission() {
        String notice = SJExApi.getPrefString(context, "notice", "");
        if (notice.equals("")) {
            if (!NotificationsUtils.isNotificationEnabled(context)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setTitle("通知权限")
                        .setMessage("检查到用户未开启通知权限，是否前往开启？")
                        .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                // The settings screen depends on the API level. Levels 26 and up,
                                // 19, 20 and 9 to 18 get the app details page. Levels 21 to 25 get
                                // the notification settings page with package and uid extras.
                                // Level 8 and below get the legacy installed-app activity.
                                if (Build.VERSION.SDK_INT >= 26) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                } else if (Build.VERSION.SDK_INT >= 21) {
                                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                                    intent.putExtra("app_package", getPackageName());
                                    intent.putExtra("app_uid", getApplicationInfo().uid);
                                } else if (Build.VERSION.SDK_INT == 19) {
                                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    intent.addCategory("android.intent.category.DEFAULT");
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                } else {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    if (Build.VERSION.SDK_INT >= 9) {
                                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    } else if (Build.VERSION.SDK_INT <= 8) {
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                                        intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                                    }
                                }
                                // Recorded before leaving for settings, so the dialog is not shown
                                // on later visits.
                                SJExApi.putPrefString(context, "notice", "yes");
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling is recorded too, so a refusal is remembered and the
                                // user is not asked again.
                                SJExApi.putPrefString(context, "notice", "no");
                            }
                        }).show();
            } else {
                SJExApi.putPrefString(context, "notice", "yes");
            }
        }
    }

    /**
     * Shows the loading dialog, which is built once, and asks DownLoadManager for the theme info.
     * onSuccess hands the result to applyTheme. onFailure writes currentId back into current_id,
     * undoing the new pick, and enables the confirm button again.
     */
    private void loadThemeForArea() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, "正在更换村居", false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        DownLoadManager getThemeManager = DownLoadManager.create(context);
        getThemeManager.fetchThemeInfo(new DownLoadManager.getThemeHandler() {
            @Override
            public void onFailure() {
                SJExApi.putPrefString(context, "current_id", currentId);
                SJExApi.showShortToast(context, "获取村居信息失败,切换失败");
                btnConfirmArea.setClickable(true);
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(ThemeZipBean tb) {
                applyTheme(tb);
            }
        });
    }

    private void saveSelectedArea() {
        // Compared before current_id is overwritten, so areaChanged reflects the id that was
        // stored before this pick.
        if (!currentId.equals(selectedAreaId)) {
            areaChanged = true;
        }
        // Preferences are written before bindUser and the theme load, because applyTheme and
        // downloadTheme read current_id back from preferences.
        SJExApi.putPrefString(context, "current_id", selectedAreaId);
        SJExApi.putPrefString(context, "curVillageName", selectedAreaName);
        SJExApi.putPrefString(context, SJExApi.encryptKey, provinceId);
        SJExApi.putPrefInt(context, "home_free", homeFree);
        SJExApi.bindUser(context, selectedAreaId, isFirstSelectArea, false);
        // The first selection only binds the user; the theme path runs only on a switch.
        if (!isFirstSelectArea) {
            loadThemeForArea();
        }
    }

    /**
     * Finds the stored area in the three level lists and drives the wheels to it. It calls each
     * wheel's listener directly, then setSeletion to scroll. If nothing is stored and this is a
     * first selection, a matched area is used instead.
     */
    private void restoreWheelSelection() {
        String current_id = SJExApi.getPref(context, "current_id");
        if (current_id.isEmpty()) {
            if (isFirstSelectArea) {
                // LocationSwitchManager first looks for a matching district. If it finds none, the
                // loop below keeps the last entry whose name equals the session's city code or
                // city, because it never breaks.
                LocationSwitchManager locationSwitchManager = new LocationSwitchManager(districtBeans);
                locationSwitchManager.matchArea();
                int matchedIndex = locationSwitchManager.matchedIndex;
                if (matchedIndex != -1) {
                    current_id = districtBeans.get(matchedIndex).id;
                } else {
                    String citycode = Session.getCityCode();
                    String city = Session.getCity();
                    if (citycode != null) {
                        if (!citycode.equals("")) {
                            Log.i(debugTag, Session.getAddress());
                            for (LocationBean locationBean : allLocations) {
                                if (citycode.equals(locationBean.area_name)) {
                                    current_id = locationBean.id;
                                }
                                if (city.equals(locationBean.area_name)) {
                                    current_id = locationBean.id;
                                }
                            }
                        }
                    }
                }
            }
        }
        // A stored province id only moves wheel 1; its listener then defaults wheels 2 and 3 to
        // their first entries.
        for (LocationBean provinceBean : provinceBeans) {
            if (provinceBean.id.equals(current_id)) {
                pickedProvinceId = provinceBean.id;
                pickedProvinceName = provinceBean.area_name;
                wheelView1.getOnWheelViewListener().onItemSelected(provinceIds.indexOf(provinceBean.id), provinceBean.area_name);
                wheelView1.setSeletion(provinceIds.indexOf(provinceBean.id));

            }
        }
        // A stored city id selects its parent province first and then the city, because wheel 1's
        // listener rebuilds the city list that cityIds.indexOf relies on.
        for (LocationBean cityBean : cityBeans) {
            if (cityBean.id.equals(current_id)) {
                for (LocationBean provinceBean : provinceBeans) {
                    if (provinceBean.id.equals(cityBean.pid)) {
                        pickedProvinceId = provinceBean.id;
                        pickedProvinceName = provinceBean.area_name;
                        wheelView1.getOnWheelViewListener().onItemSelected(provinceIds.indexOf(provinceBean.id), provinceBean.area_name);
                        wheelView1.setSeletion(provinceIds.indexOf(provinceBean.id));
                        wheelView2.getOnWheelViewListener().onItemSelected(cityIds.indexOf(cityBean.id), cityBean.area_name);
                        wheelView2.setSeletion(cityIds.indexOf(cityBean.id));

                    }
                }
            }
        }
        // A stored district id records the full chain in the picked fields and drives only wheel
        // 1. Wheel 1's listener then applies pickedCityId, and wheel 2's listener applies
        // pickedDistrictId, while isFirstSelect is true.
        for (LocationBean districtBean : districtBeans) {
            if (districtBean.id.equals(current_id)) {
                for (LocationBean cityBean : cityBeans) {
                    if (cityBean.id.equals(districtBean.pid)) {
                        for (LocationBean provinceBean : provinceBeans) {
                            if (provinceBean.id.equals(cityBean.pid)) {
                                pickedProvinceId = provinceBean.id;
                                pickedProvinceName = provinceBean.area_name;
                                pickedCityId = cityBean.id;
                                pickedCityName = cityBean.area_name;
                                pickedDistrictId = districtBean.id;
                                pickedDistrictName = districtBean.area_name;
                                wheelView1.getOnWheelViewListener().onItemSelected(provinceIds.indexOf(provinceBean.id), provinceBean.area_name);
                                wheelView1.setSeletion(provinceIds.indexOf(provinceBean.id));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes the up arrow that setToolbarTitle enabled, so the first-selection flow cannot be
     * left through the home item.
     */
    private void hideHomeButton() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    /**
     * Installs the injected toolbar as the action bar and turns on its up arrow; it needs the
     * toolbar that ButterKnife.inject filled.
     */
    private void setToolbarTitle(String title) {
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }

    /**
     * Dismisses the spinner, removes a pending finishRunnable and drops the handler. Later sends
     * from scheduleFinish and from the load callbacks then skip on the null check.
     */
    public void release() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        handler.removeCallbacks(finishRunnable);
        handler = null;
    }

    /**
     * Waits 1000 ms and then, through finishRunnable, sends message 202, so the loading dialog is
     * dismissed before finish runs.
     */
    public void scheduleFinish() {
        if (handler != null) {
            handler.postDelayed(finishRunnable, 1000);
        }
    }

    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked again because release may run between the post and the run.
            if (handler != null) {
                handler.sendEmptyMessage(202);
            }

        }
    };

    /**
     * Handles the three message codes used in this class: 111 after the area list has been parsed,
     * 202 to finish, and 404 for a bad response. Messages that arrive after the activity has been
     * collected are dropped.
     */
    private class WeakHandler extends Handler {
        private WeakReference<SwitchArea2Activity> activityRef;

        WeakHandler(SwitchArea2Activity activiy) {
            activityRef = new WeakReference<>(activiy);
        }

        @Override
        public void handleMessage(final Message msg) {
            SwitchArea2Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case 111:
                    dismissProgress();
                    // Fills wheel 2 from the first province and wheel 3 from that province's first
                    // city. It expects at least one province there, since get(0)
                    // throws on an empty list.
                    wheelView1.setItems(provinceNames);
                    //初始化市数据
                    cityNames.clear();
                    // Finds the first province's id by its name and adds that province's children
                    // to cityNames and cityIds.
                    String provinceId = null;
                    for (LocationBean provinceBean : provinceBeans) {
                        if (provinceBean.area_name.equals(provinceNames.get(0))) {
                            provinceId = provinceBean.id;
                            provinceKey = provinceBean.id + provinceNames.get(0);
                            break;
                        }
                    }
                    for (LocationBean cityBean : cityBeans) {
                        if (cityBean.pid.equals(provinceId)) {
                            cityNames.add(cityBean.area_name);
                            cityIds.add(cityBean.id);
                        }
                    }

                    wheelView2.setItems(cityNames);
                    //初始化地区数据
                    String cityId = null;
                    if (cityNames.size() > 0) {
                        for (LocationBean cityBean : cityBeans) {
                            if (cityBean.area_name.equals(cityNames.get(0)) && cityIds.contains(cityBean.id)) {
                                cityId = cityBean.id;
                                SwitchArea2Activity.this.cityId = cityId;
                                cityKey = cityBean.id + cityNames.get(0);
                                break;
                            }
                        }
                    }
                    for (LocationBean districtBean : districtBeans) {
                        if (districtBean.pid.equals(cityId)) {
                            districtNames.add(districtBean.area_name);
                            districtIds.add(districtBean.id);
                        }
                    }
                    wheelView3.setItems(districtNames);
                    // The selection starts as the first district. With no districts,
                    // selectedAreaName and selectedAreaId are left as they were.
                    if (districtNames.size() > 0) {
                        for (LocationBean districtBean : districtBeans) {
                            if (districtBean.area_name.equals(districtNames.get(0)) && districtIds.contains(districtBean.id)) {
                                districtKey = districtBean.id + districtNames.get(0);
                                selectedAreaName = districtNames.get(0);
                                selectedAreaId = districtBean.id;
                                break;
                            }
                        }
                    }
                    textView.setText(selectedAreaName);
                    // Province changed: rebuilds the city list and defaults to its first city and
                    // that city's first district. selectedAreaId ends at the deepest level that
                    // has entries. Example: a province P whose only city C has no districts gives
                    // selectedAreaId equal to C's id and districtKey "  无".
                    wheelView1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

                        @Override
                        public void onItemSelected(int selectedIndex, String item) {
                            wheel1Index = selectedIndex;
                            if (wheel1Index == lastWheel1Index) {
                                return;
                            }
                            //初始化市数据
                            cityNames.clear();
                            cityIds.clear();
                            String cityId = null;
                            for (LocationBean provinceBean : provinceBeans) {
                                if (provinceBean.area_name.equals(item)) {
                                    cityId = provinceBean.id;
                                    SwitchArea2Activity.this.provinceId = cityId;
                                    provinceKey = provinceBean.id + item;
                                    selectedAreaName = provinceBean.area_name;
                                    selectedAreaId = provinceBean.id;
                                    homeFree = provinceBean.home_free;
                                    break;
                                }
                            }
                            for (LocationBean cityBean : cityBeans) {
                                if (cityBean.pid.equals(cityId)) {
                                    cityNames.add(cityBean.area_name);
                                    cityIds.add(cityBean.id);
                                }
                            }
                            if (cityIds != null && cityIds.size() > 0) {
                                SwitchArea2Activity.this.cityId = cityIds.get(0);
                            }
                            wheelView2.setItems(cityNames);
                            wheelView2.setSeletion(0);
                            //初始化地区数据
                            districtNames.clear();
                            districtIds.clear();
                            String districtId = null;
                            if (cityNames != null && cityNames.size() > 0) {
                                for (LocationBean cityBean : cityBeans) {
                                    if (cityBean.area_name.equals(cityNames.get(0)) && cityIds.contains(cityBean.id)) {
                                        districtId = cityBean.id;
                                        cityKey = cityBean.id + cityBean.area_name;
                                        selectedAreaName = cityBean.area_name;
                                        selectedAreaId = cityBean.id;
                                        homeFree = cityBean.home_free;
                                        break;
                                    }
                                }
                            }
                            for (LocationBean districtBean : districtBeans) {
                                if (districtBean.pid.equals(districtId)) {
                                    districtNames.add(districtBean.area_name);
                                    districtIds.add(districtBean.id);
                                }
                            }
                            if (districtNames.size() > 0) {
                                for (LocationBean districtBean : districtBeans) {
                                    if (districtBean.area_name.equals(districtNames.get(0)) && districtIds.contains(districtBean.id)) {
                                        districtKey = districtBean.id + districtBean.area_name;
                                        selectedAreaName = districtBean.area_name;
                                        selectedAreaId = districtBean.id;
                                        homeFree = districtBean.home_free;
                                        break;
                                    }

                                }
                            } else {
                                districtKey = "  无";
                            }
                            wheelView3.setItems(districtNames);
                            wheelView3.setSeletion(0);
                            textView.setText(selectedAreaName);
                            // On the first pass, jumps from the default first city to the stored
                            // city by calling wheel 2's listener directly.
                            if (!TextUtils.isEmpty(pickedCityId) & isFirstSelect) {
                                wheelView2.getOnWheelViewListener().onItemSelected(cityIds.indexOf(pickedCityId), pickedCityName);
                                wheelView2.setSeletion(cityIds.indexOf(pickedCityId));
                                // lastWheel1Index then holds the index plus 2 instead of the index
                                // itself, so the next callback with this same index is not skipped
                                // as a repeat.
                                wheel1Index = wheel1Index + 2;
                            }
                            lastWheel1Index = wheel1Index;
                        }
                    });
                    // City changed: the same pattern one level down. The city is matched by name
                    // only among cityIds, so a city with the same name under another province is
                    // never taken.
                    wheelView2.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                        @Override
                        public void onItemSelected(int selectedIndex, String item) {
                            wheel2Index = selectedIndex;
                            if (wheel2Index == lastWheel2Index) {
                                return;
                            }
                            //初始化地区数据
                            districtNames.clear();
                            districtIds.clear();
                            String cityId = null;
                            for (LocationBean cityBean : cityBeans) {
                                if (cityBean.area_name.equals(item) && cityIds.contains(cityBean.id)) {
                                    cityId = cityBean.id;
                                    cityKey = cityBean.id + cityBean.area_name;
                                    SwitchArea2Activity.this.cityId = cityBean.id;
                                    selectedAreaName = cityBean.area_name;
                                    selectedAreaId = cityBean.id;
                                    homeFree = cityBean.home_free;

                                    break;
                                }
                            }
                            for (LocationBean districtBean : districtBeans) {
                                if (districtBean.pid.equals(cityId)) {
                                    districtNames.add(districtBean.area_name);
                                    districtIds.add(districtBean.id);
                                }
                            }
                            if (districtNames.size() > 0) {
                                for (LocationBean districtBean : districtBeans) {
                                    if (districtBean.area_name.equals(districtNames.get(0)) && districtIds.contains(districtBean.id)) {
                                        districtKey = districtBean.id + districtBean.area_name;
                                        selectedAreaName = districtBean.area_name;
                                        selectedAreaId = districtBean.id;
                                        homeFree = districtBean.home_free;
                                        break;
                                    }
                                }
                            } else {
                                districtKey = "  无 ";
                            }
                            textView.setText(selectedAreaName);
                            wheelView3.setItems(districtNames);
                            wheelView3.setSeletion(0);
                            // On the first pass, moves wheel 3 to the stored district, then clears
                            // isFirstSelect so later scrolls are not redirected.
                            if (!TextUtils.isEmpty(pickedDistrictId) & isFirstSelect) {
                                wheelView3.getOnWheelViewListener().onItemSelected(districtIds.indexOf(pickedDistrictId), pickedDistrictName);
                                wheelView3.setSeletion(districtIds.indexOf(pickedDistrictId));
                                isFirstSelect = false;
                                wheel2Index = wheel2Index + 2;
                            }
                            lastWheel2Index = wheel2Index;
                        }
                    });
                    // Takes the district whose name matches, whose id is in districtIds and whose
                    // pid equals the current cityId. If none matches, the earlier selection stays
                    // and is shown again.
                    wheelView3.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                        @Override
                        public void onItemSelected(int selectedIndex, String item) {
                            for (LocationBean districtBean : districtBeans) {
                                if (item.equals(districtBean.area_name) && districtIds.contains(districtBean.id)) {
                                    if (districtBean.pid.equals(SwitchArea2Activity.this.cityId)) {
                                        districtKey = districtBean.id + item;
                                        selectedAreaName = item;
                                        selectedAreaId = districtBean.id;
                                        homeFree = districtBean.home_free;

                                        break;
                                    }
                                }
                            }
                            textView.setText(selectedAreaName);
                        }
                    });
                    // Runs last, because it calls getOnWheelViewListener on wheels whose listeners
                    // were installed just above.
                    restoreWheelSelection();
                    break;
                case 202:
                    // Dismisses the dialog shown by loadThemeForArea before the activity finishes.
                    if (loadingDialog != null) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                    finish();
                    break;
                case 404:
                    dismissProgress();
                    SJExApi.showShortToast(context, "网络错误");
                    break;
            }
        }
    }

    /**
     * Stops loadAreas from starting a second request while one is pending; both Retrofit callbacks
     * clear it.
     */
    private boolean requestInFlight = false;

    public void loadAreas() {
        if (requestInFlight) {
            return;
        }
        requestInFlight = true;
        showProgress(this);
        // The request uses the headers built by SJExHrAndPr for this context, and its body comes
        // back as a raw string.
        Call<String> call = Session.sjApiSecondary.requestVillages(SJExHrAndPr.getContextHeaders23(context));
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, final Response<String> response) {
                // Cleared before parsing, so a bad body still allows a retry from the confirm
                // button.
                requestInFlight = false;
                try {
                    VillagesBean villagesBean = SJExApi.getGson().fromJson(response.body(), VillagesBean.class);

                    // A non-1 status queues the error toast and stops here, as does a thrown
                    // exception.
                    if (villagesBean.getStatus() != 1) {
                        if (handler != null) {
                            handler.sendEmptyMessage(404);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgress();
                    return;
                }
                // The body is parsed a second time into a generic map, off the main thread. The
                // entry list and the static lists are built there, and the handler message hands
                // control back to the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, Object> data = (Map<String, Object>) SJExApi.getGson().fromJson(response.body(), new TypeToken<Map<String, Object>>() {
                        }.getType());
                        // A null or empty map is handled like a bad status: message 404 shows the
                        // error toast.
                        if (data != null && data.size() != 0) {
                            List<Map<String, Object>> list = (ArrayList<Map<String, Object>>) data.get("data");
                            allLocations = new ArrayList<>();
                            for (Map<String, Object> objectMap : list) {
                                LocationBean locationBean = new LocationBean();
                                // Every key except home_free must be present, because toString on
                                // a missing value throws on this thread.
                                locationBean.level = objectMap.get("level").toString();
                                locationBean.area_name = objectMap.get("area_name").toString();
                                locationBean.area_sign = objectMap.get("area_sign").toString();
                                locationBean.has_child = objectMap.get("has_child").toString();
                                locationBean.name_en = objectMap.get("name_en").toString();
                                locationBean.id = objectMap.get("id").toString();
                                locationBean.pid = objectMap.get("pid").toString();
                                if (objectMap.get("home_free") != null) {
                                    locationBean.home_free = Integer.parseInt(objectMap.get("home_free").toString());
                                }
                                allLocations.add(locationBean);
                            }
                            // On a first selection, each level "4" entry gets a placeholder child
                            // with id "-1" and name "——". These are added to districtBeans before
                            // the real level "5" entries, so wheel 3 lists the placeholder first
                            // under every city, and onClick will not save it.
                            if (isFirstSelectArea) {
                                for (int i = 0; i < allLocations.size(); i++) {
                                    LocationBean b = allLocations.get(i);
                                    if (b.level.equals("4")) {
                                        LocationBean locationBean = new LocationBean();
                                        locationBean.id = "-1";
                                        locationBean.pid = b.id;
                                        locationBean.area_name = "——";
                                        districtBeans.add(locationBean);
                                    }
                                }
                            }
                            // Level "3" entries fill the province names, ids and beans; "4" goes
                            // to cityBeans and "5" to districtBeans. Entries of other levels exist
                            // only in allLocations.
                            for (LocationBean locationBean : allLocations) {
                                Log.i(logTag, "run: " + locationBean.toString());
                                if (locationBean.level.equals("3")) {
                                    provinceBeans.add(locationBean);
                                    provinceNames.add(locationBean.area_name);
                                    provinceIds.add(locationBean.id);
                                } else if (locationBean.level.equals("4")) {
                                    cityBeans.add(locationBean);
                                } else if (locationBean.level.equals("5")) {
                                    districtBeans.add(locationBean);
                                }
                            }
                            if (handler != null) {
                                handler.sendEmptyMessage(111);
                            }
                        } else {
                            if (handler != null) {
                                handler.sendEmptyMessage(404);
                            }
                        }

                    }
                }).start();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A transport failure hides the spinner and logs the error, but sends no message,
                // so no toast is shown.
                requestInFlight = false;
                dismissProgress();
                Logger.logError(t, "获取地区出错了");
            }
        });
    }

    /**
     * The first call builds the dialog; every call shows it.
     */
    public void showProgress(Activity activity) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Downloads the theme zip. onFailure and onDownloadError both write currentId back into
     * current_id and enable the button again. onSuccess records the theme's update time, its JSON
     * and, under current_id plus "_curThemeID_temp", its id, then posts isChange "yes".
     */
    private void downloadTheme(ThemeZipBean themeZipBean) {
        DownLoadManager downLoadManager = DownLoadManager.create(this);
        downLoadManager.downloadThemeZip(themeZipBean, new DownLoadManager.downloadThemeHander() {
            @Override
            public void onFailure() {
                SJExApi.putPrefString(context, "current_id", currentId);
                SJExApi.showShortToast(context, "获取村居信息失败,切换失败");
                btnConfirmArea.setClickable(true);
                loadingDialog.dismiss();
            }

            @Override
            public void onDownloadError() {
                SJExApi.putPrefString(context, "current_id", currentId);
                SJExApi.showShortToast(context, "获取村居信息失败,切换失败");
                btnConfirmArea.setClickable(true);
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(String s, ThemeZipBean tb) {
                String current_id = SJExApi.getPref(context, "current_id");
                // applyTheme compares this stored update time with the server's value to decide
                // whether to download again.
                SJExApi.putPrefInt(context, "Theme_" + tb.getId(), tb.getUpdate_time());
                SJExApi.putPrefString(context, "Theme_" + tb.getId() + "_json", s);
                SJExApi.putPrefString(context, current_id + "_curThemeID_temp", tb.getId() + "");
                EventBus.getDefault().post(new PostData().put("isChange", "yes"));
            }
        });
    }

    /**
     * Chooses between a download, reusing a cached copy and doing nothing. It downloads when the
     * current area has no temp theme id stored or themeState is the default, and also when the
     * stored update time is -1 or differs from the server's. Example: stored 5 and server 5 with
     * areaChanged true reapplies the cached config.json; with areaChanged false only
     * nothing_change is posted.
     */
    private void applyTheme(ThemeZipBean themeZipBean) {
        if (themeZipBean == null) {
            return;
        }
        String current_id = SJExApi.getPref(context, "current_id");
        // -1 is the fallback returned when no update time has been stored for this theme id.
        int theme_update_time = SJExApi.getPrefInt(context, "Theme_" + themeZipBean.getId(), -1);
        if (TextUtils.isEmpty(SJExApi.getPref(context, current_id + "_curThemeID_temp")) || ThemeOrModelManager.themeState == ThemeOrModelManager.THEME_STATE_DEFAULT) {
            downloadTheme(themeZipBean);
            return;
        }
        if ((theme_update_time == -1) || (theme_update_time != themeZipBean.getUpdate_time())) {
            Log.e("download", "皮肤1");
            downloadTheme(themeZipBean);
        } else {
            if (areaChanged) {
                Log.e("不做事", "222");
                try {
                    // Reads the cached config.json from the theme directory under the theme's id
                    // and stores it the way downloadTheme does, then validates the theme.
                    String json = FileIOUtils.readTextFile(SJExApi.getThemeDir(context) + File.separator + themeZipBean.getId() + File.separator + "config.json");
                    SJExApi.putPrefInt(context, "Theme_" + themeZipBean.getId(), themeZipBean.getUpdate_time());
                    SJExApi.putPrefString(context, "Theme_" + themeZipBean.getId() + "_json", json);
                    SJExApi.putPrefString(context, current_id + "_curThemeID_temp", themeZipBean.getId() + "");
                    ThemeOrModelManager.getInstance(context).validateTheme(context);
                    EventBus.getDefault().post(new PostData().put("isChange", "yes"));
                } catch (Exception e) {
                    // A missing or unreadable file rolls current_id back and enables the button
                    // again, the same as the download failures.
                    SJExApi.putPrefString(context, "current_id", currentId);
                    Toast.makeText(context, "切换失败", Toast.LENGTH_SHORT).show();
                    btnConfirmArea.setClickable(true);
                    loadingDialog.dismiss();
                }
            } else {
                Log.e("不做事", "111");
                EventBus.getDefault().post(new PostData().put("isChange", "nothing_change"));
            }
        }
    }
}
