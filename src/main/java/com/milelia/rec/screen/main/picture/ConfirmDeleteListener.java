/*
 * Links the delete confirmation dialog to the fragment: a button click runs performDelete, which
 * collects the selected files and deletes them in the background.
 */
package com.milelia.rec.screen.main.picture;

import com.milelia.rec.screen.ui.OverlayButtonListener;
import com.milelia.rec.screen.ui.OverlayDialog;

class ConfirmDeleteListener implements OverlayButtonListener {
    final PictureListFragment owner;

    ConfirmDeleteListener(PictureListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onButtonClick(OverlayDialog dialog, int whichButton) {
        // whichButton is not checked.
        owner.performDelete();
    }
}
