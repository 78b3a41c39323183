/*
 * Hosts a rating prompt as a dialog shown over this activity. onCreate builds and shows the
 * dialog, then starts a chain of delayed runnables and animator listeners that slides a hand image
 * in, lights the five stars one by one and slides the hand back out. The helper classes in this
 * package read the package-private fields and call the package-private methods here. Tapping the
 * rate button opens the store page and raises the saved count that RateHelper checks. Any
 * dismissal finishes the activity through RateDismissListener.
 */
package com.milelia.rec.screen.main.rate;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.milelia.rec.screen.BaseActivity;
import com.milelia.rec.screen.analytics2.AnalyticsReporter;
import com.milelia.rec.screen.main.rate.like.LikeButton;
import com.milelia.rec.screen.settings.AppSettings;
import com.milelia.rec.screen.ui.FontTextView;
import com.milelia.rec.screen.ui.ToastUtil;
import com.milelia.rec.screen.util.AppLaunchException;
import com.milelia.rec.screen.util.AppUtils;
import com.screenrecorderpro.recscreennorootfree.R;

public class DuRateActivity extends BaseActivity implements View.OnClickListener{
    private Dialog dialog;
    private ImageView closeButton;
    private FontTextView msgView;
    LikeButton starOne;
    LikeButton starTwo;
    LikeButton starThree;
    LikeButton starFour;
    LikeButton starFive;
    ImageView handView;
    private FontTextView rateButton;
    /**
     * Pixel offset used for both X and Y by the hand animations, so the hand moves diagonally up
     * and to the left and then back.
     */
    long handMoveDistance;
    boolean rated; // dialog关闭的时候，统计rate关闭数转化

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkActivityAlias();
    }

    /**
     * Builds the whole UI from the dialog's own layout rather than the activity's content view. It
     * must fill handView and the star fields before scheduleHandMoveIn runs, because the runnables
     * read them.
     */
    private void checkActivityAlias() {
        handMoveDistance = getResources().getDimensionPixelSize(R.dimen.durec_rate_hand_move_distance);
        dialog = new Dialog(this, R.style.DurecTheme_CustomDialog);
        dialog.setContentView(R.layout.durec_rate_layout);
        closeButton = dialog.findViewById(R.id.durec_rate_close);
        closeButton.setOnClickListener(this);
        msgView = dialog.findViewById(R.id.durec_rate_msg);
        msgView.setText(getString(R.string.durec_rate_dialog_msg, getString(R.string.app_name)));
        starOne = dialog.findViewById(R.id.durec_rate_star_one);
        starTwo = dialog.findViewById(R.id.durec_rate_star_two);
        starThree = dialog.findViewById(R.id.durec_rate_star_three);
        starFour = dialog.findViewById(R.id.durec_rate_star_four);
        starFive = dialog.findViewById(R.id.durec_rate_star_five);
        handView = dialog.findViewById(R.id.durec_rate_hand);
        rateButton = dialog.findViewById(R.id.durec_rate_btn);
        rateButton.setOnClickListener(this);
        // Touching outside the dialog dismisses it, so RateDismissListener finishes the activity
        // and logs a close.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new RateDismissListener(this));
        dialog.show();
        scheduleHandMoveIn();
    }

    /**
     * Adds i to the same stored counter that RateHelper compares against 3 before showing the
     * prompt.
     */
    private void addRateCount(int i) {
        AppSettings.setSavedRecordCount(AppSettings.getSavedRecordCount() + i);
    }

    private void scheduleHandMoveIn() {
        new Handler().postDelayed(new HandMoveInRunnable(this), 100);
    }

    final void scheduleStarsAndHand() {
        new Handler().postDelayed(new StarsAndHandRunnable(this), 200);
    }

    /**
     * Each star gets its own Handler post, so the delays count from the same moment and do not add
     * up.
     */
    void lightStarDelayed(LikeButton button, int delay) {
        new Handler().postDelayed(new LikeStarRunnable(this, button), delay);
    }

    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            dismissDialog();
        } else if (view == rateButton) {
            // Set before dismissDialog, because the dismiss listener reads it to decide whether to
            // log a close.
            rated = true;
            openMarket();
            dismissDialog();
            // Adds 3 to the counter. For example, RateHelper stored 1 when it showed the first
            // prompt, so the count becomes 4 and its below-3 check no longer passes.
            addRateCount(3);
            logRateShown();
        }
    }

    private void openMarket() {
        try {
            AppUtils.openInPlayStore(this, "market://details?id=" + getPackageName());
        } catch (AppLaunchException e) {
            // The store link could not be opened, so a toast names "Google Play" in place of the
            // app.
            ToastUtil.showToast(getString(R.string.durec_no_browser_app, "Google Play"));
        }
    }

    /**
     * The isShowing check avoids a second dismiss, for example a back press while the dialog is
     * already closing.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void logRateShown() {
        AnalyticsReporter.getInstance().logEvent("settings_details", "rate", "dialog");
    }

    final void logRateClosed() {
        AnalyticsReporter.getInstance().logEvent("settings_details", "rate_close", null);
    }

    @Override
    public String getActivityAlias() {
        return "评分引导对话框";
    }

    @Override
    public void onBackPressed() {
        // Dismissing fires RateDismissListener, which finishes the activity and logs a close if
        // the user did not rate.
        dismissDialog();
        super.onBackPressed();
    }
}
