package com.milelia.rec.screen.main.videos.trim;

import com.milelia.rec.screen.main.player.BackClickListener;

/**
 * Finishes the preview page on a back click.
 */
class PreviewCloseListener implements BackClickListener {
    /**
     * preview activity
     */
    final PreviewActivity activity;

    PreviewCloseListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick() {
        activity.finish();
    }
}
