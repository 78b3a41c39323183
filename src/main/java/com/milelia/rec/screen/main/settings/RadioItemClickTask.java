/*
 * Delayed click from RadioSettingsDialog; it reaches the listener and dismisses the dialog only
 * while the dialog is attached, and otherwise just logs.
 */
package com.milelia.rec.screen.main.settings;

import android.view.View;

import com.milelia.rec.screen.util.RecordLog;

class RadioItemClickTask implements Runnable {
    final RadioSettingsDialog dialog;
    final View view;

    RadioItemClickTask(RadioSettingsDialog dialog, View view) {
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public void run() {
        if (dialog.attached) {
            if (dialog.listener != null) {
                // The view's id is used as the index into items, so each row's id must equal its
                // position.
                dialog.listener.onItemClick(view, view.getId(), dialog.items.get(view.getId()));
            }
            dialog.dismiss();
        } else {
            RecordLog.logInfo(RadioSettingsDialog.TAG2, "DuSettingsRadioDialog has been detached from window");
        }
    }
}
