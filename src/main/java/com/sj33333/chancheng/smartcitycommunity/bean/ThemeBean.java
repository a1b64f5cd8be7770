/*
 * Holds a theme description: title, type, version, color strings, background values with matching
 * URL fields, and a list of icon entries. It travels between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, and
 * CREATOR rebuilds instances through that constructor. IconBean entries are Serializable, so the
 * list is written element by element with Java serialization rather than field by field.
 */
package com.sj33333.chancheng.smartcitycommunity.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ThemeBean implements Parcelable {

    private int id;
    private String title;
    private int type;
    /**
     * Colors are kept as text exactly as received; nothing here parses or checks them.
     */
    private String top_color;
    private String bottom_color;
    /**
     * Each background field has a matching _url field further down. Both are stored independently,
     * and neither is derived from the other.
     */
    private String top_background;
    private String bottom_background;
    private String personal_background;
    private String personal_color;
    private String dot_color;
    private String before_click_color;
    private String after_click_color;
    private int version_id;
    private String top_background_url;
    private String bottom_background_url;
    private String personal_background_url;
    /**
     * Null on a fresh bean until set, but never null after unparceling, since the Parcel
     * constructor always creates a list.
     */
    private List<IconBean> icon;

    /**
     * The accessors below neither check nor copy: getIcon returns the stored list, so changes made
     * to it show up in this bean.
     */
    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getTop_color() {
        return top_color;
    }

    public String getBottom_color() {
        return bottom_color;
    }

    public String getTop_background() {
        return top_background;
    }

    public String getBottom_background() {
        return bottom_background;
    }

    public String getPersonal_background() {
        return personal_background;
    }

    public String getPersonal_color() {
        return personal_color;
    }

    public String getDot_color() {
        return dot_color;
    }

    public String getBefore_click_color() {
        return before_click_color;
    }

    public String getAfter_click_color() {
        return after_click_color;
    }

    public int getVersion_id() {
        return version_id;
    }

    public String getTop_background_url() {
        return top_background_url;
    }

    public String getBottom_background_url() {
        return bottom_background_url;
    }

    public String getPersonal_background_url() {
        return personal_background_url;
    }

    public List<IconBean> getIcon() {
        return icon;
    }

    /**
     * Setters store the argument as is, including null; setIcon keeps the caller's list, not a
     * copy.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTop_color(String top_color) {
        this.top_color = top_color;
    }

    public void setBottom_color(String bottom_color) {
        this.bottom_color = bottom_color;
    }

    public void setTop_background(String top_background) {
        this.top_background = top_background;
    }

    public void setBottom_background(String bottom_background) {
        this.bottom_background = bottom_background;
    }

    public void setPersonal_background(String personal_background) {
        this.personal_background = personal_background;
    }

    public void setPersonal_color(String personal_color) {
        this.personal_color = personal_color;
    }

    public void setDot_color(String dot_color) {
        this.dot_color = dot_color;
    }

    public void setBefore_click_color(String before_click_color) {
        this.before_click_color = before_click_color;
    }

    public void setAfter_click_color(String after_click_color) {
        this.after_click_color = after_click_color;
    }

    public void setVersion_id(int version_id) {
        this.version_id = version_id;
    }

    public void setTop_background_url(String top_background_url) {
        this.top_background_url = top_background_url;
    }

    public void setBottom_background_url(String bottom_background_url) {
        this.bottom_background_url = bottom_background_url;
    }

    public void setPersonal_background_url(String personal_background_url) {
        this.personal_background_url = personal_background_url;
    }

    public void setIcon(List<IconBean> icon) {
        this.icon = icon;
    }

    /**
     * None of the written values is a file descriptor, hence 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Positional layout: int id, title, int type, nine color and background strings, int
     * version_id, three URL strings, then the icon list. The Parcel constructor reads in this
     * exact order, so any change here must be matched there or later fields get misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeInt(this.type);
        dest.writeString(this.top_color);
        dest.writeString(this.bottom_color);
        dest.writeString(this.top_background);
        dest.writeString(this.bottom_background);
        dest.writeString(this.personal_background);
        dest.writeString(this.personal_color);
        dest.writeString(this.dot_color);
        dest.writeString(this.before_click_color);
        dest.writeString(this.after_click_color);
        dest.writeInt(this.version_id);
        dest.writeString(this.top_background_url);
        dest.writeString(this.bottom_background_url);
        dest.writeString(this.personal_background_url);
        // writeList accepts null. Each IconBean goes through Java serialization because it is
        // Serializable, not Parcelable.
        dest.writeList(this.icon);
    }

    public ThemeBean() {
    }

    /**
     * Reads fields back in the order writeToParcel wrote them. Ints land in int fields and strings
     * in string fields only while the two sequences stay aligned.
     */
    protected ThemeBean(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.type = in.readInt();
        this.top_color = in.readString();
        this.bottom_color = in.readString();
        this.top_background = in.readString();
        this.bottom_background = in.readString();
        this.personal_background = in.readString();
        this.personal_color = in.readString();
        this.dot_color = in.readString();
        this.before_click_color = in.readString();
        this.after_click_color = in.readString();
        this.version_id = in.readInt();
        this.top_background_url = in.readString();
        this.bottom_background_url = in.readString();
        this.personal_background_url = in.readString();
        // A new list is needed because readList appends into an existing list instead of returning
        // one. The IconBean class loader lets the serialized entries be resolved.
        this.icon = new ArrayList<IconBean>();
        in.readList(this.icon, IconBean.class.getClassLoader());
    }

    /**
     * Required public static field named CREATOR, through which the framework unparcels ThemeBean
     * objects and arrays.
     */
    public static final Parcelable.Creator<ThemeBean> CREATOR = new Parcelable.Creator<ThemeBean>() {
        @Override
        public ThemeBean createFromParcel(Parcel source) {
            return new ThemeBean(source);
        }

        @Override
        public ThemeBean[] newArray(int size) {
            return new ThemeBean[size];
        }
    };

    /**
     * Holds a sort number and two URL strings. It is Serializable so it can travel inside the
     * parcelled list.
     */
    public static class IconBean implements Serializable {

        /**
         * Stored as given; this class never sorts anything by it.
         */
        private int sort;
        private String before_click_url;
        private String after_click_url;

        public int getSort() {
            return sort;
        }

        public String getBefore_click_url() {
            return before_click_url;
        }

        public String getAfter_click_url() {
            return after_click_url;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setBefore_click_url(String before_click_url) {
            this.before_click_url = before_click_url;
        }

        public void setAfter_click_url(String after_click_url) {
            this.after_click_url = after_click_url;
        }


    }
}
