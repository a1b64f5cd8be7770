/*
 * Handles the result WeChat delivers after an auth request. It turns the returned code into an
 * openid/unionid pair, then either logs in or binds the current account. onResp checks the result
 * code, picks the dialog text by whether a "curToken" preference exists, builds the MsgCrypt and
 * fetches the access token over HTTP. That callback fills authorization and calls loginOrBind,
 * which repeats the "curToken" check to choose the login or bind endpoint. Both endpoints use the
 * shared msgCrypt to encrypt the request and decrypt the reply, and most outcomes end by
 * dismissing the dialog and finishing the activity.
 */
package com.sj33333.chancheng.smartcitycommunity.wxapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.aes.AesException;
import com.aes.MsgCrypt;
import com.google.gson.reflect.TypeToken;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.activity.WxBingActivity;
import com.sj33333.chancheng.smartcitycommunity.bean.UserInfoExBean;
import com.sj33333.chancheng.smartcitycommunity.bean.WXauthorization;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExHrAndPr;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.sj33333.chancheng.smartcitycommunity.views.LoadingDialog;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.socialize.weixin.view.WXCallbackActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Callback;
import retrofit2.Response;

public class WXEntryActivity extends WXCallbackActivity {

    private static final String TAG = "WXEntryActivity";

    /**
     * Matches the type code of a SendAuth response; any other type falls through the inner switch
     * without a request or a finish.
     */
    private static final int AUTH_TYPE = 1;
    /**
     * Set at the start of each onResp and read later by the async callbacks for toasts,
     * preferences and starting activities.
     */
    private Context context;

    /**
     * Created in onResp with text that depends on login versus bind; the network callbacks dismiss
     * it when they finish.
     */
    private LoadingDialog loadingDialog;


    /**
     * Filled from the token reply before loginOrBind runs, which reads openid and unionid from it.
     */
    private WXauthorization authorization;

    /**
     * Dispatches on errCode. Success with a SendAuth.Resp starts the token exchange, and success
     * with any other response goes to the superclass. Denial, cancel and every other code just
     * finish.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        context = this;

        switch (baseResp.errCode) {

            case BaseResp.ErrCode.ERR_OK:

                if (baseResp instanceof SendAuth.Resp) {

                    // An empty "curToken" means no signed-in user, so the flow is a login;
                    // otherwise it binds WeChat to the current account.
                    if(TextUtils.isEmpty(SJExApi.getPref(context,"curToken"))){
                        loadingDialog = new LoadingDialog(context,"正在登录...");
                    }else{
                        loadingDialog = new LoadingDialog(context,"正在绑定...");
                    }
                    // msgCrypt must exist before loginOrBind, which uses it on every request and
                    // reply; if construction throws, the activity closes before any network call.
                    try {
                        msgCrypt = new MsgCrypt("YOUR_MSG_CRYPT_TOKEN","YOUR_ENCODING_AES_KEY","","json");
                    } catch (AesException e) {
                        Logger.log("加密初始化失败",TAG);
                        e.printStackTrace();
                        finish();
                        return;
                    }

                    switch (baseResp.getType()) {

                        case AUTH_TYPE:

                            // exchange the auth code for an access token and openid/unionid
                            String mCode = ((SendAuth.Resp) baseResp).code;
                            // Shown before the async request; onError dismisses it directly, and
                            // on success each branch of loginOrBind dismisses it.
                            loadingDialog.show();
                            OkHttpUtils

                                    .get()

                                    .url(SJExApi.getWechatHost() + "sns/oauth2/access_token")

                                    .addParams("appid", "YOUR_WECHAT_APP_ID")

                                    .addParams("code", mCode)

                                    .addParams("secret", "YOUR_WECHAT_APP_SECRET")

                                    .addParams("grant_type", "authorization_code")

                                    .build()

                                    .execute(new StringCallback() {
                                        @Override
                                        public void onResponse(String response, int id) {
                                            // An empty body leaves nothing to parse, so the flow
                                            // stops here with a toast.
                                            if(TextUtils.isEmpty(response)){
                                                Logger.log(response,"访问微信token接口");
                                                loadingDialog.dismiss();
                                                SJExApi.showShortToast(context,"授权登录失败");
                                                finish();
                                                return;
                                            }
                                            // Parsed with the shared Gson; a reply lacking openid
                                            // or unionid is caught by the checks at the top of
                                            // loginOrBind.
                                            authorization = SJExApi.getGson().fromJson(response,WXauthorization.class);
                                            loginOrBind();
                                        }

                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            loadingDialog.dismiss();
                                            Logger.log("微信授权信息获取失败"+e.getMessage(),TAG);
                                            SJExApi.showShortToast(context,"授权登录失败");
                                            finish();
                                        }
                                    });

                            break;

                        default:

                            break;

                    }

                } else {
                    // Non-auth responses are left to WXCallbackActivity's own handling.
                    super.onResp(baseResp);
                }
                break;

            // Denied and cancelled share the same plain finish as unknown codes.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:

            case BaseResp.ErrCode.ERR_USER_CANCEL:

                finish();
                break;

            default:

                finish();
                break;

        }
    }

    /**
     * Sets auth_wechat to "1" on the first entry of the session user and stores the whole bean
     * back as JSON through Session.setUserToken; it assumes data has at least one entry.
     */
    private void markWechatAuthorized(){

        UserInfoExBean userInfo = Session.getUserInfo();
        userInfo.data.get(0).auth_wechat = "1";
        Session.setUserToken(SJExApi.getGson().toJson(userInfo));

    }

