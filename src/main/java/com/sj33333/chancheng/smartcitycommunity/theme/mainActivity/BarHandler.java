/*
 * Index-based contract for building the bottom bar, selecting items and toggling their dots.
 */
package com.sj33333.chancheng.smartcitycommunity.theme.mainActivity;

public interface BarHandler {

     void setupBar(int mode);

    public void setItemDotVisible(boolean visible,int index);

     void selectItem(int index);
}
