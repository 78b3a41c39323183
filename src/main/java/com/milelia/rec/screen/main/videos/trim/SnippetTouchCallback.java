package com.milelia.rec.screen.main.videos.trim;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.fg;

/**
 * Drag rules for the snippet list: the trailing add item stays fixed, and snippets move only
 * horizontally.
 */
class SnippetTouchCallback extends android.support.v7.widget.a.g {
    @Override
    public boolean a() {
        return true;
    }

    @Override
    public boolean b() {
        return false;
    }


    private SnippetViewHolder selectedHolder;
    final SnippetVideosView view;

    SnippetTouchCallback(SnippetVideosView view) {
        this.view = view;
    }

    @Override
    public int a(RecyclerView recyclerView, fg viewHolder) {
        //添加项不能拖拽，其余项可左右拖拽（4 | 8），不能滑动
        if(viewHolder.e() == view.snippets.size()) {
            return b(0,0);
        } else {
            return b(12, 0);
        }
    }

    @Override
    public boolean b(RecyclerView recyclerView, fg viewHolder, fg target) {
        return view.snippetAdapter.moveSnippet(
                viewHolder.e(),
                target.e());
    }

    /**
     * Refuses any drop where either side is the add item, so it always stays last.
     */
    @Override
    public boolean a(RecyclerView recyclerView, fg viewHolder, fg target) {
        if(viewHolder.e() == view.snippets.size()) {
            return false;
        } else if(target.e() == view.snippets.size()){
            return false;
        }
        return true;
    }

    @Override
    public void b(fg viewHolder, int actionState) {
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
        super.b(viewHolder, actionState);
    }

    @Override
    public void a(RecyclerView recyclerView, fg viewHolder,
                                  int fromPos, fg target, int toPos, int x, int y) {
        super.a(recyclerView, viewHolder, fromPos, target, toPos, x, y);
    }

    @Override
    public void a(fg viewHolder, int i) {
        // Removes the snippet at the swiped holder's position.
        view.snippetAdapter.removeSnippet(viewHolder.e());
    }
}
