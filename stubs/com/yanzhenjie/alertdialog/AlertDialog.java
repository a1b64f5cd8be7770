// Replacement for com.yanzhenjie.alertdialog (not served), which the served yanzhenjie permission
// 1.1.2 builds at run time in SettingDialog and RationaleDialog: the members those call, over
// android.app.AlertDialog.
package com.yanzhenjie.alertdialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Each Builder call goes straight to a platform android.app.AlertDialog.Builder, and show displays
 * that dialog.
 */
public class AlertDialog {

    AlertDialog() {
    }

    public static Builder newBuilder(Context context) {
        return new PlatformBuilder(context);
    }

    public interface Builder {

        Builder setCancelable(boolean cancelable);

        Builder setTitle(int titleId);

        Builder setTitle(CharSequence title);

        Builder setMessage(int messageId);

        Builder setMessage(CharSequence message);

        Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener);

        Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener);

        Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener);

        Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener);

        AlertDialog show();
    }

    private static class PlatformBuilder implements Builder {

        private final android.app.AlertDialog.Builder builder;

        PlatformBuilder(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        @Override
        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        @Override
        public Builder setTitle(int titleId) {
            builder.setTitle(titleId);
            return this;
        }

        @Override
        public Builder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        @Override
        public Builder setMessage(int messageId) {
            builder.setMessage(messageId);
            return this;
        }

        @Override
        public Builder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        @Override
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        @Override
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        @Override
        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        @Override
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        @Override
        public AlertDialog show() {
            builder.show();
            // The returned AlertDialog wraps nothing and has no members, so the shown dialog
            // cannot be reached through it, unlike the library's, which returns a dialog the
            // caller can dismiss.
            return new AlertDialog();
        }
    }
}
