/*
 * Names the edit and screenshot folders under recordmaster. The plural getters list every root the
 * folder may sit under, for lookups. The singular getters give the one folder to write to, under
 * the current root from StoragePaths, and return null when MediaFileUtils.ensureDirectory reports
 * failure.
 */
package com.milelia.rec.screen.main.storage;

import com.milelia.rec.screen.util.MediaFileUtils;

public class RecordMasterDirs {

    public static String[] getEditDirs() {
        String internal = StoragePaths.prefixWithInternal("/recordmaster/RecordMasterEdit");
        String external = StoragePaths.prefixWithExternal("/recordmaster/RecordMasterEdit");
        // The internal path comes first and may itself be null; the external one is added only
        // when a usable external root exists.
        if (external == null) {
            return new String[]{internal};
        }
        return new String[]{internal, external};
    }

    public static String getEditDir() {
        String editDir = StoragePaths.resolveUnder("/recordmaster/RecordMasterEdit");
        if (!MediaFileUtils.ensureDirectory(editDir)) {
            return null;
        }
        return editDir;
    }

    public static String[] getScreenshotDirs() {
        String internal = StoragePaths.prefixWithInternal("/recordmaster/RecordMasterScreenshots");
        String external = StoragePaths.prefixWithExternal("/recordmaster/RecordMasterScreenshots");
        if (external == null) {
            return new String[]{internal};
        }
        return new String[]{internal, external};
    }

    public static String getScreenshotDir() {
        String screenShotDir = StoragePaths.resolveUnder("/recordmaster/RecordMasterScreenshots");
        if (!MediaFileUtils.ensureDirectory(screenShotDir)) {
            return null;
        }
        return screenShotDir;
    }

}
