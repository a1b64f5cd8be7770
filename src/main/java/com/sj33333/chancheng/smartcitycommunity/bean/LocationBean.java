/*
 * Area record with eighteen text fields and an int home_free, passed between Android components as
 * a Parcelable. writeToParcel and the Parcel constructor move the same fields in the same order.
 * CREATOR rebuilds instances from a Parcel through that constructor. toString lists every field by
 * name.
 */
package com.sj33333.chancheng.smartcitycommunity.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationBean implements Parcelable {

    public String id;
    public String area_name;
    public String is_test;
    public String pid;
    public String has_child;
    public String name_en;
    public String ukey;
    public String project_id;
    public String android_id;
    public String ios_id;
    public String level;
    public String is_project;
    public String area_sign;
    public String area_code;
    public String sort;
    public String create_time;
    public String partybuild_status;
    public String status;
    /**
     * Starts at 0 when not set, unlike the text fields, which start null.
     */
    public int home_free = 0;

    @Override
    public String toString() {
        // Null fields print as null inside the quotes, for example id='null'.
        return "LocationBean{" +
                "id='" + id + '\'' +
                ", area_name='" + area_name + '\'' +
                ", is_test='" + is_test + '\'' +
                ", pid='" + pid + '\'' +
                ", has_child='" + has_child + '\'' +
                ", name_en='" + name_en + '\'' +
                ", ukey='" + ukey + '\'' +
                ", project_id='" + project_id + '\'' +
                ", android_id='" + android_id + '\'' +
                ", ios_id='" + ios_id + '\'' +
                ", level='" + level + '\'' +
                ", is_project='" + is_project + '\'' +
                ", area_sign='" + area_sign + '\'' +
                ", area_code='" + area_code + '\'' +
                ", sort='" + sort + '\'' +
                ", create_time='" + create_time + '\'' +
                ", partybuild_status='" + partybuild_status + '\'' +
                ", status='" + status + '\'' +
                ", home_free=" + home_free +
                '}';
    }


    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel data has no keys, only position, so the constructor must read the same 18 strings and
     * then the int in exactly this order. Adding, removing or reordering a field here without the
     * same change there shifts every later value. writeString accepts null, so unset fields
     * round-trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.area_name);
        dest.writeString(this.is_test);
        dest.writeString(this.pid);
        dest.writeString(this.has_child);
        dest.writeString(this.name_en);
        dest.writeString(this.ukey);
        dest.writeString(this.project_id);
        dest.writeString(this.android_id);
        dest.writeString(this.ios_id);
        dest.writeString(this.level);
        dest.writeString(this.is_project);
        dest.writeString(this.area_sign);
        dest.writeString(this.area_code);
        dest.writeString(this.sort);
        dest.writeString(this.create_time);
        dest.writeString(this.partybuild_status);
        dest.writeString(this.status);
        dest.writeInt(this.home_free);
    }

    public LocationBean() {
    }

    /**
     * Protected, so other packages create instances from a Parcel through CREATOR.
     */
    protected LocationBean(Parcel in) {
        this.id = in.readString();
        this.area_name = in.readString();
        this.is_test = in.readString();
        this.pid = in.readString();
        this.has_child = in.readString();
        this.name_en = in.readString();
        this.ukey = in.readString();
        this.project_id = in.readString();
        this.android_id = in.readString();
        this.ios_id = in.readString();
        this.level = in.readString();
        this.is_project = in.readString();
        this.area_sign = in.readString();
        this.area_code = in.readString();
        this.sort = in.readString();
        this.create_time = in.readString();
        this.partybuild_status = in.readString();
        this.status = in.readString();
        this.home_free = in.readInt();
    }

    /**
     * Parcelable requires this public static field named CREATOR; the framework uses it to
     * unparcel single objects and arrays.
     */
    public static final Parcelable.Creator<LocationBean> CREATOR = new Parcelable.Creator<LocationBean>() {
        @Override
        public LocationBean createFromParcel(Parcel source) {
            return new LocationBean(source);
        }

        @Override
        public LocationBean[] newArray(int size) {
            return new LocationBean[size];
        }
    };
}
