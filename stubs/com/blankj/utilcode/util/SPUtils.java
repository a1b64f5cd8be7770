// Part of the AndroidUtilCode replacement (com.blankj.utilcode.util): the app's SharedPreferences
// of a given name (MODE_PRIVATE).
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public final class SPUtils {

    private static final Map<String, SPUtils> instances = new HashMap<>();

    private final SharedPreferences prefs;

    private SPUtils(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * A blank name goes straight to getSharedPreferences. AndroidUtilCode replaces it with its
     * default file name "spUtils".
     */
    public static synchronized SPUtils getInstance(String name) {
        SPUtils instance = instances.get(name);
        if (instance == null) {
            instance = new SPUtils(AppContext.get().getSharedPreferences(name, Context.MODE_PRIVATE));
            instances.put(name, instance);
        }
        return instance;
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }
}
