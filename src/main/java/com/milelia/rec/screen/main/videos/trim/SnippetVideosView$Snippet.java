package com.milelia.rec.screen.main.videos.trim;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

/**
 * A pair of start and end integers, written to a Parcel start first. The creator must read them in
 * the same order.
 */
public class SnippetVideosView$Snippet
        extends Pair
        implements Parcelable {

    public static final Parcelable.Creator CREATOR = new SnippetCreator();

    public SnippetVideosView$Snippet(int i, int j) {
        super(Integer.valueOf(i), Integer.valueOf(j));
    }

    public Pair asPair() {
        return this;
    }

    /**
     * Negative when the end is before the start.
     */
    public long getDurationMs() {
        return ((Integer) second).intValue() - ((Integer) first).intValue();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(((Integer) first).intValue());
        parcel.writeInt(((Integer) second).intValue());
    }

}
