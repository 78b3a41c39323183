/*
 * Device checks: free space under the recording root against a 100 MB floor, total RAM from
 * ActivityManager, and the status bar height read by reflection from the system's internal
 * dimension resources.
 */
package com.milelia.rec.screen.util;

import android.app.ActivityManager;
import android.content.Context;

import com.milelia.rec.screen.DuRecorderApplication;
import com.milelia.rec.screen.main.storage.StoragePaths;

import java.io.File;
import java.lang.reflect.Field;

public class DeviceUtils {

    private static final String TAG = DeviceUtils.class.getSimpleName();
    private static final long MIN_REQIRED_AVALIABLE_SIZE_MB = 100L;
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes.
     */
    private static final long MIN_REQIRED_AVALIABLE_SIZE = MIN_REQIRED_AVALIABLE_SIZE_MB * 1024L * 1024L;

    /**
     * calcululate the available sapce of a specific directory
     *
     * @param size
     * @return true if there is enough space
     */
    public static boolean hasEnoughSpace(long size) {
        File dir = new File(StoragePaths.getRootDir());
        long availableSize = dir.getFreeSpace();
        RecordLog.logInfo(TAG, "the available space of " + StoragePaths.getRootDir() + " is " + availableSize
                / 1024.f / 1024.f + "M");
        // getFreeSpace reports bytes, so size must be in bytes, and equal values count as not
        // enough.
        return availableSize > size;
    }

    /**
     * Returns only NO_SPACE or SUPPORT.
     */
    public static StorageStatus checkStorage() {
        if (!hasEnoughSpace(MIN_REQIRED_AVALIABLE_SIZE)) {
            return StorageStatus.NO_SPACE;
        }
        return StorageStatus.SUPPORT;
    }

    public static long getTotalMemory() {
        Context context = DuRecorderApplication.getAppContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Total memory in bytes.
        return mi.totalMem;
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        Class<?> c;
        try {
            // The field holds a resource id, which is parsed from its string form and converted to
            // pixels. Any failure is printed and leaves the result at 0.
            c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field;
            field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }
}
