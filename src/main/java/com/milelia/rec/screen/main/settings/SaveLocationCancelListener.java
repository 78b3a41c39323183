/*
 * Negative button of the SD-card warning. It closes the dialog and logs the refusal, leaving the
 * save location unchanged.
 */
package com.milelia.rec.screen.main.settings;

import android.content.DialogInterface;

class SaveLocationCancelListener implements DialogInterface.OnClickListener {
    final SaveLocationOptionListener owner;

    SaveLocationCancelListener(final SaveLocationOptionListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int position) {
        dialog.dismiss();
        SettingsFragment.logEvent("sdcard_no", null);
    }
}
