package com.milelia.rec.screen;

import android.support.v4.content.LocalBroadcastManager;

import com.milelia.rec.screen.main.recorder.RecorderManager;
import com.milelia.rec.screen.main.recorder.floatingwindow.FloatingWindowManager;
import com.milelia.rec.screen.main.recorder.floatingwindow.camera.CameraWindow;
import com.milelia.rec.screen.main.recorder.notification.RecordNotification;
import com.milelia.rec.screen.main.recorder.permission.DuRecordPermissionManager;
import com.milelia.rec.screen.main.storage.StorageVolumes;
import com.milelia.rec.screen.media.MediaSettings;
import com.milelia.rec.screen.media.ScreenRecorder;
import com.milelia.rec.screen.settings.AppSettings;

import org.robolectric.util.ReflectionHelpers;

/**
 * The app's process-wide singletons, its cached preferences, capture grant and storage roots outlive
 * one Robolectric test when several run in one JVM; each test that depends on them starts from a
 * fresh process state.
 */
public final class AppState {
    private AppState() {
    }

    /**
     * Fields are cleared by name through reflection. Renaming any of them makes reset() throw at
     * run time.
     */
    public static void reset() {
        for (Class<?> cls : new Class<?>[]{RecordNotification.class, FloatingWindowManager.class,
                CameraWindow.class, MediaSettings.class}) {
            ReflectionHelpers.setStaticField(cls, "instance", null);
        }
        ReflectionHelpers.setStaticField(RecorderManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(ScreenRecorder.class, "mInstance", null);
        // The local broadcast singleton keeps receivers registered by earlier tests' activities.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // These three clear the screen-capture grant, so no test inherits a granted capture from
        // another.
        ReflectionHelpers.setStaticField(DuRecordPermissionManager.class, "receiverRegistered", false);
        ReflectionHelpers.setStaticField(DuRecordPermissionManager.class, "resultCode", 0);
        ReflectionHelpers.setStaticField(DuRecordPermissionManager.class, "resultData", null);
        // Dropping the cached storage roots makes them be looked up again.
        ReflectionHelpers.setStaticField(StorageVolumes.class, "primaryStoragePath", null);
        ReflectionHelpers.setStaticField(StorageVolumes.class, "sdCardStoragePath", null);
        // Keeps the AppSettings.prefs holder and drops only its cached preferences object.
        ReflectionHelpers.setField(ReflectionHelpers.getStaticField(AppSettings.class, "prefs"), "preferences", null);
    }
}
