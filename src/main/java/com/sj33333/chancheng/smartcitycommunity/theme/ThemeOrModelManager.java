/*
 * Loads the stored theme configuration into static fields, decides whether the theme can be used,
 * and passes configuration and state to the top-bar and main-activity managers. getInstance builds
 * a new object each time, but the constructor writes static state (appContext, currentThemeId,
 * themeConfig, themeState, currentVersionId) that every instance and static helper shares. The
 * state is DEFAULT when no theme id or JSON is stored; otherwise validateTheme checks the resource
 * files and icon models. Static helpers map the five model names to titles, bottom icons and fixed
 * colours.
 */
package com.sj33333.chancheng.smartcitycommunity.theme;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;

import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.bean.ThemeConfig3Bean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.theme.common.TopThemeManager;
import com.sj33333.chancheng.smartcitycommunity.theme.mainActivity.MainActivityManager;
import com.sj33333.chancheng.smartcitycommunity.views.CustomViewPager;

import java.io.File;
import java.util.ArrayList;

public class ThemeOrModelManager{
    /**
     * themeState starts at 0, meaning not yet decided; the constructor and validateTheme replace
     * it with one of these three.
     */
    public static final int THEME_STATE_VALID = 10001;
    public static final int THEME_STATE_INVALID = 10002;
    public static final int THEME_STATE_DEFAULT = 10003;

    /**
     * getModelNames lists the first five in this order, which is the index order used by
     * getModelTitles, getModelIconRes and the constructor's model fill; MODEL_WEB is not among
     * them.
     */
    public static final String MODEL_INDEX = "Index";
    public static final String MODEL_NOTICE = "Notice";
    public static final String MODEL_HOT_CHAT = "HotChat";
    public static final String MODEL_BIG_NEWS = "BigNews";
    public static final String MODEL_MEMBER = "Member";
    public static final String MODEL_WEB = "Web";

    /**
     * Taken from the loaded config; stays null until a config is parsed.
     */
    public static String currentVersionId;

    /**
     * 当前主题 Id
     */
    private static String currentThemeId;
    /**
     * 当前主题配置 Bean
     */
    private static ThemeConfig3Bean themeConfig;
    /** 主题状态 */
    public static int themeState;

    //=================================== 主活动管理器 =========================================
    private static Context appContext;
    /**
     * The manager last made by initMainActivityManager, read by notifyMainActivity and
     * getMainActivityManager.
     */
    private static MainActivityManager mainActivityManager;

    /**
     * The theme id is found in two steps: the value stored under "current_id" prefixes a second
     * key, e.g. "7" gives "7_curThemeID_temp", whose value is the theme id; its JSON is stored
     * under "Theme_<id>_json". When either is empty, themeConfig is left as it was.
     */
    private ThemeOrModelManager(Context context){
        appContext = context;
        // 获取当前主题 Id
        currentThemeId = SJExApi.getPref(context,
                SJExApi.getPref(context, "current_id")+ "_curThemeID_temp");
        // 获取主题，根据id
        String jsonTheme = SJExApi.getPref(context, "Theme_" + currentThemeId + "_json");
        // Json 为空 || id为空 -> 主题无 || 皮肤无效
        if ((TextUtils.isEmpty(currentThemeId) || TextUtils.isEmpty(jsonTheme))){
            themeState = THEME_STATE_DEFAULT;
        }else{
            themeConfig = SJExApi.getGson().fromJson(jsonTheme, ThemeConfig3Bean.class);
        }
        // 检验
        if (themeConfig != null) {
            currentVersionId = themeConfig.getVersion_id();

            // 当主题版本不是 2.0.0 的时候， 需要填入 model
            if (!currentVersionId.equals("2.0.0")){
                // Icons with an empty model get the name at the same position, e.g. icon 2 becomes
                // "HotChat"; an empty model at position 5 or later would throw
                // IndexOutOfBoundsException, as only five names exist.
                for (int i=0;i<themeConfig.getIcon().size();i++){
                    if (TextUtils.isEmpty(themeConfig.getIcon().get(i).getModel())){
                        themeConfig.getIcon().get(i).setModel(getModelNames().get(i));
                    }
                }
            }
        }
        // 状态尚未确定时进行验证
        if (themeState == 0){
            // Runs only while themeState is still 0, so once any instance has set it, later
            // instances keep that state unless it is reset to 0 elsewhere.
            validateTheme(appContext);
        }
    }

