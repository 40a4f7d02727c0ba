/*
 * Value type for a saved photo, passed between screens as a Parcelable and sorted by createTime.
 * The Parcel constructor reads the fields in exactly the order writeToParcel writes them, so the
 * two must change together.
 */
package com.bs.videoeffects.bean;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.PhotoItemCreator;

/**
 * A saved photo: name without extension, path, formatted size and modification time. Sorts newest first.
 */
public class PhotoItem implements Comparable<PhotoItem>, Parcelable {
    public static final Parcelable.Creator<PhotoItem> CREATOR = new PhotoItemCreator();

    public String name;
    public String path;
    public String size;
    public long createTime;
    /**
     * Parcelled as one byte, 1 or 0, and starts false for an item made with the no-argument
     * constructor.
     */
    public boolean selected;

    public PhotoItem() {
    }

    public PhotoItem(Parcel in) {
        name = in.readString();
        path = in.readString();
        size = in.readString();
        createTime = in.readLong();
        selected = in.readByte() != 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public int compareTo(PhotoItem other) {
        // The arguments are swapped so that newer times sort first. For example, an item at 2000
        // compared with one at 1000 gives -1 and comes first.
        return Long.compare(other.createTime, createTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(size);
        dest.writeLong(createTime);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
