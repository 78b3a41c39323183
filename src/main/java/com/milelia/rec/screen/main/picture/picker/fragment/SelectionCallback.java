package com.milelia.rec.screen.main.picture.picker.fragment;

import com.milelia.rec.screen.main.picture.picker.model.DirectoryItem;

/**
 * Switches the picker grid to the directory picked in the popup.
 */
public interface SelectionCallback {
    /**
     * Receives both the position and the directory item, so the receiver does not have to look the
     * item up by position.
     */
    void onDirectorySelected(int position, DirectoryItem directory);
}
