package com.milelia.rec.screen.main.picture.picker.scanner;

import com.milelia.rec.screen.main.picture.picker.model.DirectoryItem;

import java.util.List;

/**
 * Receives the directories found by MediaScanner, one entry per directory that holds videos.
 */
public interface ScanCallback {
    /**
     * Called once per scan, with an empty list when nothing was found.
     */
    void onScanFinished(List<DirectoryItem> directories);
}
