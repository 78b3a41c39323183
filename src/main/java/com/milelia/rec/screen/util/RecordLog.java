/*
 * Writes Android log lines under one fixed tag. Each message is prefixed with the current thread
 * name in braces and the caller's tag in brackets. Every method checks the private enabled flag
 * first and writes nothing while that flag is false.
 */
package com.milelia.rec.screen.util;

import android.util.Log;

public class RecordLog {
    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void logInfo(String TAG, String msg) {
        if (enabled) {
            Log.i("RecordMaster", formatMessage(TAG, msg));
        }
    }

    public static void logWarn(String TAG, String msg) {
        if (enabled) {
            Log.w("RecordMaster", formatMessage(TAG, msg));
        }
    }

    public static void logWarnWithThrowable(String TAG, String msg, Throwable throwable) {
        if (enabled) {
            Log.w("RecordMaster", formatMessage(TAG, msg), throwable);
        }
    }

    @Deprecated
    public static void logDebug(String TAG, String msg) {
        if (enabled) {
            Log.d("RecordMaster", formatMessage(TAG, msg));
        }
    }

    public static void logError(String TAG, String msg) {
        if (enabled) {
            Log.e("RecordMaster", formatMessage(TAG, msg));
        }
    }

    public static void logErrorWithThrowable(String TAG, String msg, Throwable throwable) {
        if (enabled) {
            Log.e("RecordMaster", formatMessage(TAG, msg), throwable);
        }
    }

    /**
     * For thread "main", tag "FileHelper" and message "x", this gives "{main}[FileHelper] x".
     */
    private static String formatMessage(String TAG, String msg) {
        StringBuffer message = new StringBuffer();
        message.append("{").append(Thread.currentThread().getName()).append("}")
                .append("[").append(TAG).append("] ").append(msg);
        return message.toString();
    }

}
