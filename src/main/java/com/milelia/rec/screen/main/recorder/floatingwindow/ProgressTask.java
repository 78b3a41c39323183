package com.milelia.rec.screen.main.recorder.floatingwindow;

/**
 * Shows the elapsed recording time on the center button, on the main thread.
 */
class ProgressTask implements Runnable {
    final RecordCallback owner;
    /**
     * Fixed when the task is created, so a late run still shows this value.
     */
    final long elapsed;

    ProgressTask(RecordCallback owner, long elapsed) {
        this.owner = owner;
        this.elapsed = elapsed;
    }

    @Override
    public void run() {
        owner.updateProgress(elapsed);
    }
}
