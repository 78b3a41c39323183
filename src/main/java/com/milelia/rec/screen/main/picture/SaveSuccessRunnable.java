package com.milelia.rec.screen.main.picture;

/**
 * Closes the editor once the picture is saved; the preview of the result is already started.
 */
class SaveSuccessRunnable implements Runnable {

    final PictureEditActivity activity;

    SaveSuccessRunnable(PictureEditActivity pictureEditActivity) {
        this.activity = pictureEditActivity;
    }

    @Override
    public void run() {
        // Finishing is the only step left, since the preview has already been started.
        activity.finish();
    }
}
