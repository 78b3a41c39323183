package com.milelia.rec.screen.main.picture.picker.adapter;

import com.milelia.rec.screen.main.picture.picker.model.MediaItem;

/**
 * Told of a single-choice pick (a picker with a limit of one item).
 */
public interface ItemSelectListener {
    /**
     * MediaGridAdapter ignores the return value.
     */
    boolean onItemSelected(int position, MediaItem item);
}
