/*
 * Runs on the UI thread to put a loaded bitmap into the loader holder's thumbnail; it does nothing
 * if the holder or its image view is null.
 */
package com.milelia.rec.screen.main.videos.trim;

import android.graphics.Bitmap;

class ThumbnailUpdater implements Runnable {
    final SnippetThumbnailLoader loader;
    final Bitmap bitmap;

    ThumbnailUpdater(SnippetThumbnailLoader loader, Bitmap bitmap) {
        this.loader = loader;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (this.loader.holder != null && this.loader.holder.thumbnail != null) {
            this.loader.holder.thumbnail.setImageBitmap(this.bitmap);
        }
    }
}
