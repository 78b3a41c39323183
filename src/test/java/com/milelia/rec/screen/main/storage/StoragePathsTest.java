package com.milelia.rec.screen.main.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import com.milelia.rec.screen.settings.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Pattern;

/**
 * Checks where recordings and edits go for each save-location level.
 */
@RunWith(RobolectricTestRunner.class)
public class StoragePathsTest {

    private String internal;

    @Before
    public void setUp() throws Exception {
        // mount returns the internal storage root that every path is built under.
        internal = TestStorage.mount().getAbsolutePath();
    }

    @Test
    public void foldersUnderTheInternalRootAndNewVideoNames() {
        // Level 0 selects internal storage.
        AppSettings.setAutoRecordLevel(0);
        assertEquals(internal + "/recordmaster", VideoDirs.getRecordDir());
        assertEquals(internal + "/recordmaster/VideoEdit", VideoDirs.getVideoEditDir());
        assertEquals(internal + "/recordmaster/.rm_tmp", VideoDirs.getTempDir());
        assertEquals(internal + "/recordmaster/RecordMasterEdit", RecordMasterDirs.getEditDir());
        assertEquals(internal + "/recordmaster/RecordMasterScreenshots", RecordMasterDirs.getScreenshotDir());
        // The screenshot folder exists on disk once its path is asked for.
        assertTrue(new File(internal, "recordmaster/RecordMasterScreenshots").isDirectory());
        // A new video name is eight digits, an underscore, six digits and .mp4.
        assertTrue(VideoFiles.newVideoPath().matches(
                Pattern.quote(internal + "/recordmaster/") + "\\d{8}_\\d{6}\\.mp4"));
    }

    @Test
    public void sdCardRootWhenChosenAndInternalWhenTheCardIsGone() throws Exception {
        // SD card chosen but none present: internal storage, and the choice is reset.
        AppSettings.setAutoRecordLevel(1);
        assertEquals(internal, StoragePaths.getRootDir());
        // A missing card also resets the stored level to 0, so the choice does not linger.
        assertEquals(0, AppSettings.getAutoRecordLevel());

        File card = Files.createTempDirectory("sdcard").toFile();
        StorageManager storage = (StorageManager) RuntimeEnvironment.getApplication().getSystemService(Context.STORAGE_SERVICE);
        // The card is used only if it is removable and its state is mounted.
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("sd", card, "SD card",
                UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        ShadowEnvironment.setExternalStorageState(card, Environment.MEDIA_MOUNTED);
        // Set again because the earlier lookup reset the level to 0.
        AppSettings.setAutoRecordLevel(1);
        assertEquals(card.getAbsolutePath(), StoragePaths.getRootDir());
        assertEquals(card.getAbsolutePath() + "/recordmaster", VideoDirs.getRecordDir());
        // Edit folders are listed on internal storage first, then on the card.
        assertArrayEquals(new String[]{internal + "/recordmaster/VideoEdit", card.getAbsolutePath() + "/recordmaster/VideoEdit"},
                VideoDirs.getVideoEditDirs());
        assertFalse(VideoFiles.newVideoPath().startsWith(internal));
    }
}
