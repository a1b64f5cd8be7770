/*
 * Carries one news category, its id, title and sub-categories, across Android components as a
 * Parcelable. writeToParcel writes id, title and then the nodeInfos list; the protected Parcel
 * constructor reads them back in that same order, and CREATOR calls that constructor. NodeInfo
 * follows the same write-and-read pattern for its two strings, and the outer list is rebuilt with
 * NodeInfo.CREATOR.
 */
package com.sj33333.chancheng.smartcitycommunity.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A news category and its sub-categories (nodeInfos), handed to InformationTabFragment and
 * CustomInfoActivity as the Parcelable "data".
 */
public class InformationInfo implements Parcelable {

    private String id;
    private String title;
    private List<NodeInfo> nodeInfos;

    public InformationInfo(String id, String title, List<NodeInfo> nodeInfos) {
        this.id = id;
        this.title = title;
        this.nodeInfos = nodeInfos;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<NodeInfo> getNodeInfos() {
        return nodeInfos;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract with the Parcel constructor below. Adding a field means
     * writing and reading it at the same position in both, or later fields are read from the wrong
     * bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        // Each element is flattened with NodeInfo.writeToParcel, so NodeInfo must keep its own
        // write and read order in step.
        dest.writeTypedList(this.nodeInfos);
    }

    protected InformationInfo(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        // createTypedArrayList rebuilds each element through NodeInfo.CREATOR, so the result is a
        // new ArrayList rather than the instance that was written.
        this.nodeInfos = in.createTypedArrayList(NodeInfo.CREATOR);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances and arrays of
     * InformationInfo from a parcel.
     */
    public static final Parcelable.Creator<InformationInfo> CREATOR = new Parcelable.Creator<InformationInfo>() {
        @Override
        public InformationInfo createFromParcel(Parcel source) {
            return new InformationInfo(source);
        }

        @Override
        public InformationInfo[] newArray(int size) {
            return new InformationInfo[size];
        }
    };

    /**
     * One sub-category, shown as a chip in CustomInfoActivity.
     */
    public static class NodeInfo implements Parcelable {

        private String id;
        private String title;

        public NodeInfo(String id, String title) {
            this.id = id;
            this.title = title;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.title);
        }

        protected NodeInfo(Parcel in) {
            this.id = in.readString();
            this.title = in.readString();
        }

        public static final Parcelable.Creator<NodeInfo> CREATOR = new Parcelable.Creator<NodeInfo>() {
            @Override
            public NodeInfo createFromParcel(Parcel source) {
                return new NodeInfo(source);
            }

            @Override
            public NodeInfo[] newArray(int size) {
                return new NodeInfo[size];
            }
        };
    }
}