    /**
     * Requires authorization to be set and both ids to be non-empty. With no "curToken" it calls
     * loginByWechat: status 1 posts the decrypted reply, and any other status opens WxBingActivity
     * with the ids. With a token it calls bindWechat and, on status "1", marks the user as
     * WeChat-authorized.
     */
    private void loginOrBind(){
        if(TextUtils.isEmpty(authorization.getOpenid()) || TextUtils.isEmpty(authorization.getUnionid())){
            Logger.log("微信授权信息获取失败",TAG);
            SJExApi.showShortToast(context,"授权登录失败");
            loadingDialog.dismiss();
            finish();
            return;
        }
        if(TextUtils.isEmpty(SJExApi.getPref(context,"curToken"))){

            // Both ids are packed into PostData and encrypted by msgCrypt into the form map the
            // API receives.
            Map<String, String> params = msgCrypt.encrypt(new PostData()
                    .put("openid", authorization.getOpenid())
                    .put("unionid", authorization.getUnionid())
                    .getParams());
            // Login goes through sjApiSecondary with getContextHeaders21 headers, while binding
            // uses sjApi with buildRequestHeaders.
            Session.sjApiSecondary.loginByWechat(SJExHrAndPr.getContextHeaders21(context),params).enqueue(new Callback<String>() {
                @Override
                public void onResponse(final retrofit2.Call<String> call, Response<String> response) {
                    loadingDialog.dismiss();
                    if(TextUtils.isEmpty(response.body())){
                        Logger.log("未知信息", TAG);
                        SJExApi.showShortToast(context,"出现位置错误");
                        finish();
                        return;
                    }
                    // The reply body is encrypted, so it is decrypted before parsing into
                    // UserInfoExBean. Status 1 is treated as a finished login; any other status
                    // hands the ids to WxBingActivity.
                    final UserInfoExBean bean = SJExApi.getGson().fromJson(msgCrypt.decrypt(response.body()), UserInfoExBean.class);
                    Logger.log(msgCrypt.decrypt(response.body()));
                    if(bean.status == 1){
                        postBindResult(msgCrypt.decrypt(response.body()));
                    }else{
                        Intent intent = new Intent(context, WxBingActivity.class);
                        intent.putExtra("openid",authorization.getOpenid());
                        intent.putExtra("unionid", authorization.getUnionid());
                        // Passed as the string "false", not a boolean, so the receiver has to read
                        // it with getStringExtra.
                        intent.putExtra("isActive","false");
                        context.startActivity(intent);
                        finish();
                    }

                }

                @Override
                public void onFailure(retrofit2.Call<String> call, Throwable t) {
                    Logger.log("获取登录信息失败", TAG);
                    SJExApi.showShortToast(context,"授权登录失败");
                    loadingDialog.dismiss();
                    finish();
                    t.printStackTrace();
                }
            });
        }else{

            // Same encrypted openid/unionid payload as the login branch.
            Map<String, String> params = msgCrypt.encrypt(new PostData()
                    .put("openid", authorization.getOpenid())
                    .put("unionid", authorization.getUnionid())
                    .getParams());
            Session.sjApi.bindWechat(SJExApi.buildRequestHeaders(context),params).enqueue(new Callback<String>() {
                @Override
                public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                    loadingDialog.dismiss();
                    if(TextUtils.isEmpty(response.body())){
                        SJExApi.showShortToast(context,"绑定出错");
                        finish();
                        return;
                    }
                    String data = msgCrypt.decrypt(response.body());
                    Log.e("response",data);
                    // The decrypted reply is read as a flat string map. Status "1" means success,
                    // and otherwise "info" holds the message shown to the user.
                    Map<String,String> map = SJExApi.getGson().fromJson(data,new TypeToken<Map<String,String>>(){}.getType());
                    // A missing or empty status is reported as a bind error.
                    if(!TextUtils.isEmpty(map.get("status"))){
                        if(map.get("status").equals("1")){
                            SJExApi.showShortToast(context,"绑定成功");
                            finish();
                            UserInfoExBean userInfo = Session.getUserInfo();
                            userInfo.data.get(0).auth_wechat = "1";
                            // Stores the updated user, with auth_wechat set to "1", back through
                            // the session so later reads see WeChat as bound.
                            markWechatAuthorized();
                        }else{
                            SJExApi.showShortToast(context,map.get("info"));
                            finish();
                        }
                    }else{
                        SJExApi.showShortToast(context,"绑定出错");
                        finish();
                    }
                }

                // On a network failure the dialog closes and the activity finishes without a
                // toast.
                @Override
                public void onFailure(retrofit2.Call<String> call, Throwable t) {
                    loadingDialog.dismiss();
                    finish();
                }
            });


        }
    }

    /**
     * Assigned in onResp before any request and used by loginOrBind and its callbacks for both
     * encryption and decryption.
     */
    private MsgCrypt msgCrypt;
    /**
     * Publishes the decrypted login reply on the default EventBus under the "bind" key for its
     * subscribers, then closes the activity.
     */
    private void postBindResult(String decrypt) {
        Logger.log(decrypt);
        EventBus.getDefault().post(new PostData().put("bind",decrypt));
        finish();

    }

}
