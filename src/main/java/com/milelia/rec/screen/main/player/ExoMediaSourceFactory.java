/*
 * Builds ExoPlayer renderers for one URI and hands them to an ExoVideoPlayer. prepare creates
 * separate framework sample sources for video and audio. It wraps them in video, audio and text
 * renderers that report events to the player on its main handler. It then passes the renderer
 * array with a bandwidth meter to player.onRenderers.
 */
package com.milelia.rec.screen.main.player;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer.FrameworkSampleSource;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.text.TextTrackRenderer;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;

public class ExoMediaSourceFactory implements MediaSourceFactory {
    private final Context context;
    private final String userAgent;
    private final Uri uri;

    public ExoMediaSourceFactory(Context context, String userAgent, Uri uri) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
    }

    @Override
    public void prepare(ExoVideoPlayer player) {
        DefaultBandwidthMeter trackSelector = new DefaultBandwidthMeter(player.getMainHandler(), null);

        FrameworkSampleSource videoDataSourceFactory = new FrameworkSampleSource(this.context, this.uri, null);
        FrameworkSampleSource audioDataSourceFactory = new FrameworkSampleSource(this.context, this.uri, null);
        // four renderer slots, the last one stays empty
        TrackRenderer[] mediaSources = new TrackRenderer[4];
        // The arguments after the codec selector are scaling mode 1, a 5000 ms allowed joining
        // time, and an event after 50 dropped frames.
        mediaSources[0] = new MediaCodecVideoTrackRenderer(context, videoDataSourceFactory, MediaCodecSelector.DEFAULT, 1, 5000L, player.getMainHandler(), player, 50);
        // No DRM session manager is passed, and 3 is the music audio stream type.
        mediaSources[1] = new MediaCodecAudioTrackRenderer(audioDataSourceFactory, MediaCodecSelector.DEFAULT, null, true
                , player.getMainHandler(), player, AudioCapabilities.getCapabilities(context), 3);
        mediaSources[2] = new TextTrackRenderer(audioDataSourceFactory, player, player.getMainHandler().getLooper());

        // The array reaches the player with slot 3 still null.
        player.onRenderers(mediaSources, trackSelector);
    }


    @Override
    public void release() {
    }
}
