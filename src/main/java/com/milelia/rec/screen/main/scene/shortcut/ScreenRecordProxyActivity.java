/*
 * Entry activity that sets no content view. It reports daily-active, start and alive analytics
 * events in onCreate, then finishes straight away.
 */
package com.milelia.rec.screen.main.scene.shortcut;

import android.app.Activity;
import android.os.Bundle;

import com.milelia.rec.screen.analytics.EventReporter;
import com.milelia.rec.screen.analytics2.AnalyticsReporter;

public class ScreenRecordProxyActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsReporter.getInstance().logDau();
        EventReporter.getInstance(this).reportStart();
        EventReporter.getInstance(this).reportAlive();

        finish();
    }
}
