/*
 * Three recording states: recording, paused and stopped.
 */
package com.milelia.rec.screen.main.recorder.notification;

enum RecordingState {
    RECORDING, PAUSED, STOPPED
}
