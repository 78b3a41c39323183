/*
 * Collects picker options as extras under the keys MediaPickerActivity reads, such as MAX_COUNT
 * and SHOW_VIDEO, and builds the intent that starts it for a result. Each setter returns the
 * builder for chaining.
 */
package com.milelia.rec.screen.main.picture.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class MediaPickerBuilder {
    private Bundle extras = new Bundle();
    private Intent intent = new Intent();

    public MediaPickerBuilder() {
    }

    public void startForResultWithCode(Activity activity, int requestCode) {
        activity.startActivityForResult(this.createIntent(activity), requestCode);
    }

    /**
     * Reuses the one intent field, so repeated calls return the same object with the extras merged
     * in again.
     */
    public Intent createIntent(Context context) {
        this.intent.setClass(context, MediaPickerActivity.class);
        this.intent.putExtras(this.extras);
        return this.intent;
    }

    public MediaPickerBuilder maxCount(int maxSize) {
        this.extras.putInt("MAX_COUNT", maxSize);
        return this;
    }

    public MediaPickerBuilder showGif(boolean showGif) {
        this.extras.putBoolean("SHOW_GIF", showGif);
        return this;
    }

    public MediaPickerBuilder showCamera(boolean showCamera) {
        this.extras.putBoolean("SHOW_CAMERA", showCamera);
        return this;
    }

    public MediaPickerBuilder previewEnabled(boolean previewEnabled) {
        this.extras.putBoolean("PREVIEW_ENABLED", previewEnabled);
        return this;
    }

    public MediaPickerBuilder showVideo(boolean showVideo) {
        this.extras.putBoolean("SHOW_VIDEO", showVideo);
        return this;
    }
}
