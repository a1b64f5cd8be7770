/*
 * Mutable holder for one bottom-bar item: its model key, title, selection and notification-dot
 * state, and two alternative icon sets. NavigationBarHandler fills it, and NavigationBarAdapter
 * reads it when binding. The adapter picks drawable resource ids or file paths by mode, and the
 * before or after colour by the selected flag.
 */
package com.sj33333.chancheng.smartcitycommunity.theme.bean;

public class BottomSelector {
    /**
     * Set through NavigationBarHandler.selectItem and the adapter's click handler. Both clear
     * every other item, so at most one item is selected at a time.
     */
    private boolean selected;
    private String model;//标识 Index HotChat Notice BigNews Member Web
    private String title;
    private boolean dotVisible;
    /**
     * This must be a string Color.parseColor accepts, because the adapter parses it whenever
     * dotVisible is true.
     */
    private String dotColor;

    /**
     * Drawable resource ids, used only when the bar's mode is not THEME_STATE_VALID.
     */
    private int unselectedIconRes;
    private int selectedIconRes;

    /**
     * The icons are full file paths, used in THEME_STATE_VALID mode. The colours are parsed in
     * every mode, so they must always be valid colour strings.
     */
    private String beforeClickIcon;
    private String beforeClickColor;
    private String afterClickIcon;
    private String afterClickColor;

    private String iconPath;

    public void setSelectedIconRes(int selectedIconRes) {
        this.selectedIconRes = selectedIconRes;
    }

    public void setUnselectedIconRes(int unselectedIconRes) {
        this.unselectedIconRes = unselectedIconRes;
    }

    public void setBeforeClickIcon(String beforeClickIcon) {
        this.beforeClickIcon = beforeClickIcon;
    }

    public int getUnselectedIconRes() {
        return unselectedIconRes;
    }

    public void setDotColor(String dotColor) {
        this.dotColor = dotColor;
    }

    public String getModel() {
        return model;
    }

    public String getDotColor() {
        return dotColor;
    }

    public String getTitle() {
        return title;
    }

    public String getAfterClickColor() {
        return afterClickColor;
    }

    public String getBeforeClickColor() {
        return beforeClickColor;
    }

    public boolean isSelected() {
        return selected;
    }


    public boolean isDotVisible() {
        return dotVisible;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getSelectedIconRes() {
        return selectedIconRes;
    }

    public String getAfterClickIcon() {
        return afterClickIcon;
    }


    public void setModel(String model) {
        this.model = model;
    }

    public String getBeforeClickIcon() {
        return beforeClickIcon;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setAfterClickColor(String afterClickColor) {
        this.afterClickColor = afterClickColor;
    }

    public void setBeforeClickColor(String beforeClickColor) {
        this.beforeClickColor = beforeClickColor;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setDotVisible(boolean dotVisible) {
        this.dotVisible = dotVisible;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setAfterClickIcon(String afterClickIcon) {
        this.afterClickIcon = afterClickIcon;
    }
}
