package com.milelia.rec.screen.main.picture.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.List;

/**
 * A vertical list that shows pictures one under another as one long image, with an optional
 * middle view across each seam.
 */
public class LongImageRecyclerView extends RecyclerView {

    public LongImageRecyclerView(Context context) {
        this(context, null);
    }

    public LongImageRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongImageRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Vertical and not reversed, so item 0 is the top of the long image.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Each row reaches under the next one, so rows are drawn (and take touches) above the row
        // after them: the seam view stays on top of the next picture.
        setChildDrawingOrderCallback(new ChildDrawingOrderCallback() {
            @Override
            public int onGetChildDrawingOrder(int childCount, int i) {
                // Reverses the default order: with 3 children, child 0 is drawn last, on top.
                return childCount - 1 - i;
            }
        });
    }

    /**
     * Binds the rows (one per item of data, made by items) and the seam views (made by middle,
     * may be null) and returns the adapter that joins them.
     */
    public LongImageAdapter bindImages(HolderFactory items, HolderFactory middle, List data) {
        // Each call builds a new adapter, and setAdapter replaces the previous one.
        LongImageAdapter adapter = new LongImageAdapter(this, items, middle);
        setAdapter(adapter);
        return adapter;
    }
}
