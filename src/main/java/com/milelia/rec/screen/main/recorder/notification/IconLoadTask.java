/*
 * Loads the thumbnail of the finished video as a bitmap with Glide, center-cropped, and hands it
 * to an IconTarget. The builder, remote views and listener it carries are read by that target.
 */
package com.milelia.rec.screen.main.recorder.notification;

import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;

class IconLoadTask implements Runnable {
    final RecordNotification notification;
    final Context context;
    final NotificationCompat.Builder builder;
    final RemoteViews views;
    final NotificationListener listener;

    IconLoadTask(RecordNotification view, Context context, NotificationCompat.Builder builder, RemoteViews recordViews, NotificationListener listener) {
        this.notification = view;
        this.context = context;
        this.builder = builder;
        this.views = recordViews;
        this.listener = listener;
    }

    @Override
    public void run() {
        // video thumbnail loaded here
        Glide.with(context).load(notification.videoPath)
                .asBitmap()
                .centerCrop().into(new IconTarget(this));
    }
}
