/*
 * Turns the JSON in a clicked push notification's custom field into a screen to open.
 * dealWithCustomAction parses msg.custom into a map and takes one of two paths. When a "type" key
 * is present it dispatches on type and the "m" value to web, PDF or picture screens, sometimes
 * first fetching a link or video address over the network. Otherwise it uses "type_id" and "m" to
 * open a message-box page, a question detail or a plain link. Launches from the passed context add
 * FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from a non-activity
 * context.
 */
package com.sj33333.chancheng.smartcitycommunity.handler;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.google.gson.reflect.TypeToken;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.activity.PictureSets2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.QuestionDetail2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.Web2Activity;
import com.sj33333.chancheng.smartcitycommunity.bean.MsgLinkBean;
import com.sj33333.chancheng.smartcitycommunity.bean.MsgVideoBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.utils.PDFUtil;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 处理用户通知点击事件的类。
 */

public class UmengNotiClickHandler extends UmengNotificationClickHandler {

    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
        try {
            // A notification without a custom payload carries nothing to route, so it is ignored.
            if (TextUtils.isEmpty(msg.custom))
                return;

            Logger.logInfo(getClass().getSimpleName());
            Logger.logDebug(msg.custom);


            // Gson reads the payload into a generic map, so string values stay strings but JSON
            // numbers become Double; an id sent as the number 7 reads back as "7.0", while an id
            // sent as "7" stays "7".
            Map<String, Object> map = SJExApi.getGson().fromJson(msg.custom, new TypeToken<Map<String, Object>>(){}.getType());

            // The presence of "type" selects the first scheme; that branch ends with a return, so
            // the type_id and m handling further down only runs for payloads without it.
            if (map.get("type") != null) {

                // Defaults used when keys are missing: an empty id and m, and the title "通知".
                String id = "";
                String type = map.get("type").toString();
                if (map.containsKey("id")) {
                    id = map.get("id").toString();
                }
                String title = "通知";
                if (map.containsKey("title")) {
                    title = map.get("title").toString();
                }

                String m = "";
                if (map.containsKey("m")) {
                    m = map.get("m").toString();
                }

                // A type value that matches no case reaches the return below, so nothing opens.
                switch (type) {
                    case "1":
                        // Type 1 opens the web screen by news id; is_notice is true only when m
                        // equals "Notice" exactly, case included.
                        Intent intent = new Intent(context, Web2Activity.class);
                        intent.putExtra("type", "" + type);
                        intent.putExtra("is_notice", m.equals("Notice"));
                        intent.putExtra("news_id", "" + id);
                        intent.putExtra("title", title);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        break;
                    case "4":
                        // For m "News" the id is read straight from the map, so a missing id
                        // throws and the outer catch ends handling; other m values pass the
                        // defaulted id plus true to the three-argument openPdf overload.
                        if (m.equals("News")) {
                            PDFUtil.openPdf(context, map.get("id").toString());
                        } else {
                            PDFUtil.openPdf(context, id, true);
                        }
                        break;
                    case "3":
                        // For notices the link is not in the payload: the message is fetched by id
                        // and the web screen opens later in the callback. id must parse as an int,
                        // e.g. "15"; a value such as "" or "15.0" makes parseInt throw before any
                        // request is sent.
                        if (m.equals("Notice")) {


                            // title is reassigned above, so it is not effectively final and the
                            // anonymous callback needs this final copy.
                            final String titleCopy = title;
                            Session.sjApi.fetchMessage(Integer.parseInt(id),
                                    SJExApi.buildRequestHeaders(context)).enqueue(new Callback<String>() {
                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {
                                    MsgLinkBean bean;

                                    try {
                                        // A non-2xx response has a null body, for which Gson
                                        // returns null instead of throwing; that case reaches the
                                        // null check below and shows the no-data toast.
                                        bean = SJExApi.getGson().fromJson(response.body(), MsgLinkBean.class);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return;
                                    }

                                    // Malformed JSON has already returned in the catch above, so
                                    // only a parsed bean from a 200 response opens the page.
                                    if (response.code() == 200 && bean != null) {
                                        Intent intent = new Intent(context, Web2Activity.class);
                                        intent.putExtra("url", bean.getLink());
                                        intent.putExtra("title", titleCopy);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                        context.startActivity(intent);
                                    } else {
                                        SJExApi.showShortToast(context, "没有数据");
                                    }
                                }
                                @Override
                                public void onFailure(Call<String> call, Throwable t) {
                                    // Network failures are only logged; the user sees no toast.
                                    t.printStackTrace();
                                }
                            });
                        } else {
                            // Other m values open the web screen from the raw type and id values,
                            // started through ActivityUtils rather than the passed context.
                            Intent intent2 = new Intent(context, Web2Activity.class);
                            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (map.get("type") != null) {
                                intent2.putExtra("type", map.get("type").toString());
                            }
                            if (map.get("id") != null) {
                                intent2.putExtra("news_id", map.get("id").toString());
                            }
                            ActivityUtils.startActivity(intent2);
                        }
                        break;
                    case "2":
                        Intent intent2 = new Intent(context, PictureSets2Activity.class);

                        // The extra's type depends on m: for "Notice" an id of "9" is stored as
                        // the int 9, otherwise as the String "9", so the receiving screen must
                        // read whichever type was sent; a non-integer id on the notice path throws
                        // here.
                        intent2.putExtra("news_id", m.equals("Notice") ? Integer.parseInt(id) : id);
                        intent2.putExtra("title", title);
                        intent2.putExtra("type", type);

                        // is_notice is only added for notices, so the receiver has to default it
                        // when absent.
                        if (m.equals("Notice")) {
                            intent2.putExtra("is_notice", true);
                        }
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        context.startActivity(intent2);
                        break;
                    case "5":
                        // Type 5 follows the same pattern as type 3 but fetches a video address
                        // and opens it without a title extra.
                        if (m.equals("Notice")) {
                            Session.sjApi.fetchMessage(Integer.parseInt(id),
                                    SJExApi.buildRequestHeaders(context)).enqueue(new Callback<String>() {
                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {
                                    MsgVideoBean bean;
                                    
                                    try {
                                        bean = SJExApi.getGson().fromJson(response.body(), MsgVideoBean.class);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return;
                                    }

                                    if (response.code() == 200 && bean != null) {
                                        Intent intent = new Intent(context, Web2Activity.class);
                                        intent.putExtra("url", bean.getVideo_link());
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                        context.startActivity(intent);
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
                            Intent intent3 = new Intent(context, Web2Activity.class);
                            intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (map.get("type") != null) {
                                intent3.putExtra("type", map.get("type").toString());
                            }
                            if (map.get("id") != null) {
                                intent3.putExtra("news_id", map.get("id").toString());
                            }
                            ActivityUtils.startActivity(intent3);
                        }
                        break;
                }

                return;
            }

            // Second scheme, used only when "type" is absent; every field defaults to an empty
            // string.
            String  id = "", item_id = "", type_id = "", title = "", m = "";
            if (map.containsKey("id")) {
                id = map.get("id").toString();
            }
            if (map.containsKey("item_id")) {
                item_id = map.get("item_id").toString();
            }
            if (map.containsKey("type_id")) {
                type_id = map.get("type_id").toString();
            }
            if (map.containsKey("title")) {
                title = map.get("title").toString();
            }
            if (map.containsKey("m")) {
                m = map.get("m").toString();
            }
            // type_id and m are checked independently, so a payload carrying both type_id "2" and
            // m "Link" starts two screens.
            if (!TextUtils.isEmpty(type_id)) {
                if (type_id.equals("2")) {
                    Intent intent = new Intent(context, Web2Activity.class);
                    // The page address is built from the configured host, e.g. id "42" gives host
                    // + "/app/MessageBoxDetail/42"; an empty id still opens the path ending in a
                    // slash.
                    intent.putExtra("url", SJExApi.getRetrofitHost(context) + "/app/MessageBoxDetail/" + id);
                    intent.putExtra("title",  title);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Log.e("url",SJExApi.getRetrofitHost(context) + "/app/MessageBoxDetail/" + id);
                    context.startActivity(intent);
                }
                if (type_id.equals("1")) {
                    // type_id "1" opens a question detail: item_id identifies the question and id
                    // the push record, and isMyQ is always set true.
                    Intent intent = new Intent(context, QuestionDetail2Activity.class);
                    intent.putExtra("hotchat_id",  item_id);
                    intent.putExtra("hotchat_push_id",  id);
                    intent.putExtra("isMyQ", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
            if (!TextUtils.isEmpty(m)) {
                // Only the exact value "Link" is handled; a missing url opens the web screen with
                // an empty address.
                if (m.equals("Link")) {
                    String url = "";
                    if (map.containsKey("url")) {
                        url = map.get("url").toString();
                    }
                    Intent intent10 = new Intent(context, Web2Activity.class);
                    intent10.putExtra("url", url);
                    intent10.putExtra("title",  title);
                    intent10.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent10);
                }
            }
        } catch (Exception e1) {
            // Any failure, such as malformed JSON or a non-integer id, is logged and the click is
            // dropped without opening anything.
            e1.printStackTrace();
        }
    }
}
