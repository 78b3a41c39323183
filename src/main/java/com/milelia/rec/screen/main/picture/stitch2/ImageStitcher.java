/*
 * Builds one tall image from successive screen frames of equal width by finding where each frame
 * overlaps the previous one. For each frame it sums pixel channels per row and narrows the search
 * to skip bands that match at the same rows in both frames. It then finds the longest run of rows
 * whose sums agree and overwrites the buffer tail from the matched row onward with the new frame
 * from its matched row. Pixels collect in a fixed buffer of 6M ints, which is written once to
 * savePath when the next piece would not fit or on finish. setSavePath must be called before
 * addFrame.
 */
package com.milelia.rec.screen.main.picture.stitch2;

import android.graphics.Bitmap;

import com.milelia.rec.screen.util.BitmapUtils;
import com.milelia.rec.screen.util.RecordLog;

import java.io.File;

public class ImageStitcher {

    // save file of this stitching
    private String savePath;
    // whether the next frame is the first one
    private boolean firstFrame = true;
    // row sums of the previous frame
    private int[] prevRows;
    // row sums of the current frame
    private int[] curRows;
    // size of the previous frame
    private int lastWidth = -1;
    private int lastHeight = -1;

    // compute range.
    private int prevStart = 0;
    private int prevEnd = 0;
    private int curStart = 0;
    private int curEnd = 0;
    private int[] rowBuffer;

    // overlaps info
    private int maxMatchLength = 0;
    private int matchLastY = 0;
    private int matchCurrentY = 0;

    public void setSavePath(String path) {
        this.savePath = path;
    }

    int[] pixelBuffer = null;
    int pixelCount = 0;
    boolean skipNext = false;

    private boolean finished;

    /**
     * synchronized serializes frames arriving from capture callbacks, because all the row arrays
     * and match fields are shared between steps.
     */
    public synchronized void addFrame(Bitmap frame) {
        if (savePath == null) {
            throw new IllegalStateException("You should init first!");
        }
        if (frame == null || finished) {
            return;
        }

        // The first frame fixes the width; later frames of any other width are dropped without
        // being appended.
        if (lastWidth == -1) {
            lastWidth = frame.getWidth();
        }
        // ignore width changed picture
        if (frame.getWidth() != lastWidth) return;

        // init height variable
        if (lastHeight == -1) lastHeight = frame.getHeight();

        /// 1st round.
        if (firstFrame) {
            firstFrame = false;
            prevRows = new int[frame.getHeight()];
            computeRowSums(prevRows, frame);

            // add bitmap
            appendPixels(frame);
            return;
        }

        // occupy memory for current image
        if (curRows == null || curRows.length != frame.getHeight()) curRows = new int[frame.getHeight()];
        computeRowSums(curRows, frame);

        // 计算偏移
        findOverlapRange();

        // overlaping
        matchOverlap();

        // append the new part of the frame
        finished = appendPixels(frame);
        if(skipNext) {
            skipNext = false;

        } else {
            // change pre to current.
            lastHeight = frame.getHeight();
            lastWidth = frame.getWidth();
            // Equal heights reuse both arrays. Otherwise the current sums become the previous
            // ones, and curRows is reallocated on the next frame.
            if (prevRows.length == curRows.length){
                System.arraycopy(curRows, 0, prevRows, 0, prevRows.length);
            } else {
                prevRows = curRows;
                curRows = null;
            }
        }

    }

    /**
     * Reads rows in blocks of 50 and, for the leftmost 90% of columns, sums bytes 24, 16 and 8 of
     * each pixel (alpha, red, green). Example: width 1080 sums 972 columns, at most 972*765 =
     * 743,580, which fits in an int.
     */
    private void computeRowSums(int[] into, Bitmap bmp) {
        int h = bmp.getHeight();
        int w = bmp.getWidth();
        if (rowBuffer == null || rowBuffer.length != w * 50) rowBuffer = new int[w * 50];
        for (int y = 0; y < h; ) {
            // The last block is shorter; a height of 120 is read as 50, 50 and 20 rows.
            int blockHeight = Math.min(50, h - y);
            bmp.getPixels(rowBuffer, 0, w, 0, y, w, blockHeight);
            for (int i = 0; i < blockHeight; i++) {
                int rowSum = 0;
                for (int index = 0; index < w * 9 / 10; index++) {
                    int color = rowBuffer[i * w + index];
                    rowSum += (color >> 24 & 0xff) + (color >> 16 & 0xff) + (color >> 8 & 0xff);
                }
                into[y + i] = rowSum;
            }
            y += blockHeight;
        }
    }

