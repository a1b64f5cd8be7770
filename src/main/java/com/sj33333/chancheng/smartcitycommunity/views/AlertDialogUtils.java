/*
 * Static helpers that build and show AlertDialogs in the CustomDialog style from inflated layouts.
 * The variants are a one-button message, a titled two-button prompt, a prompt with custom confirm
 * text, and a prompt with selectable cancelability. Each method shows the dialog first, then
 * inflates its layout, fills in the text and replaces the window content with that view. Every
 * button tap goes to one static OnButtonClickListener shared by all these dialogs and registered
 * through an instance from newInstance. The dialog is passed to that listener, since no button
 * dismisses it.
 */
package com.sj33333.chancheng.smartcitycommunity.views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sj33333.chancheng.smartcitycommunity.R;

/**
 * 对话框的工具类
 */

public class AlertDialogUtils {

    /**
     * An instance is needed only to register listeners. The button listener is static, so
     * registering one replaces whatever any earlier instance set.
     */
    public static AlertDialogUtils newInstance() {
        return new AlertDialogUtils();
    }

    /**
     * 显示消息对话框
     */
    public static void showMessageDialog(Context context, String message) {
        // The dialog is shown before setContentView so that AlertDialog has already installed its
        // own content. The custom view then replaces it instead of being overwritten.
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomDialog).create();
        dialog.show();
        // Not cancelable, so back and outside taps do nothing and only the confirm button leads
        // anywhere.
        dialog.setCancelable(false);
        View view = View.inflate(context,R.layout.view_alert_dialog_confirm2,null);

        TextView tv_message = (TextView) view.findViewById(R.id.tv_message_dialog);
        TextView tv_confirm_dialog = (TextView) view.findViewById(R.id.tv_confirm_dialog);

        tv_message.setText(message);

        tv_confirm_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A listener must be registered before this tap. The dialog is handed to it so it
                // can dismiss it, because the button itself does not.
                buttonClickListener.onConfirm(dialog);
            }
        });
        dialog.getWindow().setContentView(view);

    }

    /**
     * 点击弹框中的条目后回调
     */
    public interface OnDialogItemSelectListener {
        void onItemSelected(String type);
    }

    private OnDialogItemSelectListener itemSelectListener;

    public void setItemSelectListener(OnDialogItemSelectListener listener) {
        itemSelectListener = listener;
    }

    /**
     * 显示带标题、2个按钮的对话框
     *
     * @param cancel  左边显示内容
     * @param confirm 右边显示内容
     */
    public static void showFourButtonDialog(Context context, String title, String message, String cancel, String confirm) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomDialog).create();
        dialog.show();
        // This is the only variant that uses the titled layout. Both button labels come from the
        // caller.
        View view = View.inflate(context, R.layout.view_alert_dialog_confirm4, null);

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message_dialog);
        TextView tv_cancel_dialog = (TextView) view.findViewById(R.id.tv_cancel_dialog);
        TextView tv_confirm_dialog = (TextView) view.findViewById(R.id.tv_confirm_dialog);

        tv_confirm_dialog.setText(confirm);
        tv_cancel_dialog.setText(cancel);
        tv_title.setText(title);
        tv_message.setText(message);

        tv_cancel_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonClickListener.onCancel(dialog);

            }
        });
        tv_confirm_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonClickListener.onConfirm(dialog);
            }
        });

        dialog.getWindow().setContentView(view);
    }

    /**
     * 显示2个按钮的对话框
     */
    public static void showSimpleDialog(Context context, String message) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomDialog).create();
        dialog.show();
        // The same two-button layout as showConfirmTextDialog, but both buttons keep their layout
        // labels.
        View view = View.inflate(context, R.layout.view_alert_dialog_confirm, null);

        TextView tv_message = (TextView) view.findViewById(R.id.tv_message_dialog);
        TextView tv_cancel_dialog = (TextView) view.findViewById(R.id.tv_cancel_dialog);
        TextView tv_confirm_dialog = (TextView) view.findViewById(R.id.tv_confirm_dialog);

        tv_message.setText(message);

        tv_cancel_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonClickListener.onCancel(dialog);
            }
        });
        tv_confirm_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonClickListener.onConfirm(dialog);
            }
        });
        dialog.getWindow().setContentView(view);

    }

    /**
     * 显示有左右按钮，并且可以修改右侧内容
     */
    public static void showConfirmTextDialog(Context context, String message, String confirm) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomDialog).create();
        dialog.show();
        View view = View.inflate(context, R.layout.view_alert_dialog_confirm, null);

        TextView tv_message = (TextView) view.findViewById(R.id.tv_message_dialog);
        TextView tv_cancel_dialog = (TextView) view.findViewById(R.id.tv_cancel_dialog);
        TextView tv_confirm_dialog = (TextView) view.findViewById(R.id.tv_confirm_dialog);
        // Only the confirm label is replaced, and the cancel label stays as the layout defines it.
        tv_confirm_dialog.setText(confirm);
        tv_message.setText(message);
        tv_cancel_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonClickListener.onCancel(dialog);
            }
        });
        tv_confirm_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonClickListener.onConfirm(dialog);
            }
        });
        dialog.getWindow().setContentView(view);

    }

    /**
     * 显示弹框（可设置是否可以点击遮罩层消除）
     *
     * @param cancel  True表示点击遮罩层和返回键都会消除弹框
     */
    public static void showCancelableDialog(Context context, String message, String confirm, boolean cancel) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomDialog).create();
        dialog.show();
        // With true, back and outside taps close the dialog without calling either listener
        // method. With false, closing is left to the listener.
        dialog.setCancelable(cancel);
        View view = View.inflate(context, R.layout.view_alert_dialog_confirm, null);

        TextView tv_message = (TextView) view.findViewById(R.id.tv_message_dialog);
        TextView tv_cancel_dialog = (TextView) view.findViewById(R.id.tv_cancel_dialog);
        TextView tv_confirm_dialog = (TextView) view.findViewById(R.id.tv_confirm_dialog);
        tv_confirm_dialog.setText(confirm);
        tv_message.setText(message);
        tv_cancel_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonClickListener.onCancel(dialog);
            }
        });
        tv_confirm_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonClickListener.onConfirm(dialog);
            }
        });
        dialog.getWindow().setContentView(view);

    }


    /**
     * 该借口是所有dialog取消/确认按钮的点击监听
     */
    public interface OnButtonClickListener {
        void onCancel(AlertDialog dialog);

        void onConfirm(AlertDialog dialog);
    }

    /**
     * Static, so the listener registered last serves every dialog shown afterwards, from any
     * context.
     */
    private static OnButtonClickListener buttonClickListener;

    /**
     * 注册弹框中取消/确定按钮的点击监听
     */
    public void setButtonClickListener(OnButtonClickListener listener) {
        // Although this is an instance method, it writes the shared static field.
        buttonClickListener = listener;
    }


}
