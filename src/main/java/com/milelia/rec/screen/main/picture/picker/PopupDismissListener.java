/*
 * Hides the picker's cover view whenever the folder popup is dismissed, undoing what onClick shows
 * when opening it.
 */
package com.milelia.rec.screen.main.picture.picker;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final MediaPickerActivity activity;

    PopupDismissListener(MediaPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        this.activity.setCoverVisible(false);
    }
}
