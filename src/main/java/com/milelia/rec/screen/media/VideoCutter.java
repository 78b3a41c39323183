/*
 * Prepares a cut of one or more time ranges of a video and runs it as a MediaCutter on its own
 * thread. setSourcePath probes the tracks for supported codecs and reads duration and bitrate;
 * addCutRange or setCutRanges clamp ranges to that duration and total their length; startCut
 * checks a size estimate and free space before launching the task. The task reports back through
 * the notify methods, which ignore reports from a replaced task and post listener callbacks to a
 * handler. Public methods synchronize on the instance, and range changes are refused while a cut
 * runs.
 */
package com.milelia.rec.screen.media;

import android.annotation.TargetApi;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.milelia.rec.screen.analytics2.AnalyticsReporter;
import com.milelia.rec.screen.util.DeviceUtils;
import com.milelia.rec.screen.util.MediaFileUtils;
import com.milelia.rec.screen.util.RecordLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 剪裁MP4文件，支持定时间窗口，支持多窗口拼接。<br/>
 * <b>Important：</b><br/>
 * 1、只支持Android5.0以上版本<br/>
 * 2、支持avc(H.264), 3gpp(H.263), mp4v-es格式的视频；<br/>
 * 3、如果音频格式不是aac(mp4a), amr-nb(3gpp), amr-wb格式, 不剪裁；<br/>
 * 4、正在剪裁的过程中，添加剪切窗口无效；</br>
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class VideoCutter {
    static final String TAG = VideoCutter.class.getSimpleName();

    // 错误Code
    /** 设置的源文件路径无效， 不能剪裁 **/
    public static final int ERROR_CODE_INVALID_SOURCE_PATH = 1;
    /** 已在剪裁中，调用无效 **/
    public static final int ERROR_CODE_ALREADY_CUTTING = 2;
    /** 存储空间不足 **/
    public static final int ERROR_CODE_NO_ENOUGH_SPACE = 3;

    /**
     * Returned when the size estimate exceeds 4294967295 bytes, the largest unsigned 32-bit value.
     */
    public static final int ERROR_CODE_TOO_LARGE = 4;

    /**
     * Invoked through handler on the looper chosen at start, never directly on the cutter thread.
     */
    CutListener listener;

    /**
     * Source length in milliseconds from the metadata retriever; ranges are clamped to it.
     */
    long duration;
    int bitrate;

    // 剪裁窗口总时长
    long cutDuration;

    // 源文件路径
    String sourcePath;
    /**
     * True only when the first audio track found has a supported mime type.
     */
    private boolean hasAudio;
    // 目标文件路径
    private String outputPath;

    // 剪裁时间窗口区间
    private List cutRanges;
    // 音量
    private float volume;
    // 是否支持剪裁
    private boolean supported;
    // 是否已开始剪裁
    private boolean started;

    // 剪裁线程
    private MediaCutter cutterTask;

    /**
     * Rebuilt on each successful start, so callbacks reach the looper of the thread that started
     * the cut.
     */
    private Handler handler;

    /**
     * Before any source is parsed, duration is 0 and supported is true.
     */
    public VideoCutter() {
        this.duration = 0;
        this.started = false;
        this.outputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cut.tmp";
        this.cutRanges = new ArrayList();
        this.volume = 1.0f;
        this.supported = true;
    }


    public synchronized void setListener(CutListener listener) {
        this.listener = listener;
    }

    /** 是否含有音频 **/
    public synchronized boolean hasAudioTrack() {
        // Throws until setSourcePath has accepted a path, since the flag is filled in by parsing.
        if (sourcePath == null) {
            throw new IllegalStateException("You must call setSourcePath first!");
        }
        return hasAudio;
    }

    /** 设置源文件路径 **/
    public synchronized boolean setSourcePath(String path) {
        // A missing or empty path returns false without touching state; for an existing file the
        // whole duration becomes the cut length until ranges are added, and the result says
        // whether its tracks can be cut. Earlier ranges are not cleared.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            this.sourcePath = path;
            parseSource(path);
            cutDuration = this.duration;
            return this.supported;
        }
        RecordLog.logError(TAG, "[setSourcePath] source path<" + path + "> error");
        return false;
    }

    /** 设置输出文件路径，否则存放在/sdcard/cut.tmp中 **/
    public synchronized void setOutputPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            this.outputPath = path;
        }
    }

    /** 增加剪裁时间窗口，返回剪裁窗口总时长 **/
    public synchronized long addCutRange(Pair<Long, Long> cutPair) {
        // Ignored while cutting; every rejected pair returns the unchanged total.
        if (started) {
            return cutDuration;
        }

        // 第一个值不能超出duration值
        if (cutPair.first > duration) {
            return cutDuration;
        }
        // 第一个值不能超过第二个值
        if (cutPair.first >= cutPair.second) {
            return cutDuration;
        }

        // With duration 10000, the pair (-500, 12000) is clamped to (0, 10000) and adds 10000.
        long start = Math.max(cutPair.first, 0L);
        long end = cutPair.second < 0L ? duration : Math.min(cutPair.second, duration);

        // The first accepted range replaces the whole-file length set by setSourcePath instead of
        // adding to it. Overlapping or repeated ranges each add their length, so the total can
        // exceed duration.
        if (cutRanges.isEmpty()) {
            cutDuration = 0L;
        }
        cutDuration += (end - start);

        // A new pair is stored only when clamping changed a bound; otherwise the caller's pair is
        // kept.
        if ((start != cutPair.first) || (end != cutPair.second)) {
            cutPair = new Pair(start, end);
        }
        cutRanges.add(cutPair);
        return cutDuration;
    }

    /**
     * Replaces every range; invalid pairs are skipped, and an empty list leaves the total at 0
     * rather than the full duration.
     */
    public synchronized long setCutRanges(List<Pair<Long, Long>> cutPairs) {
        if (started) {
            return cutDuration;
        }

        cutRanges.clear();
        cutDuration = 0L;

        for (Pair<Long, Long> cutPair : cutPairs) {
            addCutRange(cutPair);
        }
        return cutDuration;
    }

    /**
     * Values above 1 are accepted; the volume is handed to the task only at start, so later
     * changes do not reach a running cut.
     */
    public synchronized void setVolume(float volume) {
        if (volume < 0f) {
            throw new IllegalArgumentException("Make sure volume >= 0");
        }
        this.volume = volume;
    }

    public synchronized int start() {
        return startCut(true);
    }

    /**
     * Returns 0 once the task thread is launched, or an error code without starting; the cut
     * result arrives later through the listener.
     */
    public synchronized int startCut(boolean accurateMode) {
        int ret = 0;
        if (started)  {
            RecordLog.logError(TAG, "[start] source path<" + sourcePath + "> error: cut has started");
            ret = ERROR_CODE_ALREADY_CUTTING;
        } else if (TextUtils.isEmpty(sourcePath) || !new File(sourcePath).exists()) {
            RecordLog.logError(TAG, "[start] source path<" + sourcePath + "> error");
            started = false;
            ret = ERROR_CODE_INVALID_SOURCE_PATH;
        } else {
            // The estimate is the cut share of the file size plus 20 MB: a 100 MB file of 60000 ms
            // cut to 30000 ms needs about 52.4 MB + 20 MB = 73.4 MB. duration + 1 keeps the ratio
            // finite when duration is 0.
            long estimatedSize = (long) ((cutDuration * 1.0d) / (duration + 1)
                    * (new File(sourcePath).length())) + 20 * 1024  * 1024;
            RecordLog.logInfo(TAG, "start cut and request size (KB):" + estimatedSize / 1024);
            if (estimatedSize > 4294967295L) {
                ret = ERROR_CODE_TOO_LARGE;
            } else if (!DeviceUtils.hasEnoughSpace(estimatedSize)) {
                ret = ERROR_CODE_NO_ENOUGH_SPACE;
            } else {
                started = true;
                initHandler();
                // Any existing output is deleted before the new cut writes it.
                MediaFileUtils.deleteRecursively(new File(outputPath));
                // A leftover task is cancelled before being replaced, so isCurrentTask rejects its
                // later reports.
                if (cutterTask != null) {
                    cutterTask.cancel();
                }
                cutterTask = new MediaCutter(this, outputPath, cutRanges, accurateMode);
                cutterTask.setVolume(volume);
                // The range list itself goes to the task; addCutRange and setCutRanges refuse
                // changes while started is true.
                new Thread(cutterTask, "CutterTask").start();
            }
        }
        return ret;
    }

    /**
     * cutterTask is cleared at once, so later reports from the cancelled task still pass
     * isCurrentTask.
     */
    public synchronized void cancel() {
        if (started) {
            started = false;
            if (cutterTask != null) {
                cutterTask.cancel();
                cutterTask = null;
            }
        }
    }

    /**
     * With no current task any caller is accepted; a task replaced by a newer one is rejected.
     */
    private synchronized boolean isCurrentTask(MediaCutter cutter) {
        return (cutterTask == null) || (cutterTask == cutter);
    }

    /**
     * Start and progress reports leave state unchanged; only finish, cancel and error end the cut.
     */
    synchronized void notifyStarted(MediaCutter cutter) {
        if (isCurrentTask(cutter) && listener != null) {
            handler.post(new InvokeStart(this));
        }
    }

    synchronized void notifyProgress(MediaCutter cutter, int progress) {
        if (isCurrentTask(cutter) && listener != null) {
            handler.post(new InvokeProgress(this, progress));
        }
    }

    /**
     * Ending the cut resets started so ranges can change and start can run again; the listener
     * still gets the event through handler.
     */
    synchronized void notifyFinished(MediaCutter cutter, String outputPath) {
        if (isCurrentTask(cutter)) {
            started = false;
            cutterTask = null;
            if (listener != null) {
                handler.post(new InvokeFinish(this, outputPath));
            }
        }
    }

    synchronized void notifyCancelled(MediaCutter cutter) {
        if (isCurrentTask(cutter)) {
            started = false;
            cutterTask = null;
            if (listener != null) {
                handler.post(new InvokeCancel(this));
            }
        }
    }

    synchronized void notifyError(MediaCutter cutter) {
        if (isCurrentTask(cutter)) {
            started = false;
            cutterTask = null;
            if (listener != null) {
                handler.post(new InvokeError(this));
            }
        }
    }

    /**
     * Prefers the calling thread's looper, falling back to the main looper for threads without
     * one.
     */
    private void initHandler() {
        Looper looper = Looper.myLooper();
        if (looper != null) {
            handler = new Handler(looper);
        } else {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    /** 是否为支持剪裁的音频、视频编码格式 **/

    private static boolean isAudioSupported(String mime) {
        return TextUtils.equals("audio/mp4a-latm", mime) || TextUtils.equals("audio/3gpp", mime)
                || TextUtils.equals("audio/amr-wb", mime);
    }
    private static boolean isVideoSupported(String mime) {
        return TextUtils.equals("video/avc", mime) || TextUtils.equals("video/3gpp", mime)
                || TextUtils.equals("video/mp4v-es", mime);
    }

    /**
     * Only the first audio and first video track are checked, and the loop stops once both are
     * seen. A file with no video track still counts as supported.
     */
    private void parseSource(String sourcePath) {
        boolean gotVideo = false;
        boolean gotAudio = false;

        MediaExtractor mediaExtractor = new MediaExtractor();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        supported = true;
        hasAudio = false;

        try {
            mediaExtractor.setDataSource(sourcePath);
            int trackCount = mediaExtractor.getTrackCount();

            for (int index = 0; index < trackCount; index++) {
                MediaFormat format = mediaExtractor.getTrackFormat(index);
                // A track without a mime value makes startsWith throw, and the catch marks the
                // source unsupported.
                String mime = format.getString("mime");
                if (!gotAudio && mime.startsWith("audio/")) {
                    gotAudio = true;
                    if (!isAudioSupported(mime)) {
                        // 上报不支持的格式
                        supported = false;
                        reportDetails("unsupport_video", mime);
                    } else {
                        hasAudio = true;
                    }
                }
                if (!gotVideo && mime.startsWith("video/")) {
                    gotVideo = true;
                    if (!isVideoSupported(mime)) {
                        // 上报不支持的格式
                        supported = false;
                        reportDetails("unsupport_video", mime);
                    }
                }
                if (gotAudio && gotVideo) {
                    break;
                }
            }

            retriever.setDataSource(sourcePath);
            // A missing duration or bitrate entry makes parseInt throw, which also marks the
            // source unsupported.
            duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            bitrate = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));

        } catch (Exception e) {
            supported = false;
            hasAudio = false;
        } finally {
            try {
                mediaExtractor.release();
                retriever.release();
            } catch (RuntimeException | IOException e) {
                // Do nothing
            }
        }
    }

    /**
     * Unsupported audio and video share one event type, with the mime string as its detail.
     */
    private static void reportDetails(String type, String msg) {
        AnalyticsReporter.getInstance().logEvent("trim_details", type, msg);
    }
}
