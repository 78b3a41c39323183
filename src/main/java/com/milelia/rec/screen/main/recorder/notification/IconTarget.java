/*
 * Builds the recording-finished notification and heads-up window once the video thumbnail bitmap
 * arrives. The full bitmap becomes the builder's large icon, and a copy cropped to the icon size
 * with rounded corners goes into the custom content views and the heads-up window. The built
 * notification goes to the task's listener, and the heads-up window is refreshed or created, then
 * shown.
 */
package com.milelia.rec.screen.main.recorder.notification;

import android.app.Notification;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.milelia.rec.screen.analytics2.AnalyticsReporter;
import com.milelia.rec.screen.util.BitmapUtils;
import com.screenrecorderpro.recscreennorootfree.R;

class IconTarget extends SimpleTarget<Bitmap> {
    final IconLoadTask task;

    IconTarget(IconLoadTask task) {
        this.task = task;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        showIcon(resource, glideAnimation);
    }

    public void showIcon(Bitmap icon, GlideAnimation<? super Bitmap> animation) {
        // A null bitmap skips both the notification and the heads-up window.
        if (icon != null) {
            Resources res = task.context.getResources();
            // The same pixel size is used for width and height, giving a square cropped icon.
            int iconSize = res.getDimensionPixelOffset(R.dimen.durec_cn_icon_size);
            Bitmap cropped = BitmapUtils.cropRoundedBitmap(icon, iconSize, iconSize, res.getDimension(R.dimen.durec_cn_icon_corner_radius));
            // The large icon gets the uncropped bitmap; only the custom views use the cropped one.
            task.builder.setLargeIcon(icon);
            try {
                // The custom views are built only after build() returns the notification, so they are
                // not overwritten by the builder.
                final Notification notification1 = task.builder.build();
                RemoteViews thumbViews = task.notification.styleNotificationViews(task.context, task.views, cropped, 1);
                notification1.contentView = thumbViews;

                RemoteViews viewsForeground = task.notification.buildRecordViews(task.context, cropped, 1);
                viewsForeground.setViewVisibility(R.id.durec_cn_play, View.VISIBLE);
                // Assignment replaces every flag on the built notification with FLAG_AUTO_CANCEL
                // alone.
                notification1.flags = Notification.FLAG_AUTO_CANCEL;
                notification1.contentIntent = task.notification.createBroadcastIntent(task.context, "com.milelia.rec.screen.notification.CHECK");
                notification1.when = System.currentTimeMillis();
                notification1.bigContentView = viewsForeground;

                // With no listener the notification is built but never posted.
                if (task.listener != null) {
                    task.listener.onNotification(notification1);
                }

            } catch (NoSuchMethodError e) {
                AnalyticsReporter.getInstance().logError("录制结束时，创建通知异常", e);
            }

            //Show head up view
            if (task.notification.videoPlayer != null) {
                // An existing window is dismissed before its content changes, then shown again
                // below.
                if (task.notification.videoPlayer.isShowing()) {
                    task.notification.videoPlayer.dismiss();
                }
                task.notification.videoPlayer.refreshContent(cropped, task.notification.videoPath);
            } else {
                task.notification.videoPlayer = new HeadsUpWindow(task.context, cropped, task.notification.videoPath);
            }
            task.notification.videoPlayer.show();
        }
    }
}
