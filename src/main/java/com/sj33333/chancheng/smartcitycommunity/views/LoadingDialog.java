package com.sj33333.chancheng.smartcitycommunity.views;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Spinner dialog with a message ("正在加载..." unless given).
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        this(context, "正在加载...");
    }

    public LoadingDialog(Context context, String message) {
        this(context, message, true);
    }

    public LoadingDialog(Context context, String message, boolean cancelable) {
        super(context);
        setMessage(message);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
    }

    public void updateMessage(String message) {
        setMessage(message);
    }

    /**
     * The dialog has no title bar: the text given here replaces the message.
     */
    @Override
    public void setTitle(CharSequence title) {
        setMessage(title);
    }
}
