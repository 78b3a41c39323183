/*
 * Shows an overlay dialog warning that there is not enough storage to record. It uses the shared
 * emoji dialog layout with the title hidden, a warning icon and one button that closes it. Each
 * show() builds a new dialog and logs an analytics event.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.countdown;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelia.rec.screen.analytics2.AnalyticsReporter;
import com.milelia.rec.screen.ui.OverlayDialog;
import com.screenrecorderpro.recscreennorootfree.R;

public class NoSpaceDialog {

    private Context context;

    public NoSpaceDialog(Context context) {
        this.context = context;
    }

    public void show() {
        OverlayDialog dialog = new OverlayDialog(context);
        dialog.setTitle(null);
        dialog.setCanceledOnTouchOutside(true);
        // Inflated without a parent; the dialog receives it through setView().
        View layout = LayoutInflater.from(context).inflate(R.layout.durec_emoji_dialog_layout, null);
        layout.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        TextView msg = (TextView) layout.findViewById(R.id.emoji_message);
        ImageView image = (ImageView) layout.findViewById(R.id.emoji_icon);
        msg.setText(R.string.durec_no_space);
        image.setImageResource(R.drawable.durec_emoji_dialog_warn);
        dialog.setView(layout);
        dialog.setPositiveButton(R.string.durec_record_disable_btn_text, new NoSpaceDialogClickListener(this));
        dialog.show();
        reportNoSpaceDialog();
    }

    /**
     * Logs the event name unchanged each time the dialog is shown.
     */
    private static void reportNoSpaceDialog() {
        AnalyticsReporter.getInstance().logEvent("录制存储空间不足提示对话框");
    }
}
