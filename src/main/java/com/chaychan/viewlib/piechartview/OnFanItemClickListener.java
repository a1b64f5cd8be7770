/*
 * Callback that receives the FanItem a click selected.
 */
package com.chaychan.viewlib.piechartview;

public interface OnFanItemClickListener {

    void onItemClick(FanItem item);

}
