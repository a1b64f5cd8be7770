package com.sj33333.chancheng.smartcitycommunity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sj33333.chancheng.smartcitycommunity.bean.AnonymousRightBean;
import com.sj33333.chancheng.smartcitycommunity.bean.MessageFragmentBean;
import com.sj33333.chancheng.smartcitycommunity.bean.UserInfoExBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.MyExtensibleSession;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJRetrofit3;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJRetrofit4;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJRetrofitMHY;
import com.sj33333.chancheng.smartcitycommunity.handler.UmengNotiClickHandler;
import com.sj33333.chancheng.smartcitycommunity.interfaces.ApiService;
import com.sj33333.chancheng.smartcitycommunity.interfaces.SJRetrofit;
import com.sj33333.chancheng.smartcitycommunity.interfaces.SJRetrofit2;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The application. It builds the server services once and keeps the app-wide state in static
 * fields: the user, the location, flags and caches. The SDKs start only after the user has agreed
 * to the policy.
 */
public class Session extends MyExtensibleSession {
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    // ==================================== server services ====================================
    /** Paths from the server root ("/index.php/..."). */
    public static SJRetrofit sjApi;
    public static SJRetrofit noticeService;
    /** Paths relative to the API base ("<root>Api/"). */
    public static SJRetrofit2 sjApiSecondary;
    public static SJRetrofit2 apiSecondary;
    public static ApiService apiService;
    /** The video channel, relative to the server root. */
    public static SJRetrofitMHY mhyApi;
    public static SJRetrofitMHY api;
    public static SJRetrofit3 analysisApi;
    public static SJRetrofit4 parkingApi;

    public static IWXAPI wxApiUnchecked;

    // ====================================== shared state =====================================
    public static AnonymousRightBean anonymousRight;
    /** Breadcrumb of the news categories opened. */
    public static ArrayList<String> stringList = new ArrayList<>();
    public static Map<String, String> newsCache = new HashMap<>();
    public static List<String> newsLevelList = new ArrayList<>();
    /** Notice category titles and pictures, by category id. */
    public static Map<String, String> extraParams = new HashMap<>();
    public static Map<String, String> paramMap = new HashMap<>();
    public static boolean needRefresh;
    public static boolean isDefaultTheme;
    public static boolean testMode;

    private static Context context;
    private static UserInfoExBean userInfo;
    /** The user info reply as text. */
    private static String userInfoJson;
    private static JSONObject userInfoObject;
    private static String userName;
    private static ArrayList<MessageFragmentBean> messageList;
    private static boolean loaded;
    private static boolean mainActivityAlive;

