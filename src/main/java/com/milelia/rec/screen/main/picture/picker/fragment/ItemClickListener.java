package com.milelia.rec.screen.main.picture.picker.fragment;

import android.view.View;

/**
 * Told when a grid picture is tapped to be previewed.
 */
public interface ItemClickListener {
    /**
     * view is the tapped cell's picture, and position indexes the directory now shown.
     */
    void onPreviewRequested(View view, int position);
}
