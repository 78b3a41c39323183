/*
 * Shows a confirm dialog for deleting one local video and, on confirm, deletes it on a background
 * thread. Call setVideo before the delete button is pressed, because the confirm listener reads
 * videoPath and videoName from this object at click time. DeleteConfirmListener starts
 * DeleteFileTask, which posts DeleteResultTask to the UI thread. That task then calls
 * sendDeleteBroadcast and one of the report methods here. An analytics event is logged when the
 * dialog is shown and again for each outcome.
 */
package com.milelia.rec.screen.main.videos;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelia.rec.screen.analytics2.AnalyticsReporter;
import com.milelia.rec.screen.ui.OverlayDialog;
import com.milelia.rec.screen.threadpool.TaskExecutor;
import com.screenrecorderpro.recscreennorootfree.R;

/**
 * 本地视频的删除对话框。
 *
 * <p>弹出确认对话框 → 用户确认后在后台线程删除文件。
 * 删除成功后发送广播。
 */
public class DeleteVideoDialog {

    private Context context;
    /**
     * Package-private so the confirm listener can read them. They are set by setVideo and read
     * only when the delete is confirmed, not when show is called.
     */
    String videoName;
    String videoPath;

    public DeleteVideoDialog(Context context) {
        this.context = context;
    }

    public void setVideo(String path, String name) {
        this.videoPath = path;
        this.videoName = name;
    }

    public void show() {
        OverlayDialog dialog = new OverlayDialog(this.context);
        dialog.setTitle(null);
        dialog.setCanceledOnTouchOutside(true);

        // Inflated with no parent, so the dialog takes ownership of the view through setView
        // below.
        View customView = LayoutInflater.from(this.context).inflate(R.layout.durec_emoji_dialog_layout, null);

        View titleView = customView.findViewById(R.id.emoji_title);
        titleView.setVisibility(View.GONE);

        ImageView iconView = (ImageView) customView.findViewById(R.id.emoji_icon);
        iconView.setImageResource(R.drawable.durec_delete_dialog_icon);
        customView.findViewById(R.id.emoji_title).setVisibility(View.GONE);

        TextView messageView = (TextView) customView.findViewById(R.id.emoji_message);
        messageView.setText(R.string.durec_delete_local_video_prompt);

        dialog.setView(customView);
        dialog.setPositiveButton(R.string.durec_common_delete, new DeleteConfirmListener(this));
        dialog.setNegativeButton(R.string.durec_common_cancel, null);
        dialog.show();
        // Logs once per show call, after the dialog is displayed.
        reportDialogShown();
    }

    /**
     * The lock covers only the submission. The deletion itself runs later on the background
     * executor, outside this lock.
     */
    final synchronized void deleteInBackground(final String path, final String name) {
        TaskExecutor.runInBackground(new DeleteFileTask(this, path, name));
    }

    final void sendDeleteBroadcast(String videoPath) {
        // Receivers of this action read the deleted path from the key_video_path extra.
        Intent intent = new Intent("com.milelia.rec.screen.action.DELETE_VIDEO");
        intent.putExtra("key_video_path", videoPath);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    final void reportDeleteSuccess(String name) {
        // A null or empty name skips logging. Otherwise the name is passed as the first argument
        // of the event.
        if (!TextUtils.isEmpty(name)) {
            AnalyticsReporter.getInstance().logEvent(name, "local_delete_success", null);
        }
    }

    final void reportDeleteFail(String name) {
        if (!TextUtils.isEmpty(name)) {
            AnalyticsReporter.getInstance().logEvent(name, "local_delete_fail", null);
        }
    }

    private void reportDialogShown() {
        AnalyticsReporter.getInstance().logEvent("删除本地视频对话框");
    }
}
