/*
 * Starts a save of the stitched image. The submit button is disabled first and stays off unless
 * SaveResultRunnable reports a failure. Each segment's visible edges are converted from view
 * pixels to source-image pixels and collected in list order with its path. A timestamped target
 * path is built in the edit directory. The loading view is shown and the stitch runs on a new
 * thread.
 */
package com.milelia.rec.screen.main.picture;

import android.util.Pair;
import android.view.View;

import com.milelia.rec.screen.main.storage.RecordMasterDirs;
import com.milelia.rec.screen.util.RecordLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class SaveClickListener implements View.OnClickListener {

    final PictureCompositionActivity owner;

    SaveClickListener(PictureCompositionActivity pictureCompositionActivity) {
        this.owner = pictureCompositionActivity;
    }

    @Override
    public void onClick(View v) {
        owner.submitButton.setEnabled(false);
        owner.trackSaveImage();

        final List<String> imagePathList = new ArrayList<>();
        final List<Pair<Integer, Integer>> yList = new ArrayList<>();
        PictureSegment segment;
        int cropTop,cropBottom;
        for (int pos = 0; pos < owner.loadedImages.size(); pos++) {
            segment = (PictureSegment) owner.loadedImages.get(pos);
            imagePathList.add(segment.path);

            // View pixels are multiplied by sampleSize and divided by scaleRatio. With topY 150,
            // sampleSize 2 and scaleRatio 1.5, the result is 200.
            cropTop = Math.round(segment.topY * segment.sampleSize / segment.scaleRatio);
            cropBottom = Math.round(segment.bottomY * segment.sampleSize / segment.scaleRatio);
            // When the view was never measured, bottomY is still 0, so the bitmap's own height is
            // used instead. This value is truncated rather than rounded.
            if(segment.bitmapHeight == 0){
                cropBottom = (int)(segment.bitmap.getHeight() * segment.sampleSize / segment.scaleRatio);
            }
            RecordLog.logInfo(owner.logTag, "Pic:" + pos + ", Top:" + cropTop + ", Bottom" + cropBottom);

            yList.add(new Pair<Integer, Integer>(cropTop, cropBottom));
        }

        // Generate target file path.
        String saveDirPath = RecordMasterDirs.getEditDir();
        String postfix = "_rmedited.jpg";

        // The timestamp has one-second resolution, so the name of each saved file depends only on
        // the second it was saved in.
        SimpleDateFormat formater = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String fileTime = formater.format(new Date(System.currentTimeMillis()));

        final String targetPath = saveDirPath + File.separator
                + fileTime + postfix;


        owner.stitchSettings.setMemoryLimit(20);
        // Both settings must be set before the background mingle call reads them.
        owner.stitchSettings.setTargetPath(targetPath);
        owner.loadingView.setVisibility(View.VISIBLE);

        // Start task to stitch images.
        new Thread(new SaveTaskRunnable(this, imagePathList, yList)).start();
    }
}