    private static double latitude;
    private static double longitude;
    private static String address;
    private static String district;
    private static String street;
    private static String city;
    private static String cityCode;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        okhttp3.Response response = chain.proceed(chain.request());
                        // An expired login: MainActivity21 clears the session and says so.
                        if (response.code() == 401) {
                            EventBus.getDefault().post(new PostData().put("tokenUnValid", "true"));
                        }
                        return response;
                    }
                })
                .build();
        sjApi = create(client, SJExApi.getAppBaseUrl(this), SJRetrofit.class);
        noticeService = sjApi;
        sjApiSecondary = create(client, SJExApi.getApiUrl(this), SJRetrofit2.class);
        apiSecondary = sjApiSecondary;
        apiService = create(client, SJExApi.getApiUrl(this), ApiService.class);
        mhyApi = create(client, SJExApi.getAppBaseUrl(this), SJRetrofitMHY.class);
        api = mhyApi;
        analysisApi = create(client, SJExApi.getUpdateHost(), SJRetrofit3.class);
        parkingApi = create(client, SJExApi.getAppBaseUrl(this), SJRetrofit4.class);
        // On later starts the consent is already stored.
        if (getAgreedToPolicy()) {
            initSdks();
        }
    }

    /**
     * Plain text replies come as String, the rest through Gson. Callbacks run on the main
     * thread, as they do on a device.
     */
    private static <T> T create(OkHttpClient client, String baseUrl, Class<T> service) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(SJExApi.getGson()))
                .build()
                .create(service);
    }

    /**
     * Starts what needs the user's consent: WeChat and the push click handler.
     */
    public void initSdks() {
        wxApiUnchecked = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        wxApiUnchecked.registerApp(WX_APP_ID);
        PushAgent.getInstance(this).setNotificationClickHandler(new UmengNotiClickHandler());
    }

    public static boolean getAgreedToPolicy() {
        return "ok".equals(SJExApi.getPrefString(context, "xieyi"));
    }

    public static void setLoaded(boolean isLoaded) {
        loaded = isLoaded;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    /**
     * Set once the main screen has started; the other screens open it on back when it is not.
     */
    public static void setLoggedInFlag(boolean flag) {
        mainActivityAlive = flag;
    }

    public static void setLoginFlag(boolean flag) {
        setLoggedInFlag(flag);
    }

    public static boolean getLoggedInFlag() {
        return mainActivityAlive;
    }

    public static boolean isMainActivityAlive() {
        return getLoggedInFlag();
    }

    public static boolean isMainActivityOpen() {
        return getLoggedInFlag();
    }

    // ========================================== user =========================================

    /**
     * Also keeps the user's token in the token store of MyExtensibleSession: a user without a
     * token leaves it, null (logout) clears it.
     */
    public static void setUserInfo(UserInfoExBean info) {
        userInfo = info;
        String token = info == null || info.data == null || info.data.isEmpty() ? null : info.data.get(0).token;
        if (info == null || !TextUtils.isEmpty(token)) {
            saveToken(token, context);
        }
    }

    public static void setUserInfoBean(UserInfoExBean info) {
        setUserInfo(info);
    }

    public static UserInfoExBean getUserInfo() {
        return userInfo;
    }

    public static UserInfoExBean getUserInfoEx() {
        return userInfo;
    }

    public static UserInfoExBean getUserInfoBean() {
        return userInfo;
    }

    /**
     * Keeps the user info reply as text; null on logout.
     */
    public static void setUserToken(String json) {
        userInfoJson = json;
    }

    public static void setUserInfoJson(String json) {
        setUserToken(json);
    }

    /**
     * Keeps the reply and stores it for the next start.
     */
    public static void saveUserInfoJson(String json) {
        setUserToken(json);
        SJExApi.putPrefString(context, "userInfoJson", json);
    }

    /**
     * Takes the bean as the current user and renews its JSON form for the web pages.
     */
    public static void updateUserInfo(UserInfoExBean info) {
        setUserInfo(info);
        try {
            userInfoObject = info == null || info.data == null || info.data.isEmpty() ? null
                    : new JSONObject(SJExApi.getGson().toJson(info.data.get(0)));
        } catch (JSONException e) {
            userInfoObject = null;
        }
    }

    /**
     * The current user's record as JSON, as of the last updateUserInfo.
     */
    public static JSONObject getUserInfoObject() {
        return userInfoObject;
    }

    public static void setUserName(String name) {
        userName = name;
    }

    /**
     * Replaces the notice category titles; null empties them.
     */
    public static void setExtraMap(Map<String, String> map) {
        extraParams.clear();
        if (map != null) {
            extraParams.putAll(map);
        }
    }

    /**
     * Replaces the notice category pictures; null empties them.
     */
    public static void resetFirstData(Map<String, String> map) {
        paramMap.clear();
        if (map != null) {
            paramMap.putAll(map);
        }
    }

    public static ArrayList<MessageFragmentBean> getMessageList() {
        return messageList;
    }

    public static void setMessageList(ArrayList<MessageFragmentBean> messages) {
        messageList = messages;
    }

    // ======================================== location =======================================

    public static double getLatitude() {
        return latitude;
    }

    public static void setLatitude(double value) {
        latitude = value;
    }

    public static double getLongitude() {
        return longitude;
    }

    public static void setLongitude(double value) {
        longitude = value;
    }

    public static String getAddress() {
        return address;
    }

    public static void setAddress(String value) {
        address = value;
    }

    public static void setDistrict(String value) {
        district = value;
    }

    public static void setStreet(String value) {
        street = value;
    }

    public static String getCity() {
        return city;
    }

    public static String getCityCode() {
        return cityCode;
    }
}
