package com.milelia.rec.screen.main.videos.trim;

import android.support.v7.widget.ei;

/**
 * Refreshes the tip view whenever adapter items are inserted or removed, using the adapter's
 * current item count.
 */
class CutAdapterObserver extends ei {

    final CutActivity activity;

    CutAdapterObserver(CutActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void c(int positionStart, int itemCount) {
        super.c(positionStart, itemCount);

        // Reads the count after the super call so it reflects the change just made.
        int size = activity.snippetView.getAdapter().a();

        activity.showTipView(size);
    }

    @Override
    public void b(int positionStart, int itemCount) {
        super.b(positionStart, itemCount);
        int size = activity.snippetView.getAdapter().a();

        activity.showTipView(size);
    }
}
