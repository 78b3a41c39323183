/*
 * Fills rangeSeekBar with ten thumbnails taken at tenths of videoDuration scaled by 1000, from 0
 * up to nine tenths. When videoDuration is 0 or less, none are added.
 */
package com.milelia.rec.screen.main.videos.trim;

import android.graphics.Bitmap;

class ThumbnailStripLoader implements Runnable {
    final CutActivity activity;

    ThumbnailStripLoader(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        for (long i = 0; i < this.activity.videoDuration * 1000L; i += this.activity.videoDuration * 1000L / 10L) {
            Bitmap bitmap = this.activity.previewPlayer.getThumbnailAt(i, false);
            this.activity.rangeSeekBar.addThumbnail(bitmap);
        }
    }
}
