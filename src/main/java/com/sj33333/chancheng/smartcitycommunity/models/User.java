/*
 * Keeps the signed-in user's fields in the private "userdata" SharedPreferences file. login copies
 * id, account, token and head_portrait from the first map of a list, getuserdata and update read
 * or overwrite single keys, and logout clears the file. All instance methods reopen that file
 * through the constructor's Context.
 */
package com.sj33333.chancheng.smartcitycommunity.models;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Map;

public class User {

    private Context context;

    public User(Context context){
        this.context = context;
    }

    /**
     * Counts as logged in only when a non-empty user_id is stored; the is_login flag written by
     * login is never read here.
     */
    public static boolean checkLogin(Context mContext){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("userdata", Context.MODE_PRIVATE);
        String user_id = sharedPreferences.getString("user_id","");

        return user_id == null || user_id.isEmpty() ? false : true;
    }

    public void login(List<Map<String, Object>> data_list) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("userdata", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // An empty list throws IndexOutOfBoundsException, and a missing field throws
        // NullPointerException at toString, both before commit, so nothing is saved.
        Map<String, Object> single_data = data_list.get(0);
        editor.putBoolean("is_login", true);

        editor.putString("user_id", single_data.get("id").toString());
        editor.putString("username", single_data.get("account").toString());
        editor.putString("token", single_data.get("token").toString());
        editor.putString("head_portrait", single_data.get("head_portrait").toString());

        editor.commit();
    }

    public void logout(){
        SharedPreferences sharedPreferences = context.getSharedPreferences("userdata", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Clearing removes user_id as well, so checkLogin returns false afterwards.
        editor.clear().commit();
    }

    public String getuserdata(String key) {
        String returndata;
        SharedPreferences sharedPreferences = context.getSharedPreferences("userdata", context.MODE_PRIVATE);
        // A missing key comes back as the empty string, not null.
        returndata = sharedPreferences.getString(key,"");
        return returndata;
    }

    public void update(String key,String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("userdata", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key,value).commit();
    }
}
