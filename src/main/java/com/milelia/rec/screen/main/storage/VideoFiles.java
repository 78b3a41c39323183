/*
 * Builds LocalVideo records from .mp4 files on disk and handles naming of recording files.
 * fromFile fills title, size and path from the file and reads or backfills the stored
 * DuVideoFileInfo. It then adds duration, type, width and height from MediaMetadataRetriever
 * through extractMetadata. newVideoPath, rename and sanitizeFileName cover new names, moves and
 * unsafe characters.
 */
package com.milelia.rec.screen.main.storage;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

import com.milelia.rec.screen.main.videos.LocalVideo;
import com.milelia.rec.screen.media.info.DuVideoFileInfo;
import com.milelia.rec.screen.util.MediaFileUtils;
import com.milelia.rec.screen.util.RecordLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class VideoFiles {

    public static LocalVideo fromPath(String path) {
        return fromFile(new File(path));
    }

    public static LocalVideo fromFile(File video) {
        if (!video.exists()) {
            return null;
        }
        LocalVideo recentVideo = new LocalVideo();
        String title = video.getName();
        // Uses the last .mp4 in the name, so clip.mp4.bak gives the simple title clip; a name
        // without .mp4 yields null.
        int i = title.lastIndexOf(".mp4");
        if (i < 0) {
            return null;
        }
        recentVideo.setSimpleTitle(title.substring(0, i));
        recentVideo.setTitle(title);
        recentVideo.setSize(video.length());
        recentVideo.setLocalPath(video.getAbsolutePath());
        try {
            DuVideoFileInfo myVideoInfo = DuVideoFileInfo.readInfo(video);
            long createTime = video.lastModified();
            if (myVideoInfo != null) {
                recentVideo.setGamePkg(myVideoInfo.getPackageName());
                recentVideo.setGameName(myVideoInfo.getGameName());
                // A stored creation time of 0 is replaced by the file's last-modified time and
                // written back, so later reads keep that value. A file with no info gets a fresh
                // info record written the same way.
                if (myVideoInfo.getCreationTime() == 0) {
                    myVideoInfo.setCreationTime(createTime);
                    DuVideoFileInfo.writeInfo(video, myVideoInfo, true);
                }
            } else {
                recentVideo.setGameName("");
                recentVideo.setGamePkg("");
                myVideoInfo = new DuVideoFileInfo();
                myVideoInfo.setCreationTime(createTime);
                DuVideoFileInfo.writeInfo(video, myVideoInfo, true);
            }
            Map<String, String> map = extractMetadata(recentVideo.getLocalPath());
            // A missing duration makes parseLong throw. The catch below logs it, and the type,
            // width, height and date fields stay unset.
            recentVideo.setDurationMs(Long.parseLong(map.get("duration")));
            recentVideo.setType(map.get("type"));
            recentVideo.setVideoWidth(map.get("width"));
            recentVideo.setVideoHeight(map.get("height"));
            recentVideo.setDate(myVideoInfo.getCreationTime());
        } catch (Exception e) {
            RecordLog.logError("DuVideoFileManager", "read file err: " + Log.getStackTraceString(e));
        }
        // Duration is set again from MediaFileUtils after the try, so this is the value the caller
        // sees, even when reading metadata failed.
        recentVideo.setDurationMs(MediaFileUtils.getVideoDuration(video.getAbsolutePath()));
        return recentVideo;
    }

    private static Map<String, String> extractMetadata(String path) {
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            String bitRate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String videoWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String videoHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String date = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);

            Map<String, String> map = new HashMap();
            if (TextUtils.isEmpty(mimeType)) {
                map.put("type", "");
            } else {
                // Keeps the subtype of the MIME type, so video/mp4 gives mp4.
                mimeType = mimeType.split("/")[1];
                map.put("type", mimeType);
            }

            map.put("bitrate", bitRate);
            map.put("duration", duration);
            map.put("width", videoWidth);
            map.put("height", videoHeight);
            map.put("date", date);
            map.put("duration", duration);
            return map;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static String newVideoPath() {
        // Names the file after the current local time to the second, in the pattern
        // yyyyMMdd_HHmmss, so two recordings started in the same second get the same path.
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String strDate = sdfDate.format(new Date(System.currentTimeMillis()));
        return VideoDirs.getRecordDir() + "/" + strDate + ".mp4";
    }

    public static boolean rename(String fromPath, String toPath) {
        File from = new File(fromPath);
        if (!from.exists()) {
            return false;
        }
        // Returns false when the source is missing or renameTo fails, for example across mount
        // points. On success both the old and new paths go to MediaFileUtils.scanFiles.
        if (!from.renameTo(new File(toPath))) {
            return false;
        }
        MediaFileUtils.scanFiles(new String[] { fromPath, toPath }, null);
        return true;
    }

    /**
     * Matches backslash, slash, colon, asterisk, question mark, angle brackets, pipe and double
     * quote.
     */
    private static final Pattern RESERVED = Pattern.compile("[\\\\/:*?<>|\"]");

    public static String sanitizeFileName(String name) {
        // Removes each match outright, so a:b?.mp4 becomes ab.mp4.
        return RESERVED.matcher(name).replaceAll("");
    }
}
