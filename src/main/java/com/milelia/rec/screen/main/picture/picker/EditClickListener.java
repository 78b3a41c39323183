/*
 * Opens the picture editor on the image currently shown in the preview, passing function 0 and the
 * path as extras, then logs the click and closes the preview.
 */
package com.milelia.rec.screen.main.picture.picker;

import android.content.Intent;
import android.view.View;

import com.milelia.rec.screen.main.picture.PictureEditActivity;

class EditClickListener implements View.OnClickListener {
    final MediaPreviewActivity activity;

    EditClickListener(MediaPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent(this.activity, PictureEditActivity.class);
        i.putExtra("function", 0);
        // getCurrentPath gives an empty string when the preview holds no paths.
        i.putExtra("path", activity.getCurrentPath());
        this.activity.startActivity(i);
        activity.trackEditClick();
        this.activity.finish();
    }
}
