/*
 * Shows a native dialog when the web page asks through the JS bridge, and reports the user's
 * choice back through the bridge callback. The JSON payload is parsed with the shared Gson
 * instance into a bean holding a title, content and two button labels. Each non-empty field sets
 * up the dialog builder. A confirm press answers status 200 and a cancel press answers 204. Any
 * parse or display failure answers 500.
 */
package com.sj33333.chancheng.smartcitycommunity.handler;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.sj33333.chancheng.smartcitycommunity.bean.AlertDialogBean;
import com.sj33333.chancheng.smartcitycommunity.bean.WebViewInfoBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;

/**
 * 调用AlertDialog展示对话框
 */
public class AlertDialogHandler implements BridgeHandler {

    /**
     * Showing an AlertDialog needs a context that can host a window, such as an Activity.
     */
    private Context context;

    public AlertDialogHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handler(String data, final CallBackFunction function) {
        // An empty payload returns without calling the callback, so the page gets no answer at
        // all.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            /**
             * 标题   title
             * 内容   content
             * 两个按钮的文本   confirm、cancel
             */
            AlertDialogBean alertDialogBean = SJExApi.getGson().fromJson(data, AlertDialogBean.class);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            // Each part is added only when its text is non-empty, so a payload with just content
            // gives a dialog without a title.
            if (!TextUtils.isEmpty(alertDialogBean.getTitle())) {
                builder.setTitle(alertDialogBean.getTitle());
            }
            if (!TextUtils.isEmpty(alertDialogBean.getContent())) {
                builder.setMessage(alertDialogBean.getContent());
            }
            if (!TextUtils.isEmpty(alertDialogBean.getConfirm())) {
                // Each listener holds the same callback; only the pressed button reports, and it
                // then dismisses the dialog.
                builder.setPositiveButton(alertDialogBean.getConfirm(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                function.onCallBack(WebViewInfoBean.sStatusCode200);
                                dialog.dismiss();
                            }
                        });
            }
            if (!TextUtils.isEmpty(alertDialogBean.getCancel())) {
                builder.setNegativeButton(alertDialogBean.getCancel(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                function.onCallBack(WebViewInfoBean.sStatusCode204);
                                dialog.dismiss();
                            }
                        });
            }

            // With no buttons the dialog can be closed with the back key, and then no callback
            // fires. With any button it can only be closed through a button, so the page gets one
            // of the two codes.
            if (TextUtils.isEmpty(alertDialogBean.getConfirm()) & TextUtils.isEmpty(alertDialogBean.getCancel())) {
                builder.setCancelable(true);
            } else {
                builder.setCancelable(false);
            }

            builder.create().show();

        } catch (Exception e) {
            e.printStackTrace();
            // A failure in parsing or showing still sends the page a reply, as status 500.
            function.onCallBack(WebViewInfoBean.sStatusCode500);
        }
    }
}
