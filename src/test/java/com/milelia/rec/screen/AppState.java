package com.milelia.rec.screen;

import com.milelia.rec.screen.main.recorder.RecorderManager;
import com.milelia.rec.screen.main.recorder.floatingwindow.FloatingWindowManager;
import com.milelia.rec.screen.main.recorder.notification.RecordNotification;
import com.milelia.rec.screen.settings.AppSettings;

import org.robolectric.util.ReflectionHelpers;

/**
 * The app's process-wide singletons and its cached preferences outlive one Robolectric test when
 * several run in one JVM; each test that depends on them starts from a fresh process state.
 */
final class AppState {
    private AppState() {
    }

    static void reset() {
        ReflectionHelpers.setStaticField(RecordNotification.class, "instance", null);
        ReflectionHelpers.setStaticField(FloatingWindowManager.class, "instance", null);
        ReflectionHelpers.setStaticField(RecorderManager.class, "sInstance", null);
        ReflectionHelpers.setField(ReflectionHelpers.getStaticField(AppSettings.class, "prefs"), "preferences", null);
    }
}
