/*
 * Polling task that, on each poll, asks its owning helper to capture the screen and stitch the
 * result.
 */
package com.milelia.rec.screen.main.picture.stitch2;

import com.milelia.rec.screen.util.PollTask;

class CaptureTimer extends PollTask {

    final ScrollLongImgHelper owner;

    CaptureTimer(ScrollLongImgHelper owner, int interval, int what) {
        super(interval, what);
        this.owner = owner;
    }

    @Override
    public boolean onPoll(Object object) {
        owner.captureAndStitch();
        return false;
    }
}
