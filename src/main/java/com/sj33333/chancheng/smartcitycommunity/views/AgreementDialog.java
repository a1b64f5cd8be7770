/*
 * A title-less dialog that cannot be cancelled, showing agreement text with two clickable phrases
 * and a pair of agree/refuse buttons. onCreate inflates the layout and makes the window background
 * transparent. It forwards each button tap to an AgreementDialogListener when one is set, and
 * turns the two bracketed phrases into coloured links that open WebActivity. The listener can be
 * given to a constructor or set later with setListener. Neither button dismisses the dialog, so
 * the listener decides what follows a tap.
 */
package com.sj33333.chancheng.smartcitycommunity.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.activity.WebActivity;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AgreementDialog extends Dialog {

    private TextView startButton;
    private TextView refuseButton;
    private TextView agreementText;
    /**
     * Kept so openWebPage can start WebActivity when a link is tapped.
     */
    private Context context;
    private View webView;
    private AgreementDialogListener listener;

    public AgreementDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android refuses window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 取消标题栏
        setContentView(R.layout.dialog_agreement);
        // Back presses and outside taps leave the dialog open, so it closes only through code the
        // listener runs.
        setCancelable(false);
        startButton = (TextView) findViewById(R.id.tv_start);
        refuseButton = (TextView) findViewById(R.id.tv_refuse);
        agreementText = (TextView) findViewById(R.id.dialog_tv1);
        // 设置背景透明
        Window window = getWindow();
        if (window != null){
            // Colour 0 is fully transparent, letting the layout's own background show instead of
            // the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (listener != null){
                    listener.onAgree();
                }
            }
        });
        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onRefuse();
                }
            }
        });
        // LinkBuilder finds each link's text inside agreementText and makes that span clickable. A
        // phrase is linked only if it appears in the layout text exactly, brackets included.
        LinkBuilder.on(agreementText).addLinks(buildLinks()).build();
    }

    public AgreementDialog(@NonNull Context context, AgreementDialogListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    public void setListener(AgreementDialogListener listener) {
        this.listener = listener;
    }

    private List<Link> buildLinks() {
        List<Link> links = new ArrayList<>();
        Link link = new Link("《隐私政策》");
        link.setTextColor(Color.parseColor("#3273df"));
        // The clicked text is ignored because each link already knows which page it opens.
        link.setOnClickListener(new Link.OnClickListener() {
            @Override
            public void onClick(@NotNull String clickedText) {
                openWebPage("隐私政策", "https://portal.example/app/agreement/privacy");
            }
        });
        Link link2 = new Link("《用户服务协议》");
        link2.setTextColor(Color.parseColor("#3273df"));
        link2.setOnClickListener(new Link.OnClickListener() {
            @Override
            public void onClick(@NotNull String clickedText) {
                openWebPage("用户服务协议", "https://portal.example/app/agreement/user");
            }
        });
        links.add(link);
        links.add(link2);
        return links;
    }

    public AgreementDialog(@NonNull Context context, int themeResId, AgreementDialogListener listener) {
        super(context, themeResId);
        this.context = context;
        this.listener = listener;
    }

    /**
     * WebActivity receives the page title under "AgreementDialogTitle" and the address under
     * "url".
     */
    private void openWebPage(String title, String url){
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("AgreementDialogTitle", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public interface AgreementDialogListener{
        /**
         * 点击同意按钮时回调
         */
        void onAgree();

        /**
         * 点击拒绝按钮时回调
         */
        void onRefuse();
    }
}
