/*
 * Captures the screen and feeds each frame into one ImageStitcher. The capture and the stitcher
 * are created lazily on the first captureAndStitch call. The stitcher's save path, an edit-folder
 * file named by the current seconds, is set before any frame reaches it, and each call requests
 * one capture delivered through a new FrameListener.
 */
package com.milelia.rec.screen.main.picture.stitch2;

import com.milelia.rec.screen.DuRecorderApplication;
import com.milelia.rec.screen.main.storage.RecordMasterDirs;
import com.milelia.rec.screen.media.ScreenCapture;
import com.milelia.rec.screen.util.PollTask;
import com.milelia.rec.screen.util.RecordLog;

import java.io.File;

public class ScrollLongImgHelper {
    private final static String TAG = "ScrollLongImgHelper";
    private ScreenCapture screenCapture;
    ImageStitcher stitcher;

    private PollTask timer = new CaptureTimer(this, 2000, 493);

    final void captureAndStitch() {
        RecordLog.logInfo(TAG, "captureImgAndStitch");
        if(screenCapture == null) {
            screenCapture = new ScreenCapture(DuRecorderApplication.getAppContext());
        }
        if(stitcher == null) {
            stitcher = new ImageStitcher();
            stitcher.setSavePath(RecordMasterDirs.getEditDir() + File.separator +  (System.currentTimeMillis()/1000)+".jpg");
        }
        screenCapture.capture(new FrameListener(this));
    }
}
