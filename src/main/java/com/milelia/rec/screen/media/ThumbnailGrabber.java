/*
 * Grabs single decoded frames of a video as bitmaps at a configurable size. setVideoPath parses
 * the file's track info to learn the displayed size and applies any size setting stored earlier;
 * startDecoder then builds a DrawWrapper of the grab size and an AvcDecoder that renders into its
 * surface. Each getThumbnailAt call seeks the decoder, starts or resumes it, and blocks on
 * stateLock until ThumbnailGrabberCallback reports through setState; only state 1 yields a bitmap
 * read from the DrawWrapper. lock serialises configuration, grabbing and release, while stateLock
 * carries the handoff from the decoder callback.
 */
package com.milelia.rec.screen.media;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Size;

import com.milelia.rec.screen.media.decoder.AvcDecoder;
import com.milelia.rec.screen.media.decoder.MediaDecoderListener;
import com.milelia.rec.screen.media.mp4.VideoInfoParser;
import com.milelia.rec.screen.media.mp4.model.VideoInfo;
import com.milelia.rec.screen.util.RecordLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于快速获取视频缩略图
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ThumbnailGrabber {

    static final String TAG = ThumbnailGrabber.class.getSimpleName();
    // Video params
    private String videoPath;//视频地址
    /**
     * Null until a path has been parsed; while null, the size setters only store their argument
     * for later.
     */
    private Size videoSize;//视频分辨率
    /**
     * Values from the track's sync-sample table, or from its frame-time table when there are no
     * sync samples; a raw list holding Long.
     */
    private List syncFrames;//关键帧的集合

    /**
     * Pending size settings, -1 when unset; a setter called before the size is known keeps its own
     * value and clears the other two, so only the last one survives until parsing.
     */
    private float grabScale = -1.0f;
    private int maxSmallWidth = -1; // 注意精度， 短边最大值
    private int maxSize = -1; // 最大抓取分辨率

    // Video decoder;
    private AvcDecoder decoder;//视频解码类
    // Draws decoder output.
    private DrawWrapper drawer;

    /**
     * Decode and bitmap size, rounded up to a multiple of 16 when derived from a setting; while
     * -1, parsing falls back to the displayed size.
     */
    private int grabWidth = -1;
    private int grabHeight = -1;

    // Lock it while grab the frame
    private final Object lock = new Object();

    /**
     * -1 means a grab is pending; setState never overwrites 2, so leaving the exit state needs a
     * direct write, as startDecoder does.
     */
    private int state = -1; //0-finish 1-success 2-exit 3-failed
    /**
     * Monitor for state; grabFrame waits on it while still holding lock.
     */
    private final Object stateLock = new Object();

    //解码回调
    private MediaDecoderListener callback = new ThumbnailGrabberCallback(this
    );

    /** 设置视频路径 **/
    public void setVideoPath(String path) throws IOException {
        // Parsing and decoder start run in one locked section, and either step failing becomes an
        // IOException.
        synchronized (lock) {
            this.videoPath = path;
            if (!parseVideoInfo() || !startDecoder()) {
                throw new IOException("Video " + path + " cannot be parsed.");
            }

        }
    }

    /**
     * 设置获取bitmap的缩放比例
     * @param scale 为 > 0，不规则处理
     */
    public void setGrabScale(float scale) throws IOException {
        if (scale <= 0) {
            return; // 非法，不处理
        }

        synchronized (lock) {
            if (videoSize == null) {
                // 保存数据
                this.grabScale = scale;
                this.grabWidth = -1;
                this.grabHeight = -1;
                this.maxSmallWidth = -1;
                this.maxSize = -1;
            } else {
                // Example: 1080x1920 at scale 0.5 gives 540x960, and rounding up to a multiple of
                // 16 turns 540 into 544.
                int tempWidth = (int) (videoSize.getWidth() * scale);
                int tmpHeight = (int) (videoSize.getHeight() * scale);
                grabWidth = (tempWidth + 15) & (~0x0F);
                grabHeight = (tmpHeight + 15) & (~0x0F);
                // An existing decoder is rebuilt because its DrawWrapper was sized for the old
                // grab size; on the first parse decoder is still null and setVideoPath starts it
                // afterwards.
                if (decoder != null && !startDecoder()) {
                    throw new IOException("Scale " + scale + " cannot be set");
                }
                RecordLog.logInfo(TAG, "[setGrabScale]: " + grabWidth + "x" + grabHeight);
            }
        }
    }

    /**
     * 根据最小边来设置的获取Bitmap的缩放比例
     * @param maxWidth 为 >= 0，不规则处理
     */
    public void setGrabMaxSmallWidth(int maxWidth) throws IOException {
        if (maxWidth < 0) {
            return; // 非法，不处理
        }

        synchronized (lock) {
            if (videoSize == null) {
                // 保存数据
                this.maxSmallWidth = maxWidth;
                this.grabScale = -1.0f;
                this.maxSize = -1;
                this.grabWidth = -1;
                this.grabHeight = -1;
            } else {
                int tempWidth = videoSize.getWidth();
                int tmpHeight = videoSize.getHeight();
                // Scaled only when the short side exceeds the limit, otherwise the current grab
                // size stays and nothing restarts. A landscape 1920x1080 with limit 720 has height
                // as short side and becomes 1280x720.
                int small = Math.min(tempWidth, tmpHeight);
                if (small > maxWidth) {
                    computeGrabSize(tempWidth, tmpHeight, maxWidth, tempWidth > tmpHeight);
                    if ((decoder != null && !startDecoder())) {
                        throw new IOException("Max small width " + maxWidth + " cannot be set");
                    }
                }
                RecordLog.logInfo(TAG, "[setGrabMaxSmallWidth]: " + grabWidth + "x" + grabHeight);
            }
        }
    }

    /**
     * 配置需要获取Bitmap的最大宽高
     * @param maxSide 为 >= 0，不规则处理
     */
    public void setGrabMaxSize(int maxSide) throws IOException {
        if (maxSide < 0) {
            return; // 非法，不处理
        }

        synchronized (lock) {
            if (videoSize == null) {
                // 保存数据
                this.maxSize = maxSide;
                this.maxSmallWidth = -1;
                this.grabScale = -1.0f;
                this.grabWidth = -1;
                this.grabHeight = -1;
            } else {
                int tempWidth = videoSize.getWidth();
                int tmpHeight = videoSize.getHeight();
                // Scaled only when the long side exceeds the limit. A portrait 1080x1920 with
                // limit 1280 passes isWidth true, clamping the height to 1280 and giving 720x1280.
                int large = Math.max(tempWidth, tmpHeight);
                if (large > maxSide) {
                    computeGrabSize(tempWidth, tmpHeight, maxSide, tempWidth < tmpHeight);
                    if ((decoder != null && !startDecoder())) {
                        throw new IOException("Max size " + maxSide + " cannot be set");
                    }
                }
                RecordLog.logInfo(TAG, "[setGrabMaxSize]: " + grabWidth + "x" + grabHeight);
            }
        }
    }

    /**
     * isWidth true clamps the height to size and derives the width from the aspect ratio; false
     * clamps the width and derives the height. size is first capped by the clamped side, so the
     * frame is never enlarged: 1280x720 with size 360 and isWidth true gives 640x360.
     */
    private void computeGrabSize(int videoWidth, int videoHeight, int size, boolean isWidth) {
        if (isWidth) {
            size = videoHeight > size ? size : videoHeight;
            videoWidth = (int) ((videoWidth * 1.0f) / videoHeight * size);
            videoHeight = size;
        } else {
            size = videoWidth > size ? size : videoWidth;
            videoHeight = (int) ((videoHeight * 1.0f) / videoWidth * size);
            videoWidth = size;
        }
        // (x + 15) & ~15 rounds up to the next multiple of 16, so a height of 360 becomes 375
        // masked to 368.
        videoWidth += 15;
        videoWidth &= (~0x0F);
        grabWidth = videoWidth;
        videoHeight += 15;
        videoHeight &= (~0x0F);
        grabHeight = videoHeight;
    }

    /**
     * Returns false when the parser gives no info or an IOException escapes, including one thrown
     * by a setter's decoder restart.
     */
    private boolean parseVideoInfo() {
        boolean success = false;
        try {
            VideoInfoParser parser = new VideoInfoParser();//解析视频具体信息
            parser.parse(videoPath);
            VideoInfo info = parser.getVideoInfo();
            if (info != null) {

                long[] syncs = info.tracks.syncSamples;
                if (syncs != null && syncs.length > 0) {
                    syncFrames  = new ArrayList();
                    for (int i = 0; i < syncs.length; i++) {
                        syncFrames.add(syncs[i]);
                    }
                    RecordLog.logInfo(TAG, "syncs.length:" + syncs.length);
                } else {
                    // With neither table filled, syncFrames keeps whatever it held before.
                    long[] frames = info.tracks.frameTimes;
                    if (frames != null && frames.length > 0) {
                        syncFrames  = new ArrayList();
                        for (int i = 0; i < frames.length; i++) {
                            syncFrames.add(frames[i]);
                        }
                        RecordLog.logInfo(TAG, "frames.length:" + frames.length);
                    }
                }
                // Rotation 0, 180 or -1 keeps the stored dimensions; any other value swaps them,
                // so a 1920x1080 track rotated 90 degrees is treated as 1080x1920.
                if (info.format.rotation == 0
                        || info.format.rotation == 180 || info.format.rotation == -1) {
                    this.videoSize = new Size(info.format.width, info.format.height);//获取视频分辨率
                } else {
                    this.videoSize = new Size(info.format.height, info.format.width);//获取视频分辨率
                }
                RecordLog.logInfo(TAG, "video size:" + videoSize + " rotationDegree:"
                        + info.format.rotation);
                // Defaults fill only an unset side, so a grab size computed earlier survives a new
                // path.
                if (grabWidth == -1) {
                    grabWidth = (int) videoSize.getWidth();
                }
                if (grabHeight == -1) {
                    grabHeight = (int) videoSize.getHeight();
                }
                // Replays a setting stored before the size was known; videoSize is now set, so the
                // setter computes the grab size instead of storing it again.
                if (this.grabScale > 0) {
                    setGrabScale(this.grabScale);
                }
                if (this.maxSmallWidth > 0) {
                    setGrabMaxSmallWidth(this.maxSmallWidth);
                }
                if (this.maxSize > 0) {
                    setGrabMaxSize(this.maxSize);
                }
                success = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return success;
    }

    public boolean startDecoder() {

        // Set before taking lock: a grab blocked in grabFrame holds lock, and state 2 ends its
        // wait so the lock becomes free for this method.
        setState(2);
        synchronized (lock) {

            if (drawer != null) {
                drawer.stop();
            }
            // The new drawer is sized to the current grab size and supplies the surface the
            // decoder renders into.
            drawer = DrawWrapper.start(grabWidth, grabHeight);

            if (decoder != null) {
                // The old decoder is detached from the shared callback before it is released.
                decoder.setListener(null);
                decoder.release();
            }

            decoder = new AvcDecoder();
            decoder.setDataSource(videoPath);
            decoder.setListener(callback);
            decoder.setSurface(drawer.getSurface());

            // On failure the grabber is released with state left at 2, so grabs return false until
            // a later startDecoder succeeds.
            if (!decoder.prepare()) {
                releaseThumbGrabber();
                return false;
            }

            // Written directly because setState refuses to leave state 2.
            state = -1;
            return true;
        }
    }

    /**
     * 在调用此方法前，先确定setVideoPath已成功调用；否则调用无效
     * @return Bitmap类型，如果返回null，说明未解析成功
     */
    public Bitmap getThumbnailAt(long time, boolean drawImage) {
        long now = System.currentTimeMillis();
        synchronized (lock) {
            Bitmap bitmap = null;
            // Yields null when the grab fails or the grabber is released; otherwise the bitmap is
            // read from the DrawWrapper the decoder just rendered into.
            if (grabFrame(time, drawImage)) {
                bitmap = drawer.getBitmap();
                RecordLog.logInfo(TAG, "getThumbnailBitmapAt cost " + (System.currentTimeMillis()
                        - now) + "ms");
            }
            return bitmap;
        }
    }

    /**
     * State is left as it is; a grab after this returns false because decoder is null.
     */
    public void release() {
        synchronized (lock) {
            RecordLog.logInfo(TAG, "release video decoder and draw wrapper");
            if (decoder != null) {
                decoder.release();
                decoder = null;
            }

            if (drawer != null) {
                drawer.stop();
                drawer = null;
            }
        }
    }

    public void releaseThumbGrabber() {
        RecordLog.logInfo(TAG, "release thumb grabber");
        // Marks exit before releasing so a grab blocked in grabFrame stops waiting and frees lock.
        setState(2);
        release();
    }

    /**
     * Once state is 2 further calls are ignored; otherwise each call wakes the waiter on
     * stateLock.
     */
    final void setState(int state) {
        synchronized (stateLock) {
            if (this.state != 2) {
                this.state = state;
                stateLock.notify();
            }
        }
    }

    private boolean grabFrame(long time, boolean drawImage) {
        boolean success = false;

        synchronized (lock) {
            if (decoder == null) {
                return success;
            }

            synchronized (stateLock) {
                // An exited grabber refuses grabs; otherwise -1 marks this grab pending before the
                // decoder can report.
                if (this.state == 2) {
                    return success;
                }
                this.state = -1;
            }

            decoder.seekTo(time, -1, drawImage);

            // The callback pauses the decoder after each decoded frame, so a paused decoder is
            // flushed and resumed for the new seek, while a fresh one is started.
            boolean hasData = decoder.isPaused();
            if (hasData) {
                decoder.flush();
                decoder.resume();
            } else {
                decoder.start();
            }

            // 等待解码回调给出结果
            synchronized (stateLock) {
                try {
                    // Looping guards against spurious wakeups; the wait ends on any state other
                    // than -1. An interrupt also ends it, leaving -1 and a false result.
                    while (this.state == -1) {
                        stateLock.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // After a decode error the decoder is rebuilt for the next grab; startDecoder resets
            // state to -1, so this grab still returns false.
            if (this.state == 3) {
                release();
                startDecoder();
            }
        }
        // Only state 1, a decoded frame that is not end of stream, counts as success; 0, 2 and 3
        // all give false.
        success = this.state == 1;

        return success;
    }
}
