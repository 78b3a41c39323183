package com.milelia.rec.screen;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.milelia.rec.screen.analytics2.AnalyticsReporter;
import com.milelia.rec.screen.main.recorder.floatingwindow.FloatingWindowManager;
import com.milelia.rec.screen.main.recorder.floatingwindow.ScreenUtils;
import com.milelia.rec.screen.main.recorder.notification.RecordNotification;
import com.milelia.rec.screen.settings.AppSettings;
import com.milelia.rec.screen.util.RecordLog;
import com.screenrecorderpro.recscreennorootfree.R;

public class WelcomeActivity extends BaseActivity {

    GestureDetector gestureDetector;
    GestureDetector.OnGestureListener gestureListener = new GuideGestureListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_user_guidance_layout);
        checkActivityAlias();

        gestureDetector = new GestureDetector(this, gestureListener);

        findViewById(R.id.gotItBtn).setOnClickListener(new WelcomeClickListener(this));
    }

    final void closeGuide() {
        showFloatingWindowAndNotification();
        finish();
        overridePendingTransition(0, R.anim.durec_slide_out_left);
    }

    void reportGuideEnd(String act) {
        AnalyticsReporter.getInstance().logEvent("record_details",
                "guide_end", act);
    }

    private void checkActivityAlias() {
        int height = ScreenUtils.getScreenHeight(this);
        View mobile = findViewById(R.id.mobile);
        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) mobile.getLayoutParams();
        lps.height = (int) (0.83229166F * height);
        lps.width = (int) (lps.height * 0.51314145F);
        lps.topMargin = (int) (height * 0.11510417F);
        mobile.setLayoutParams(lps);

        float mobileScale = 1f * lps.height / 1598;
        RecordLog.logError("WelcomeActivity", "mobileScale = " + mobileScale);

        scaleMargins(findViewById(R.id.record_hint), mobileScale);
        scaleMargins(findViewById(R.id.video_hint), mobileScale);
        scaleMargins(findViewById(R.id.camera_hint), mobileScale);
        scaleMargins(findViewById(R.id.screen_hint), mobileScale);
        scaleTopMargin(findViewById(R.id.close_hint), mobileScale);
        scaleTopMargin(findViewById(R.id.gotItBtn), mobileScale);

        scaleView(findViewById(R.id.drag_arrow), mobileScale);
    }

    private void scaleView(View view, float scale) {
        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) view.getLayoutParams();
        lps.width = (int) (lps.width * scale);
        lps.height = (int) (lps.height * scale);
        lps.topMargin = (int) (lps.topMargin * scale);
        lps.leftMargin = (int) (lps.leftMargin * scale);
        view.setLayoutParams(lps);
    }

    private void scaleMargins(View view, float scale) {
        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) view.getLayoutParams();
        lps.topMargin = (int) (lps.topMargin * scale);
        lps.leftMargin = (int) (lps.leftMargin * scale);
        view.setLayoutParams(lps);
    }

    private void scaleTopMargin(View view, float scale) {
        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) view.getLayoutParams();
        lps.topMargin = (int) (lps.topMargin * scale);
        view.setLayoutParams(lps);
    }

    private void showFloatingWindowAndNotification() {
        FloatingWindowManager.getInstance(this).show(true, "launcher");
        RecordNotification.getInstance(this).showNotification();
    }

    @Override
    public String getActivityAlias() {
        return "引导页";
    }

    @Override
    public void onBackPressed() {
        closeGuide();
        reportGuideEnd("back");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return AppSettings.isShowCameraGuide() ? gestureDetector.onTouchEvent(event) : true;
    }
}
