/*
 * On any click, closes the guide in the WelcomeActivity and then calls reportGuideEnd with the
 * string "click".
 */
package com.milelia.rec.screen;

import android.view.View;

class WelcomeClickListener implements View.OnClickListener {
    final WelcomeActivity activity;

    WelcomeClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.closeGuide();
        activity.reportGuideEnd("click");
    }
}