    /** 返回一个对象 */
    public static ThemeOrModelManager getInstance(Context context){
        return new ThemeOrModelManager(context);
    }

    /**
     * 检查皮肤资源文件是否齐全
     */
    private boolean checkThemeResources() throws ThemeErrorException {
        // A missing id or config is thrown rather than returned as false, which validateTheme
        // turns into DEFAULT instead of INVALID.
        if (TextUtils.isEmpty(currentThemeId) || themeConfig == null){
            throw new ThemeErrorException();
        }

        boolean isValid = true;
        // 检查背景图
        if (themeConfig.getType() == 2){ // 上下背景存在
            if (!fileExists(resolveResourcePath(themeConfig.getTop_background()))
                    || !fileExists(resolveResourcePath(themeConfig.getBottom_background()))
                    || !fileExists(resolveResourcePath(themeConfig.getPersonal_background())))
                isValid = false;
        }
        if (isValid){
            // Every icon needs both its clicked and unclicked image; the loop stops at the first
            // one missing.
            for (ThemeConfig3Bean.IconBean iconBean : themeConfig.getIcon()){
                if (!(fileExists(resolveResourcePath(iconBean.getAfter_click()))
                        && fileExists(resolveResourcePath(iconBean.getBefore_click())))) {
                    isValid = false;
                    break;
                }
            }
        }

        // A theme with no icons counts as invalid even when its background files exist.
        if (isValid && themeConfig.getIcon().size() == 0){
            return false;
        }else{
            return isValid;
        }
    }

    public static ArrayList<String> getModelNames(){
        ArrayList<String> names = new ArrayList<>();
        names.add(MODEL_INDEX);
        names.add(MODEL_NOTICE);
        names.add(MODEL_HOT_CHAT);
        names.add(MODEL_BIG_NEWS);
        names.add(MODEL_MEMBER);
        return names;
    }

    /**
     * Same order as getModelNames, so index i of each list describes the same module.
     */
    public static ArrayList<String> getModelTitles(){
        ArrayList<String> titles = new ArrayList<>();
        titles.add("首页");
        titles.add("通知公告");
        titles.add("民意汇聚");
        titles.add("大事记");
        titles.add("个人中心");
        return titles;
    }

    /**
     * 返回当前皮肤中的顶部颜色，无效时返回默认颜色
     */
    public static String getTopColor(){

        if (themeConfig != null){
            String color = themeConfig.getTop_color();
            // A colour is used only when it is non-empty and contains "#"; e.g. "ff0000" falls
            // back to "#2b2e38".
            if (color.equals("") || color.indexOf("#") == -1){
                return getDefaultTopColor();
            }else{
                return color;
            }
        }else{
            return getDefaultTopColor();
        }
    }
    public static String getDefaultTopColor(){
        return "#2b2e38";
    }


    public static String getBackgroundColor(){
        return "#f5f5f5";
    }

    /**
     * 返回默认的主色
     */
    public static  String getPrimaryColor(){
        return "#1aac19";
    }

    public static String getGrayColor(){
        return "#a19e96";
    }


    /**
     * Resource paths resolve to <theme folder>/<config id>/<path>, using the config's id rather
     * than currentThemeId.
     */
    private static String resolveResourcePath(String path){
        if (themeConfig != null){
            return SJExApi.getThemeDir(appContext)
                    + File.separator
                    + themeConfig.getId()
                    + File.separator
                    + path;
        }else{
            return "";
        }
    }

