/*
 * Handles a tap on a row of the picker's folder popup. It closes the popup and shows the chosen
 * folder's cover path as both the folder label and the toolbar title. It then passes the position
 * and item to the fragment's directory callback and logs an analytics event.
 */
package com.milelia.rec.screen.main.picture.picker;

import android.view.View;
import android.widget.AdapterView;

import com.milelia.rec.screen.analytics2.AnalyticsReporter;
import com.milelia.rec.screen.main.picture.picker.model.DirectoryItem;

class DirectoryItemClickListener implements AdapterView.OnItemClickListener {
    final MediaPickerActivity activity;

    DirectoryItemClickListener(MediaPickerActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        this.activity.directoryPopup.dismiss();
        DirectoryItem item = (DirectoryItem) this.activity.directoryItems.get(position);
        this.activity.directoryNameText.setText(item.getCoverPath());
        this.activity.titleText.setText(item.getCoverPath());
        // selectionListener is set only when onCreate creates a new fragment, so it can be null
        // here.
        if (this.activity.selectionListener != null) {
            this.activity.selectionListener.onDirectorySelected(position, item);
        }
        AnalyticsReporter.getInstance().logEvent("trim_details", "video_select", null);
    }
}
