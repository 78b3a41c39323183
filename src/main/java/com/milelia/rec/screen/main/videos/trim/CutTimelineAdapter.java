/*
 * Exposes the cut activity's range bar cursors, preview frames and click logging through
 * SnippetSource, so the snippet code reads selection bounds and frames without touching the
 * activity's views directly.
 */
package com.milelia.rec.screen.main.videos.trim;

import android.graphics.Bitmap;

class CutTimelineAdapter implements SnippetSource {

    final CutActivity activity;

    CutTimelineAdapter(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getSelectionStart() {
        return activity.rangeSeekBar.getLeftCursorValue();
    }

    @Override
    public int getSelectionEnd() {
        return activity.rangeSeekBar.getRightCursorValue();
    }

    @Override
    public Bitmap getFrameAt(long positionMs) {
        // The millisecond position is scaled by 1000 before the lookup, so 1500 becomes 1500000.
        return activity.previewPlayer.getThumbnailAt(positionMs * 1000L, true);
    }

    @Override
    public void resetSelection() {
        activity.logTrimClick();
    }

    @Override
    public void onSnippetsChanged() {
        activity.logClipDelete();
    }
}
