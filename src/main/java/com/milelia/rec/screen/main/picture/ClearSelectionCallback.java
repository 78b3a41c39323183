/*
 * Receives the share result and clears the fragment's selection only when result is true; false
 * leaves the selected pictures as they are.
 */
package com.milelia.rec.screen.main.picture;

import com.milelia.rec.screen.main.share.ShareCallback;

class ClearSelectionCallback implements ShareCallback {
    final PictureListFragment owner;

    ClearSelectionCallback(PictureListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onResult(boolean result) {
        if (result) {
            owner.clearSelection();
        }
    }
}
