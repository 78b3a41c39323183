package com.milelia.rec.screen.main.storage;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Test support: reports the host's external storage as mounted and clears the roots that
 * StorageVolumes keeps for the whole process, since each test gets a fresh storage directory.
 */
public final class TestStorage {

    private TestStorage() {
    }

    public static File mount() throws Exception {
        // StorageVolumes keeps its roots in static fields for the whole process. Nulling them
        // makes the next lookup resolve against this test's storage directory, not the one an
        // earlier test used.
        for (String name : new String[]{"sdCardStoragePath", "primaryStoragePath"}) {
            Field field = StorageVolumes.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        File root = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageState(root, Environment.MEDIA_MOUNTED);
        return root;
    }
}
