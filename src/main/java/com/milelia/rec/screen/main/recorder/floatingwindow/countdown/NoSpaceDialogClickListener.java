/*
 * Closes the no-space overlay dialog when its button is pressed; buttonId is not checked, so any
 * button dismisses it.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.countdown;

import com.milelia.rec.screen.ui.OverlayButtonListener;
import com.milelia.rec.screen.ui.OverlayDialog;

class NoSpaceDialogClickListener implements OverlayButtonListener
{
	final NoSpaceDialog dialog;
	
	NoSpaceDialogClickListener(NoSpaceDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void onButtonClick(OverlayDialog overlayDialog, int buttonId)
	{
		overlayDialog.dismiss();
	}
}
