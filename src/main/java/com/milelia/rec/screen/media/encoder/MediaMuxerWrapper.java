/*
 * Muxes at most one video and one audio encoder into an MP4 through MediaMuxer. The caller sets
 * the path (which derives a .tmp file), adds encoders, calls prepare to create the muxer and
 * prepare the encoders, then calls start. MuxerCallbacks feeds encoder events back: each format
 * change adds a track, and the muxer starts once every expected track has one. When the last
 * running track stops, the muxer stops and the temp file becomes the output unless the recording
 * was cancelled or failed. Synchronized methods share the wrapper monitor, which onFrame waits on.
 */
package com.milelia.rec.screen.media.encoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.text.TextUtils;

import com.milelia.rec.screen.main.storage.VideoDirs;
import com.milelia.rec.screen.main.storage.VideoFiles;
import com.milelia.rec.screen.media.core.MediaBuffer;
import com.milelia.rec.screen.util.MediaFileUtils;
import com.milelia.rec.screen.util.RecordLog;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

/**
 * MediaMuxer 包装器
 */
@TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
public class MediaMuxerWrapper {
  private MediaMuxer muxer;
  /**
   * 暂停标记
   */
  private volatile boolean paused;
  private MediaEncoder videoEncoder;
  private MediaEncoder audioEncoder;
  private String outputPath;
  private int startedTrackCount;
  /**
   * Raised once per track format in startMuxerIfReady and lowered by onTrackStopped.
   */
  private int runningCount;
	private int expectedTrackCount;
  private EncoderListener callback;
  /**
   * Set by stop() so frames waiting in onFrame give up; cleared by start().
   */
  boolean ready;
  boolean muxerStarted;

  /**
   * A start time of -1 means no sample has been written yet for that track.
   */
  private long videoStartUs = -1;
  private long audioStartUs = -1;
  private long videoDurationMs = -1;
	private long audioDurationMs = -1;
  private boolean audioEnabled = true;
  private Object frameLock = new Object();
  private List frameList = new ArrayList();
  private MediaEncoderListener listener = new MuxerCallbacks(this);

  public MediaMuxerWrapper(EncoderListener encoderListener) {
    if (encoderListener == null) {
      throw new NullPointerException("MediaMuxerListener is null");
    } else {
      runningCount = 0;
			expectedTrackCount = 0;
			muxerStarted = false;
      callback = encoderListener;
    }
  }

  private String tempPath = VideoDirs.getTempDir();
  private boolean cancelled = false;
  private boolean failed = false;

