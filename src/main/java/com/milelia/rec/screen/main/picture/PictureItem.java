/*
 * A loaded picture plus its selection flag and filter category; category stays null for folders
 * that match neither category.
 */
package com.milelia.rec.screen.main.picture;

import com.milelia.rec.screen.main.picture.picker.model.MediaItem;

class PictureItem extends MediaItem {
    public boolean selected;
    public PictureAction category;
    final PictureListFragment owner;

    PictureItem(PictureListFragment fragment) {
        owner = fragment;
    }
}
