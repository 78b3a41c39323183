/*
 * Forwards a click on one grid cell to the share dialog behind the adapter, passing the target
 * that cell was bound to.
 */
package com.milelia.rec.screen.main.share;

import android.view.View;

class ShareItemClickListener implements View.OnClickListener {

    final ShareAdapter owner;
    final ShareTarget target;

    ShareItemClickListener(ShareAdapter owner, ShareTarget target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        owner.owner.shareTo(target);
    }
}
