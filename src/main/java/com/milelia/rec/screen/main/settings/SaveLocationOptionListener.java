/*
 * Handles picking where recordings are saved. Position 0, or any position when StorageVolumes
 * reports a writable SD card, is saved at once. Otherwise a warning dialog appears, and only its
 * confirm button calls saveLocation, through SaveLocationConfirmListener. Saving stores the
 * position as the record level, refreshes the fragment's path and summary texts and sends a local
 * save-location-changed broadcast.
 */
package com.milelia.rec.screen.main.settings;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.milelia.rec.screen.main.storage.StoragePaths;
import com.milelia.rec.screen.main.storage.StorageVolumes;
import com.milelia.rec.screen.settings.AppSettings;
import com.milelia.rec.screen.ui.CommonDialogBuilder;
import com.screenrecorderpro.recscreennorootfree.R;

class SaveLocationOptionListener implements OnItemClickListener {
    final SettingsFragment owner;

    SaveLocationOptionListener(final SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(final View view, final int position, final Object item) {
        onSaveLocationSelected(view, position, (SettingItem) item);
    }

    public void onSaveLocationSelected(final View view, final int position, final SettingItem item) {
        // Example: position 1 with no writable SD card shows the warning. Position 1 with one, and
        // position 0 in every case, save directly.
        if (position == 0 || StorageVolumes.hasWritableSdCard()) {
            // The direct path clears the update-pending flag, whereas confirming through the
            // warning sets it.
            AppSettings.setUpdatePending(false);
            saveLocation(position, item.label);
            SettingsFragment.logEvent("internal", null);
        } else {
            showSdCardAttention(position, item.label);
            SettingsFragment.logEvent("sdcard", null);
        }
    }

    private void showSdCardAttention(final int position, final String label) {
        final View addView = LayoutInflater.from(owner.getContext()).inflate(R.layout.durec_sdcard_choose_attention_layout,
            null);
        final TextView textView = (TextView) addView.findViewById(R.id.attention);
        // The app name fills the placeholder in the warning text.
        textView.setText(owner.getContext().getString(R.string.durec_choose_sdcard_dialog_attention,
            owner.getString(R.string.app_name)));
        final CommonDialogBuilder dialogBuilder = new CommonDialogBuilder(owner.getContext());
        dialogBuilder.setCustomView(addView).setCancelable(true)
            .setPositiveButton(R.string.durec_choose_sdcard_dialog_ok,
                new SaveLocationConfirmListener(this, position, label))
            .setNegativeButton(R.string.durec_choose_sdcard_dialog_refuse, new SaveLocationCancelListener(this))
            .show();
    }

    final void saveLocation(final int position, final String label) {
        AppSettings.setAutoRecordLevel(position);
        // The level is stored before the path is read back for display.
        owner.locationText.setText(StoragePaths.getRecordMasterDir());
        owner.locationSummaryText.setText(label);
        // Sent through LocalBroadcastManager, so only receivers registered in this process for
        // this action string receive it.
        LocalBroadcastManager.getInstance(owner.getContext()).sendBroadcast(new Intent("com.milelia.rec.screen.action.SAVE_LOCATION_CHANGED"));
    }
}
