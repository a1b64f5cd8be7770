package com.sj33333.chancheng.smartcitycommunity.qiangyin;

import android.support.v7.widget.PagerSnapHelper;

/**
 * Snaps the video list of VideoLayoutManager one full page at a time.
 */
public class CustomPagerHelper extends PagerSnapHelper {
}
