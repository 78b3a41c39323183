/*
 * Turns the projection permission answer into a status for the recorder's callback: 0 when the
 * holder has a projection, 2 otherwise. It does not start encoding; loadAudioSource does that.
 */
package com.milelia.rec.screen.media;

import com.milelia.rec.screen.main.recorder.permission.PermissionCallback;
import com.milelia.rec.screen.main.recorder.permission.ProjectionHolder;

class ProjectionPermissionListener implements PermissionCallback {
    final ScreenRecorder recorder;

    ProjectionPermissionListener(ScreenRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onGranted(final ProjectionHolder holder) {
        final boolean granted = holder.projection != null;

        if (recorder.callback != null) {
            recorder.callback.onPermissionResult(granted ? 0 : 2);
        }
    }
}