    private static boolean fileExists(String path){
        return new File(path).exists();
    }

    /**
     * 验证 皮肤资源的完整性
     */
    public void validateTheme(Context context){
        // The model check runs after the resource check, so it overrides it: all files present but
        // one icon without a model gives DEFAULT, not VALID.
        try {
            if (checkThemeResources()){
                themeState = THEME_STATE_VALID;
            }else{
                themeState = THEME_STATE_INVALID;
            }
            // 当任意一个模块的 model 名称是空的时候， state 为 default
            for(ThemeConfig3Bean.IconBean bean : themeConfig.getIcon()){
                if (TextUtils.isEmpty(bean.getModel())) {
                    themeState = THEME_STATE_DEFAULT;
                    break;
                }
            }
        } catch (ThemeErrorException e) {
            themeState = THEME_STATE_DEFAULT;
            e.printStackTrace();
        }
    }

    /**
     * 创建顶栏使用的 TopThemeManager 对象
     */
    public TopThemeManager createTopThemeManager(){
        // Gets the static config and state as they are at this call.
        return new TopThemeManager(themeConfig, themeState);
    }
    /**
     * 初始化 MainActivityManager
     */
    public MainActivityManager initMainActivityManager(FragmentActivity activity, Context context,
                                                       CustomViewPager vp_main,
                                                        RecyclerView rv_bottom){
        // Replaces the static manager, so notifyMainActivity reaches only the newest one.
        mainActivityManager = new MainActivityManager(activity,context,vp_main,
                rv_bottom,
                themeConfig,
                themeState);
        return mainActivityManager;
    }

    /**
     * 提供给外部，来 控制 mainActivity 中的对应状态
     * @param model 模块名称
     */
    public void notifyMainActivity(String model){
        // Does nothing before initMainActivityManager has been called.
        if (mainActivityManager != null){
            mainActivityManager.selectModel(model);
        }
    }

    public MainActivityManager getMainActivityManager() {
        // Only logs; callers still get null before initialisation.
        if (mainActivityManager == null){
            Log.e("mMainActivityManager", "没有进行初始化");
        }
        return mainActivityManager;
    }

    // 根据模块名称返回底部图标资源
    public static int getModelIconRes(String model, boolean isSelected){
        // The name maps to an index, then the index to a drawable pair. Example: ("Member", true)
        // gives 4 and R.mipmap.sj_personal_center_on2. Any other name, MODEL_WEB included, logs an
        // error and gets the notice icons.
        int modelIndex;
        switch (model){
            case MODEL_INDEX:modelIndex = 0;break;
            case MODEL_NOTICE:modelIndex = 1;break;
            case MODEL_HOT_CHAT:modelIndex = 2;break;
            case MODEL_BIG_NEWS:modelIndex = 3;break;
            case MODEL_MEMBER: modelIndex = 4;break;
            default:modelIndex = -1;break;
        }
        switch (modelIndex){
            case 0:return isSelected ?
                    R.mipmap.sj_news_after2
                    : R.mipmap.sj_news_before2;
            case 1:return  isSelected ?
                    R.mipmap.sj_notification_after2
                    : R.mipmap.sj_notification_before2;
            case 2:return  isSelected ?
                    R.mipmap.sj_comment_after2
                    : R.mipmap.sj_comment_before2;
            case 3:return isSelected ?
                    R.mipmap.sj_big_news_after2
                    : R.mipmap.sj_big_news_before2;
            case 4:return isSelected ?
                    R.mipmap.sj_personal_center_on2
                    : R.mipmap.sj_personal_center_off2;
            default:Log.e("错误的model", "未能识别，采用notice 的图片");return isSelected ?
                    R.mipmap.sj_notification_after2
                    : R.mipmap.sj_notification_before2;
        }
    }
}
