/*
 * Answers the app's info queries with JSON strings and launches screens from JSON descriptors. The
 * query methods put state_code 200 plus data on success, return the fixed 204 string when the data
 * is absent, and mostly return 302 when building the JSON throws. handleModules, viewMoreNews and
 * lookPic copy fields from a JSONObject or Intent into extras, then start PictureSets2Activity,
 * Web2Activity or NewsActivity, or open a PDF. Location is split in two: openGps starts a single
 * Baidu request whose listener writes the fix into Session, while getLatAndLng only reads Session,
 * so it returns 204 until a fix has arrived.
 */
package com.sj33333.chancheng.smartcitycommunity.bean;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.NetworkUtils.NetworkType;
import com.blankj.utilcode.util.ScreenUtils;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.activity.NewsActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.PictureSets2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.Web2Activity;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.utils.PDFUtil;

import org.json.JSONObject;

public class WebViewInfoBean {

    /**
     * App版本号
     */
    public static String getVersionCode(Context context) {
        // Reads this package's own PackageInfo and turns the integer versionCode into decimal
        // text, so 37 becomes "37"; any exception from the lookup yields an empty string instead
        // of being thrown.
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(info.versionCode);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * App版本名称
     */
    public static String getVersionName(Context context) {
        // Same lookup as getVersionCode, but it returns versionName unchanged; a failed lookup
        // gives an empty string.
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * These fixed replies carry state_code as a JSON number, whereas the replies built in this
     * class put it as the string "200". Here 204 signals absent data and 302 a failure while
     * building the JSON.
     */
    public static String sStatusCode302 = "{\"state_code\":302}";
    public static String sStatusCode200 = "{\"state_code\":200}";
    public static String sStatusCode204 = "{\"state_code\":204}";
    public static String sStatusCode500 = "{\"state_code\":500}";

    /**
     * 用户基本信息
     */
    public static String getUserInfo(Context context) {
        // Prefers the user bean already held in Session; only when that is null does it fall back
        // to the userInfoJson preference.
        if (Session.getUserInfoBean() != null) {
            Session.updateUserInfo(Session.getUserInfoBean());
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                jsonObject.put("state_code", "200");
                jsonObject.put("userInfo", Session.getUserInfoObject());
                return jsonObject.toString();
            } catch (Exception e) {
                // On this in-memory path a JSON failure yields 302, while every failure on the
                // preference path below yields 204.
                return sStatusCode302;
            }
        }
        String userInfoJson = SJExApi.getPreference(context, "userInfoJson");
        // An absent or empty preference gives 204 without touching Session.
        if (TextUtils.isEmpty(userInfoJson)) {
            return sStatusCode204;
        }
        try {
            UserInfoExBean userInfoExBean = SJExApi.getJsonParser().fromJson(userInfoJson, UserInfoExBean.class);
            // Only status 1 is accepted; a stored reply with status 0, for example, returns 204
            // and leaves Session unchanged.
            if (userInfoExBean.status == 1) {
                // Session receives both the parsed bean and the raw JSON before the reply is
                // built, and then the same update-and-serialise steps as the first branch follow.
                Session.setUserInfoBean(userInfoExBean);
                Session.setUserInfoJson(userInfoJson);
                Session.updateUserInfo(Session.getUserInfoBean());
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                jsonObject.put("state_code", "200");
                jsonObject.put("userInfo", Session.getUserInfoObject());
                return jsonObject.toString();
            }
            return sStatusCode204;
        } catch (Exception e) {
            // Malformed JSON or any other exception during parsing or building also ends as 204,
            // not 302.
            return sStatusCode204;
        }
    }

    /**
     * 设备信息
     */
    public static String getDeviceInfo(Context context) {
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            jsonObject.put("state_code", "200");
            jsonObject.put("platform", "Android");
            // This is the numeric API level from Build.VERSION.SDK_INT, for example 28, not the
            // release name.
            jsonObject.put("system_version", Build.VERSION.SDK_INT);
            jsonObject.put("device_model", DeviceUtils.getModel());
            // The two ScreenUtils values are joined with an underscore, the width first.
            jsonObject.put("dimensions", ScreenUtils.getScreenWidth() + "_" + ScreenUtils.getScreenHeight());
            return jsonObject.toString();
        } catch (Exception e) {
            return sStatusCode302;
        }
    }

