package com.milelia.rec.screen.main.picture.stitch2;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageStitcherTest {

    /**
     * 8000 row shades from a fixed seed, so every run stitches the same page. frame needs top +
     * height to be at most 8000.
     */
    private static final int[] PAGE = new int[8000];

    static {
        java.util.Random random = new java.util.Random(42);
        for (int i = 0; i < PAGE.length; i++) {
            PAGE[i] = random.nextInt(256);
        }
    }

    /**
     * Rows top..top+height of a long page of grey rows of random shades.
     */
    private static Bitmap frame(int top, int height) {
        return frame(top, height, 200);
    }

    private static Bitmap frame(int top, int height, int width) {
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int v = PAGE[top + y];
            for (int x = 0; x < width; x++) {
                // Every pixel in a row has one opaque grey shade, so rows differ only from row to
                // row.
                pixels[y * width + x] = 0xFF000000 | (v << 16) | (v << 8) | v;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int savedHeight(File file) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, which gives the height without decoding the pixels.
        options.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(file)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        return options.outHeight;
    }

    @Test
    public void appendsOnlyTheRowsEachNewFrameAdds() throws Exception {
        File out = new File(RuntimeEnvironment.getApplication().getFilesDir(), "long.jpg");
        ImageStitcher stitcher = new ImageStitcher();
        stitcher.setSavePath(out.getAbsolutePath());
        // Three screens scrolled by 100 and then 60 rows: the page is 360 rows long.
        stitcher.addFrame(frame(0, 200));
        // Frames cover rows 0..200, 100..300 and 160..360, so each one adds 100 and then 60 new
        // rows.
        stitcher.addFrame(frame(100, 200));
        stitcher.addFrame(frame(160, 200));
        stitcher.finish();
        assertEquals(360, savedHeight(out));
    }

    @Test
    public void aFixedBarAtTheBottomIsNotTakenForTheOverlap() throws Exception {
        File out = new File(RuntimeEnvironment.getApplication().getFilesDir(), "long4.jpg");
        ImageStitcher stitcher = new ImageStitcher();
        stitcher.setSavePath(out.getAbsolutePath());
        // Screens of 140 page rows above a 60-row bar, scrolled by 100 rows: 240 page rows and
        // the bar once.
        stitcher.addFrame(withBar(frame(0, 200)));
        // The 60 bar rows are identical in both frames. If they were taken for the overlap, the
        // height would not come out as 140 + 100 + 60 = 300.
        stitcher.addFrame(withBar(frame(100, 200)));
        stitcher.finish();
        assertEquals(300, savedHeight(out));
    }

    private static Bitmap withBar(Bitmap frame) {
        Bitmap copy = frame.copy(Bitmap.Config.ARGB_8888, true);
        for (int y = copy.getHeight() - 60; y < copy.getHeight(); y++) {
            for (int x = 0; x < copy.getWidth(); x++) {
                copy.setPixel(x, y, 0xFF202020);
            }
        }
        return copy;
    }

    @Test
    public void framesOfAnotherWidthAreIgnored() throws Exception {
        File out = new File(RuntimeEnvironment.getApplication().getFilesDir(), "long2.jpg");
        ImageStitcher stitcher = new ImageStitcher();
        stitcher.setSavePath(out.getAbsolutePath());
        stitcher.addFrame(frame(0, 200));
        // A 100-wide frame against the first frame's 200 adds nothing, so the output is the first
        // frame's 200 rows.
        stitcher.addFrame(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888));
        stitcher.finish();
        assertEquals(200, savedHeight(out));
    }

    @Test
    public void aFullBufferSavesEverythingShownSoFar() throws Exception {
        File out = new File(RuntimeEnvironment.getApplication().getFilesDir(), "long3.jpg");
        ImageStitcher stitcher = new ImageStitcher();
        stitcher.setSavePath(out.getAbsolutePath());
        // 1000-pixel rows: the buffer holds 6291 of them. The fourth screen (rows 4500..6500)
        // no longer fits, so the picture ends with the third screen's last row, 5000.
        for (int top = 0; top <= 4500; top += 1500) {
            // Tops are 0, 1500, 3000 and 4500, and each frame adds 1500 rows: 2000, 3500, 5000,
            // then 6500, which exceeds 6291.
            stitcher.addFrame(frame(top, 2000, 1000));
        }
        // finish() is never called: filling the buffer writes the file by itself.
        assertEquals(5000, savedHeight(out));
    }
}
