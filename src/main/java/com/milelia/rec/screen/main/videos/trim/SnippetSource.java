/*
 * Supplies the current selection, frames for thumbnails and change callbacks to the snippet list.
 */
package com.milelia.rec.screen.main.videos.trim;

import android.graphics.Bitmap;

public interface SnippetSource {
    int getSelectionStart();

    Bitmap getFrameAt(long position);

    int getSelectionEnd();

    void resetSelection();

    void onSnippetsChanged();
}
