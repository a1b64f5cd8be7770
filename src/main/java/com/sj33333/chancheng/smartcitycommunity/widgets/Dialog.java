package com.sj33333.chancheng.smartcitycommunity.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Message dialog with a title and a text, whose buttons take view click listeners. The close
 * listener runs when the dialog is closed with the back key or a tap outside it.
 */
public class Dialog extends AlertDialog {

    public Dialog(Context context, String title, String content) {
        super(context);
        setTitle(title);
        setMessage(content);
    }

    public void setCancelButton(String text, final View.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, text, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(null);
            }
        });
    }

    public void setCloseListener(final View.OnClickListener listener) {
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onClick(null);
            }
        });
    }
}
