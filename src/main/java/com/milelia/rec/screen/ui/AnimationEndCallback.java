package com.milelia.rec.screen.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Cancels the shown OverlayDialog when the system closes its dialogs (Home or Recents pressed).
 */
class AnimationEndCallback extends BroadcastReceiver {
    final OverlayDialog dialog;

    AnimationEndCallback(OverlayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions reaching this receiver are ignored. Only the system-dialogs close cancels
        // the dialog.
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            dialog.cancel();
        }
    }
}
