/*
 * Runs on the UI thread and starts PictureLoader for the collected directories; the result comes
 * back through PicturesLoadedCallback.
 */
package com.milelia.rec.screen.main.picture;

import com.milelia.rec.screen.main.picture.picker.loader.PictureLoader;

import java.util.ArrayList;

class LoadPicturesTask implements Runnable {
    final PictureListFragment owner;
    final ArrayList paths;

    LoadPicturesTask(PictureListFragment fragment, ArrayList arrayList) {
        owner = fragment;
        paths = arrayList;
    }

    @Override
    public void run() {
        if (paths.size() != 0) {
            PictureLoader.loadPictures(owner.getActivity(), paths, new PicturesLoadedCallback(this));
        } else {
            // With no directories the loader is skipped and a null list is sent, which still
            // rebuilds the categories and a grid holding only the header.
            owner.updatePictureList(null);
        }
    }
}
