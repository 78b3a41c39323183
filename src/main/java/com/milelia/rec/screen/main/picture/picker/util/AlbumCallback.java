package com.milelia.rec.screen.main.picture.picker.util;

import com.milelia.rec.screen.main.picture.picker.model.DirectoryItem;

import java.util.List;

/**
 * Receives the directory list that BaseMediaLoader.buildAlbums builds from a media cursor.
 */
public interface AlbumCallback {
    /**
     * May be called more than once for one loader, whenever it delivers a new cursor.
     */
    void onAlbumsLoaded(List<DirectoryItem> directories);
}
