/*
 * Full-screen hint overlay whose arrow points at an anchor point on the screen and which marks the
 * guide as hidden once closed. The constructor inflates the layout, places the arrow and posts an
 * AutoDismissTask on the handler. Either that task after 5 seconds or a tap through
 * GuidanceClickListener then calls dismiss.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.milelia.rec.screen.settings.AppSettings;
import com.milelia.rec.screen.util.RecordLog;
import com.screenrecorderpro.recscreennorootfree.R;

class GuidanceWindow extends FloatingWindow {
    /**
     * Bound to the constructing thread's Looper, so the window must be built on a thread that has
     * one; the auto-dismiss runs on that thread.
     */
    Handler handler = new Handler();
    Runnable dismissTask;

    public GuidanceWindow(Context context, Point anchor) {
        super(context);
        View contentView = createContentView();
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        positionArrow(anchor);
        contentView.setOnClickListener(new GuidanceClickListener(this));

        scheduleAutoDismiss();
    }

    private void scheduleAutoDismiss() {
        dismissTask = new AutoDismissTask(this);
        // Delay of 5000 ms before AutoDismissTask closes the window.
        handler.postDelayed(dismissTask, 5000);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs on every dismiss, whether from a tap or the timeout, even when the window was not
        // showing.
        AppSettings.hideCameraGuide();
    }

    private void positionArrow(Point anchor) {
        RecordLog.logInfo(TAG, "anchor = " + anchor);
        final ImageView arrow = (ImageView) contentView.findViewById(R.id.arrow);
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) arrow.getLayoutParams();
        final BitmapDrawable arrowDrawable = (BitmapDrawable) arrow.getDrawable();

        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);
        // Margins are measured from the screen's right and bottom edges. Screen width 1080,
        // anchor.x 900 and a 60 px wide arrow bitmap give a right margin of 150, so an arrow
        // aligned to the right edge has its center at x 900. The bottom margin puts its lower edge
        // at anchor.y.
        layoutParams.rightMargin = screenWidth - anchor.x - arrowDrawable.getBitmap().getWidth() / 2;
        layoutParams.bottomMargin = screenHeight - anchor.y;
        arrow.setLayoutParams(layoutParams);

        contentView.requestLayout();
    }

    private View createContentView() {
        // Inflated with no parent, so the XML root's layout params are dropped and the size comes
        // from the MATCH_PARENT values set in the constructor.
        return LayoutInflater.from(context).inflate(R.layout.durec_floating_window_guidance_layout, null);
    }
}
