/*
 * Shows a small non-focusable dialog announcing earned points, with a hint line and a "+N" figure.
 * After 1.5 s, on the main thread, the hint frame fades to transparent over 1 s; the dialog itself
 * stays open. Tapping the frame opens the sign-in points page in Web2Activity for the current
 * area. onStop cancels the fade timer if it has not fired yet.
 */
package com.sj33333.chancheng.smartcitycommunity.integration;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ConvertUtils;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.activity.Web2Activity;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class IntegralDialog extends Dialog {
    private int position;
    private String points;

    /**
     * points is shown as "+points" and hinttext as the hint line; position 1 docks the dialog
     * bottom-right and any other value centres it.
     */
    public IntegralDialog(@NonNull Context context, @NonNull String points, String hinttext, int position) {
        super(context, R.style.dialog);
        this.points = points;
        this.position = position;
        this.hint = hinttext;
    }

    private String hint;
    Subscription dismissSubscription;
    @InjectView(R.id.tv_hinttext)
    TextView tvHintText;
    @InjectView(R.id.tv_hintpoint)
    TextView tvHintPoint;
    @InjectView(R.id.fl_hint)
    FrameLayout mFlHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.window_integralhint);
        ButterKnife.inject(this);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Assignment replaces every flag the theme set; FLAG_NOT_FOCUSABLE lets key input and
        // outside touches reach the window behind.
        wl.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        if (position == 1) {
            wl.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            // With BOTTOM|RIGHT gravity the offsets count from those edges: 30 px from the right
            // and 50 dp up from the bottom.
            wl.x = 30;
            wl.y = ConvertUtils.dp2px(50);
        } else {
            wl.gravity = Gravity.CENTER;
        }
        getWindow().setAttributes(wl);
        // bindHint shows its second argument as the hint text, so passing (points, hint) puts hint
        // in tvHintText and "+points" in tvHintPoint.
        bindHint(points, hint);
        // Must start after ButterKnife.inject, since fadeOut animates mFlHint.
        dismissSubscription = Observable.timer(1500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long time) {
                        fadeOut();
                    }
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping before the 1.5 s elapse cancels the timer, so fadeOut never runs on a stopped
        // dialog.
        if (dismissSubscription != null && !dismissSubscription.isUnsubscribed()) {
            dismissSubscription.unsubscribe();
        }
    }

    @OnClick(R.id.fl_hint)
    public void onHintClick(View view) {
        if (view.getId() == R.id.fl_hint) {
            Intent intent = new Intent(getContext(), Web2Activity.class);
            // The web root from SJExApi plus the sign-in path, with the stored current_id passed
            // as area_id.
            intent.putExtra("url", SJExApi.getWebUrl(getContext()) + "/integratestore/signin/index?area_id=" + SJExApi.getValue(getContext(), "current_id"));
            intent.putExtra("title", "签到领积分");
            getContext().startActivity(intent);
        }
    }

    private void bindHint(String content, String pointnumber) {

        tvHintText.setText(pointnumber);
        tvHintPoint.setText("+" + content);
    }

    private void fadeOut() {
        // Animates only the frame's alpha; the dialog window stays showing after the fade.
        ObjectAnimator animation = ObjectAnimator.ofFloat(mFlHint, "alpha", 1.0f, 0f);
        animation.setDuration(1000);
        animation.start();
    }
}
