/*
 * Shows a three-level area picker (city, district, village) and saves the chosen village. initData
 * clears the shared lists and calls loadLocations, which fetches the area list over Retrofit and
 * checks its status. On a worker thread it then sorts the entries by level into static lists and
 * posts message 111 to the handler. The handler fills the three wheels and installs cascading
 * listeners, so picking a city refills districts and picking a district refills villages;
 * restoreSelectedArea then replays the stored village. The selection lives in static fields that
 * the confirm button persists and passes on.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.bean.LocationBean;
import com.sj33333.chancheng.smartcitycommunity.bean.VillagesBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExHrAndPr;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.sj33333.chancheng.smartcitycommunity.views.WheelView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class SwitchAreaActivity extends BaseActivity {

    /**
     * Entries of level 3, filled by the worker thread in loadLocations. The three lists are
     * static, so they are shared by every instance and outlive the activity; initData clears them
     * before each load.
     */
    private static List<LocationBean> cityList = new ArrayList<>();

    private static List<LocationBean> districtList = new ArrayList<>();
    private static List<LocationBean> villageList = new ArrayList<>();
    /**
     * The chosen codes, updated by the wheel listeners. Each code is an id concatenated with a
     * name, e.g. id 12 and name Foo give 12Foo.
     */
    private static String selectedCityCode;
    private static String selectedDistrictCode;
    private static String selectedFullCode;
    private static String selectedVillageName;
    /**
     * Written to storage under current_id on confirm, which is the key restoreSelectedArea reads
     * back on the next load.
     */
    private static String selectedVillageId;
    private static final String TAG = "SwitchAreaActivity";

    @InjectView(R.id.btn_back)
    ImageView btnBack;
    @InjectView(R.id.et_search)
    EditText etSearch;
    @InjectView(R.id.iv_search_bg)
    ImageView ivSearchBg;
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
    @InjectView(R.id.text_activity_switch_area)
    TextView searchPage;
    /**
     * Guards the one-time replay of the saved district and village in the wheel listeners; it is
     * set false once the village wheel has been restored.
     */
    private boolean isFirstLoad = true;
    /**
     * Names and ids for the wheels, kept index-aligned: entry i of an ids list belongs to entry i
     * of the names list, which is how indexOf on an id yields a wheel position.
     */
    private List<String> cityNames = new ArrayList<>();
    private List<String> cityIds = new ArrayList<>();
    private List<String> districtNames = new ArrayList<>();
    private List<String> districtIds = new ArrayList<>();
    private List<String> villageNames = new ArrayList<>();
    private List<String> villageIds = new ArrayList<>();
    /**
     * Every parsed entry of the reply, before it is split by level.
     */
    private ArrayList<LocationBean> allLocations;
    private ProgressDialog progressDialog2;

    /**
     * Set by restoreSelectedArea from the stored village and its ancestors; the listeners read
     * districtId and villageId to decide whether to replay them.
     */
    private String cityId;
    private String cityName;
    private String districtId;
    private String districtName;
    private String villageId;
    private String villageNameSaved;
    /**
     * True when started with isFromSplash equal to 1; passed to the search page and to
     * changeVillage.
     */
    private boolean isFirstSelectArea;

    /**
     * Created with no looper argument, so it runs messages on the thread that constructs the
     * activity. The worker thread in loadLocations posts here so that all wheel and text updates
     * happen on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent after the worker thread has filled the lists. The wheels first show the
                // first city, its districts and that district's villages; restoreSelectedArea then
                // moves them to the saved village if one matches.
                case 111:
                    dismissProgress();
                    wheelView1.setItems(cityNames);
                    districtNames.clear();
                    String selectedCityID = null;
                    for (LocationBean cityBean : cityList) {
                        // The city is found by name, so if two cities share a name, the first one
                        // in cityList wins.
                        if (cityBean.area_name.equals(cityNames.get(0))) {
                            selectedCityID = cityBean.id;
                            selectedCityCode = cityBean.id + cityNames.get(0);
                            break;
                        }
                    }
                    for (LocationBean districtBean : districtList) {
                        if (districtBean.pid.equals(selectedCityID)) {
                            districtNames.add(districtBean.area_name);
                            districtIds.add(districtBean.id);
                        }
                    }
                    wheelView2.setItems(districtNames);
                    String selectedDistrictID = null;
                    if (districtNames.size() > 0) {
                        for (LocationBean districtBean : districtList) {
                            // Matching by name alone could pick a same-named district under
                            // another city, so the id must also be one of this city's districts.
                            if (districtBean.area_name.equals(districtNames.get(0)) && districtIds.contains(districtBean.id)) {
                                selectedDistrictID = districtBean.id;
                                selectedDistrictCode = districtBean.id + districtNames.get(0);
                                break;
                            }
                        }
                    }
                    for (LocationBean villageBean : villageList) {
                        if (villageBean.pid.equals(selectedDistrictID)) {
                            villageNames.add(villageBean.area_name);
                            villageIds.add(villageBean.id);
                        }
                    }
                    // With no villages, the static village fields keep their previous values, and
                    // the label below shows that earlier name.
                    if (villageNames.size() > 0) {
                        for (LocationBean villageBean : villageList) {
                            if (villageBean.area_name.equals(villageNames.get(0)) && villageIds.contains(villageBean.id)) {
                                selectedFullCode = villageBean.id + villageNames.get(0);
                                selectedVillageName = villageNames.get(0);
                                selectedVillageId = villageBean.id;
                                break;
                            }
                        }
                    }
                    textView.setText(selectedVillageName);
                    wheelView3.setItems(villageNames);
                    // Rebuilds the district and village wheels whenever a city is picked,
                    // defaulting to the first district and its first village. restoreSelectedArea
                    // also calls it directly with the saved city.
                    wheelView1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                        @Override
                        public void onSelected(int selectedIndex, String item) {
                            districtNames.clear();
                            districtIds.clear();
                            String selectedCityID = null;
                            for (LocationBean cityBean : cityList) {
                                if (cityBean.area_name.equals(item)) {
                                    selectedCityID = cityBean.id;
                                    selectedCityCode = cityBean.id + item;
                                    break;
                                }
                            }
                            for (LocationBean districtBean : districtList) {
                                if (districtBean.pid.equals(selectedCityID)) {
                                    districtNames.add(districtBean.area_name);
                                    districtIds.add(districtBean.id);
                                }
                            }
                            wheelView2.setItems(districtNames);
                            villageNames.clear();
                            villageIds.clear();
                            String selectedDistrictID = null;
                            if (districtNames.size() > 0) {
                                for (LocationBean districtBean : districtList) {
                                    if (districtBean.area_name.equals(districtNames.get(0)) && districtIds.contains(districtBean.id)) {
                                        selectedDistrictID = districtBean.id;
                                        selectedDistrictCode = districtBean.id + districtNames.get(0);
                                        break;
                                    }
                                }
                            }
                            for (LocationBean villageBean : villageList) {
                                if (villageBean.pid.equals(selectedDistrictID)) {
                                    villageNames.add(villageBean.area_name);
                                    villageIds.add(villageBean.id);
                                }
                            }
                            if (villageNames.size() > 0) {
                                for (LocationBean villageBean : villageList) {
                                    if (villageBean.area_name.equals(villageNames.get(0)) && villageIds.contains(villageBean.id)) {
                                        selectedFullCode = villageBean.id + villageBean.area_name;
                                        selectedVillageName = villageBean.area_name;
                                        selectedVillageId = villageBean.id;
                                        break;
                                    }
                                }
                            }else {
                                // When the chosen district has no villages, the full code is set
                                // to a fixed literal while the village name and id keep their
                                // previous values.
                                selectedFullCode = "  无";
                            }
                            wheelView3.setItems(villageNames);
                            textView.setText(selectedVillageName);
                            // During the first load only, and only if restoreSelectedArea found a
                            // district, the saved district is replayed through the district
                            // wheel's listener and then selected. The single & evaluates both
                            // sides and gives the same result as a logical and. indexOf returns -1
                            // if the saved id is not among this city's districts.
                            if (!TextUtils.isEmpty(districtId) & isFirstLoad) {
                                wheelView2.getOnWheelViewListener().onSelected(districtIds.indexOf(districtId), districtName);
                                wheelView2.setSeletion(districtIds.indexOf(districtId));
                            }
                        }
                    });
                    // Refills the village wheel for the picked district, defaulting to its first
                    // village; the saved district replay from the city listener also lands here.
                    wheelView2.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                        @Override
                        public void onSelected(int selectedIndex, String item) {
                            villageNames.clear();
                            villageIds.clear();
                            String selectedDistrictID = null;
                            for (LocationBean districtBean : districtList) {
                                // As with the city listener's lookup, the id check keeps a
                                // same-named district of another city from matching.
                                if (districtBean.area_name.equals(item) && districtIds.contains(districtBean.id)) {
                                    selectedDistrictID = districtBean.id;
                                    selectedDistrictCode = districtBean.id + districtBean.area_name;
                                    break;
                                }
                            }
                            for (LocationBean villageBean : villageList) {
                                if (villageBean.pid.equals(selectedDistrictID)) {
                                    villageNames.add(villageBean.area_name);
                                    villageIds.add(villageBean.id);
                                }
                            }
                            if (villageNames.size() > 0) {
                                for (LocationBean villageBean : villageList) {
                                    if (villageBean.area_name.equals(villageNames.get(0)) && villageIds.contains(villageBean.id)) {
                                        selectedFullCode = villageBean.id + villageBean.area_name;
                                        selectedVillageName = villageBean.area_name;
                                        selectedVillageId = villageBean.id;
                                        break;
                                    }
                                }
                            }else{
                                selectedFullCode = "  无 ";
                            }
                            textView.setText(selectedVillageName);
                            wheelView3.setItems(villageNames);
                            // Last step of the restore cascade: it selects the saved village and
                            // clears isFirstLoad, so later user picks are not pulled back to the
                            // saved area.
                            if (!TextUtils.isEmpty(villageId) &isFirstLoad) {//如果选中乡镇，才进行赋值。
                                wheelView3.getOnWheelViewListener().onSelected(villageIds.indexOf(villageId), villageNameSaved);
                                wheelView3.setSeletion(villageIds.indexOf(villageId));
                                isFirstLoad = false;
                            }
                        }
                    });

                    // The id is looked up by name among the shown district's villages.
                    wheelView3.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                        @Override
                        public void onSelected(int selectedIndex, String item) {
                            for (LocationBean villageBean : villageList) {
                                if (item.equals(villageBean.area_name) && villageIds.contains(villageBean.id)) {
                                    selectedFullCode = villageBean.id + item;
                                    selectedVillageName = item;
                                    selectedVillageId = villageBean.id;
                                    break;
                                }
                            }
                            // If no village matches, the previous selection stays and the label is
                            // rewritten with it.
                            textView.setText(selectedVillageName);
                        }
                    });


                    // Runs after all three listeners are set, because the replay reaches them
                    // through getOnWheelViewListener.
                    restoreSelectedArea();

                    break;
                // Sent when the reply fails to parse, has a status other than 1, or parses to a
                // null or empty map.
                case 404:
                    SJExApi.showToast(context, "网络不太好，请重试");
                    break;
            }
        }
    };




    /**
     * Finds the stored village (key current_id), then walks pid links up to its district and city
     * and saves all three in the fields the listeners read. It then fires the city wheel's
     * listener, which cascades to district and village while isFirstLoad is true. If no entry
     * matches the stored id, nothing changes and the wheels stay on their first entries.
     */
    private void restoreSelectedArea() {
        String currentVillageId = SJExApi.getString(context, "current_id");
        for (LocationBean villageBean : villageList) {
            if (villageBean.id.equals(currentVillageId)){
                for (LocationBean districtBean : districtList) {
                    if (districtBean.id.equals(villageBean.pid)) {
                        for (LocationBean cityBean : cityList)
                            if (cityBean.id.equals(districtBean.pid)) {
                                cityId = cityBean.id;
                                cityName = cityBean.area_name;
                                districtId = districtBean.id;
                                districtName = districtBean.area_name;
                                villageId = villageBean.id;
                                villageNameSaved = villageBean.area_name;
                                // The listener runs first to rebuild districtIds and the lower
                                // wheels; setSeletion then moves the city wheel itself.
                                wheelView1.getOnWheelViewListener().onSelected(cityIds.indexOf(cityBean.id), cityBean.area_name);
                                wheelView1.setSeletion(cityIds.indexOf(cityBean.id));

                            }
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2341 is the request code used when opening the search page; a result of 200 from it
        // closes this picker too.
        if (requestCode == 2341 && resultCode == 200) {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume, so analytics brackets the time this page is shown.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_switch_area;
    }

    @Override
    @OnClick({R.id.btn_back, R.id.iv_search_bg, R.id.btn_confirm_area, R.id.text_activity_switch_area})
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.text_activity_switch_area:
                intent = new Intent(context, SearchVillageActivity.class);
                // villageList is created as an ArrayList, so the raw cast holds. The search page
                // gets every village, the typed keyword and the first-selection flag.
                intent.putParcelableArrayListExtra("data", (ArrayList) villageList);
                intent.putExtra("keyword",etSearch.getText().toString().trim());
                intent.putExtra("isFirstSelectArea", isFirstSelectArea);
                startActivityForResult(intent, 2341);
                break;
            case R.id.btn_confirm_area:
                // Saves the current selection under the key restoreSelectedArea reads, then
                // switches the village and posts an isChange event for subscribers. The activity
                // is not finished here.
                SJExApi.putString(context, "current_id",selectedVillageId);
                SJExApi.putString(context, "curVillageName", selectedVillageName);
                SJExApi.changeVillage(context, selectedVillageId, isFirstSelectArea, false);
                EventBus.getDefault().post(new PostData().put("isChange", "yes"));
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.asdfasdfasdfasdf)
    public void onViewClicked() {
    }

    @Override
    protected void beforeSetup() {
    }

    @Override
    protected void initViews() {
        // Fills the annotated fields through the generated injector, including btnBack, which
        // initData uses.
        ButterKnife.inject(this);

    }

    @Override
    protected void initData() {
        Logger.init(SwitchAreaActivity.class.getSimpleName());
        PushAgent.getInstance(context).onAppStart();
        String isFromSplash = getIntent().getStringExtra("isFromSplash");
        // Opened from the splash screen: back is hidden and the first-selection flag is set, which
        // the search page and changeVillage receive.
        if (isFromSplash != null && isFromSplash.equals("1")) {
            btnBack.setVisibility(View.INVISIBLE);
            isFirstSelectArea = true;
        }
        // These lookups assign the same views that injection already set.
        wheelView1 = (WheelView) findViewById(R.id.main_wv1);
        wheelView2 = (WheelView) findViewById(R.id.main_wv2);
        wheelView3 = (WheelView) findViewById(R.id.main_wv3);
        textView = (TextView) findViewById(R.id.tv_location_name); //显示选择地区的文本框

        wheelView1.setOffset(2);
        wheelView2.setOffset(2);
        wheelView3.setOffset(2);

        // The static lists may still hold entries from an earlier instance, so they are emptied
        // first; otherwise the same areas would be appended twice.
        cityList.clear();
        districtList.clear();
        villageList.clear();

        cityNames.clear();
        cityIds.clear();
        districtNames.clear();
        villageNames.clear();

        loadLocations();
    }

    /**
     * 关闭加载动画
     */
    public void dismissProgress() {

        // The null check makes this a no-op when no dialog was ever shown.
        if (progressDialog2 != null) progressDialog2.dismiss();
    }

    /**
     * True when the stored curToken is not the empty string.
     */
    public boolean isLoggedIn() {
        return !SJExApi.getString(context, "curToken").equals("");
    }

    /**
     * Shows the spinner, then requests the areas asynchronously. The reply is parsed twice: once
     * into VillagesBean to read the status, then as a generic map on a worker thread for the
     * entries.
     */
    public void loadLocations() {
        showProgress(this);
        Call<String> call = Session.sjApiSecondary.getAreas(SJExHrAndPr.getAreaParams(context));
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, final Response<String> response) {
                int status;
                try {
                    // A null body makes fromJson return null, so getStatus throws and is caught
                    // here together with any other parse error.
                    status = SJExApi.getGson().fromJson(response.body(), VillagesBean.class).getStatus();
                } catch (Exception e) {
                    //防止服务器给的数据有误！不应该有的，但为兼容防止这类情况出现！
                    Logger.error(e, "");
                    dismissProgress();
                    handler.sendEmptyMessage(404);
                    return;
                }
                // Only status 1 counts as success; anything else shows the retry toast through
                // message 404.
                if (status != 1) {
                    dismissProgress();
                    handler.sendEmptyMessage(404);
                    return;
                }
                // Parsing and sorting run off the callback thread; results reach the UI only
                // through the handler.
                new Thread(new Runnable() {
                    public void run() {
                        ArrayList<Object> objList;
                        Gson gson = SJExApi.getGson();
                        Map<String, Object> jsonObj = gson.fromJson(response.body(), new TypeToken<Map<String, Object>>() {
                        }.getType());
                        if (jsonObj == null || jsonObj.size() == 0) {
                            Logger.warn("数量等于0", new Object[0]);
                            handler.sendEmptyMessage(404);
                            return;
                        }

                        // data must be a JSON array of objects, which Gson turns into lists and
                        // maps that these casts rely on. Each of the seven keys must be present,
                        // since toString is called on every value.
                        objList = (ArrayList<Object>) jsonObj.get("data");
                        allLocations = new ArrayList<>();
                        for (Object ite : objList) {
                            LocationBean locationBean = new LocationBean();
                            Map<String, Object> dataMap = (Map<String, Object>) ite;
                            locationBean.level = dataMap.get("level").toString();
                            locationBean.area_name = dataMap.get("area_name").toString();
                            locationBean.area_sign = dataMap.get("area_sign").toString();
                            locationBean.has_child = dataMap.get("has_child").toString();
                            locationBean.name_en = dataMap.get("name_en").toString();
                            locationBean.id = dataMap.get("id").toString();
                            locationBean.pid = dataMap.get("pid").toString();
                            allLocations.add(locationBean);
                        }

                        // Level 3 entries become cities, 4 districts and 5 villages; other levels
                        // are dropped. Only cities get their names and ids here; the handler
                        // builds the district and village lists later for the chosen parent.
                        for (LocationBean location : allLocations) {
                            if (location.level.equals("3")) {
                                cityList.add(location);
                                cityNames.add(location.area_name);
                                cityIds.add(location.id);
                            } else if (location.level.equals("4")) {
                                districtList.add(location);
                            } else if (location.level.equals("5")) {
                                villageList.add(location);
                            }
                        }
                        // Posted only after every list is filled, so the handler sees complete
                        // data.
                        handler.sendEmptyMessage(111);
                    }
                }).start();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure only hides the spinner and logs the error; no 404 message is
                // sent, so no toast appears.
                dismissProgress();
                Logger.error(t, "获取地区出错了");
            }
        });
    }

    /**
     * 打开加载动画
     */

    public void showProgress(Activity activity) {
        // The dialog is built once and reused, so repeated loads show the same spinner.
        if (progressDialog2 == null) {
            progressDialog2 = new ProgressDialog(activity);
            progressDialog2.setCanceledOnTouchOutside(false);
            progressDialog2.setIndeterminate(true);
            progressDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog2.show();
    }
}
