/*
 * Routes a navigation request from the web page to a native screen. The JSON payload gives module,
 * level, id, pid, cat_name and has_child as strings. When level is absent, the module value picks
 * a fixed destination: PDFUtil, certification, a tab or method of the hosting MainActivity21, or
 * the message, patrol or video list screen. Any other module goes to
 * WebViewInfoBean.handleModules. When level is present, a news or information list opens with the
 * fields that are present as extras, after Session.stringList is cleared. The callback is never
 * answered, and exceptions are only printed.
 */
package com.sj33333.chancheng.smartcitycommunity.handler;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.activity.BaiduPunchClockActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.CertificationActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.InformationActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.MainActivity21;
import com.sj33333.chancheng.smartcitycommunity.activity.MessageActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.NewsActivity;
import com.sj33333.chancheng.smartcitycommunity.bean.WebViewInfoBean;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.qiangyin.activity.QiangyinListActivity;
import com.sj33333.chancheng.smartcitycommunity.utils.PDFUtil;

import org.json.JSONObject;

/**
 * 在新窗口打开网页
 */
public class OpenNewWindowHandler implements BridgeHandler{

    private Context context;

    public OpenNewWindowHandler(Context context){
        this.context = context;
    }

    @Override
    public void handler(String data, CallBackFunction function){
        Log.i("AAAAAAAAAA", "data:" + data);
        // An empty payload is ignored and gets no reply.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        Logger.json(data);
        try {
            JSONObject jsonObject = new JSONObject(data);

            String state = null;
            String level = null;
            String id = null;
            String pid = null;
            String cat_name = null;
            String has_child = null;

            // Each field is read only when its key is present, so absent keys stay null and the
            // null checks below skip those extras.
            if (jsonObject.has("module")) {
                state = jsonObject.get("module").toString();
            }
            if (jsonObject.has("level")) {
                level = jsonObject.get("level").toString();
            }
            if (jsonObject.has("id")) {
                id = jsonObject.get("id").toString();
            }
            if (jsonObject.has("pid")) {
                pid = jsonObject.get("pid").toString();
            }
            if (jsonObject.has("cat_name")) {
                cat_name = jsonObject.get("cat_name").toString();
            }
            if (jsonObject.has("has_child")) {
                has_child = jsonObject.get("has_child").toString();
            }
                Log.i("AAAAA", "handler（Nes）: " + has_child);
                Log.i("AAAAA", "handler（id）: " + id);

            Log.i("AAAAA", "module: " + state);
            // 没有level时按module打开对应的原生界面
            if (level == null) {
                if (state.equals("pdf")) {
                    try {
                        // The raw id field is passed to PDFUtil; a missing id throws here and is
                        // caught, so the branch still returns.
                        PDFUtil.openPdf(context, jsonObject.get("id").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                if (state.equals("auth")) {
                    Intent intent = new Intent(context, CertificationActivity.class);
                    context.startActivity(intent);
                    return;
                }
                // The hotchat and complaint modules need the context to be MainActivity21. For
                // hotchat a failed cast is caught right here; for complaint the exception reaches
                // the outer catch.
                if (state.equals("hotchat")) {
                    try {
                        ((MainActivity21)context).navigateToTab("HotChat");
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    return;
                }
                if (state.equals("complaint")){
                    // getString throws when department_id is missing, which ends the call in the
                    // outer catch.
                    String department_id = jsonObject.getString("department_id");
                    ((MainActivity21)context).openReplyActivity(department_id);
                    return;
                }
                if (state.equals("notice")){
                    Intent intent = new Intent(context, MessageActivity.class);
                    context.startActivity(intent);
                    return;
                }
                if (state.equals("patrol")){
                    Intent intent = new Intent(context, BaiduPunchClockActivity.class);
                    context.startActivity(intent);
                    return;
                }
                if (state.equals("department_video")){
                    Intent intent = new Intent(context, QiangyinListActivity.class);
                    context.startActivity(intent);
                    return;
                }
                if (state.equals("auth")) {
                    Intent intent = new Intent(context, CertificationActivity.class);
                    context.startActivity(intent);
                    return;
                }
                // A module not matched above is passed with the full JSON object to
                // WebViewInfoBean.handleModules.
                WebViewInfoBean.handleModules(context, state, jsonObject);
                return;
            }
            // With a level, newscatlist2 picks its screen by has_child: "0" opens NewsActivity,
            // and any other value opens InformationActivity. Example: has_child "2" with an id
            // opens InformationActivity with extras id and has_child.
            if (state.equals("newscatlist2")){
                Intent intent;
                if (has_child.equals("0")){
                    intent = new Intent(context, NewsActivity.class);
                }else {
                    intent = new Intent(context, InformationActivity.class);
                }
                if (id != null){
                    intent.putExtra("id", id);
                }
                if (has_child != null){
                    intent.putExtra("has_child", has_child);
                }

                if (pid != null){
                    intent.putExtra("pid", pid);
                }
                if (cat_name != null){
                    intent.putExtra("cat_name", cat_name);
                }
                // The shared Session.stringList is emptied before the list screen starts.
                Session.stringList.clear();

                context.startActivity(intent);
            }else {
                // Every other module with a level opens NewsActivity and, unlike the branch above,
                // also passes level as an extra.
                Intent intent = new Intent(context, NewsActivity.class);
                intent.putExtra("level", level);
                if (id != null){
                    intent.putExtra("id", id);
                }
                if (has_child != null){
                    intent.putExtra("has_child", has_child);
                }
                if (pid != null){
                    intent.putExtra("pid", pid);
                }
                if (cat_name != null){
                    intent.putExtra("cat_name", cat_name);
                }
                Session.stringList.clear();
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
