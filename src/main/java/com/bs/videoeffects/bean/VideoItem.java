/*
 * Value type for a saved video, passed between screens as a Parcelable and sorted by createTime.
 * The Parcel constructor reads the fields in exactly the order writeToParcel writes them, so the
 * two must change together.
 */
package com.bs.videoeffects.bean;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.VideoItemCreator;

/**
 * A saved video: name, path, duration in ms, formatted size and modification time. Sorts newest first.
 */
public class VideoItem implements Comparable<VideoItem>, Parcelable {
    public static final Parcelable.Creator<VideoItem> CREATOR = new VideoItemCreator();

    public String name;
    public String path;
    public long duration;
    public String size;
    public long createTime;
    /**
     * Not a constructor argument, so it starts false for a new item and keeps a value only through
     * a parcel round trip.
     */
    public boolean selected;

    /**
     * id, artist, album and extra are accepted for the callers' argument list but not kept.
     */
    public VideoItem(long id, String name, String artist, String album, String path, long duration,
                     String extra, String size, long modified) {
        this.name = name;
        this.path = path;
        this.duration = duration;
        this.size = size;
        // The modification time becomes createTime, the only time kept and the sort key.
        this.createTime = modified;
    }

    /**
     * The read order must mirror writeToParcel: name, path, duration, size, createTime, then the
     * selected byte.
     */
    public VideoItem(Parcel in) {
        name = in.readString();
        path = in.readString();
        duration = in.readLong();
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

    public long getDuration() {
        return duration;
    }

    public String getSize() {
        return size;
    }

    public long getCreateTime() {
        return createTime;
    }

    @Override
    public int compareTo(VideoItem other) {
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
        dest.writeLong(duration);
        dest.writeString(size);
        dest.writeLong(createTime);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
