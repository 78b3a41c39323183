/*
 * Parcelable creator that rebuilds a Snippet from a Parcel and makes typed arrays of it.
 */
package com.milelia.rec.screen.main.videos.trim;

import android.os.Parcel;
import android.os.Parcelable;

final class SnippetCreator implements Parcelable.Creator<SnippetVideosView.Snippet> {
    @Override
    public SnippetVideosView.Snippet createFromParcel(Parcel in) {
        return readSnippet(in);
    }

    @Override
    public SnippetVideosView.Snippet[] newArray(int size) {
        return newSnippetArray(size);
    }

    /**
     * Reads the start and then the end as ints; this order must match the order in which the
     * Snippet was written to the parcel.
     */
    public SnippetVideosView.Snippet readSnippet(Parcel in) {
        int startTime = in.readInt();
        int endTime = in.readInt();
        return new SnippetVideosView.Snippet(startTime, endTime);
    }

    public SnippetVideosView.Snippet[] newSnippetArray(int size) {
        return new SnippetVideosView.Snippet[size];
    }
}
