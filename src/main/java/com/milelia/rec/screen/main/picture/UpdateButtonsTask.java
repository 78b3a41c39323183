/*
 * Runs on the UI thread and marks the buttons selected by the same thresholds onClick uses: share
 * and delete from one picture, stitch from two. It then refreshes the stitch count text.
 */
package com.milelia.rec.screen.main.picture;

class UpdateButtonsTask implements Runnable {
    final PictureListFragment owner;

    UpdateButtonsTask(PictureListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        owner.shareButton.setSelected(owner.selectedPictures.size() > 0);
        owner.deleteButton.setSelected(owner.selectedPictures.size() > 0);
        owner.stitchButton.setSelected(owner.selectedPictures.size() > 1);
        owner.updateStitchText();
    }
}
