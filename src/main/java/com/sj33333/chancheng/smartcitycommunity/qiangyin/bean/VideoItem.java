/*
 * Holds one video's id, title, cover and video urls, hit and like counts, and the member's like
 * flag, and turns them into a Parcel and back so the item can travel in an Intent. writeToParcel
 * and the Parcel constructor handle the same seven fields in the same order and types, and CREATOR
 * rebuilds each item through that constructor.
 */
package com.sj33333.chancheng.smartcitycommunity.qiangyin.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video of a category list. The list is handed to the player screen as a Parcelable
 * ArrayList; is_like 1 means the member already liked it.
 */
public class VideoItem implements Parcelable {

    private int id;
    private String title;
    private String cover_url;
    private String video_url;
    private int hit;
    private int like_times;
    private int is_like;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public int getHit() {
        return hit;
    }

    public int getLike_times() {
        return like_times;
    }

    public int getIs_like() {
        return is_like;
    }

    /**
     * is_like is the only field with a setter; every other field can be set only through the
     * Parcel constructor.
     */
    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    @Override
    public int describeContents() {
        // 0 means none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor field for field (id, title, cover_url,
        // video_url, hit, like_times, is_like). Swapping any two would read the wrong values back.
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.cover_url);
        dest.writeString(this.video_url);
        dest.writeInt(this.hit);
        dest.writeInt(this.like_times);
        dest.writeInt(this.is_like);
    }

    public VideoItem() {
    }

    protected VideoItem(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.cover_url = in.readString();
        this.video_url = in.readString();
        this.hit = in.readInt();
        this.like_times = in.readInt();
        this.is_like = in.readInt();
    }

    public static final Parcelable.Creator<VideoItem> CREATOR = new Parcelable.Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel source) {
            return new VideoItem(source);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };
}
