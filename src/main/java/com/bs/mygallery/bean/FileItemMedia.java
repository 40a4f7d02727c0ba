/*
 * Holds one media file's metadata and selection flag, ordered newest first by dateAdded, and can
 * be sent through a Parcel. writeToParcel and the Parcel constructor handle the same ten fields in
 * the same order, so a field added to one must be added to the other at the same position. The
 * CREATOR comes from a separate creator class.
 */
package com.bs.mygallery.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.media.bean.FileItemMediaCreator;

import java.io.File;

/**
 * 媒体元数据描述
 */
public class FileItemMedia implements Comparable<FileItemMedia>,
        Parcelable {

    public String fileName;
    public String path;
    public long size;
    public String mimeType;
    public long dateAdded; // 时间戳
    public int mediaType;
    public long duration; // 媒体时长
    public String title;
    public String thumbnail;
    /**
     * Backing field for isSelected, isChecked, setChecked and setSelected; both name pairs read
     * and write this same flag.
     */
    public boolean selected;

    public FileItemMedia(String fileName, String path, long size,
                         String mimeType, long dateAdded, int type, long duration,
                         String title, String thumbnail, boolean isSelected) {
        super();

        this.fileName = fileName;
        this.path = path;
        this.size = size;
        this.mimeType = mimeType;
        this.dateAdded = dateAdded;
        this.mediaType = type;
        this.duration = duration;
        this.title = title;
        this.thumbnail = thumbnail;
        this.selected = isSelected;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; the boolean comes back from
     * one byte, any non-zero value meaning true.
     */
    public FileItemMedia(Parcel in) {
        fileName = in.readString();
        path = in.readString();
        size = in.readLong();
        mimeType = in.readString();
        dateAdded = in.readLong();
        mediaType = in.readInt();
        duration = in.readLong();
        title = in.readString();
        thumbnail = in.readString();
        selected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<FileItemMedia> CREATOR = new FileItemMediaCreator();

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public long getDuration() {
        return duration;
    }

    public String getFileName() {
        return fileName;
    }

    public String getTitle() { return title; }

    public long getDateAdded() {
        return dateAdded;
    }

    public long getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public boolean isSelected() { return selected; }

    public boolean isChecked() { return selected; }

    public void setChecked(boolean checked) { this.selected = checked; }

    public int getType() { return mediaType; }

    /**
     * Builds a file URI from path; path must be non-null, since new File(null) throws
     * NullPointerException.
     */
    public String getUriString() { return Uri.fromFile(new File(path)).toString(); }

    // 实现Parcelable来传递
    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeString(mimeType);
        dest.writeLong(dateAdded);
        dest.writeInt(mediaType);
        dest.writeLong(duration);
        dest.writeString(title);
        dest.writeString(thumbnail);
        // The boolean is written as one byte, 1 or 0, matching the readByte check in the Parcel
        // constructor.
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTitle(String title) { this.title = title; }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    // 按添加时间降序排列
    @Override
    public int compareTo(FileItemMedia other) {
        // A larger dateAdded sorts first: comparing 100 with 200 returns 1, so the item added at
        // 200 comes before this one. Explicit comparisons rather than subtraction keep the sign
        // correct for any pair of long values.
        if (this.dateAdded < other.dateAdded) {
            return 1;
        } else if (this.dateAdded == other.dateAdded) {
            return 0;
        } else {
            return -1;
        }
    }

}
