/*
 * Opens the native detail screen for a hotchat item named in the bridge payload. The JSON fields
 * hotchat_id and is_finish are copied into the intent as strings, or as null when absent. memberId
 * is compared with the id of the first entry in Session's user info to set isMyQ. The callback is
 * never used. A failure to parse the JSON or to start the activity is only printed.
 */
package com.sj33333.chancheng.smartcitycommunity.handler;

import android.content.Context;
import android.content.Intent;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.activity.QuestionDetail2Activity;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;

import org.json.JSONObject;

/**
 * 打开热点详情
 */
public class OpenHotchatHandler implements BridgeHandler {

    private Context context;

    public OpenHotchatHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        Logger.json(data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                String memberId = null;
                String is_finish = null;
                String hotchat_id = null;
                // Values are turned into strings with toString, so a numeric field such as 12
                // becomes "12". Absent keys stay null.
                if (jsonObject.has("memberId")) {
                    memberId = jsonObject.get("memberId").toString();
                }
                if (jsonObject.has("is_finish")) {
                    is_finish = jsonObject.get("is_finish").toString();
                }
                if (jsonObject.has("hotchat_id")) {
                    hotchat_id = jsonObject.get("hotchat_id").toString();
                }


                Intent intent = new Intent(context, QuestionDetail2Activity.class);
                intent.putExtra("hotchat_id", hotchat_id);
                intent.putExtra("is_finish", is_finish);


                // isMyQ goes into the intent when user info is null, or when it has at least one
                // data entry. If user info exists but its data is null or empty, the extra is left
                // unset.
                boolean isMyQ = false;
                try {
                    if (Session.getUserInfo() != null) {
                        if (Session.getUserInfo().data != null && Session.getUserInfo().data.size() != 0) {
                            isMyQ = memberId.equals(Session.getUserInfo().data.get(0).id);
                            intent.putExtra("isMyQ", isMyQ);
                        }
                    } else {

                        isMyQ = false;
                        intent.putExtra("isMyQ", isMyQ);
                    }
                } catch (Exception e) {
                    // Any failure while comparing, such as an absent memberId, ends with isMyQ set
                    // to false so the detail screen still opens.
                    e.printStackTrace();
                    isMyQ = false;
                    intent.putExtra("isMyQ", isMyQ);
                }

                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
}
