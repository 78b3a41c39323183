package com.milelia.rec.screen.media.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The metadata trailer appended to a video file reads back what was written.
 */
@RunWith(RobolectricTestRunner.class)
public class DuVideoFileInfoTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a 12-byte header so the file has video bytes in front of any trailer; its length is
     * 12 until a trailer is added.
     */
    private File video(String name) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        return file;
    }

    /**
     * Tag and url are the same for every call; the tests check only game, package and creation
     * time.
     */
    private static DuVideoFileInfo info(String game, String pkg, long created) {
        DuVideoFileInfo info = new DuVideoFileInfo();
        info.setGameName(game);
        info.setPackageName(pkg);
        info.setTag("tag1");
        info.setUrl("https://example.com/v");
        info.setCreationTime(created);
        return info;
    }

    @Test
    public void trailerWrittenAfterRecordingReadsBack() throws Exception {
        File file = video("a.mp4");
        long size = file.length();

        DuVideoFileInfo.writeInfo(file, info("Chess", "com.example.chess", 1234L), false);

        DuVideoFileInfo read = DuVideoFileInfo.readInfo(file);
        assertNotNull(read);
        assertEquals("Chess", read.getGameName());
        assertEquals("com.example.chess", read.getPackageName());
        assertEquals(1234L, read.getCreationTime());
        // The video bytes stay in front of the trailer.
        assertTrue(file.length() > size);
    }

    @Test
    public void rewriteWithClearAndCopyKeepTheLatestValues() throws Exception {
        File file = video("b.mp4");
        DuVideoFileInfo.writeInfo(file, info("Old", "com.old", 1L), false);
        // The second write passes true; the read must give the later values, not the first
        // trailer's.
        DuVideoFileInfo.writeInfo(file, info("New", "com.new", 2L), true);
        assertEquals("New", DuVideoFileInfo.readInfo(file).getGameName());

        File cut = video("cut.mp4");
        // Taken before the copy, so a copy that kept the source's time of 2 would fail the check
        // below.
        long before = System.currentTimeMillis();
        DuVideoFileInfo.copyInfo(file.getPath(), cut.getPath());
        DuVideoFileInfo copied = DuVideoFileInfo.readInfo(cut);
        assertEquals("com.new", copied.getPackageName());
        // The copy is stamped with its own creation time.
        assertTrue(copied.getCreationTime() >= before);
    }

    @Test
    public void fileWithoutTrailerHasNoInfo() throws Exception {
        assertNull(DuVideoFileInfo.readInfo(video("plain.mp4")));
        // A file that does not exist must also give null rather than throw.
        assertNull(DuVideoFileInfo.readInfo(new File(folder.getRoot(), "missing.mp4")));
    }
}
