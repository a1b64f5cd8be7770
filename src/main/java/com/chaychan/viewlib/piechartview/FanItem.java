package com.chaychan.viewlib.piechartview;

/**
 * One fan (slice) of the pie chart, as handed to OnFanItemClickListener.
 */
public class FanItem {
}
