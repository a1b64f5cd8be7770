/*
 * Shows a points hint as a window added straight to a WindowManager rather than as a dialog. Each
 * show method inflates the hint layout, binds the texts and a click that opens the sign-in page,
 * adds the view, then gives it to a pool thread that sleeps 1 s and posts MSG_ANIMATE to
 * MyHandler. The handler calls fadeAndRemove, which fades the view over 1 s on the UI thread and
 * then removes it through the activity's window manager. MSG_REMIND is sent as well, but MyHandler
 * acts only on MSG_ANIMATE.
 */
package com.sj33333.chancheng.smartcitycommunity.integration;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.activity.Web2Activity;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 积分提示管理器,已废弃
 */

@Deprecated
public class IntegralHintManager {
    private Activity activity;
    private WindowManager windowManager;
    /**
     * Message codes for MyHandler; only MSG_ANIMATE leads to any action.
     */
    private static final int MSG_REMIND = 2019;
    private static final int MSG_ANIMATE = 2020;
    /**
     * Created in the constructor with the no-argument Handler constructor, so the manager must be
     * built on a thread with a Looper, normally the UI thread.
     */
    private MyHandler handler;
    /**
     * 3 core threads, a queue of 100, then up to 5 threads: 5 running plus 100 queued hints can be
     * pending at once, and one more makes execute throw.
     */
    final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            3, 5, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(100));

    public IntegralHintManager(Activity activity) {
        this.activity = activity;
        handler = new MyHandler(activity);
        windowManager = activity.getWindowManager();
        // Lets even the core threads exit after 1 s idle, so the pool holds no threads between
        // hints.
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * 用于APP内显示的
     */
    public synchronized void showCenter(String point, String hint) {
        // Added through the activity's window manager with the default application window type, so
        // the hint belongs to this activity.
        LayoutInflater inflater = LayoutInflater.from(activity);
        View overlay = inflater.inflate(R.layout.window_integralhint, null);
        bindViews(overlay, point, hint);
        WindowManager.LayoutParams lParams = new WindowManager.LayoutParams();
        lParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        lParams.gravity = Gravity.CENTER;
        lParams.width = ConvertUtils.dp2px(96);
        lParams.height = ConvertUtils.dp2px(104);
        lParams.format = PixelFormat.TRANSLUCENT;//支持透明
        lParams.x = 20;
        lParams.y = ConvertUtils.dp2px(50);
        windowManager.addView(overlay, lParams);
        // The runnable only waits; the fade is sent back through handler.
        executor.execute(
                new InterRunnable(overlay)
        );
    }


    private class InterRunnable implements Runnable {
        private View view;

        InterRunnable(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            try {
                // Sleeping on a pool thread keeps the UI thread free; if interrupted, no message
                // is sent and the view is never removed.
                Thread.sleep(1000);
                Message msg = new Message();
                msg.what = MSG_ANIMATE;
                msg.obj = view;
                handler.sendMessage(msg);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private synchronized void fadeAndRemove(final View target) {
        // handleMessage already runs on the handler's thread; runOnUiThread runs at once if that
        // is the UI thread and posts otherwise.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    ObjectAnimator animation = ObjectAnimator.ofFloat(target, "alpha", 1.0f, 0f);
                    animation.setDuration(1000);
                    animation.start();
                    // Added after start(), but the end callback still arrives because the
                    // animation finishes on later frames.
                    animation.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // On API levels that have isAttachedToWindow, a view already detached
                            // is skipped, since removeView would throw for it.
                            if (Build.VERSION.SDK_INT >= 0x00000013) {
                                if (target.isAttachedToWindow()) {
                                    windowManager.removeView(target);
                                }
                            } else {
                                windowManager.removeView(target);
                            }

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });

                }
            }
        });

    }

    /**
     * 用于显示在右下角的悬浮窗
     */
    public synchronized void showCorner(String point, String hint) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View overlay = inflater.inflate(R.layout.window_integralhint, null);
        bindViews(overlay, point, hint);
        WindowManager.LayoutParams lParams = new WindowManager.LayoutParams();
        lParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        lParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        lParams.width = ConvertUtils.dp2px(96);
        lParams.height = ConvertUtils.dp2px(104);
        lParams.format = PixelFormat.TRANSLUCENT;//支持透明
        lParams.x = 20;
        lParams.y = ConvertUtils.dp2px(50);
        windowManager.addView(overlay, lParams);
        executor.execute(
                new InterRunnable(overlay)
        );
    }

    /**
     * Sends MSG_REMIND once after 1 s from a new Timer's thread.
     */
    private void scheduleRemind() {
        Timer timer = new Timer();
        timer.schedule(new RemindTask(), 1000);

    }

    private class RemindTask extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(MSG_REMIND);
        }
    }

    /**
     * Uses the application's window manager for this add only; later adds and removals still go
     * through windowManager.
     */
    public void showOverlay(Context ctx, String point, String hint) {
        WindowManager appWindowManager = (WindowManager) ctx.getApplicationContext().getSystemService(ctx.WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View overlay = inflater.inflate(R.layout.window_integralhint, null, false);
        bindViews(overlay, point, hint);
        WindowManager.LayoutParams lParams = new WindowManager.LayoutParams();
        lParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // From Android O overlay windows must use TYPE_APPLICATION_OVERLAY, and earlier versions
        // use TYPE_SYSTEM_ALERT; both need the draw-over-other-apps permission or addView throws.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            lParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            lParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        lParams.gravity = Gravity.CENTER;
        lParams.width = ConvertUtils.dp2px(96);
        lParams.height = ConvertUtils.dp2px(104);
        lParams.format = PixelFormat.TRANSLUCENT;//支持透明
        lParams.x = 20;
        lParams.y = ConvertUtils.dp2px(50);
        appWindowManager.addView(overlay, lParams);
        executor.execute(
                new InterRunnable(overlay)
        );
    }

    /**
     * Messages are dropped once the weakly held activity has been collected.
     */
    private class MyHandler extends Handler {
        private WeakReference<Activity> activityRef;

        private MyHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
            if (msg.what == MSG_ANIMATE) {
                fadeAndRemove((View) msg.obj);
            }
        }
    }

    private void bindViews(View root, String point, String hint) {
        TextView hintTV = (TextView) root.findViewById(R.id.tv_hinttext);
        TextView pointsTV = (TextView) root.findViewById(R.id.tv_hintpoint);
        // The hint is set here directly, with the point count prefixed by "+".
        hintTV.setText(hint);
        pointsTV.setText(("+" + point));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends MSG_REMIND, which MyHandler does not act on, before opening the
                // sign-in page for the current area.
                handler.sendEmptyMessage(MSG_REMIND);
                Intent intent = new Intent(activity, Web2Activity.class);
                intent.putExtra("url", SJExApi.getWebUrl(activity) + "/integratestore/signin/index?area_id=" + SJExApi.getValue(activity, "current_id"));
                intent.putExtra("title", "签到领积分");
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Sends MSG_ANIMATE with no obj, so handleMessage passes a null view and fadeAndRemove does
     * nothing.
     */
    private void scheduleAnimation() {
        Timer timer = new Timer();
        timer.schedule(new AnimationTask(), 1000);
    }

    private class AnimationTask extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(MSG_ANIMATE);
        }
    }


}
