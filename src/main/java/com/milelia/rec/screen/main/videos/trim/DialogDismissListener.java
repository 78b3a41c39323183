/*
 * Dismiss listener for CutActivity dialogs whose callback does nothing; it only keeps a reference
 * to the activity.
 */
package com.milelia.rec.screen.main.videos.trim;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final CutActivity activity;

    DialogDismissListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
