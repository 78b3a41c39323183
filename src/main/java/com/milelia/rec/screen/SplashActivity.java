package com.milelia.rec.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.milelia.rec.screen.main.HomeActivity;
import com.milelia.rec.screen.main.recorder.floatingwindow.FloatingWindowManager;
import com.milelia.rec.screen.main.recorder.notification.RecordNotification;
import com.milelia.rec.screen.settings.AppSettings;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        super.onCreate(savedInstanceState);
        if (AppSettings.isShowCameraGuide()) {
            startActivity(new Intent(this, WelcomeActivity.class));
        } else {
            checkActivityAlias();
        }
        finish();
    }

    private void checkActivityAlias() {
        if (FloatingWindowManager.getInstance(this).isCenterVisible()) {
            HomeActivity.startWithTab(this, 0);
        } else {
            FloatingWindowManager.getInstance(this).show(true, "launcher");
            RecordNotification.getInstance(this).showNotification();
        }
    }

    @Override
    public String getActivityAlias() {
        return "闪屏页";
    }
}
