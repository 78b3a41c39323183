/*
 * Receives BitmapMingler's write progress as a whole percent, only when it changes.
 */
package com.milelia.rec.screen.main.picture.stitch;

public interface ProgressListener {
    public void onProgress(int percent);
}
