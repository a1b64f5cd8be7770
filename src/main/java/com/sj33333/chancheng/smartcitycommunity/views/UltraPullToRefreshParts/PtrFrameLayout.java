package com.sj33333.chancheng.smartcitycommunity.views.UltraPullToRefreshParts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame that a view model keeps for its pull-to-refresh area; the running screens only hold it.
 */
public class PtrFrameLayout extends FrameLayout {

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
