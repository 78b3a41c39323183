package com.milelia.rec.screen.main.picture;

import com.milelia.rec.screen.main.picture.stitch.MatchResult;
import com.milelia.rec.screen.main.picture.stitch.RecognizeCallback;

/**
 * Hands the overlap found between the two pictures of a seam to its controller; without a match
 * the sliders stay where they are.
 */
class SeamMatchCallback implements RecognizeCallback {

    final StitchEventListener owner;

    final int position;

    SeamMatchCallback(StitchEventListener stitchEventListener, int position) {
        this.owner = stitchEventListener;
        this.position = position;
    }

    @Override
    public void onSuccess(MatchResult result) {
        // applyMatch drops the result if this seam is no longer the one being cut.
        owner.applyMatch(position, result.topPos, result.bottomPos);
    }

    /**
     * Failure and error leave the sliders where they are, to be set by hand.
     */
    @Override
    public void onFailure() {
    }

    @Override
    public void onError() {
    }
}
