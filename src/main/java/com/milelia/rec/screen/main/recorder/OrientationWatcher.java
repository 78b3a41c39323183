/*
 * Turns raw orientation-sensor events into rotation notifications for RecorderManager's listeners.
 * enable stores the display's rotation in the manager's lastRotation as a baseline. Each sensor
 * event then compares the current display rotation with that baseline and notifies only on a
 * difference. The field is shared with RecorderManager.onConfigurationChanged, so whichever path
 * sees a change first updates it and the other stays silent.
 */
package com.milelia.rec.screen.main.recorder;

import android.content.Context;
import android.view.OrientationEventListener;

class OrientationWatcher extends OrientationEventListener {

    final RecorderManager manager;

    public OrientationWatcher(RecorderManager manager, Context context) {
        super(context);
        this.manager = manager;
    }

    @Override
    public void enable() {
        super.enable();

        // Seeding the baseline here keeps the first sensor event from reporting a rotation that
        // never happened.
        this.manager.lastRotation = this.manager.display.getRotation();
    }

    @Override
    public void onOrientationChanged(int orientation) {
        int rotation = this.manager.display.getRotation();
        if (this.manager.lastRotation != rotation) {
            synchronized (this.manager.listeners) {
                for (RecorderListener listener : this.manager.listeners) {
                    listener.onRotationChanged(rotation, orientation);
                }
            }
            this.manager.lastRotation = rotation;
        }
    }
}
