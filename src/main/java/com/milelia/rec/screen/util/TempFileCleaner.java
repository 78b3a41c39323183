/*
 * A scan-completion listener that deletes its temporary file and then scans the path again; since
 * the file is gone, scanFile removes its MediaStore row.
 */
package com.milelia.rec.screen.util;

import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

final class TempFileCleaner implements MediaScannerConnection.OnScanCompletedListener {
    final File file;

    TempFileCleaner(File file) {
        this.file = file;
    }

    public void onScanCompleted(String path, Uri uri) {
        file.delete();
        MediaFileUtils.scanFile(file.getAbsolutePath());
    }
}
