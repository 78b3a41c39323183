/*
 * Rebuilds DuVideoFileInfo objects and arrays for the framework, leaving field reading to the
 * package-private Parcel constructor.
 */
package com.milelia.rec.screen.media.info;

import android.os.Parcel;
import android.os.Parcelable;

final class DuVideoFileInfoCreator implements Parcelable.Creator<DuVideoFileInfo> {
    DuVideoFileInfoCreator() {
    }

    public DuVideoFileInfo createFromParcel(Parcel source) {
        return new DuVideoFileInfo(source);
    }

    public DuVideoFileInfo[] newArray(int size) {
        return new DuVideoFileInfo[size];
    }
}
