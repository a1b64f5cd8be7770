package com.sj33333.chancheng.smartcitycommunity.extensible;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.aes.AesException;
import com.aes.MsgCrypt;
import com.google.gson.Gson;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.activity.MainActivity21;
import com.sj33333.chancheng.smartcitycommunity.activity.Web2Activity;
import com.sj33333.chancheng.smartcitycommunity.bean.ThemeZipBean;
import com.sj33333.chancheng.smartcitycommunity.bean.UserInfoExBean;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.sj33333.chancheng.smartcitycommunity.theme.DownLoadManager;
import com.sj33333.chancheng.smartcitycommunity.theme.ThemeOrModelManager;
import com.sj33333.chancheng.smartcitycommunity.utils.DeviceUtils;
import com.sj33333.chancheng.smartcitycommunity.utils.PhotoUriUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Static helpers shared by every screen: preferences (all in the "config" store), request headers,
 * server hosts, Gson, toasts, status bar and top bar styling, and the account, area and points
 * calls. Several methods are other names for the same thing and call the one that does the work.
 */
public class SJExApi {

    /** Preference key of the province id chosen with the area. */
    public static final String encryptKey = "province_id";
    /** Preference key of the chosen area id. */
    public static final String currentAreaKey = "current_id";

    /** Used when the system property sj.server is unset. */
    private static final String DEFAULT_SERVER = "https://api.example/";
    private static final String DEFAULT_UPDATE_SERVER = "http://updates.example/";
    private static final String DEFAULT_PAY_SERVER = "http://pay.example/";
    private static final String DEFAULT_WECHAT_SERVER = "https://api.weixin.qq.com/";

    private static final Gson gson = new Gson();

    // ======================================= preferences =======================================

    public static String getPrefsName() {
        return "config";
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
    }

    public static String getTokenKey() {
        return "curToken";
    }

    public static String getPrefString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    /**
     * An absent key reads as "".
     */
    public static String getPrefString(Context context, String key) {
        return getPrefString(context, key, "");
    }

    public static String getPref(Context context, String key) {
        return getPrefString(context, key);
    }

    public static String getPreference(Context context, String key) {
        return getPrefString(context, key);
    }

    public static String GetPrefString(Context context, String key) {
        return getPrefString(context, key);
    }

    public static String getString(Context context, String key) {
        return getPrefString(context, key);
    }

    public static String getValue(Context context, String key) {
        return getPrefString(context, key);
    }

    public static String getStoredValue(Context context, String key) {
        return getPrefString(context, key);
    }

    public static String getPreferenceOrDefault(Context context, String key, String defValue) {
        return getPrefString(context, key, defValue);
    }

    public static void putPrefString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Whole numbers are stored as ints, whichever name they are put under.
     */
    public static void putPrefString(Context context, String key, int value) {
        putPrefInt(context, key, value);
    }

    public static void putPreference(Context context, String key, String value) {
        putPrefString(context, key, value);
    }

    public static void putPreference(Context context, String key, int value) {
        putPrefInt(context, key, value);
    }

    public static void putString(Context context, String key, String value) {
        putPrefString(context, key, value);
    }

    public static void putPrefInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getPrefInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putPrefLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static long getPrefLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putPrefBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        putPrefBoolean(context, key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefBoolean(context, key, defValue);
    }

