/*
 * Works out which storage root the app writes to and builds paths under it. resolveRoot picks the
 * SD card path when it is mounted and writable, or a secondary path when allowed. internalRoot
 * gives the primary storage path when it is mounted. getRootDir chooses between them based on
 * AppSettings, and resolveUnder appends a suffix to that choice.
 */
package com.milelia.rec.screen.main.storage;

import com.milelia.rec.screen.DuRecorderApplication;
import com.milelia.rec.screen.settings.AppSettings;
import com.milelia.rec.screen.util.MediaFileUtils;

/**
 * Diese Klasse ermittelt die Speicherpfade für Aufnahmedateien und andere App-Daten.
 */
public class StoragePaths {

    private static final String TAG = StoragePaths.class.getSimpleName();

    public static boolean isRecordPathAvailable() {
        String extPath = resolveRoot(true);
        return extPath != null && StorageVolumes.isWritableDirectory(extPath);
    }

    public static boolean isStorageMounted() {
        String extStorageDir = StorageVolumes.getSdCardStoragePath(DuRecorderApplication.getAppContext());
        return StorageVolumes.isMountedDir(extStorageDir);
    }

    public static String getRecordMasterDir() {
        String rootDir = resolveUnder("/recordmaster");
        if (!MediaFileUtils.ensureDirectory(rootDir)) {
            return null;
        }
        return rootDir;
    }

    static String prefixWithInternal(String suffix) {
        if (suffix == null) {
            suffix = "";
        }
        String internalRootDir = internalRoot();
        return (internalRootDir != null) ? internalRootDir + suffix : null;
    }

    private static String internalRoot() {
        String internalRootPath = StorageVolumes.getPrimaryStoragePath(DuRecorderApplication.getAppContext());
        return !StorageVolumes.isMountedDir(internalRootPath) ? null : internalRootPath;
    }

    static String prefixWithExternal(String suffix) {
        if (suffix == null) {
            suffix = "";
        }
        String rootDir = resolveRoot(true);
        return (rootDir != null) ? rootDir + suffix : null;
    }

    private static String resolveRoot(boolean allowSecondary) {
        String extStorageDirPath = StorageVolumes.getSdCardStoragePath(DuRecorderApplication.getAppContext());
        // Returns null when the SD card path is missing or unmounted. When it is mounted but not
        // writable, the secondary path is returned only if allowSecondary is true, with no mount
        // or write check on it here.
        if (extStorageDirPath != null && StorageVolumes.isMountedDir(extStorageDirPath)) {
            if (StorageVolumes.isWritableDirectory(extStorageDirPath)) {
                return extStorageDirPath;
            }
            if (allowSecondary) {
                String secondaryStoragePath = StorageVolumes.getSecondaryStoragePath(DuRecorderApplication.getAppContext());
                if (secondaryStoragePath != null) {
                    return secondaryStoragePath;
                }
                return null;
            }
        }
        return null;
    }

    public static String resolveUnder(String suffix) {
        if (suffix == null) {
            return "";
        }
        // Returns null when no root is usable, while a null suffix gives an empty string rather
        // than null.
        if (getRootDir() == null) {
            return null;
        }
        return getRootDir() + suffix;
    }

    public static String getRootDir() {
        // A nonzero auto record level selects the SD card root, and isUpdatePending decides
        // whether the secondary path may stand in for it.
        boolean autoRecord = AppSettings.getAutoRecordLevel() != 0;
        if (autoRecord) {
            String rootDir = resolveRoot(AppSettings.isUpdatePending());
            if (StorageVolumes.isMountedDir(rootDir) && StorageVolumes.isWritableDirectory(rootDir)) {
                return rootDir;
            }
            // If that root is unusable the level is reset to 0, so later calls go straight to the
            // internal root until the setting changes again.
            AppSettings.setAutoRecordLevel(0);
        }
        return internalRoot();
    }
}
