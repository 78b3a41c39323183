/*
 * Adds equal gutters around grid cells and splits the spacing across columns so that every column
 * ends up the same width. The header at position 0 gets no offsets.
 */
package com.milelia.rec.screen.main.picture;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int columnSize;
    private int firstRowLimit;
    private int spacing;
    private int spanCount;
    final PictureListFragment owner;

    GridSpacingDecoration(PictureListFragment fragment, int itemSpacing, int columns) {
        firstRowLimit = 4;
        owner = fragment;

        spacing = itemSpacing;
        spanCount = columns;
        // Integer share per column: spacing 12 with 3 columns gives 4.
        columnSize = itemSpacing / columns;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        int position = layoutParams.getViewLayoutPosition();
        int spanSize = 1;
        int spanIndex = 0;
        if (layoutParams instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams gridParams = (GridLayoutManager.LayoutParams) layoutParams;
            spanSize = gridParams.getSpanSize();
            spanIndex = gridParams.getSpanIndex();
        }
        // Invalid span data and the header row return early and leave the rect untouched.
        if (spanSize < 1 || spanIndex < 0 || spanSize > spanCount || position == 0) {
            return;
        }
        // With spacing 12, column 0 gets left 12 and right 4, column 1 gets left 8 and right 8,
        // and column 2 gets left 4 and right 12, so each pair of neighbouring sides adds up to 12.
        rect.left = spacing - spanIndex * columnSize;
        rect.right = (spanIndex + spanSize - 1) * columnSize + columnSize;
        // Only positions 1 to 3, the first picture row below the header, get top spacing; later
        // rows rely on the bottom spacing of the row above.
        if (position < firstRowLimit) {
            rect.top = spacing;
        }
        rect.bottom = spacing;
    }
}
