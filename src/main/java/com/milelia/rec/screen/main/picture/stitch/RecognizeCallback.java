/*
 * Outcome of RecognizeTask.run; onError is called when the task is cancelled.
 */
package com.milelia.rec.screen.main.picture.stitch;

public interface RecognizeCallback {
    void onSuccess(MatchResult result);

    void onFailure();

    void onError();
}
