/*
 * Closes the media picker when its toolbar back button is tapped, by finishing the activity it
 * holds.
 */
package com.milelia.rec.screen.main.picture.picker;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final MediaPickerActivity activity;

    BackClickListener(MediaPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
