/*
 * Tracks each gesture from its down event, and once the gesture turns out to be sideways it
 * declines to intercept for the rest of it; all other events go to SwipeRefreshLayout as usual.
 */
package com.sj33333.chancheng.smartcitycommunity.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * SwipeRefreshLayout that leaves mostly sideways drags to its child (e.g. a carousel in the web
 * page) and only takes vertical ones.
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
    private final int touchSlop;
    private float startX;
    private float startY;
    private boolean sideways;

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                sideways = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (sideways) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                float dy = Math.abs(ev.getY() - startY);
                // A move counts as sideways when it is past the touch slop and more across than
                // down: with a slop of 16 px, dx 20 and dy 10 counts, but dx 20 and dy 30 does
                // not. The flag stays set until up or cancel, so a later vertical turn in the same
                // gesture never starts a refresh.
                if (dx > touchSlop && dx > dy) {
                    sideways = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                sideways = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
