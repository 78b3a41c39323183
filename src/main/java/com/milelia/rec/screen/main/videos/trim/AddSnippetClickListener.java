/*
 * Handles taps on the trailing add item of the snippet list. It turns the current selection of
 * snippetProxy into a new Snippet and adds it before the add item, unless the total would pass ten
 * hours, then scrolls to the end. The selection is reset in both cases.
 */
package com.milelia.rec.screen.main.videos.trim;

import android.view.View;

import com.milelia.rec.screen.ui.ToastUtil;
import com.screenrecorderpro.recscreennorootfree.R;

class AddSnippetClickListener implements View.OnClickListener {
    final SnippetAdapter adapter;

    AddSnippetClickListener(SnippetAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        if (this.adapter.view.snippetProxy != null) {
            SnippetVideosView.Snippet snippet = new SnippetVideosView.Snippet(this.adapter.view.snippetProxy.getSelectionStart(),
                    this.adapter.view.snippetProxy.getSelectionEnd());
            // 10 * 3600 * 1000L is 36,000,000 ms, which is ten hours; the long literal makes the
            // comparison use long arithmetic.
            if (this.adapter.view.getDuration() + snippet.getDurationMs() > 10 * 3600 * 1000L) {
                ToastUtil.showToast(this.adapter.view.getContext(), R.string.durec_cut_video_max_duration_tip);
            } else {
                // Inserts at getItemCount() - 1, which equals snippets.size(), so the add item stays
                // last.
                this.adapter.view.snippets.add(adapter.getItemCount() - 1, snippet);
                // After the add, getItemCount() - 2 equals snippets.size() - 1, which is the index
                // of the new snippet.
                this.adapter.notifyItemInserted(adapter.getItemCount() - 2);
                adapter.scrollToEnd();
            }
            this.adapter.view.snippetProxy.resetSelection();
        }
    }
}
