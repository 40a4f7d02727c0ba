/*
 * Parcelable creator for FileItemMedia. It rebuilds an item through the item's Parcel constructor
 * and allocates typed arrays for reading parcelled lists.
 */
package app.media.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bs.mygallery.bean.FileItemMedia;

public final class FileItemMediaCreator implements Parcelable.Creator<FileItemMedia> {
    public FileItemMediaCreator() {
    }

    @Override
    public FileItemMedia createFromParcel(Parcel source) {
        return new FileItemMedia(source);
    }

    @Override
    public FileItemMedia[] newArray(int size) {
        return new FileItemMedia[size];
    }
}
