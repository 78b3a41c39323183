/*
 * Passes the editor's current text to the rename callback when confirm is pressed. If no callback
 * is set, the text is dropped.
 */
package com.milelia.rec.screen.main.videos;

import android.content.DialogInterface;

class RenameConfirmListener implements DialogInterface.OnClickListener {

    final RenameVideoDialog dialog;

    RenameConfirmListener(RenameVideoDialog renameDialog) {
        this.dialog = renameDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The text is read at click time, after the text watcher has applied any sanitizing.
        String name = this.dialog.nameEditor.getText().toString();
        if (this.dialog.listener != null) {
            this.dialog.listener.onRenameConfirmed(name);
        }
    }
}
