/*
 * When sharing finishes, restores the player's saved position and playing state, whatever the
 * share outcome.
 */
package com.milelia.rec.screen.main.player;

import com.milelia.rec.screen.main.share.ShareCallback;

class ShareResultCallback implements ShareCallback {
    final ActivityShareListener shareOwner;

    ShareResultCallback(ActivityShareListener shareOwner) {
        this.shareOwner = shareOwner;
    }

    @Override
    public void onResult(boolean success) {
        this.shareOwner.activity.restorePlayback();
    }
}
