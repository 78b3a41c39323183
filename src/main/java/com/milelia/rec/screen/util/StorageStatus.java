/*
 * Results of DeviceUtils.checkStorage, which returns only NO_SPACE or SUPPORT.
 */
package com.milelia.rec.screen.util;

public enum StorageStatus {
    NO_SDCARD, NO_SPACE, SUPPORT
}
