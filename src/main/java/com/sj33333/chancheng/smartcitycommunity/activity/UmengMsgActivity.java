/*
 * Handles a click on a Umeng push notification. The "body" extra is parsed as JSON, its nested
 * body.custom text is parsed again with Gson into a map, and the map's keys choose which screen to
 * open. If the "current_id" preference is empty, the activity goes to SplashActivity instead of
 * routing. Payloads without "type" are routed by "type_id" or "m". Payloads with "type" "1" to "5"
 * map to five cases, and two of those cases fetch notice details asynchronously before opening a
 * page. Parse errors fall back to SplashActivity.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.SplashActivity;
import com.sj33333.chancheng.smartcitycommunity.bean.MsgLinkBean;
import com.sj33333.chancheng.smartcitycommunity.bean.MsgVideoBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.utils.PDFUtil;
import com.umeng.message.UmengNotifyClickActivity;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UmengMsgActivity extends UmengNotifyClickActivity {
    private static String TAG = "UmengMsgActivity";
    /**
     * Set in onMessage and read later by the Retrofit callbacks, which start activities and show
     * toasts after the network reply.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The splash layout stays on screen while the push is routed or while a notice request is
        // in flight.
        setContentView(R.layout.activity_splash);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        Log.i("AAAA","body:"+body);
        Logger.log(body, new Object[0]);
        context = this;
        // An empty "current_id" preference is treated as the app's first launch, so routing is
        // skipped until the splash flow has run.
        if (TextUtils.isEmpty(SJExApi.getPref(getApplication(), "current_id"))) {
            SJExApi.showShortToast(getApplicationContext(), "app第一次打开，请先查看协议内容。");

            Intent intent2 = new Intent(this, SplashActivity.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent2);
            finish();
            return;
        }

        Log.i(TAG, "body:" + body);
        try {
            JSONObject jb = new JSONObject(body);
            // The expected shape is {"body":{"custom":"..."}}. A missing "body" or "custom" key
            // throws a JSONException.
            JSONObject jo = jb.getJSONObject("body");

            String sin = jo.getString("custom");
            Log.i(TAG, "sin:" + sin);

            Type mapType = new TypeToken<Map<String, Object>>() {}.getType();
            // Gson reads JSON numbers into an Object map as Double, so a numeric "id" of 12
            // becomes "12.0" through toString. This is why the Notice branches use
            // Double.parseDouble before casting to int.
            Map<String, Object> mapAfter = SJExApi.getGson().fromJson(sin, mapType);
            Object type_id = mapAfter.get("type");
            // The three checks below run independently of each other. If none of them matches,
            // nothing is started and the activity is not finished.
            if (type_id == null) { //无type的情况
                String hotchat_id = mapAfter.containsKey("id") ? mapAfter.get("id").toString() : "";
                String item_id = mapAfter.containsKey("item_id") ? mapAfter.get("item_id").toString() : "";
                String typeid = mapAfter.containsKey("type_id") ? mapAfter.get("type_id").toString() : "";
                String title = mapAfter.containsKey("title") ? mapAfter.get("title").toString() : "";
                String model = mapAfter.containsKey("m") ? mapAfter.get("m").toString() : "";
                if (!TextUtils.isEmpty(typeid) && typeid.equals("2")) {

                    Intent intent2 = new Intent(context, Web2Activity.class);
                    // The detail URL is the Retrofit host, then "/app/MessageBoxDetail/", then the
                    // push id. For example, with id "7" it is host + "/app/MessageBoxDetail/7".
                    intent2.putExtra("url", SJExApi.getRetrofitHost(context)+"/app/MessageBoxDetail/"+hotchat_id);
                    intent2.putExtra("title", title);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Log.e("url", SJExApi.getRetrofitHost(context)+"/app/MessageBoxDetail/"+hotchat_id);
                    context.startActivity(intent2);
                    finish();
                }

                if (!TextUtils.isEmpty(typeid) && typeid.equals("1")) {
                    Intent intent2 = new Intent(context, QuestionDetail2Activity.class);

                    intent2.putExtra("hotchat_id", item_id);
                    intent2.putExtra("hotchat_push_id", hotchat_id);  //接受到推送的hc_id -- 取消小红点
                    intent2.putExtra("isMyQ",true);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent2);
                    finish();
                }

                if (!TextUtils.isEmpty(model) && model.equals("Link")) {

                    String url = mapAfter.containsKey("url") ? mapAfter.get("url").toString() : "";

                    Intent intent2 = new Intent(context, Web2Activity.class);
                    intent2.putExtra("url", url);
                    intent2.putExtra("title", title);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent2);
                    finish();
                }

                // Returning here keeps a payload without "type" out of the numbered switch below.
                return;
            }

            String type = "";
            if (mapAfter.get("type") != null) {
                type = mapAfter.get("type").toString();
            }

            // Both inintId and id hold the same "id" text, or an empty string when the key is
            // absent.
            String inintId = mapAfter.containsKey("id") ? mapAfter.get("id").toString() : "";
            String id = "";
            if (mapAfter.containsKey("id")) {
                id = mapAfter.get("id").toString();
            }


            // Used as the page title when the push carries no "title".
            String title = "通知";
            if (mapAfter.containsKey("title")) {
                title = mapAfter.get("title").toString();
            }


            String m = "";
            if (mapAfter.containsKey("m")) {
                m = mapAfter.get("m").toString();
            }

            // Maps type "1" to "5" onto positions 0 to 4. Any other text, including "1.0" from a
            // numeric type, stays -1. That value matches no case, so nothing opens and the
            // activity stays.
            int position = -1;
            switch (type){
                case "1" :
                    position = 0;
                    break;
                case "2" :
                    position = 1;
                    break;
                case "3" :
                    position = 2;
                    break;
                case "4" :
                    position = 3;
                    break;
                case "5" :
                    position = 4;
                    break;
            }

            switch (position) {
                case 0:   //资讯
                    // Only type, news_id, title and is_notice are passed here, with no URL and no
                    // NEW_TASK flag.
                    Intent intent1 = new Intent(context, Web2Activity.class);
                    intent1.putExtra("type", "" + type);
                    intent1.putExtra("is_notice", m.equals("Notice"));
                    intent1.putExtra("news_id", "" + id);
                    intent1.putExtra("title", title);
                    context.startActivity(intent1);
                    finish();

                    break;
                case 1: //照片
                    Intent intent2 = new Intent(context, PictureSets2Activity.class);
                    // The news_id extra is an int when m is "Notice" and a String otherwise, so
                    // the receiver has to read it with the matching type. In the Notice case, id
                    // must be numeric text, such as "12" or "12.0".
                    intent2.putExtra("news_id", m.equals("Notice") ? (int) Double.parseDouble(id) : inintId);
                    intent2.putExtra("title", title);
                    intent2.putExtra("type", type);
                    if (m.equals("Notice")) {
                        intent2.putExtra("is_notice", true);
                    }
                    context.startActivity(intent2);
                    finish();
                    break;

                case 2:
                    if (m.equals("Notice")) {
                        // title is reassigned above, so it is not effectively final. The anonymous
                        // callback needs this final copy in order to capture it.
                        String finalTitle = title;
                        // A non-numeric id throws NumberFormatException here, before any request
                        // is sent, and the catch below handles it.
                        Session.apiService.getNoticeDetail((int) Double.parseDouble(id), SJExApi.buildRequestHeaders(context))
                                .enqueue(new Callback<String>() {
                                    @Override
                                    public void onResponse(Call<String> call, final Response<String> response) {
                                        MsgLinkBean bean = null;
                                        try {
                                            // An empty or null body makes Gson return null, which
                                            // leads to the "no data" toast. A parse exception
                                            // returns quietly and leaves this activity open.
                                            bean = SJExApi.getGson().fromJson(response.body(), MsgLinkBean.class);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            return;
                                        }
                                        if (response.code() == 200 && bean != null) {
                                            Intent intent = new Intent(context, Web2Activity.class);
                                            intent.putExtra("url", bean.getLink());
                                            intent.putExtra("title", finalTitle);
                                            context.startActivity(intent);
                                            finish();
                                        } else {
                                            SJExApi.showShortToast(context, "没有数据");
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<String> call, Throwable throwable) {
                                        // On a network failure the stack trace is printed and the
                                        // activity is not finished.
                                        throwable.printStackTrace();
                                    }
                                });
                    } else { // 普通推送
                        // This reuses the intent2 variable declared in case 1, because all switch
                        // cases share one scope. It has to be assigned here because that earlier
                        // assignment does not run on this path.
                        intent2 = new Intent(context, Web2Activity.class);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (mapAfter.get("type") != null) {
                            intent2.putExtra("type", mapAfter.get("type").toString());
                        }

                        if (mapAfter.get("id") != null) {
                            intent2.putExtra("news_id", mapAfter.get("id").toString());
                        }
                        startActivity(intent2);
                        finish();
                    }
                    break;
                case 3:  //PDF
                    // For "News" the raw "id" value goes to openNewsPdf. For any other m value,
                    // including an empty one, the id text goes to openPdf with true.
                    if (m.equals("News")) {
                        PDFUtil.openNewsPdf(context, mapAfter.get("id").toString());
                        finish();
                    } else {
                        PDFUtil.openPdf(context, id, true);
                        finish();
                    }
                    break;
                case 4:
                    if (m.equals("Notice")) {
                        // This follows the same fetch as the Notice branch of case 2, but it reads
                        // the video link and passes no title.
                        Session.apiService.getNoticeDetail((int) Double.parseDouble(id), SJExApi.buildRequestHeaders(context))
                                .enqueue(new Callback<String>() {
                                    @Override
                                    public void onResponse(Call<String> call, Response<String> response) {
                                        MsgVideoBean tv = null;
                                        try {
                                            tv = SJExApi.getGson().fromJson(response.body(), MsgVideoBean.class);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            return;
                                        }
                                        // The page opens only when the HTTP code is exactly 200
                                        // and the body was parsed into a bean.
                                        if (response.code() == 200 && tv != null) {
                                            Intent intent = new Intent(context, Web2Activity.class);
                                            intent.putExtra("url", tv.getVideo_link());
                                            context.startActivity(intent);
                                            finish();
                                        } else {
                                            SJExApi.showShortToast(context, "没有数据");
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<String> call, Throwable t) {
                                        t.printStackTrace();
                                    }
                                });
                    } else {

                        // This matches the non-Notice path of case 2. The type and id are copied
                        // only when they are present in the map.
                        intent2 = new Intent(context, Web2Activity.class);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (mapAfter.get("type") != null) {
                            intent2.putExtra("type", mapAfter.get("type").toString());
                        }

                        if (mapAfter.get("id") != null) {
                            intent2.putExtra("news_id", mapAfter.get("id").toString());
                        }
                        startActivity(intent2);
                        finish();
                    }
                    break;
            }

        } catch (JSONException | JsonSyntaxException | NumberFormatException e) {
            // A malformed body or custom text, a non-numeric Notice id, or a missing "body" or "custom" key lands here
            // and falls back to SplashActivity.
            e.printStackTrace();

            // NEW_TASK is set because the fallback may start from a notification click with no
            // existing task.
            Intent intent2 = new Intent(this, SplashActivity.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent2);
            finish();
        }

    }

}
