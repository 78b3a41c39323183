/*
 * Events the screen recorder reports to its owner, from readiness and permission status through
 * progress, pause, stop and errors.
 */
package com.milelia.rec.screen.media;

public interface RecorderCallback {
    void onStarted();

    void onError(int type);

    void onStopped(int reason, String filePath, long end);

    void onProgress(long milliseconds);

    void onPaused();

    void onPermissionResult(int status);

    void onResumed();

    void onCancelled();

    void onReady();
}
