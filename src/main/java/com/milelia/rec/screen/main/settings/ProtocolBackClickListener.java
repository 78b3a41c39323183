/*
 * Back icon handler for the protocol screen's toolbar: any click finishes that activity.
 */
package com.milelia.rec.screen.main.settings;

import android.view.View;

class ProtocolBackClickListener implements View.OnClickListener {
    final DuRecordProtocolActivity activity;

    ProtocolBackClickListener(DuRecordProtocolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
