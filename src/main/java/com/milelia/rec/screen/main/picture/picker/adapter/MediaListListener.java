package com.milelia.rec.screen.main.picture.picker.adapter;

import java.util.List;

/**
 * Told the directory list each time the picker grid has (re)loaded it.
 */
public interface MediaListListener {
    /**
     * Receives the fragment's own list, which the next reload clears and refills.
     */
    void onMediaListLoaded(List directories);
}
