/*
 * Static helpers that hand a caller's Context or Activity to SJExApi and return what it gives
 * back. One helper reads the stored value under the preference key "curToken" through
 * SJExApi.getPref. Every other method returns whatever SJExApi.buildHeaders produces for the given
 * context, and nothing is cached or changed on the way. The header methods differ only in name, so
 * for the same context they all yield the same map, and any change to buildHeaders changes the
 * headers of every caller at once. The maps match the Map<String, String> type of the @HeaderMap
 * parameters of the Retrofit interfaces in this package.
 */
package com.sj33333.chancheng.smartcitycommunity.extensible;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class SJExHrAndPr {

    /**
     * The preference value is returned with no check here, so a value absent from preferences
     * comes back exactly as getPref reports it.
     */
    public static String getCurrentToken(Context mContext) {
        return SJExApi.getPref(mContext, "curToken");
    }

    /**
     * This constant holds "token", which is not the "curToken" key that getCurrentToken reads, so
     * the two keys are not interchangeable.
     */
    public static final String TOKEN_KEY = "token";

    /**
     * Gives the same result as every numbered variant below and the generic getHeaders, so
     * choosing one name over another changes nothing at runtime.
     */
    public static Map<String, String> getContextHeaders(Context mContext) {
        return SJExApi.buildHeaders(mContext);
    }

    public static Map<String, String> getContextHeaders1(Context mContext) {
        return SJExApi.buildHeaders(mContext);
    }

    public static Map<String, String> getContextHeaders2(Context mContext) {
        return SJExApi.buildHeaders(mContext);
    }

    public static Map<String, String> getContextHeaders3(Context mContext) {
        return SJExApi.buildHeaders(mContext);
    }

    public static Map<String, String> getContextHeaders4(Context mContext) {
        return SJExApi.buildHeaders(mContext);
    }

    public static Map<String, String> getContextHeaders5(Context mContext) {
        return SJExApi.buildHeaders(mContext);
    }

    public static Map<String, String> getContextHeaders6(Context mContext) {
        return SJExApi.buildHeaders(mContext);
    }

    public static Map<String, String> getContextHeaders7(Context mContext) {
        return SJExApi.buildHeaders(mContext);
    }

    public static Map<String, String> getContextHeaders8(Context mContext) {
        return SJExApi.buildHeaders(mContext);
    }

    public static Map<String, String> getContextHeaders9(Context mContext) {
        return SJExApi.buildHeaders(mContext);
    }

    public static Map<String, String> getContextHeaders10(Context mContext) {
        return SJExApi.buildHeaders(mContext);
    }

    public static Map<String, String> getContextHeaders11(Context mContext) {
        return SJExApi.buildHeaders(mContext);
    }

    public static Map<String, String> getContextHeaders12(Context mContext) {
        return SJExApi.buildHeaders(mContext);
    }

    public static Map<String, String> getContextHeaders13(Context mContext) {
        return SJExApi.buildHeaders(mContext);
    }

    public static Map<String, String> getContextHeaders14(Context mContext) {
        return SJExApi.buildHeaders(mContext);
    }

    public static Map<String, String> getContextHeaders15(Context mContext) {
        return SJExApi.buildHeaders(mContext);
    }

    public static Map<String, String> getContextHeaders16(Context mContext) {
        return SJExApi.buildHeaders(mContext);
    }

    public static Map<String, String> getContextHeaders17(Context mContext) {
        return SJExApi.buildHeaders(mContext);
    }

    public static Map<String, String> getContextHeaders18(Context mContext) {
        return SJExApi.buildHeaders(mContext);
    }

    public static Map<String, String> getContextHeaders19(Context mContext) {
        return SJExApi.buildHeaders(mContext);
    }

    public static Map<String, String> getContextHeaders20(Context mContext) {
        return SJExApi.buildHeaders(mContext);
    }

    public static Map<String, String> getContextHeaders21(Context mContext) {
        return SJExApi.buildHeaders(mContext);
    }

    public static Map<String, String> getContextHeaders22(Context mContext) {
        return SJExApi.buildHeaders(mContext);
    }

    public static Map<String, String> getContextHeaders23(Context mContext) {
        return SJExApi.buildHeaders(mContext);
    }

    /**
     * The login, verification-code, user-info and token-check helpers are also plain
     * pass-throughs, so none of those requests gets headers that differ from the generic ones.
     */
    public static Map<String, String> forVerificationLogin(Context mContext) {
        return SJExApi.buildHeaders(mContext);
    }

    public static Map<String, String> forVerificationCode(Context mContext) {
        return SJExApi.buildHeaders(mContext);
    }

    public static Map<String, String> forUserInfo(Context mContext) {
        return SJExApi.buildHeaders(mContext);
    }

    public static Map<String, String> forTokenCheck(Context mContext) {
        return SJExApi.buildHeaders(mContext);
    }

    public static Map<String, String> getHeaders(Context mContext) {
        return SJExApi.buildHeaders(mContext);
    }

    /**
     * An Activity is a Context, so these three pass the Activity itself to buildHeaders and give
     * the same headers as getHeaders(activity).
     */
    public static Map<String, String> getActivityHeaders(Activity mActivity) {
        return SJExApi.buildHeaders(mActivity);
    }

    public static Map<String, String> getActivityHeaders2(Activity mActivity) {
        return SJExApi.buildHeaders(mActivity);
    }

    public static Map<String, String> getActivityHeaders3(Activity mActivity) {
        return SJExApi.buildHeaders(mActivity);
    }

}
