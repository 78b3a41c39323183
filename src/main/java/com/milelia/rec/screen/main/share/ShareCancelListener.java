/*
 * Turns a cancel of the share dialog into a false result for the dialog's callback, and does
 * nothing when no callback was set.
 */
package com.milelia.rec.screen.main.share;

import com.milelia.rec.screen.ui.OverlayCancelListener;
import com.milelia.rec.screen.ui.OverlayDialog;

class ShareCancelListener implements OverlayCancelListener {

    final ShareDialog owner;

    ShareCancelListener(ShareDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(OverlayDialog dialog) {
        if (owner.callback != null) {
            owner.callback.onResult(false);
        }
    }
}
