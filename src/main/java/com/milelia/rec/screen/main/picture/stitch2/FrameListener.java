/*
 * Receives captured screen frames and hands each one to the owner's stitcher. A null result is
 * logged as an error and nothing is stitched.
 */
package com.milelia.rec.screen.main.picture.stitch2;

import android.graphics.Bitmap;

import com.milelia.rec.screen.media.ResultCallback;
import com.milelia.rec.screen.util.RecordLog;

class FrameListener implements ResultCallback {

    final ScrollLongImgHelper owner;

    FrameListener(ScrollLongImgHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Object data) {
        Bitmap bitmap = (Bitmap) data;
        handleBitmap(bitmap);
    }

    public void handleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            RecordLog.logInfo("ScrollLongImgHelper", "bitmap:" + bitmap);
            // stitcher is created in captureAndStitch before any capture is requested, so it is
            // set by the time a frame arrives.
            owner.stitcher.addFrame(bitmap);

        } else {
            RecordLog.logError("ScrollLongImgHelper", "request record permission failed");
        }
    }

}
