/*
 * Finds the primary and removable storage roots and checks whether a directory can be used.
 * resolveStoragePath reads StorageManager's volume list through reflection and picks the first
 * volume whose removable flag matches the request. When that yields nothing it falls back to
 * platform paths, and it caches any non-empty answer in a static field for the life of the
 * process. hasWritableSdCard combines the mount check with a real write probe.
 */
package com.milelia.rec.screen.main.storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.milelia.rec.screen.DuRecorderApplication;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;

public class StorageVolumes {

    /**
     * Caches filled only by resolveStoragePath and never cleared afterwards, so a card removed
     * later still resolves to its old path.
     */
    private static String sdCardStoragePath = null;
    private static String primaryStoragePath = null;

    public static String getPrimaryStoragePath(Context context) {
        return resolveStoragePath(context, false);
    }

    public static String getSdCardStoragePath(Context context) {
        return resolveStoragePath(context, true);
    }

    /**
     * 是否为挂载点
     */
    public static boolean isMountedDir(String path) {
        // Empty paths and anything that is not an existing directory are rejected before
        // Environment is queried, and any throwable from that query also yields false.
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory()) {
            return false;
        }

        try {
            String state = Environment.getExternalStorageState(dir);
            return Environment.MEDIA_MOUNTED.equals(state);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Beyond canWrite, this proves the directory is writable by creating and deleting a hidden
     * probe directory. The probe's name is .tmp plus the current millis, with 1 appended until no
     * file of that name exists: .tmpN, then .tmpN1, then .tmpN11. Only a successful mkdirs counts,
     * and the result of the delete is ignored.
     */
    public static boolean isWritableDirectory(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return false;
        }

        File modelDirFile = new File(dir);
        if (!modelDirFile.exists() || !modelDirFile.isDirectory() || !modelDirFile.canWrite()) {
            return false;
        }

        boolean writable = false;

        File tmpDir;
        String path = dir + File.separator + ".tmp" + System.currentTimeMillis();
        for (tmpDir = new File(path); tmpDir.exists(); tmpDir = new File(tmpDir.getAbsolutePath() + "1")) {
        }

        if (tmpDir.mkdirs()) {
            tmpDir.delete();
            writable = true;
        }

        return writable;
    }

    @Deprecated
    private static String resolveStoragePath(Context context, boolean sdCard) {
        String storagePath = null;
        if (sdCard && !TextUtils.isEmpty(sdCardStoragePath)) {
            //探测过的SDCard
            storagePath = sdCardStoragePath;
        } else if (!sdCard && !TextUtils.isEmpty(primaryStoragePath)) {
            storagePath = primaryStoragePath;
        } else {

            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            try {
                Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
                Method getVolumeList = sm.getClass().getMethod("getVolumeList");
                Method getPath = storageVolumeClazz.getMethod("getPath");
                Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
                Object result = getVolumeList.invoke(sm);
                final int length = Array.getLength(result);
                for (int i = 0; i < length; i++) {
                    Object storageVolumeElement = Array.get(result, i);
                    if (sdCard == (Boolean) isRemovable.invoke(storageVolumeElement)) {
                        storagePath = (String) getPath.invoke(storageVolumeElement);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // fall back when reflection finds no matching volume
            if (TextUtils.isEmpty(storagePath)) {
                // The removable fallback is the app's Movies files directory on the second volume,
                // not a volume root; only below Android M is the SECONDARY_STORAGE variable tried
                // after it. The primary fallback is the external storage root.
                if (sdCard) {
                    storagePath = findExternalFilesDir(context, false);
                    if (TextUtils.isEmpty(storagePath) && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        storagePath = System.getenv("SECONDARY_STORAGE");
                    }
                } else {
                    storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                }
            }

            if (!TextUtils.isEmpty(storagePath)) {
                if (sdCard) {
                    //探测过的SDCard
                    sdCardStoragePath = storagePath;
                } else {
                    primaryStoragePath = storagePath;
                }
            } else {
                // An empty result becomes null and is not cached, so the next call looks again.
                storagePath = null;
            }
        }

        return storagePath;
    }


    /**
     * Returns the app's Movies directory on the second storage volume, or null when there is none.
     */
    public static String getSecondaryStoragePath(Context context) {
        return findExternalFilesDir(context, false);
    }

    /**
     * getExternalFilesDirs puts the primary volume at index 0 and other volumes after it, with
     * null entries for volumes that are unavailable. primary picks index 0 and otherwise index 1
     * is used; either way, a missing entry gives null.
     */
    private static String findExternalFilesDir(Context context, boolean primary) {
        String storagePath = null;
        File[] files = context.getExternalFilesDirs(Environment.DIRECTORY_MOVIES);

        if (files != null) {
            if (primary) {
                if (files.length > 0 && files[0] != null) {
                    storagePath = files[0].getAbsolutePath();
                }
            } else {
                if (files.length > 1 && files[1] != null) {
                    storagePath = files[1].getAbsolutePath();
                }
            }
        }

        return storagePath;
    }

    public static boolean hasWritableSdCard() {
        // Resolves the path with the application context, so callers need no activity; a path that
        // cannot be resolved fails both checks.
        String secondaryPath = getSdCardStoragePath(DuRecorderApplication.getAppContext());

        // the SD card must be mounted and writable
        return isMountedDir(secondaryPath) && isWritableDirectory(secondaryPath);
    }
}
