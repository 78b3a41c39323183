/*
 * Hooks that the shared buildAlbums flow calls: which loader id gets the combined album, bucket
 * ranking, per-row item wrapping and the combined album's label.
 */
package com.milelia.rec.screen.main.picture.picker.loader;

import android.database.Cursor;

import com.milelia.rec.screen.main.picture.picker.model.MediaItem;
import com.milelia.rec.screen.main.picture.picker.util.AlbumCallback;

public interface MediaQuery {
    boolean matchesLoaderId(int id);

    boolean supportsAllBucket();

    int resolveBucketIndex(String string);

    MediaItem createItem(MediaItem item, Cursor cursor);

    String getAllLabel();

    void buildAlbums(Cursor query, AlbumCallback callback);
}
