/*
 * Forwards PictureLoader's directory list to the fragment, which rebuilds its picture lists on a
 * background thread.
 */
package com.milelia.rec.screen.main.picture;

import com.milelia.rec.screen.main.picture.picker.util.AlbumCallback;

import java.util.List;

class PicturesLoadedCallback implements AlbumCallback {
    final LoadPicturesTask task;

    PicturesLoadedCallback(LoadPicturesTask loadPicturesTask) {
        task = loadPicturesTask;
    }

    @Override
    public void onAlbumsLoaded(List listItems) {
        task.owner.updatePictureList(listItems);
    }
}
