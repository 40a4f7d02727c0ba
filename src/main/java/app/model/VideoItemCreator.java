package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.bs.videoeffects.bean.VideoItem;

/**
 * Parcelable creator that rebuilds VideoItem through its Parcel constructor and gives Android
 * null-filled VideoItem arrays of the requested length.
 */
public final class VideoItemCreator implements Parcelable.Creator<VideoItem> {

    @NonNull
    @Override
    public VideoItem createFromParcel(Parcel parcel) {
        return new VideoItem(parcel);
    }

    @NonNull
    @Override
    public VideoItem[] newArray(int i) {
        return new VideoItem[i];
    }
}
