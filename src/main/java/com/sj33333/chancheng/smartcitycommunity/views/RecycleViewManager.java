package com.sj33333.chancheng.smartcitycommunity.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Layout managers for the lists nested in other lists.
 */
public class RecycleViewManager {

    public static LinearLayoutManager createLayoutManager(Context context) {
        return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    }

    /**
     * Vertical, last item first.
     */
    public static LinearLayoutManager createReverseLayoutManager(Context context) {
        return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true);
    }
}
