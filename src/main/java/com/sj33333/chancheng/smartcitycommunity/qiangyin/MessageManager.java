package com.sj33333.chancheng.smartcitycommunity.qiangyin;

/**
 * Hands the result of a share on to the one screen waiting for it. A callback is used once: it is
 * dropped as soon as a result reaches it, so a later share does not report to an old screen.
 */
public class MessageManager {
    private static MessageManager instance;
    private OnCallback callback;

    public static synchronized MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    public void setCallback(OnCallback callback) {
        this.callback = callback;
    }

    public void onNext(String s) {
        OnCallback current = callback;
        callback = null;
        if (current != null) {
            current.onNext(s);
        }
    }

    public void onError() {
        OnCallback current = callback;
        callback = null;
        if (current != null) {
            current.onError();
        }
    }

    public interface OnCallback {
        void onNext(String s);

        void onError();
    }
}
