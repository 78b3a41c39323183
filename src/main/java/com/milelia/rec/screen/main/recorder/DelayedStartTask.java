/*
 * Task that RecorderManager posts to TaskExecutor with a delay argument of 100, to call
 * loadAudioSource on its recorder.
 */
package com.milelia.rec.screen.main.recorder;

class DelayedStartTask implements Runnable {

    final RecorderManager manager;

    DelayedStartTask(RecorderManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Skips the call if release has already nulled the recorder.
        if (this.manager.mediaRecorder != null) {
            this.manager.mediaRecorder.loadAudioSource();
        }
    }
}
