package com.milelia.rec.screen.media.mp4;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.milelia.rec.screen.media.mp4.model.VideoInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the first video track of a file: its size, rotation and the times of its frames and key
 * frames.
 */
public class VideoInfoParser {

    private VideoInfo videoInfo;

    public void parse(String path) throws IOException {
        videoInfo = null;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime == null || !mime.startsWith("video/")) {
                    continue;
                }
                VideoInfo info = new VideoInfo();
                info.format.width = format.getInteger(MediaFormat.KEY_WIDTH);
                info.format.height = format.getInteger(MediaFormat.KEY_HEIGHT);
                if (format.containsKey(MediaFormat.KEY_ROTATION)) {
                    info.format.rotation = format.getInteger(MediaFormat.KEY_ROTATION);
                }
                extractor.selectTrack(i);
                readSampleTimes(extractor, info);
                videoInfo = info;
                break;
            }
        } catch (RuntimeException e) {
            throw new IOException("cannot parse " + path, e);
        } finally {
            extractor.release();
        }
    }

    private static void readSampleTimes(MediaExtractor extractor, VideoInfo info) {
        List<Long> frames = new ArrayList<>();
        List<Long> syncs = new ArrayList<>();
        long last = Long.MIN_VALUE;
        do {
            long time = extractor.getSampleTime();
            // A time that does not move on means the extractor gives no more samples.
            if (time < 0 || time == last) {
                break;
            }
            last = time;
            frames.add(time);
            if ((extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0) {
                syncs.add(time);
            }
        } while (extractor.advance());
        info.tracks.frameTimes = toArray(frames);
        info.tracks.syncSamples = toArray(syncs);
    }

    private static long[] toArray(List<Long> values) {
        long[] result = new long[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }
}
