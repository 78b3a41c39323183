/*
 * Single-choice settings dialog built on OptionListDialog: bindItem draws each SettingItem as
 * selected or disabled, and a row click is queued as a RadioItemClickTask. That task checks the
 * attached flag before acting, because the dialog may be gone when the delay ends.
 */
package com.milelia.rec.screen.main.settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milelia.rec.screen.threadpool.TaskExecutor;
import com.screenrecorderpro.recscreennorootfree.R;

public class RadioSettingsDialog extends OptionListDialog {
    static final String TAG2 = RadioSettingsDialog.class.getSimpleName();

    /**
     * Set by the window attach and detach callbacks and read by RadioItemClickTask.
     */
    boolean attached = false;

    @Override
    protected void bindItem(View v, Object item) {
        bindItem(v, (SettingItem) item);
    }

    public RadioSettingsDialog(Context context) {
        super(context);
    }

    @Override
    public void onAttachedToWindow() {
        attached = true;
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        attached = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // The click is passed to TaskExecutor with a delay of 250; if the dialog has been
        // dismissed by then, the task only logs.
        TaskExecutor.executeDelayed(new RadioItemClickTask(this, v), 250);
    }

    protected void bindItem(View v, SettingItem item) {
        TextView titleView = (TextView) v.findViewById(R.id.item_name);
        titleView.setText(item.label);
        // A disabled row has its whole subtree disabled and its item_illustrate view shown; its
        // selected flag is left as it is.
        if (SettingItem.isDisabled(item.state)) {
            setViewsEnabled(v, false);
            v.findViewById(R.id.item_illustrate).setVisibility(View.VISIBLE);
        } else {
            v.setSelected(SettingItem.isSelected(item.state));
        }
    }

    private void setViewsEnabled(View v, boolean enabled) {
        if (v == null) return;

        if (v instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) v;
            container.setEnabled(enabled);
            for (int i = 0; i < container.getChildCount(); i++) {
                // Recurses through every descendant, so nested children are disabled along with
                // the container itself.
                setViewsEnabled(container.getChildAt(i), enabled);
            }
        } else {
            v.setEnabled(enabled);
        }
    }
}
