package com.milelia.rec.screen.main.picture.picker;

/**
 * Deleting the last item closes the preview. Otherwise it drops the deleted path and refreshes the
 * pager adapter.
 */
class RemoveItemTask implements Runnable {
    final DeleteFileTask outer;

    RemoveItemTask(DeleteFileTask outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (this.outer.outer.outer.activity.previewFragment.getPaths().size() <= 1) {
            this.outer.outer.outer.activity.finish();
        } else {
            this.outer.outer.outer.activity.previewFragment.getPaths().remove(this.outer.itemPath);
            this.outer.outer.outer.activity.previewFragment.getViewPager().getAdapter().notifyDataSetChanged();
        }
    }
}
