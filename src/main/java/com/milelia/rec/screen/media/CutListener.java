/*
 * Receives cut lifecycle events: start, integer progress, finished output path, cancellation and
 * error.
 */
package com.milelia.rec.screen.media;

public interface CutListener {
    void onStart();

    void onProgress(int progress);

    void onFinish(String outputPath);

    void onCancel();

    void onError();
}
