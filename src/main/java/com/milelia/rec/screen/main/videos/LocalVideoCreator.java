/*
 * Rebuilds LocalVideo objects from a Parcel for the CREATOR field. The raw-typed createFromParcel
 * and newArray delegate to typed helpers, so the arrays returned are real LocalVideo arrays.
 */
package com.milelia.rec.screen.main.videos;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * LocalVideo 的 Parcelable 构造器。
 */
final class LocalVideoCreator implements Parcelable.Creator {
    LocalVideoCreator() {
    }

    public LocalVideo createLocalVideo(Parcel in) {
        return new LocalVideo(in);
    }

    public LocalVideo[] newLocalVideoArray(int size) {
        return new LocalVideo[size];
    }

    public Object createFromParcel(Parcel in) {
        return this.createLocalVideo(in);
    }

    public Object[] newArray(int size) {
        return this.newLocalVideoArray(size);
    }
}