    public static void removePref(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    // ========================================= headers =========================================

    /**
     * "1" for a debuggable build, else "0".
     */
    public static String isDev(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? "1" : "0";
    }

    public static String getVersionName(Context context) {
        try {
            String name = DeviceUtils.getPackageInfo(context).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * A new mutable map on every call: the stored token and area id, the device id, the app
     * version and the dev flag.
     */
    public static Map<String, String> buildHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("VERSION-NAME", getVersionName(context));
        headers.put("DEVICEID", DeviceUtils.getDeviceId(context));
        headers.put("IS-DEV", isDev(context));
        headers.put("TOKEN", getPref(context, "curToken"));
        headers.put("AREA-ID", getPref(context, "current_id"));
        return headers;
    }

    public static Map<String, String> buildRequestHeaders(Context context) {
        return buildHeaders(context);
    }

    public static Map<String, String> getHeaders(Context context) {
        return buildHeaders(context);
    }

    public static Map<String, String> getRequestHeaders(Context context) {
        return buildHeaders(context);
    }

    public static Map<String, String> getHeaderMap(Context context) {
        return buildHeaders(context);
    }

    public static Map<String, String> getRequestToken(Context context) {
        return buildHeaders(context);
    }

    public static Map<String, String> getAuthToken(Context context) {
        return buildHeaders(context);
    }

    /**
     * The headers of the one-key and access-code logins, whose bodies are encrypted.
     */
    public static Map<String, String> forQuickLogin(Context context) {
        return buildHeaders(context);
    }

    // ========================================== hosts ==========================================

    /**
     * The system property sj.server (a base URL such as http://127.0.0.1:8089/) points every host
     * at one server; unset, the given default is used. Always ends with "/".
     */
    private static String server(String defaultServer) {
        String server = System.getProperty("sj.server");
        if (TextUtils.isEmpty(server)) {
            server = defaultServer;
        }
        return server.endsWith("/") ? server : server + "/";
    }

    /** The server root, ending with "/". */
    public static String getAppBaseUrl(Context context) {
        return server(DEFAULT_SERVER);
    }

    public static String getNotiHost(Context context) {
        return getAppBaseUrl(context);
    }

    /** The server root without the closing "/", for paths that start with "/". */
    public static String getRetrofitHost(Context context) {
        String root = getAppBaseUrl(context);
        return root.substring(0, root.length() - 1);
    }

    public static String getWebUrl(Context context) {
        return getRetrofitHost(context);
    }

    /** The API base "<root>Api/", for relative paths such as "Member/getProfile". */
    public static String getApiUrl(Context context) {
        return getAppBaseUrl(context) + "Api/";
    }

    public static String getHost(Context context) {
        return getApiUrl(context);
    }

    public static String getBaseUrl(Context context) {
        return getApiUrl(context);
    }

    /** The root of WeChat's sign-in service (the auth code's token exchange), ending with "/". */
    public static String getWechatHost() {
        return server(DEFAULT_WECHAT_SERVER);
    }

    /** The root of the update server, ending with "/". */
    public static String getUpdateHost() {
        return server(DEFAULT_UPDATE_SERVER);
    }

    /** The root of the payment server, ending with "/". */
    public static String getPayHost() {
        return server(DEFAULT_PAY_SERVER);
    }

    /**
     * The home portal page of the current area.
     */
    public static String getNewsFragmentUrl(Context context) {
        return getHost(context) + "HomepageWebview/index?token=" + getPref(context, "curToken")
                + "&area_id=" + getPref(context, "current_id")
                + "&device_id=" + DeviceUtils.getDeviceId(context);
    }

    // =================================== json and encryption ===================================

    public static Gson getGson() {
        return gson;
    }

    public static Gson getJsonParser() {
        return gson;
    }

    public static Gson getJsonConverter() {
        return gson;
    }

    /**
     * Decrypts a reply of the login protocol. Null when the cipher cannot be set up.
     */
    public static String decodeResponse(String body) {
        try {
            return new MsgCrypt("YOUR_TOKEN", "YOUR_ENCODING_AES_KEY", "", "json").decrypt(body);
        } catch (AesException e) {
            Logger.error(e, "解密失败");
            return null;
        }
    }

    // ========================================== toasts =========================================

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(Context context, String msg) {
        showToast(context, msg);
    }

    public static void show(Context context, String msg) {
        showToast(context, msg);
    }

    public static void showMessage(Context context, String msg) {
        showToast(context, msg);
    }

    // =============================== status bar, top bar, theme ================================

    /**
     * Lays the content under a transparent status bar; top bars then take its height as padding.
     */
    public static void setTransparentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public static void initActivity(Activity activity) {
        setTransparentStatusBar(activity);
    }

    public static void setupActivity(Activity activity) {
        setTransparentStatusBar(activity);
    }

    public static void setupWindow(Activity activity) {
        setTransparentStatusBar(activity);
    }

    private static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Sets the view's top padding to the status bar height, so calling it twice changes nothing.
     */
    public static void setStatusBarPadding(Context context, View topBar) {
        topBar.setPadding(topBar.getPaddingLeft(), getStatusBarHeight(context),
                topBar.getPaddingRight(), topBar.getPaddingBottom());
    }

    public static void fitTopBar(Context context, View topBar) {
        setStatusBarPadding(context, topBar);
    }

    public static void adjustTopBar(Context context, View topBar) {
        setStatusBarPadding(context, topBar);
    }

    public static void applyTopBarInsets(Context context, View topBar) {
        setStatusBarPadding(context, topBar);
    }

    public static void initStatusBar(Context context, View topBar) {
        setStatusBarPadding(context, topBar);
    }

    public static void setupTopLayout(Context context, View topLayout) {
        setStatusBarPadding(context, topLayout);
    }

    /**
     * Gives the top bar the current theme's top colour or image, and the status bar its colour.
     */
    public static void applyThemeToView(Context context, View topBar) {
        if (context instanceof Activity) {
            ThemeOrModelManager.getInstance(context).createTopThemeManager()
                    .applyTopBackground((Activity) context, topBar);
        }
    }

    public static void initTopBar(Context context, View topBar) {
        applyThemeToView(context, topBar);
    }

    public static void setTopBarStyle(Context context, View topBar) {
        applyThemeToView(context, topBar);
    }

    public static void applyTopBarStyle(Context context, View topBar) {
        applyThemeToView(context, topBar);
    }

    /**
     * Status bar padding and theme together.
     */
    public static void setupTopBar(Context context, View topBar) {
        setStatusBarPadding(context, topBar);
        applyThemeToView(context, topBar);
    }

    public static int getStatusBarColorRes() {
        return R.color.colorPrimaryDark;
    }

    /**
     * Lets https pages load http images.
     */
    public static void setMixedContentAllowed(WebSettings settings) {
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    public static void applyWebSettings(WebSettings settings) {
        setMixedContentAllowed(settings);
    }

    public static void configureWebSettings(WebSettings settings) {
        setMixedContentAllowed(settings);
    }

    /**
     * Runs on the UI thread after the delay, unless the activity's window is gone by then.
     */
    public static void runDelayed(long delayMillis, Activity activity, Runnable runnable) {
        activity.getWindow().getDecorView().postDelayed(runnable, delayMillis);
    }

    public static void postDelayed(long delayMillis, Activity activity, Runnable runnable) {
        runDelayed(delayMillis, activity, runnable);
    }

    // ========================================== files ==========================================

    /** Where theme zips are unpacked, one folder per theme id. */
    public static String getThemeDir(Context context) {
        return new File(context.getFilesDir(), "theme").getAbsolutePath();
    }

    /**
     * The file path behind a file or media content uri; null when it has none.
     */
    public static String getUriPath(Context context, Uri uri) {
        return PhotoUriUtils.getPath(context, uri);
    }

    // ================================= account, area and points ================================

    /**
     * Reloads the logged-in user into Session and the "userInfoJson" cache, then posts
     * "userBean" = "ready" for the personal page. Without a stored token, or when the reply is not
     * a valid user, the callback fails.
     */
    public static void refreshUserInfo(final Context context, final MainActivity21.CallBack callBack) {
        String token = getPref(context, "curToken");
        if (TextUtils.isEmpty(token)) {
            callBack.onFailure();
            return;
        }
        Session.apiService.getUserInfo(token, buildHeaders(context)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                UserInfoExBean userInfo = null;
                try {
                    userInfo = gson.fromJson(body, UserInfoExBean.class);
                } catch (Exception e) {
                    Logger.error(e, "用户信息不是json格式");
                }
                if (userInfo == null || userInfo.status != 1) {
                    EventBus.getDefault().post(new PostData().put("userBean", "ready"));
                    callBack.onFailure();
                    return;
                }
                Session.setUserInfo(userInfo);
                Session.setUserToken(body);
                Session.setLoaded(true);
                putPrefString(context, "userInfoJson", body);
                EventBus.getDefault().post(new PostData().put("userBean", "ready"));
                callBack.onSuccess(body);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.error(t, "获取用户信息失败");
                EventBus.getDefault().post(new PostData().put("userBean", "ready"));
                callBack.onFailure();
            }
        });
    }

    /**
     * Asks the server for the points of an action ("login", "register", "readnews", "sharenews",
     * "addlike") on an item ("0" for none). The callback gets the reply text, or fails.
     */
    public static void addIntegration(Context context, String type, final MainActivity21.CallBack callBack, String id) {
        Map<String, String> params = new PostData().put("type", type).put("id", id).getParams();
        Session.sjApi.addIntegration(buildHeaders(context), params).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful() && response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    callBack.onFailure();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.error(t, "积分请求失败");
                callBack.onFailure();
            }
        });
    }

    public static void fetchPoints(Context context, String type, MainActivity21.CallBack callBack, String id) {
        addIntegration(context, type, callBack, id);
    }

    /**
     * Binds the app to a newly chosen area. On the first choice (or when the main screen asks
     * again for a missing theme) the area's theme is downloaded and stored as the main screen
     * reads it, then the main screen opens; the area screen closes on "isChange" = "finish".
     * Switching between areas needs nothing here: the area screen loads the theme itself.
     */
    public static void bindUser(final Context context, final String areaId, boolean isFirst, final boolean fromMain) {
        if (!isFirst) {
            return;
        }
        final DownLoadManager manager = DownLoadManager.create(context);
        manager.fetchThemeInfo(new DownLoadManager.getThemeHandler() {
            @Override
            public void onFailure() {
                showShortToast(context, "获取村居信息失败");
                openMainActivity(context, fromMain);
            }

            @Override
            public void onSuccess(ThemeZipBean bean) {
                manager.downloadThemeZip(bean, new DownLoadManager.downloadThemeHander() {
                    @Override
                    public void onFailure() {
                        showShortToast(context, "获取村居信息失败");
                        openMainActivity(context, fromMain);
                    }

                    @Override
                    public void onSuccess(String config, ThemeZipBean zipBean) {
                        putPrefInt(context, "Theme_" + zipBean.getId(), zipBean.getUpdate_time());
                        putPrefString(context, "Theme_" + zipBean.getId() + "_json", config);
                        putPrefString(context, areaId + "_curThemeID_temp", zipBean.getId() + "");
                        ThemeOrModelManager.getInstance(context).validateTheme(context);
                        openMainActivity(context, fromMain);
                    }

                    @Override
                    public void onDownloadError() {
                        showShortToast(context, "获取村居信息失败");
                        openMainActivity(context, fromMain);
                    }
                });
            }
        });
    }

    /**
     * From the main screen, a fresh main screen replaces the whole task.
     */
    private static void openMainActivity(Context context, boolean fromMain) {
        Intent intent = new Intent(context, MainActivity21.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (fromMain) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(intent);
        EventBus.getDefault().post(new PostData().put("isChange", "finish"));
    }

    public static Intent createWeb2Intent(Activity activity) {
        return new Intent(activity, Web2Activity.class);
    }

    /**
     * Opens the feedback page of the given feedback channel in the web container.
     */
    public static void openFeedback(String feedbackId, Activity activity) {
        Intent intent = createWeb2Intent(activity);
        intent.putExtra("title", "问题反馈");
        intent.putExtra("url", getNotiHost(activity) + "app/Member/MemberComplaint?feedback_id=" + feedbackId);
        activity.startActivity(intent);
    }
}
