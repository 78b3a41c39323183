/*
 * RecyclerView adapter over the snippets list of SnippetVideosView plus one trailing add item.
 * Snippets use view type 2 and bind a remove button and a thumbnail loaded on a background thread.
 * The add item, type 1, always sits at index snippets.size() and binds AddSnippetClickListener.
 * moveSnippet and removeSnippet change the list and notify the RecyclerView, and
 * SnippetTouchCallback drives them.
 */
package com.milelia.rec.screen.main.videos.trim;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.milelia.rec.screen.threadpool.TaskExecutor;
import com.screenrecorderpro.recscreennorootfree.R;

import java.util.Collections;

class SnippetAdapter extends RecyclerView.Adapter {
    final SnippetVideosView view;

    SnippetAdapter(SnippetVideosView view) {
        this.view = view;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = this.view.inflater.inflate(R.layout.durec_cut_snippet_video_cut, parent, false);
            return new CutSnippetViewHolder(this.view, view);
        } else if (viewType == 2) {
            View view = this.view.inflater.inflate(R.layout.durec_video_snippet, parent, false);
            return new SnippetViewHolder(this.view, view);
        } else {
            throw new IllegalStateException("Unknown viewType");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == 1) {
            CutSnippetViewHolder cutViewHolder = (CutSnippetViewHolder) holder;
            cutViewHolder.cutButton.setOnClickListener(new AddSnippetClickListener(this));
        } else if (type == 2) {
            SnippetViewHolder snippetViewHolder = (SnippetViewHolder) holder;
            snippetViewHolder.closeButton.setOnClickListener(
                    new RemoveSnippetClickListener(this, snippetViewHolder));
            // The tag records the position the holder was last bound to; SnippetThumbnailLoader
            // compares against it to drop loads for a holder that has been recycled.
            snippetViewHolder.thumbnail.setTag(position);

            // load the thumbnail asynchronously
            TaskExecutor.runInBackground(new SnippetThumbnailLoader(this, snippetViewHolder, position));
        }
    }

    final void scrollToEnd() {
        this.view.layoutManager.scrollToPosition(this.view.snippetAdapter.getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        // The count is one more than the snippet count because of the add item, so an empty list
        // still shows one row.
        return this.view.snippets.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == this.view.snippets.size()) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Unlike RemoveSnippetClickListener, this does not call snippetProxy.onSnippetsChanged.
     */
    public void removeSnippet(int position) {
        this.view.snippets.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Moves the item with adjacent swaps so the other items keep their order: moving 0 to 2 in [A,
     * B, C] gives [B, C, A]. It always returns true.
     */
    public boolean moveSnippet(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(this.view.snippets, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(this.view.snippets, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }
}
