package com.sj33333.chancheng.smartcitycommunity.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;

import com.sj33333.chancheng.smartcitycommunity.R;

/**
 * Permissions notice shown after the user has agreed to the policies: it says which permissions
 * the app asks for and why. Like AgreementDialog it only reports the tapped button to the
 * listener, which dismisses it.
 */
public class PowerAgreementDialog extends Dialog {
    private AgreementDialogListener listener;

    public PowerAgreementDialog(@NonNull Context context, int themeResId, AgreementDialogListener listener) {
        super(context, themeResId);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_power_agreement);
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        findViewById(R.id.tv_power_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRefuse();
            }
        });
        findViewById(R.id.tv_power_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAgree();
            }
        });
    }

    public interface AgreementDialogListener {
        /**
         * 点击"暂不"
         */
        void onRefuse();

        /**
         * 点击"我知道了"
         */
        void onAgree();
    }
}
