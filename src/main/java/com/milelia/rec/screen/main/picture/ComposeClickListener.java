/*
 * Any click on the view asks the owning activity to show its exit confirmation dialog.
 */
package com.milelia.rec.screen.main.picture;

import android.view.View;

class ComposeClickListener implements View.OnClickListener {

    final PictureCompositionActivity owner;

    ComposeClickListener(PictureCompositionActivity pictureCompositionActivity) {
        this.owner = pictureCompositionActivity;
    }

    @Override
    public void onClick(View v) {
        owner.showExitDialog();
    }
}
