/*
 * Names the video edit, record and temp folders under recordmaster, following the same pattern as
 * RecordMasterDirs. The plural getters list the internal candidate plus the external one when
 * present. The singular getters give the folder under the current root, or null on failure.
 */
package com.milelia.rec.screen.main.storage;

import com.milelia.rec.screen.util.MediaFileUtils;

public class VideoDirs {

    public static String[] getVideoEditDirs() {
        String internal = StoragePaths.prefixWithInternal("/recordmaster/VideoEdit");
        String external = StoragePaths.prefixWithExternal("/recordmaster/VideoEdit");
        if (external == null) {
            return new String[]{internal};
        }
        return new String[]{internal, external};
    }

    public static String getVideoEditDir() {
        String editDir = StoragePaths.resolveUnder("/recordmaster/VideoEdit");
        if (!MediaFileUtils.ensureDirectory(editDir)) {
            return null;
        }
        return editDir;
    }

    public static String[] getRecordDirs() {
        String internal = StoragePaths.prefixWithInternal("/recordmaster");
        String external = StoragePaths.prefixWithExternal("/recordmaster");
        if (external == null) {
            return new String[]{internal};
        }
        return new String[]{internal, external};
    }

    public static String getRecordDir() {
        // The recordmaster root itself; VideoFiles.newVideoPath builds new recording names under
        // it.
        String recoderDirs = StoragePaths.resolveUnder("/recordmaster");
        if (!MediaFileUtils.ensureDirectory(recoderDirs)) {
            return null;
        }
        return recoderDirs;
    }

    public static String getTempDir() {
        // Unlike the other singular getters this one does not call ensureDirectory, so the folder
        // may not exist yet.
        String tempDir = StoragePaths.resolveUnder("/recordmaster/.rm_tmp");
        if (tempDir == null) {
            return null;
        }
        return tempDir;
    }

}
