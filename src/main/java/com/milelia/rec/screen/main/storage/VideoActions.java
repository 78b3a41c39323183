/*
 * Entry points the UI uses on a recording: sharing, confirming a delete, playing, trimming and
 * opening a DeleteVideoDialog. Share calls wrap one path in a list for ShareDialog. share,
 * shareWithCallback and shareAll use type 1 (image targets), while the IfExists variants use type
 * 0 (video targets). playPath, openWithAd and the IfExists share calls check the path first and
 * show a not-found toast instead of acting.
 */
package com.milelia.rec.screen.main.storage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelia.rec.screen.main.share.ShareCallback;
import com.milelia.rec.screen.main.share.ShareDialog;
import com.milelia.rec.screen.main.player.PlayerActivity;
import com.milelia.rec.screen.main.videos.LocalVideo;
import com.milelia.rec.screen.main.videos.DeleteVideoDialog;
import com.milelia.rec.screen.main.videos.trim.CutActivity;
import com.milelia.rec.screen.ui.OverlayButtonListener;
import com.milelia.rec.screen.ui.OverlayDialog;
import com.milelia.rec.screen.ui.ToastUtil;
import com.screenrecorderpro.recscreennorootfree.R;

import java.io.File;
import java.util.ArrayList;

public class VideoActions {

    public static void share(Context context, String path) {
        // A null callback means the dialog reports its result to no one.
        shareWithCallback(context, path, null);
    }

    public static void shareWithCallback(Context context, String path, ShareCallback callback) {
        // No existence check here, unlike shareIfExistsWithCallback.
        ArrayList<String> paths = new ArrayList();
        paths.add(path);
        shareAll(context, paths, callback);
    }

    public static void shareAll(Context context, ArrayList<String> paths, ShareCallback callback) {
        ShareDialog shareDialog = new ShareDialog(context);
        // 1 = share as images
        shareDialog.setData(1, paths, callback);
        shareDialog.show();
    }

    public static void confirmDelete(Context context, OverlayButtonListener listener) {
        final OverlayDialog dialog = new OverlayDialog(context);
        dialog.setTitle(null);
        dialog.setCanceledOnTouchOutside(true);
        final View content = LayoutInflater.from(context).inflate(R.layout.durec_emoji_dialog_layout, null);
        ImageView icon = (ImageView) content.findViewById(R.id.emoji_icon);
        icon.setImageResource(R.drawable.durec_delete_dialog_icon);
        View title = content.findViewById(R.id.emoji_title);
        // The title view of the emoji layout is hidden, so only the icon and the delete prompt
        // show.
        title.setVisibility(View.GONE);
        TextView msg = (TextView) content.findViewById(R.id.emoji_message);
        msg.setText(R.string.durec_delete_picture_prompt);
        dialog.setView(content);
        // The positive button goes through DeleteConfirmListener, which calls listener if present
        // and then dismisses; the negative button gets no listener.
        dialog.setPositiveButton(R.string.durec_common_delete, new DeleteConfirmListener(listener));
        dialog.setNegativeButton(R.string.durec_common_cancel, null);
        dialog.show();
    }

    public static void shareIfExists(Context context, String path) {
        shareIfExistsWithCallback(context, path, null);
    }

    public static void shareIfExistsWithCallback(Context context, String path, ShareCallback callback) {
        if (fileExists(path)) {
            ArrayList<String> paths = new ArrayList();
            paths.add(path);
            ShareDialog shareDialog = new ShareDialog(context);
            // 0 = share as a video
            shareDialog.setData(0, paths, callback);
            shareDialog.show();
        } else {
            ToastUtil.showToast(R.string.durec_video_not_found);
        }
    }

    public static void playPath(Context context, String path, String trackPageId) {
        // fromPath returns null both for a missing file and for a name without .mp4, and both are
        // reported as not found.
        LocalVideo video = VideoFiles.fromPath(path);
        if (video == null) {
            ToastUtil.showToast(R.string.durec_video_not_found);
        } else {
            playVideo(context, video, trackPageId);
        }
    }

    public static void playVideo(Context context, LocalVideo video, String trackPageId) {
        // A missing width or height becomes 0; a non-numeric value throws NumberFormatException
        // from Integer.parseInt.
        int width = TextUtils.isEmpty(video.getVideoWidth()) ? 0 : Integer.parseInt(video.getVideoWidth());
        int height = TextUtils.isEmpty(video.getVideoHeight()) ? 0 : Integer.parseInt(video.getVideoHeight());
        PlayerActivity.start(context, video.getLocalPath(), width, height, trackPageId);
    }

    public static void openWithAd(Context context, String path, String trackPageId) {
        if (fileExists(path)) {
            DeleteVideoDialog dialog = new DeleteVideoDialog(context);
            dialog.setVideo(path, trackPageId);
            dialog.show();
        } else {
            ToastUtil.showToast(R.string.durec_video_not_found);
        }
    }

    public static void trimVideo(Context context, String path) {
        // Starts CutActivity with no existence check on path.
        CutActivity.start(context, path);
    }

    private static boolean fileExists(String path) {
        // Null or empty paths count as missing without touching the file system.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

}
