/*
 * Receives the outcome of a share dialog: true once a target was picked, false when the dialog is
 * cancelled.
 */
package com.milelia.rec.screen.main.share;

public interface ShareCallback {

    void onResult(boolean shared);
}
