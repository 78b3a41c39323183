/*
 * Closes the player screen by finishing the held PlayerActivity whenever the back control is
 * clicked.
 */
package com.milelia.rec.screen.main.player;

class ActivityBackListener implements BackClickListener {
    final PlayerActivity activity;

    ActivityBackListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick() {
        this.activity.finish();
    }
}
