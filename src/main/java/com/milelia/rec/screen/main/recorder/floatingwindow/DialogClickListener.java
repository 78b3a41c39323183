/*
 * Handles the OK button of the shake guide dialog built in RecordCallback.showShakeDialog. It
 * reports the tap through trackerHelper and dismisses the dialog, whatever buttonType is.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow;

import com.milelia.rec.screen.ui.OverlayButtonListener;
import com.milelia.rec.screen.ui.OverlayDialog;

class DialogClickListener implements OverlayButtonListener {
    final RecordCallback owner;

    DialogClickListener(RecordCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonClick(OverlayDialog dialog, int buttonType) {
        owner.manager.trackerHelper.onShakeOk();
        dialog.dismiss();
    }
}
