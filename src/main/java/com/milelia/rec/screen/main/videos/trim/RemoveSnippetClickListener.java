/*
 * Removes the snippet of the tapped row and tells snippetProxy that the list changed.
 */
package com.milelia.rec.screen.main.videos.trim;

import android.view.View;

class RemoveSnippetClickListener implements View.OnClickListener {
    final SnippetAdapter adapter;
    SnippetViewHolder holder;

    RemoveSnippetClickListener(SnippetAdapter adapter, SnippetViewHolder snippetViewHolder) {
        this.adapter = adapter;
        this.holder = snippetViewHolder;
    }

    @Override
    public void onClick(View view) {
        // The position is read at click time, not at bind time, so earlier moves or removals are
        // respected. Both -1 and the add item's index snippets.size() fail the bounds check.
        int position = this.holder.getLayoutPosition();
        if (position >= 0 && position < this.adapter.view.snippets.size()) {
            this.adapter.view.snippets.remove(position);
            this.adapter.notifyItemRemoved(position);
            if (this.adapter.view.snippetProxy != null) {
                this.adapter.view.snippetProxy.onSnippetsChanged();
            }
        }
    }
}
