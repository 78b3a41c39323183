/*
 * Passed from onBackPressed to the preview fragment's exit. It pops the top fragment only when the
 * back stack has an entry, so an empty stack is left alone.
 */
package com.milelia.rec.screen.main.picture.picker;

class PopBackStackRunnable implements Runnable {
    final MediaPickerActivity activity;

    PopBackStackRunnable(MediaPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            this.activity.getSupportFragmentManager().popBackStack();
        }

    }
}
