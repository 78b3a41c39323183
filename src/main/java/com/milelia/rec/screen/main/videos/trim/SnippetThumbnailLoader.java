/*
 * Loads a snippet thumbnail off the UI thread. It first tries the view's bitmap cache, keyed by
 * the snippet's first value, and otherwise uses snippetProxy.getFrameAt. It then posts
 * ThumbnailUpdater to the UI thread.
 */
package com.milelia.rec.screen.main.videos.trim;

import android.graphics.Bitmap;

import com.milelia.rec.screen.threadpool.TaskExecutor;

class SnippetThumbnailLoader implements Runnable {
    final SnippetAdapter adapter;
    final SnippetViewHolder holder;
    final int position;
    private final SnippetVideosView.Snippet snippet;

    SnippetThumbnailLoader(SnippetAdapter adapter, SnippetViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        // The snippet is taken now, at bind time, so the background run does not index into a list
        // that may have changed.
        this.snippet = adapter.view.snippets.get(position);
    }

    @Override
    public void run() {
        if ((Integer) this.holder.thumbnail.getTag() != this.position) return;

        Bitmap bitmap = this.adapter.view.getCachedBitmap(snippet.first);
        if (bitmap == null) {
            bitmap = this.adapter.view.snippetProxy.getFrameAt(snippet.first);
            this.adapter.view.cacheBitmap(snippet.first, bitmap);
        }
        if (bitmap != null) {
            TaskExecutor.runOnUiThread(new ThumbnailUpdater(this, bitmap));
        }
    }
}
