/*
 * Adjusts the dialog window's soft input mode whenever the name editor gains focus.
 */
package com.milelia.rec.screen.main.videos;

import android.view.View;

class RenameFocusListener implements View.OnFocusChangeListener {

    final RenameVideoDialog dialog;

    RenameFocusListener(RenameVideoDialog renameDialog) {
        this.dialog = renameDialog;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus does nothing, so the mode set here stays in place.
        if (hasFocus) {
            this.dialog.getWindow().setSoftInputMode(5);
        }
    }
}
