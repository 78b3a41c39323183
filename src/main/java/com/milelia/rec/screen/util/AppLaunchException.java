package com.milelia.rec.screen.util;

/**
 * Checked exception, thrown through sneakyThrow by AppUtils' open methods, which declare it.
 */
public class AppLaunchException extends Exception {
    public AppLaunchException(String detailMessage) {
        super(detailMessage);
    }
}
