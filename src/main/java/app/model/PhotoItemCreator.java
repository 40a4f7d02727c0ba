/*
 * Parcelable creator that rebuilds PhotoItem through its Parcel constructor and gives Android
 * null-filled PhotoItem arrays of the requested length.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.bs.videoeffects.bean.PhotoItem;

public final class PhotoItemCreator implements Parcelable.Creator<PhotoItem> {

    @Override
    public PhotoItem createFromParcel(@NonNull Parcel parcel) {
        return new PhotoItem(parcel);
    }

    @NonNull
    @Override
    public PhotoItem[] newArray(int i) {
        return new PhotoItem[i];
    }
}
