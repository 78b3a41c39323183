package com.milelia.rec.screen.main.picture;

import android.view.View;

import com.milelia.rec.screen.main.picture.ui.ItemHolder;
import com.screenrecorderpro.recscreennorootfree.R;

/**
 * The seam view between two stitched pictures: a cut button, and while cutting the cancel, reset
 * and finish buttons.
 */
class SeamViewHolder extends ItemHolder implements View.OnClickListener {

    final StitchEventListener owner;

    View cutButton;
    View cutPanel;
    View cancelButton;
    View resetButton;
    View finishButton;

    SeamViewHolder(StitchEventListener stitchEventListener, View view) {
        super(view);
        this.owner = stitchEventListener;
        cutButton = view.findViewById(R.id.durec_stitch_cut);
        cutPanel = view.findViewById(R.id.durec_stitch_cut_panel);
        cancelButton = view.findViewById(R.id.durec_stitch_cut_cancel);
        resetButton = view.findViewById(R.id.durec_stitch_cut_reset);
        finishButton = view.findViewById(R.id.durec_stitch_cut_finish);
        // One listener serves all four buttons, and onClick tells them apart by view identity.
        cutButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The position is read at tap time, because a recycled holder may now stand for another
        // seam, so a value stored when it was bound could be stale.
        int position = getPosition();
        if (v == cutButton) {
            owner.startCut(position);
        } else if (v == cancelButton) {
            owner.cancelCut(position);
        } else if (v == resetButton) {
            owner.resetCut(position);
        } else if (v == finishButton) {
            owner.finishCut(position);
        }
    }
}
