/*
 * Wraps the caller's positive-button listener for the delete prompt. It forwards the click when a
 * listener was given, then dismisses the dialog in every case, so a null listener still closes the
 * prompt.
 */
package com.milelia.rec.screen.main.storage;

import com.milelia.rec.screen.ui.OverlayButtonListener;
import com.milelia.rec.screen.ui.OverlayDialog;

final class DeleteConfirmListener implements OverlayButtonListener {

    final OverlayButtonListener delegate;

    DeleteConfirmListener(OverlayButtonListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onButtonClick(OverlayDialog dialog, int which) {
        if (delegate != null) {
            delegate.onButtonClick(dialog, which);
        }
        dialog.dismiss();
    }

}
