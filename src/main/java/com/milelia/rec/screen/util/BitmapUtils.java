/*
 * Bitmap helpers for saving to a file with a media scan, decoding at reduced size, box blurring
 * and cropping with rounded corners. decodeSampled reads the bounds first and turns a pixel budget
 * into a sample size through computeSampleSize and computeRawSampleSize. It then downscales
 * further with a matrix when a target size needs more reduction. blur runs boxBlur twice, and
 * since each pass writes its output transposed, the second pass blurs the other axis and restores
 * the orientation.
 */
package com.milelia.rec.screen.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    public static String saveBitmap(File f, Bitmap bitmap) {
        // Saves as JPEG at quality 90.
        return saveBitmap(f, bitmap, Bitmap.CompressFormat.JPEG, 90);
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static String saveBitmap(File f, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        String filePath = null;

        // Any existing file is deleted before writing. If the file or the bitmap is null, nothing
        // is written, a given file is deleted, and null is returned.
        if (f != null && bitmap != null) {
            if (f.exists()) {
                f.delete();
            }
        } else {
            if (f != null) f.delete();

            return filePath;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            // The path is returned, and the file scanned, only when compress reports success. If
            // the stream cannot be opened or written, the file is deleted and null is returned,
            // and the finally block closes the stream while ignoring close errors.
            boolean success = bitmap.compress(format, quality, fos);
            fos.flush();
            if (success) {
                MediaFileUtils.scanFile(f.getAbsolutePath());
                filePath = f.getAbsolutePath();
            }

            return filePath;
        } catch (FileNotFoundException ex) {
            f.delete();
        } catch (IOException e) {
            f.delete();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }

        return filePath;
    }

    public static ImageSize decodeBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ALPHA_8;
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates
        // no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        return new ImageSize(options.outWidth, options.outHeight);
    }

    public static Bitmap decodeSampled(String path, int width, int height, int desiredW, int desiredH) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        ImageSize size = decodeBounds(path);
        // Uses width * height as the pixel budget and -1 to turn off the minimum-side limit. For
        // example, a 4000x3000 file with 1000x750 gives ceil(sqrt(12,000,000 / 750,000)) = 4,
        // which stays 4, so the decode is 1000x750.
        int sampleSize = computeSampleSize(size, -1, width * height);
        options.inSampleSize = sampleSize;
        Bitmap bm = BitmapFactory.decodeFile(path, options);

        if (desiredW > 0 || desiredH > 0) {
            float w_scale;
            float h_scale;

            if (desiredW > 0) {
                w_scale = desiredW;
            } else {
                w_scale = size.width;
            }

            if (desiredH > 0) {
                h_scale = desiredH;
            } else {
                h_scale = size.height;
            }

            // Takes the larger original-to-target ratio, rounded up, where a missing target uses
            // the original side and so gives ratio 1. With desiredW 500 alone, ceil(max(8, 1)) = 8
            // exceeds 4, so scale2 = min(500/1000, 3000/750) = 0.5 and the result is 500x375.
            // Otherwise the decoded bitmap is returned unchanged.
            float scale = (float) Math.ceil(Math.max((double) size.width / w_scale, (double) size.height / h_scale));
            if (scale > 1 && scale > sampleSize) {
                float scale2 = Math.min(w_scale / bm.getWidth(), h_scale / bm.getHeight());
                Matrix matrix = new Matrix();
                matrix.postScale(scale2, scale2);
                Bitmap b2 = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),
                        matrix, false);
                bm = b2;
            }
        }

        return bm;
    }

    /**
     * calculate optimal sample size
     */
    public static int computeSampleSize(ImageSize size, int min, int maxNumOfPssel) {
        int initialSize = computeRawSampleSize(size, min, maxNumOfPssel);

        int roundedSize;
        // Values up to 8 round up to a power of two and larger ones to a multiple of 8, so 3
        // becomes 4, 5 becomes 8 and 11 becomes 16.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    private static int computeRawSampleSize(ImageSize size, int minSideLength, int maxNumOfPssel) {
        double w = size.width;
        double h = size.height;

        // lower_bound is the smallest factor that keeps the pixel count within budget. upper_bound
        // is the largest factor that keeps both sides at least minSideLength, or 128 when that
        // limit is off, and when the two conflict the budget wins.
        int lower_bound = (maxNumOfPssel == -1) ? 1 : (int) Math
                .ceil(Math.sqrt(w * h / maxNumOfPssel));
        int upper_bound = (minSideLength == -1) ? 128 : (int) Math.min(
                Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        if (upper_bound < lower_bound) {
            return lower_bound;
        }

        if ((minSideLength == -1) && (maxNumOfPssel == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lower_bound;
        } else {
            return upper_bound;
        }
    }

    public static Bitmap blur(Bitmap bmp) {
        final int width = bmp.getWidth();
        final int height = bmp.getHeight();
        int[] pix = new int[width * height];
        int[] blurPix = new int[width * height];

        Bitmap blurBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.getPixels(pix, 0, width, 0, 0, width, height);

        int radius = 8;
        int times = 1;
        // horizontal pass, then a transposed pass for the other direction
        for (int i = 0; i < times; i++) {
            boxBlur(pix, blurPix, width, height, radius);
            boxBlur(blurPix, pix, height, width, radius);
        }

        // pix holds the result because the second pass writes back into it.
        blurBmp.setPixels(pix, 0, width, 0, 0, width, height);

        return blurBmp;
    }

    private static void boxBlur(int src[], int[] dst, int width, int height, int radius) {
        int w1 = width - 1, wi = 0;

        final int div = radius + radius + 1;
        // contains the same alpha value
        final int[] alpha = new int[div * 256];
        // contains the same red value
        final int[] red = new int[div * 256];
        final int[] green = new int[div * 256];
        final int[] blue = new int[div * 256];

        // Each table maps a sum of div samples straight to their average. With radius 8, div is 17
        // and the tables cover sums up to 17*255 = 4335, the largest a window can reach.
        for (int i = 0; i < alpha.length; i++) {
            alpha[i] = i / div;
            red[i] = i / div;
            green[i] = i / div;
            blue[i] = i / div;
        }

        int asum, rsum, gsum, bsum;
        for (int y = 0; y < height; y++) {
            asum = 0;
            rsum = 0;
            gsum = 0;
            bsum = 0;

            // Fills the window for x = 0, clamping indices so that edge pixels are counted more
            // than once.
            for (int i = -radius; i <= radius; i++) {
                int p = src[wi + clamp(i, 0, width - 1)];
                asum += (p >> 24) & 0xff;
                rsum += (p >> 16) & 0xff;
                gsum += (p >> 8) & 0xff;
                bsum += p & 0xff;
            }

            int ti = y;
            for (int x = 0; x < width; x++) {
                // Row y, column x is written to dst[x * height + y], which is why ti starts at y
                // and steps by height.
                dst[ti] = alpha[asum] << 24 | red[rsum] << 16 | green[gsum] << 8 | blue[bsum];

                // Slides the window one pixel by adding the entering pixel and removing the
                // leaving one, with both clamped to the row.
                int p1 = x + radius + 1;
                p1 = p1 > w1 ? w1 : p1;
                int p2 = x - radius;
                p2 = p2 < 0 ? 0 : p2;

                int src_p1 = src[wi + p1];
                int src_p2 = src[wi + p2];
                asum += ((src_p1 >> 24) & 0xff) - ((src_p2 >> 24) & 0xff);
                // Subtracting the masked values before shifting works because the arithmetic shift
                // keeps the sign, which yields the channel difference directly.
                rsum += ((src_p1 & 0xff0000) - (src_p2 & 0xff0000)) >> 16;
                gsum += ((src_p1 & 0xff00) - (src_p2 & 0xff00)) >> 8;
                bsum += (src_p1 & 0xff) - (src_p2 & 0xff);

                ti += height;
            }

            wi += width;
        }
    }

    private static int clamp(int v, int min, int max) {
        if (v < min) {
            v = min;
        } else if (v > max) {
            v = max;
        }

        return v;
    }

    /**
     * @param bitmap The bitmap to crop.
     * @param sw     The width of the square.
     * @param sh     The height of the square.
     * @return The cropped bitmap.
     */
    public static Bitmap cropRoundedBitmap(Bitmap bitmap, int sw, int sh, float radius) {
        Bitmap output = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint p = new Paint();
        Rect rect = new Rect(0, 0, sw, sh);
        RectF rectF = new RectF(rect);
        p.setAntiAlias(true);

        // The transparent canvas and opaque rounded rectangle form a mask, and SRC_IN then keeps
        // the bitmap only inside it.
        canvas.drawARGB(0, 0, 0, 0);

        canvas.drawRoundRect(rectF, radius, radius, p);

        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The larger ratio makes the scaled bitmap at least sw by sh, so 400x200 into 100x100
        // gives max(0.25, 0.5) = 0.5, which is 200x100.
        float scale = Math.max((float) sw / bitmap.getWidth(), (float) sh / bitmap.getHeight());

        Matrix m = new Matrix();
        m.postScale(scale, scale);
        float dx = Math.abs(scale * bitmap.getWidth() - sw) / 2;
        float dy = Math.abs(scale * bitmap.getHeight() - sh) / 2;
        m.postTranslate(dx, dy);
        Bitmap translated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), m, true);

        canvas.drawBitmap(translated, rect, rect, p);

        return output;
    }
}
