package com.milelia.rec.screen.main.picture.picker.adapter;

import java.util.List;

/**
 * Asked before a grid item's selection is toggled. selected is the item's state before the tap and
 * selectedItems the selection before the tap; returning false keeps the selection unchanged.
 */
public interface SelectionListener {
    /**
     * When the adapter has no listener, every toggle is allowed.
     */
    boolean onSelectionChanged(int position, boolean selected, List selectedItems);
}
