/*
 * Callbacks reporting recording start, readiness, progress in milliseconds, pause, resume, save,
 * cancel and errors.
 */
package com.milelia.rec.screen.media.encoder;

public interface EncoderListener {
  void onStarted();

  void onProgress(long timeMs, boolean audio);

  void onError(Exception exception);

  void onFileSaved(String path, long durationMs);

  void onCancelled();

  void onPaused();

  void onResumed();

  void onReady();
}
