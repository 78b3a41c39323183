/*
 * Background rebuild after a load: the pictures, then the categories, then the grid for the
 * current filter, then pruning the selection and refreshing the buttons.
 */
package com.milelia.rec.screen.main.picture;

import java.util.List;

class UpdatePictureListTask implements Runnable {
    final PictureListFragment owner;
    final List pictures;

    UpdatePictureListTask(PictureListFragment fragment, List list) {
        owner = fragment;
        pictures = list;
    }

    @Override
    public void run() {
        owner.buildPictureItems(pictures);
        owner.buildCategories();
        // Reuses currentFilter, so a reload keeps the filter the user chose.
        owner.filterPictures(owner.currentFilter);
        owner.retainSelected();
        owner.updateButtonStates();
    }
}
