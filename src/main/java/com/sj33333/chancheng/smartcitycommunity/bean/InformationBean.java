package com.sj33333.chancheng.smartcitycommunity.bean;

/**
 * One tab of the information screen's tab strip (item_information_tab). tabposition 0 draws the
 * tab highlighted (see ItemInformationTab).
 */
public class InformationBean {

    private String title;
    private int tabposition;

    public InformationBean(String title, int tabposition) {
        this.title = title;
        this.tabposition = tabposition;
    }

    public String getTitle() {
        return title;
    }

    public int getTabposition() {
        return tabposition;
    }

    public void setTabposition(int tabposition) {
        this.tabposition = tabposition;
    }
}
