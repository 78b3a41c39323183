/*
 * A directory that collects items from every bucket: addItem2 appends to the inherited list, and
 * sortItems orders that list in place.
 */
package com.milelia.rec.screen.main.picture.picker.model;

import com.milelia.rec.screen.main.picture.picker.util.AlbumComparator;

import java.util.Collections;

public class Album extends DirectoryItem {

    public Album() {
    }

    public void addItem2(MediaItem item) {
        items.add(item);
    }

    public void sortItems() {
        Collections.sort(items, new AlbumComparator());
    }
}
