/*
 * Stacks vertical strips of several images into one PNG at targetPath, scaling each image to the
 * widest image's width. mingle reads only each file's bounds, drops files that fail to decode
 * together with their matching top/bottom pair, orders and clamps each pair, then hands the
 * survivors to stitchBitmaps. That method picks a common width, shrinks everything by an integer
 * factor when the total pixel count exceeds memoryLimit, and streams the strips row by row through
 * a PNGJ writer, so only one decoded image is held at a time. setTargetPath must be called before
 * mingle, which returns the path, or null if nothing decodes or the writer can't be opened.
 */
package com.milelia.rec.screen.main.picture.stitch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;
import android.util.Size;

import ar.com.hjg.pngj.FilterType;
import ar.com.hjg.pngj.ImageInfo;
import ar.com.hjg.pngj.ImageLineInt;
import ar.com.hjg.pngj.PngWriter;
import ar.com.hjg.pngj.ImageLineHelper;
import com.milelia.rec.screen.util.MediaFileUtils;
import com.milelia.rec.screen.util.RecordLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BitmapMingler {

    /**
     * Pixel budget for the output, not bytes; the default 4*1024*1024 equals what
     * setMemoryLimit(8) gives.
     */
    private int memoryLimit = 1024 * 1024 * 4;
    private String targetPath;
    
    /**
     * Example: limit 8 gives 8*1024*1024/2 = 4194304 pixels; a limit of 2048 or more overflows the
     * int product.
     */
    public void setMemoryLimit(int limit) {
        // limit以MB为单位，取其一半作为目标位图的像素数上限
        this.memoryLimit = 1024 * 1024 * limit / 2;
    }
    
    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }
    
    public String mingle(List<String> imgPaths, List<Pair<Integer, Integer>> topBottom) {
        return mingle(imgPaths, topBottom, null);
    }

    /**
     * Both lists must be non-null, free of null elements and of equal size, matched by index:
     * topBottom.get(i) holds the row range kept from imgPaths.get(i), in that file's original
     * pixels.
     */
    public String mingle(List<String> imgPaths, List<Pair<Integer, Integer>> topBottom, ProgressListener listener) {

        checkNotNullElements(imgPaths);
        checkNotNullElements(topBottom);

        if (imgPaths.size() != topBottom.size()) {
            throw new IllegalArgumentException(
                    "Bitmap's list size should equals to topBottom's list.");
        }
        
        if (targetPath == null) {
            throw new IllegalArgumentException(
                    "You should set target image path first.");
        }
        
        List<String> imgPathList = new ArrayList<String>();
        List<Pair<Integer, Integer>> topBottomList = new ArrayList<Pair<Integer,Integer>>();
        List<Size> sizeList = new ArrayList<Size>();
        
        // The three lists built here stay index-aligned; a skipped file drops its pair too.
        for (int i = 0; i < imgPaths.size(); i++) {
            String imgPath = imgPaths.get(i);
            BitmapFactory.Options option = new BitmapFactory.Options();
            // Only dimensions are read, so no pixel memory is allocated for this check.
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgPath, option);
            // 位图解析失败，位图大小获取为0
            if (option.outHeight == 0 || option.outWidth == 0) {
                RecordLog.logInfo("BitmapMingler", "imgPath " + imgPath
                        + "can not decode");
                continue;
            }
            Pair<Integer, Integer> topBottomPair = topBottom.get(i);
            Size size = new Size(option.outWidth, option.outHeight);
            
            int top = topBottomPair.first;
            int bottom = topBottomPair.second;
            
            // 转换上下顺序
            if (top > bottom) {
                top = topBottomPair.second;
                bottom = topBottomPair.first;
            }
            // top不小于0，底部高度大于整个位图的高度时调整为整个位图的高度
            if (top < 0) {
                top = 0;
            }
            if (bottom > size.getHeight()) {
                bottom = size.getHeight();
            }

            sizeList.add(size);
            imgPathList.add(imgPath);
            topBottomList.add(new Pair<Integer, Integer>(top, bottom));
        }

        // 没有可解析的位图
        if (imgPathList.size() == 0) {
            return null;
        }

        return stitchBitmaps(sizeList, imgPathList, topBottomList, listener);        
    }

    /**
     * Takes the aligned lists from mingle; topBottom is overwritten in place with rows in scaled
     * coordinates.
     */
    private String stitchBitmaps(List<Size> sizeList, List<String> bitmaps,
            List<Pair<Integer, Integer>> topBottom, ProgressListener listener) {
        String resultPath = null;
        int cnt = bitmaps.size();

        int targetWidth = 0;

        for (int i = 0; i < cnt; ++i) {
            targetWidth = Math.max(targetWidth, sizeList.get(i).getWidth());
        }

        // Each ratio brings an image to the widest width, e.g. widths 1080 and 720 give 1.0 and
        // 1.5.
        List<Float> scaleRatio = new ArrayList<Float>();

        for (int i = 0; i < cnt; ++i) {
            float ratio = 1.0f * targetWidth / sizeList.get(i).getWidth();
            scaleRatio.add(ratio);
        }

        int veirtualSize = 0;

        for (int i = 0; i < cnt; ++i) {
            Pair<Integer, Integer> pair = topBottom.get(i);
            if (pair == null) {
                continue;
            }
            float tmpHeight = (pair.second - pair.first) * scaleRatio.get(i);
            // The cast applies to tmpHeight before multiplying, so this sums whole scaled rows
            // times the common width.
            veirtualSize += (int) tmpHeight * targetWidth;
        }

        int horizontalScale = 1;

        if (veirtualSize > memoryLimit) {
            // Example: 5000 scaled rows at width 1080 give 5400000 pixels; against the default
            // 4194304 that is 1.2875, rounded up to 2, halving the width and every ratio.
            horizontalScale = (int) Math.ceil(1.0f * veirtualSize / memoryLimit);
        }

        targetWidth /= horizontalScale;

        for (int i = 0; i < cnt; ++i) {
            Pair<Integer, Integer> pair = topBottom.get(i);
            if (pair == null) {
                continue;
            }
            // Crop rows are scaled by the final ratio and truncated, e.g. (100, 900) at 1.5/2 =
            // 0.75 becomes (75, 675).
            float newRatio = scaleRatio.get(i) / horizontalScale;
            scaleRatio.set(i, newRatio);
            int newTop = (int) (pair.first * newRatio);
            int newBottom = (int) (pair.second * newRatio);
            topBottom.set(i, new Pair<Integer, Integer>(newTop, newBottom));
        }

        int targetHeight = 0;

        // Strips are stacked in list order, so the output height is the sum of their scaled
        // heights.
        for (int i = 0; i < topBottom.size(); ++i) {
            Pair<Integer, Integer> pair = topBottom.get(i);
            targetHeight += pair.second - pair.first;
        }

        RecordLog.logInfo("BitmapMingler", "createBitmap width:" + targetWidth);
        RecordLog.logInfo("BitmapMingler", "createBitmap totalHeight:" + targetHeight);

        PngWriter writer = null;
        
        try {
            // Output is 8 bits per channel with no alpha, so each pixel's alpha byte is dropped
            // when rows are copied.
            writer = new PngWriter(new File(this.targetPath), 
                    new ImageInfo(targetWidth, targetHeight, 8, false));
            writer.setCompLevel(-1);
            // Rows are stored without PNG prediction filtering.
            writer.setFilterType(FilterType.FILTER_NONE);
        } catch (RuntimeException e) {
            // If the writer can't be created, nothing is written and null is returned.
            return resultPath;
        }

        // One buffer of the output width holds each row's packed pixels before conversion.
        int[] row = new int[targetWidth];
        int lastProgress = 0;
        int rowTaken = 0;
        ImageLineInt line = new ImageLineInt(writer.imgInfo,
                row);

        // Images are decoded one at a time in full and scaled by their ratio; both bitmaps are
        // recycled before the next image is decoded.
        for (int index = 0; index < bitmaps.size(); ++index) {
            Pair<Integer, Integer> pair = topBottom.get(index);
            Bitmap bmp = BitmapFactory.decodeFile(bitmaps.get(index));
            float scale = scaleRatio.get(index);
            // With filter false, scaling samples the nearest pixel without smoothing.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp,
                    (int) (scale * bmp.getWidth()), (int) (scale * bmp.getHeight()), false);

            int width = scaledBitmap.getWidth();
            int top = pair.first;
            int height = pair.second - pair.first;
            RecordLog.logInfo("BitmapMingler", "scaleRatio:" + scale);
            RecordLog.logInfo("BitmapMingler", "scaled width:" + width);

            for (int rowIndex = 0; rowIndex < height; rowIndex++) {

                // Copies the single row at top+rowIndex of the scaled bitmap, width pixels, into
                // the start of row.
                scaledBitmap.getPixels(row, 0, targetWidth, 0, top + rowIndex, width, 1);

                // Converts the packed ARGB ints into the line's RGB samples before it is written.
                ImageLineHelper.setPixelsRGB8(line, row);
                writer.writeRow(line);

                if (listener != null) {
                    rowTaken ++;
                    // rowTaken runs across all images, so the percent covers the whole output; it
                    // is reported only when the integer value changes, e.g. 3 of 200 rows gives 1.
                    int newProgress = (100 * (rowTaken)) / (targetHeight);
                    if (newProgress != lastProgress) {
                        listener.onProgress(newProgress);
                        lastProgress = newProgress;
                    }
                }
            }

            if (!scaledBitmap.isRecycled()) {
                scaledBitmap.recycle();
            }
            if (!bmp.isRecycled()) {
                bmp.recycle();
            }
        }

        // end finishes the PNG stream, so the file is complete before it is scanned and its path
        // returned.
        writer.end();
        writer.close();

        MediaFileUtils.scanFile(this.targetPath);

        resultPath = this.targetPath;
        
        return resultPath;
    }

    /**
     * Rejects a null list or any null element with IllegalArgumentException naming the first null
     * index.
     */
    private void checkNotNullElements(List list) {
        if (list == null) {
            throw new IllegalArgumentException("list should not be null!");
        }

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == null) {
                throw new IllegalArgumentException("The element index=" + i + " in the list is null");
            }
        }
    }

}