    /**
     * 定位信息
     */
    public static String getLatAndLng(Context context) {
        Logger.log("定位", new Object[0]);
        // Either permission is enough; only when both fine and coarse location are denied does it
        // return 204 before looking at Session.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return sStatusCode204;
        }
        // The reply is 204 unless Session holds a nonzero latitude
        // and longitude and a non-empty address. Those are filled by MyLocationListener after
        // openGps. A coordinate of exactly 0 counts as missing.
        if (Session.getLatitude() == 0d || Session.getLongitude() == 0d || TextUtils.isEmpty(Session.getAddress())) {
            return sStatusCode204;
        }
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            jsonObject.put("state_code", "200");
            // Coordinates and address both come from Session, so they always describe the same
            // fix.
            jsonObject.put("lat", Session.getLatitude());
            jsonObject.put("lng", Session.getLongitude());
            jsonObject.put("address", Session.getAddress());
            return jsonObject.toString();
        } catch (Exception e) {
            return sStatusCode302;
        }
    }

    /**
     * 网络信息
     */
    public static String getNetworkType(Context context) {
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            jsonObject.put("state_code", "200");
            NetworkType networkType = NetworkUtils.getNetworkType();
            // Each known type maps to a lowercase label; NETWORK_NO and every other value both
            // give "none". A null networkType would make this switch throw, which ends as 302.
            switch (networkType) {
                case NETWORK_2G:
                    jsonObject.put("network_type", "2g");
                    break;
                case NETWORK_3G:
                    jsonObject.put("network_type", "3g");
                    break;
                case NETWORK_4G:
                    jsonObject.put("network_type", "4g");
                    break;
                case NETWORK_WIFI:
                    jsonObject.put("network_type", "wifi");
                    break;
                case NETWORK_NO:
                    jsonObject.put("network_type", "none");
                    break;
                default:
                    jsonObject.put("network_type", "none");
                    break;
            }
            return jsonObject.toString();
        } catch (Exception e) {
            return sStatusCode302;
        }
    }

    /**
     * 获取页面信息
     */
    public static String getPageInfo() {
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            jsonObject.put("state_code", "200");
            // org.json's put removes the key when the value is null, so these four calls add
            // nothing and the reply is just {"state_code":"200"}.
            jsonObject.put("app_id", null);
            jsonObject.put("title", null);
            jsonObject.put("cover", null);
            jsonObject.put("description", null);
            return jsonObject.toString();
        } catch (Exception e) {
            return sStatusCode302;
        }
    }

    /**
     * Routes a JSON descriptor to a screen in one of two ways: by the module argument when the
     * descriptor has no non-empty type, and otherwise by the type value "1" to "5". Any exception,
     * whether from reading the JSON or starting an activity, is only printed, and nothing is
     * launched after it.
     */
    public static void handleModules(Context context, String module, org.json.JSONObject object) {
        try {
            // Absent keys become empty strings; present values pass through toString, so a numeric
            // id 12 becomes "12" and a JSON null becomes "null".
            String newId = object.has("id") ? object.get("id").toString() : "";
            String titleId = object.has("title") ? object.get("title").toString() : "";
            String typeId = object.has("type") ? object.get("type").toString() : "";
            String coverId = object.has("cover") ? object.get("cover").toString() : "";
            // Both an absent type and an empty one take the module route; a JSON null type becomes
            // "null", which is non-empty, matches no type case and launches nothing.
            if (TextUtils.isEmpty(typeId)) {
                int int_module = -1;
                // A null module makes this String switch throw, which is caught below; an
                // unrecognised name leaves int_module at -1, so no case runs and the method
                // returns without launching.
                switch (module) {
                    case "video":
                        int_module = 0;
                        break;
                    case "album":
                        int_module = 1;
                        break;
                    case "pdf":
                        int_module = 2;
                        break;
                    case "webview":
                        int_module = 3;
                        break;
                    case "news":
                        int_module = 4;
                        break;
                }
                // video and album open PictureSets2Activity, while pdf, webview and news open
                // Web2Activity with the same set of extras.
                switch (int_module) {
                    case 0:
                    case 1:
                        Intent intent2 = new Intent(context, PictureSets2Activity.class);
                        if (object.has("id")) {
                            String vid = object.get("id").toString();
                            intent2.putExtra("news_id", vid);
                        }
                        if (object.has("title")) {
                            String title = object.get("title").toString();
                            intent2.putExtra("title", title);
                        }
                        if (object.has("type")) {
                            String type = object.get("type").toString();
                            intent2.putExtra("type", type);
                        }
                        if (object.has("cover")) {
                            String cover = object.get("cover").toString();
                            intent2.putExtra("cover", cover);
                        }
                        // Here the module extra is the descriptor's own module value; the
                        // Web2Activity branches instead put the module argument, and only when the
                        // descriptor has a module key.
                        if (object.has("module")) {
                            String vmodule = object.get("module").toString();
                            intent2.putExtra("module", vmodule);
                        }
                        if (object.has("url")) {
                            String vurl = object.get("url").toString();
                            intent2.putExtra("url", vurl);
                        }
                        context.startActivity(intent2);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        Intent intent = new Intent(context, Web2Activity.class);
                        if (object.has("id")) {
                            String vid = object.get("id").toString();
                            intent.putExtra("news_id", vid);
                        }
                        if (object.has("title")) {
                            String title = object.get("title").toString();
                            intent.putExtra("title", title);
                        }
                        if (object.has("type")) {
                            String type = object.get("type").toString();
                            intent.putExtra("type", type);
                        }
                        if (object.has("cover")) {
                            String cover = object.get("cover").toString();
                            intent.putExtra("cover", cover);
                        }
                        if (object.has("module")) {
                            intent.putExtra("module", module);
                        }
                        if (object.has("url")) {
                            String vurl = object.get("url").toString();
                            intent.putExtra("url", vurl);
                        }
                        context.startActivity(intent);
                        break;
                }
                return;
            }
            // Only the exact strings "1" to "5" match; "6" or "01", for example, leave int_type at
            // -1 and nothing is launched.
            int int_type = -1;
            switch (typeId) {
                case "1":
                    int_type = 0;
                    break;
                case "2":
                    int_type = 1;
                    break;
                case "3":
                    int_type = 2;
                    break;
                case "4":
                    int_type = 3;
                    break;
                case "5":
                    int_type = 4;
                    break;
            }
            switch (int_type) {
                // Type "1" opens Web2Activity, adding each extra only when the descriptor has that
                // key and using the strings read at the top.
                case 0:
                    Intent intent = new Intent(context, Web2Activity.class);
                    if (object.has("id")) {
                        intent.putExtra("news_id", newId);
                    }
                    if (object.has("title")) {
                        intent.putExtra("title", titleId);
                    }
                    if (object.has("type")) {
                        intent.putExtra("type", typeId);
                    }
                    if (object.has("cover")) {
                        intent.putExtra("cover", coverId);
                    }
                    if (object.has("module")) {
                        intent.putExtra("module", module);
                    }
                    if (object.has("url")) {
                        String vurl = object.get("url").toString();
                        intent.putExtra("url", vurl);
                    }
                    context.startActivity(intent);
                    break;
                // Type "2" always puts all four strings, empty ones included. It passes is_notice
                // as true whenever the key exists, whatever its value, so "is_notice": false still
                // sends true.
                case 1:
                    Intent picIntent = new Intent(context, PictureSets2Activity.class);
                    picIntent.putExtra("news_id", newId);
                    picIntent.putExtra("title", titleId);
                    picIntent.putExtra("type", typeId);
                    picIntent.putExtra("cover", coverId);
                    boolean hasNotice = object.has("is_notice");
                    if (hasNotice) {
                        picIntent.putExtra("is_notice", hasNotice);
                    }
                    context.startActivity(picIntent);
                    break;
                // Type "4" passes the id, not the url, to PDFUtil.openPdf.
                case 3:
                    PDFUtil.openPdf(context, newId);
                    break;
                // Types "3" and "5" follow the same Web2Activity path as type "1".
                case 2:
                case 4:
                    Intent strintent = new Intent(context, Web2Activity.class);
                    if (object.has("id")) {
                        strintent.putExtra("news_id", newId);
                    }
                    if (object.has("title")) {
                        strintent.putExtra("title", titleId);
                    }
                    if (object.has("type")) {
                        strintent.putExtra("type", typeId);
                    }
                    if (object.has("cover")) {
                        strintent.putExtra("cover", coverId);
                    }
                    if (object.has("module")) {
                        strintent.putExtra("module", module);
                    }
                    if (object.has("url")) {
                        String vurl = object.get("url").toString();
                        strintent.putExtra("url", vurl);
                    }
                    context.startActivity(strintent);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike in handleModules, missing keys stay null here. level is always put, even as null,
     * while id, has_child, pid and cat_name are added only when present.
     */
    public static void viewMoreNews(Context context, org.json.JSONObject object) {
        try {
            String vmodule = object.has("module") ? object.get("module").toString() : null;
            String vlevel = object.has("level") ? object.get("level").toString() : null;
            String vid = object.has("id") ? object.get("id").toString() : null;
            String vpid = object.has("pid") ? object.get("pid").toString() : null;
            String vcat_name = object.has("cat_name") ? object.get("cat_name").toString() : null;
            String vhas_chid = object.has("has_child") ? object.get("has_child").toString() : null;

            Intent intent = new Intent(context, NewsActivity.class);
            intent.putExtra("level", vlevel);
            if (vid != null) {
                intent.putExtra("id", vid);
            }
            if (vhas_chid != null) {
                intent.putExtra("has_child", vhas_chid);
            }
            if (vpid != null) {
                intent.putExtra("pid", vpid);
            }
            if (vcat_name != null) {
                intent.putExtra("cat_name", vcat_name);
            }
            // The cache is cleared only after the intent is built and just before NewsActivity
            // starts; an exception earlier leaves it untouched.
            Session.newsCache.clear();
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开图集页面
     */
    public static void lookPic(final Activity activity, Intent intent) {
        // Missing extras become empty strings, so PictureSets2Activity always receives news_id,
        // title, type and cover; is_notice is forwarded as true if the source intent has it at
        // all.
        String vid = intent.hasExtra("news_id") ? intent.getStringExtra("news_id") : "";
        String vtitle = intent.hasExtra("title") ? intent.getStringExtra("title") : "";
        String vtype = intent.hasExtra("type") ? intent.getStringExtra("type") : "";
        String vcover = intent.hasExtra("cover") ? intent.getStringExtra("cover") : "";
        boolean hasNotice = intent.hasExtra("is_notice");
        Intent picIntent = new Intent(activity, PictureSets2Activity.class);
        picIntent.putExtra("news_id", vid);
        picIntent.putExtra("title", vtitle);
        picIntent.putExtra("type", vtype);
        picIntent.putExtra("cover", vcover);
        if (hasNotice) {
            picIntent.putExtra("is_notice", hasNotice);
        }
        activity.startActivity(picIntent);
    }

    /**
     * 调用开启定位
     */
    public static boolean openGps(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Logger.log("定位", new Object[0]);
        // Returns false only when both location permissions are denied; true means a request was
        // started, not that a fix has arrived.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // Each call builds a fresh instance with its own LocationClient, so repeated calls start
        // separate single requests.
        new WebViewInfoBean().initBaiduLocation(context);
        return true;
    }

    /**
     * Created in initBaiduLocation and read by MyLocationListener to unregister and stop after the
     * first result.
     */
    public LocationClient mLocationClient = null;
    private BDAbstractLocationListener mListener;

    /**
     * The listener is registered before the options are set and start is called, so the first
     * result reaches MyLocationListener, which then stops this client.
     */
    private void initBaiduLocation(Context context) {
        mLocationClient = new LocationClient(context);
        //声明LocationClient类
        mListener = new MyLocationListener();
        //注册监听函数
        mLocationClient.registerLocationListener(mListener);
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
//可选，设置定位模式为高精度
        option.setIsNeedAddress(true);
//可选，设置需要地址信息
        option.setCoorType("bd09ll");
//可选，设置返回经纬度坐标类型为百度经纬度坐标
        option.setScanSpan(0);
//可选，设置发起定位请求的间隔，0代表单次定位
        option.setOpenGps(true);
//可选，设置使用gps
        option.setLocationNotify(false);
//可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIgnoreKillProcess(true);
//可选，设置在stop的时候不杀死定位进程
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(true);
//可选，设置是否需要过滤GPS仿真结果
        mLocationClient.setLocOption(option);
        //启动定位
        mLocationClient.start();
    }

    /**
     * A non-static inner class, so it can reach the enclosing instance's mLocationClient.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Unregisters and stops on the first callback whatever its outcome, so a failed fix is
            // not retried until openGps is called again.
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.stop();
            double latitude = bdLocation.getLatitude();
            double longitude = bdLocation.getLongitude();
            int errorCode = bdLocation.getLocType();
            // Only loc types 161 and 61 update Session; any other code leaves the previous
            // coordinates and address in place.
            if (errorCode == 161 || errorCode == 61) {
                Session.setLatitude(latitude);
                Session.setLongitude(longitude);
                // If getAddrStr gives null or an empty string and Session keeps it as given,
                // getLatAndLng keeps answering 204 even though the coordinates were stored.
                Session.setAddress(bdLocation.getAddrStr());
                Session.setDistrict(bdLocation.getDistrict());
                Session.setStreet(bdLocation.getStreet());
                Log.i("AAAAAAAA", "纬度：" + latitude + "   经度：" + longitude);
            }
        }
    }
}
