/*
 * ItemTouchHelper callback that lets snippet rows be reordered by long-press dragging left or
 * right, with swiping turned off. The trailing add item gets no movement flags and nothing can be
 * dropped on it, so it stays last. A dragged row shows its mask until the drag ends. Each move is
 * applied through SnippetAdapter.moveSnippet.
 */
package com.milelia.rec.screen.main.videos.trim;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

class SnippetTouchCallback extends ItemTouchHelper.Callback {
    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }


    /**
     * This is the row whose mask is shown during a drag. It is kept so the mask can be hidden when
     * the state returns to idle, when ItemTouchHelper passes a null holder.
     */
    private SnippetViewHolder selectedHolder;
    final SnippetVideosView view;

    SnippetTouchCallback(SnippetVideosView view) {
        this.view = view;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        //添加项不能拖拽，其余项可左右拖拽（4 | 8），不能滑动
        if(viewHolder.getAdapterPosition() == view.snippets.size()) {
            return makeMovementFlags(0,0);
        } else {
            return makeMovementFlags(12, 0);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Both positions are adapter positions; returning true lets ItemTouchHelper treat the move
        // as done.
        return view.snippetAdapter.moveSnippet(
                viewHolder.getAdapterPosition(),
                target.getAdapterPosition());
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        if(viewHolder.getAdapterPosition() == view.snippets.size()) {
            return false;
        } else if(target.getAdapterPosition() == view.snippets.size()){
            return false;
        }
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // 2: 拖拽中，0: 空闲
        if (actionState == 2) {
            if (viewHolder instanceof SnippetViewHolder) {
                selectedHolder = (SnippetViewHolder) viewHolder;
                selectedHolder.setMaskVisible(true);
            }
        } else if(actionState == 0) {
            if (selectedHolder != null) {
                selectedHolder.setMaskVisible(false);
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        // Removes the row at the holder's adapter position through SnippetAdapter.removeSnippet.
        view.snippetAdapter.removeSnippet(viewHolder.getAdapterPosition());
    }
}
