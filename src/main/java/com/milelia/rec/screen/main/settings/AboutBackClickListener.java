/*
 * Back icon handler for the about screen's toolbar: any click finishes the about activity.
 */
package com.milelia.rec.screen.main.settings;

import android.view.View;

class AboutBackClickListener implements View.OnClickListener {
    final DuRecordAboutActivity activity;

    AboutBackClickListener(DuRecordAboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
