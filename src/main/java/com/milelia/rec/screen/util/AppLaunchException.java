package com.milelia.rec.screen.util;

/**
 * Checked exception, thrown undeclared through sneakyThrow.
 */
public class AppLaunchException extends Exception {
    public AppLaunchException(String detailMessage) {
        super(detailMessage);
    }
}