  @SneakyThrows
  public boolean prepare() {
    if (TextUtils.isEmpty(outputPath)) {
      throw new IllegalStateException("You must set path first!");
    } else {
      File temp = new File(tempPath);
      MediaFileUtils.ensureDirectory(temp.getParent());
      MediaFileUtils.deleteRecursively(temp);
      muxer = new MediaMuxer(tempPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
      boolean success = true;
      if (videoEncoder != null) {
        success = videoEncoder.prepare();
      }
      return success && audioEncoder != null ? audioEncoder.prepare() : success;
    }
  }

  public synchronized void start() {
    if (muxer == null) {
      throw new IllegalStateException("You must prepare first!");
    }
    ready = false;
    cancelled = false;
    if (videoEncoder != null) {
      videoEncoder.start();
    }
    if (audioEncoder != null) {
      audioEncoder.start();
    }
  }

  /**
   * Drops both references after stopping, so later pause, resume and writeFrame calls see no
   * encoders. Stop callbacks still arrive through listener.
   */
  public synchronized void stop() {
    ready = true;
    if (videoEncoder != null) {
      videoEncoder.stop();
    }
    videoEncoder = null;
    if (audioEncoder != null) {
      audioEncoder.stop();
    }
    audioEncoder = null;
  }

  /**
   * The flag makes onTrackStopped skip the rename and report onCancelled.
   */
  public void cancel() {
    cancelled = true;
    stop();
  }

  public synchronized void pause() {
    paused = true;
    if (videoEncoder != null) {
      videoEncoder.pause();
    }
    if (audioEncoder != null) {
      audioEncoder.pause();
    }
    if (callback != null) {
      callback.onPaused();
    }
  }

  public synchronized void resume() {
    if (videoEncoder != null) {
      videoEncoder.resume();
    }
    if (audioEncoder != null) {
      audioEncoder.resume();
    }
    paused = false;
    if (callback != null) {
      callback.onResumed();
    }
  }

  public synchronized void onParamChanged(int params) {
    if (videoEncoder != null) {
      videoEncoder.updateRotation(params);
    }
  }

  public synchronized boolean isPaused() {
    return paused;
  }

  public synchronized void setAudioEnabled(boolean enabled) {
		RecordLog.logDebug("MediaMuxerWrapper", "setAudioON " + enabled);
    audioEnabled = enabled;
    if (audioEncoder != null) {
      if (enabled) {
				audioEncoder.resume();
      } else {
				// In BaseEncoder this suspends audio, and resume() undoes it.
				audioEncoder.release();
      }
    }
  }

  /**
   * A frame with no matching encoder is released here, so the caller never keeps it.
   */
  public synchronized void writeFrame(boolean isAudio, MediaBuffer frame) {
    if (isAudio) {
      if (audioEncoder != null) {
				audioEncoder.encodeFrame(frame);
      } else {
				frame.release();
      }
    } else if (videoEncoder != null) {
			videoEncoder.encodeFrame(frame);
    } else {
			frame.release();
    }
  }

  public void setOutputPath(String path) {
    if (!TextUtils.isEmpty(path) && path.endsWith(".mp4")) {
      outputPath = path;
      // For example, movie.mp4 gives movie.tmp.
      tempPath = path.substring(0, path.length() - 4) + ".tmp";
    } else {
      throw new IllegalArgumentException("The path cannot be null and must end with .mp4");
    }
  }

  public void addEncoder(MediaEncoder encoder) {
    if (!encoder.isAudio()) {
      if (videoEncoder != null) {
        throw new IllegalStateException("Video encoder already added.");
      }
      videoEncoder = encoder;
      encoder.setListener(listener);
    } else {
      if (!encoder.isAudio()) {
        throw new IllegalArgumentException("unsupported encoder");
      }
      if (audioEncoder != null) {
        throw new IllegalStateException("Video encoder already added.");
      }
      audioEncoder = encoder;
      encoder.setListener(listener);
    }
    // The expected track count is 0 to 2, one for each encoder added.
    expectedTrackCount = (videoEncoder != null ? 1 : 0) + (audioEncoder == null ? 0 : 1);
  }

  /**
   * With two expected tracks, the first format only raises runningCount to 1. The second starts
   * the muxer, wakes onFrame waiters and reapplies the audio setting.
   */
  final synchronized boolean startMuxerIfReady() {
		RecordLog.logDebug("MediaMuxerWrapper", "start:");
		runningCount++;
		if (expectedTrackCount > 0 && runningCount == expectedTrackCount) {
			if (muxer != null) {
				muxer.start();
				muxerStarted = true;
			}
			notifyAll();
			RecordLog.logDebug("MediaMuxerWrapper", "MediaMuxer started:");
			callback.onStarted();
			
			// 启动时重置为当初设置的状态
			setAudioEnabled(audioEnabled);
		}
    return muxerStarted;
  }

  /**
   * The last running track stops and releases the muxer. If it had started and was not cancelled
   * or failed, the old output is deleted and the temp file is renamed. The reported duration is
   * the longer track.
   */
  final synchronized void onTrackStopped() {
		RecordLog.logDebug("MediaMuxerWrapper", "stop:mStartedCount=" + this.runningCount);
		runningCount--;
		if (expectedTrackCount > 0 && runningCount <= 0) {
			if (muxer != null) {
				try {
					RecordLog.logDebug("MediaMuxerWrapper", "stop release!!!!!!");
					muxer.stop();
					muxer.release();
				} catch (Exception e) {
					RecordLog.logErrorWithThrowable("MediaMuxerWrapper", "failed stopping muxer", e);
					handleError(e);
				} finally {
					muxer = null;
				}
			}
			if (muxerStarted) {
        if (cancelled) {
					RecordLog.logDebug("MediaMuxerWrapper", "MediaMuxer cancelled:");
					callback.onCancelled();
        } else if (!failed) {
          MediaFileUtils.deleteRecursively(new File(outputPath));
          if (VideoFiles.rename(tempPath, outputPath)) {
						callback.onFileSaved(outputPath, Math.max(videoDurationMs,
								audioDurationMs));
          } else {
            handleError(new IOException("save file failed"));
          }
					RecordLog.logDebug("MediaMuxerWrapper", "MediaMuxer stopped:");
        }
        MediaFileUtils.deleteRecursively(new File(tempPath));
        muxerStarted = false;
      }
    }
  }

  /**
   * Used when an encoder stops before the muxer starts. Once both are gone, the muxer is released
   * without stop().
   */
  final synchronized void release(boolean isAudio) {
    if (!isAudio) {
      videoEncoder = null;
    } else if (isAudio) {
      audioEncoder = null;
    }
    if (videoEncoder == null && audioEncoder == null) {
			RecordLog.logDebug("MediaMuxerWrapper", "softStop release!!!!!!");
      if (muxer != null) {
        try {
          muxer.release();
        } catch (Exception e) {
					RecordLog.logErrorWithThrowable("MediaMuxerWrapper", "failed release muxer", e);
        } finally {
          muxer = null;
        }
      }
    }
  }

  /**
   * MediaMuxer takes tracks only before start. Without a muxer the index is 0.
   */
  synchronized int addTrack(MediaFormat mediaFormat) {
    if (muxerStarted) {
      throw new IllegalStateException("muxer already started");
    } else {
      int trackIx = 0;
      if (muxer != null) {
        trackIx = muxer.addTrack(mediaFormat);
      }
			RecordLog.logDebug("MediaMuxerWrapper", "addTrack:trackNum=" + expectedTrackCount
					+ ",trackIx=" + trackIx + ",format=" + mediaFormat);
			return trackIx;
    }
  }

  /**
   * Progress is measured from each track's first sample: first video at 1,000,000 us and now
   * 3,500,000 us gives 2500 ms. Any exception goes to handleError.
   */
  private synchronized void writeSample(int trackIx, ByteBuffer byteBuf, MediaCodec.BufferInfo
			info) {
    try {
      if (muxerStarted && muxer != null) {
        muxer.writeSampleData(trackIx, byteBuf, info);
				if (callback != null) {
					if(videoEncoder != null && trackIx == videoEncoder.trackIndex) {
						if (videoStartUs == -1) {
							videoStartUs = info.presentationTimeUs;
						}
						videoDurationMs = (info.presentationTimeUs - videoStartUs) / 1000;
						callback.onProgress(videoDurationMs, false);
					} else if(audioEncoder != null && trackIx == audioEncoder.trackIndex) {
						if (audioStartUs == -1) {
							audioStartUs = info.presentationTimeUs;
						}
						audioDurationMs = (info.presentationTimeUs - audioStartUs) / 1000;
						callback.onProgress(audioDurationMs, true);
					}
				}
      }
    } catch (Exception e) {
      handleError(e);
    }
  }

  /**
   * Marks the recording failed so onTrackStopped skips the rename, then deletes the temp file.
   */
  void handleError(Exception e) {
    failed = true;
    MediaFileUtils.deleteRecursively(new File(tempPath));
    if (callback != null) {
      callback.onError(e);
    }
  }

  /**
   * Called when a track reaches end of stream. onReady fires when every running track has
   * reported.
   */
  final synchronized void onTrackReady() {
    startedTrackCount++;
		if (this.runningCount > 0 && this.startedTrackCount == this.runningCount && callback
				!= null) {
			callback.onReady();
    }
  }

  void writeBufferedFrame(MediaBuffer frame) {
    writeSample(frame.trackIndex, frame.buffer, frame.bufferInfo);
    // The frame is released even when writeSample wrote nothing.
    frame.release();
  }
}
