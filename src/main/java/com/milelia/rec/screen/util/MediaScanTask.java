/*
 * Re-indexes media in the last record directory, and does so only when VideoDirs.getRecordDirs
 * returns more than one directory. For each .mp4 or .jpg found under it, the MediaStore row is
 * removed and then inserted again.
 */
package com.milelia.rec.screen.util;

import android.text.TextUtils;

import com.milelia.rec.screen.main.storage.VideoDirs;

import java.io.File;
import java.util.List;

final class MediaScanTask implements Runnable {
    MediaScanTask() {
    }

    public void run() {
        String[] dirs = VideoDirs.getRecordDirs();
        if (dirs.length > 1) {
            String customDir = dirs[dirs.length - 1];
            if (!TextUtils.isEmpty(customDir)) {
                List<String> mediaFiles = MediaFileUtils.listMediaFiles(customDir);
                for (String media : mediaFiles) {
                    MediaFileUtils.removeFromMediaStore(new File(media));
                    MediaFileUtils.insertIntoMediaStore(media);
                }
            }
        }
    }
}
