/*
 * Positive button of the SD-card warning. It sets the update-pending flag, saves the chosen
 * location through the owning listener, closes the dialog and logs the confirmation.
 */
package com.milelia.rec.screen.main.settings;

import android.content.DialogInterface;

import com.milelia.rec.screen.settings.AppSettings;

class SaveLocationConfirmListener implements DialogInterface.OnClickListener {
    final SaveLocationOptionListener owner;
    final int position;
    final String label;

    SaveLocationConfirmListener(final SaveLocationOptionListener owner, final int position, final String label) {
        this.owner = owner;
        this.position = position;
        this.label = label;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int position) {
        AppSettings.setUpdatePending(true);
        // Uses the position captured when the warning was built; the method parameter of the same
        // name is the clicked button, not the list position.
        owner.saveLocation(this.position, label);
        dialog.dismiss();
        SettingsFragment.logEvent("sdcard_ok", null);
    }
}