    /**
     * 计算图片重合区域的范围
     */
    private void findOverlapRange() {
        // When heights differ, row indexes don't line up, so the whole of both frames is searched.
        if (prevRows.length != curRows.length) {
            prevStart = 0;
            prevEnd = prevRows.length;
            curStart = 0;
            curEnd = curRows.length;
            return;
        }

        int len = prevRows.length;
        prevStart = 0;
        prevEnd = len;
        curStart = 0;
        curEnd = len;
        int max = 0;
        int fstart = 0;

        //往前面去搜索找到重合的范围
        for (int i = 0; i < len / 2; i++) {
            if (prevRows[i] - curRows[i] < 500 && prevRows[i] - curRows[i] > -500) {
                int a = 0;
                while (i + a < len / 2) {
                    if (prevRows[i + a] - curRows[i + a] > 500) {
                        break;
                    }
                    if (prevRows[i + a] - curRows[i + a] < -500) {
                        break;
                    }
                    a++;
                    if (a > max) {
                        max = a;
                        fstart = i;
                    }
                }
            }
        }
        // Only a same-row band longer than 50 rows counts, and the search then starts just after
        // it. Example: fstart 0 and max 200 start the match at row 200.
        if (max > 50) {
            prevStart = fstart + max;
            curStart = fstart + max;
        }

        max = 0;
        int endMax = 0;

        //向后面去搜索，找到重合的范围
        for (int i = len - 1; i > len / 2; i--) {
            if (prevRows[i] - curRows[i] < 500 && prevRows[i] - curRows[i] > -500) {
                int a = 0;
                while (i - a >= 0) {
                    if (prevRows[i - a] - curRows[i - a] > 500) break;
                    if (prevRows[i - a] - curRows[i - a] < -500) break;
                    a++;
                    if (a > max) {
                        max = a;
                        endMax = i;
                    }
                }
            }
        }
        if (max > 50) {
            // Example: endMax 1999 and max 150 give an end of 1850, the first row of the unchanged
            // bottom band.
            prevEnd = endMax - max + 1;
            curEnd = endMax - max + 1;
        }
    }

    /**
     * 开始匹配重合区域上下的偏差
     */
    private void matchOverlap() {
        int prevLen = this.prevRows.length;
        int curLen = this.curRows.length;
        int max = 0;
        // These are the defaults when no rows match. With lastHeight equal to prevLen, nothing is
        // cut and the whole new frame is appended.
        matchLastY = prevLen;
        matchCurrentY = 0;
        maxMatchLength = max;

        for (int i = prevStart; i < prevEnd; i++) {
            for (int j = curStart; j < curEnd; j++) {
                // Rows agree when their sums differ by less than 1000. The longest run fixes
                // matchLastY in the previous frame and matchCurrentY in the current one.
                if (prevRows[i] - curRows[j] < 1000 && prevRows[i] - curRows[j] > -1000) {
                    int a = 0;
                    while (i + a < prevLen && j + a < curLen) {
                        if (prevRows[i + a] - curRows[j + a] > 1000) break;
                        if (prevRows[i + a] - curRows[j + a] < -1000) break;
                        a++;
                        if (a > max) {
                            max = a;
                            maxMatchLength = max;
                            matchLastY = i;
                            matchCurrentY = j;
                        }
                    }
                }
            }
        }
        RecordLog.logInfo("RecognizeAndSnitch", "mRecognizeLastY:" + matchLastY);
        RecordLog.logInfo("RecognizeAndSnitch", "mRecognizeCurrentY:" + matchCurrentY);
        RecordLog.logInfo("RecognizeAndSnitch", "mMaxMatchLength:" + maxMatchLength);
    }

    private boolean appendPixels(Bitmap bmp) {
        if (pixelBuffer == null) {
            // buffer holds up to 6M pixels
            pixelBuffer = new int[6 * 1024 * 1024];
            int w = bmp.getWidth();
            int h = bmp.getHeight();
            bmp.getPixels(pixelBuffer, 0, w, 0, 0, w, h);
            pixelCount += w * h;

        } else {
            /// append the frame below the matched row; finish when the buffer is full
            int w = bmp.getWidth();
            // Example: frames 1000 wide and 2000 high matched at prev row 1500 and current row
            // 300. Then 500 rows are cut from the buffer tail, and current rows 300 to 1999 are
            // appended in their place.
            int h = bmp.getHeight() - matchCurrentY;
            // cut previous height.
            int cutOffset = (lastHeight - matchLastY) * w;

            // If the new part would not fit, what is already buffered is saved whole and this
            // frame is not appended.
            if (pixelCount - cutOffset + h * w >= pixelBuffer.length) {
                // Returning true makes addFrame set finished, so every later frame is ignored.
                finish();
                return true;

            } else {
                pixelCount = pixelCount - cutOffset;
                bmp.getPixels(pixelBuffer, pixelCount, w, 0, matchCurrentY, w, h);
                pixelCount += w * h;
            }
        }
        return false;
    }

    private boolean saved = false;
    public void finish() {
        RecordLog.logInfo("RecognizeAndSnitch", "finish");
        // The saved flag means the file is written at most once, whether finish is reached from
        // appendPixels or called directly.
        if(!saved) {
            saveToFile();
            saved = true;
        }
    }

    private void saveToFile(){
        if( lastWidth > 0){
            RecordLog.logInfo("RecognizeAndSnitch", "writeToSDCard:");
            // The height is pixelCount / lastWidth; every appended piece is lastWidth wide, so the
            // buffer holds whole rows.
            Bitmap bMap = Bitmap.createBitmap(pixelBuffer, 0, lastWidth, lastWidth, pixelCount / lastWidth, Bitmap.Config.ARGB_8888);
            BitmapUtils.saveBitmap(new File(savePath), bMap);
            bMap.recycle();
        }
    }
}
