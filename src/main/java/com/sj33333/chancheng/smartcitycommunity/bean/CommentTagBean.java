package com.sj33333.chancheng.smartcitycommunity.bean;

import android.databinding.BaseObservable;
import android.view.View;

/**
 * One hot-chat type chip of the reply screen, bound to item_reply2_commenttag. display marks the
 * chosen chip; setting it notifies the binding so the chip redraws. display and the click listener
 * are set by the screen, not by the reply.
 */
public class CommentTagBean extends BaseObservable {

    private int id;
    private String name;
    private transient boolean display;
    private transient View.OnClickListener onClickListener;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
        notifyChange();
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
