/*
 * Base activity that ties each screen's lifecycle to analytics and touch tracking. onCreate checks
 * the subclass alias, calls reportStart, reportAlive and logDau, and registers a quit receiver
 * that only sees in-process broadcasts. onResume logs the alias as an event. onStart and onStop
 * mark a visible span that is logged as a timed event. onDestroy unregisters the receiver. A quit
 * broadcast makes QuitReceiver set quitRequested and finish the activity.
 */
package com.milelia.rec.screen;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.milelia.rec.screen.analytics.EventReporter;
import com.milelia.rec.screen.analytics2.AnalyticsReporter;
import com.milelia.rec.screen.util.InputMethodLeakFixer;
import com.usertrack.core.UserTracker;

/**
 * Base for every screen. Subclasses must return a non-empty alias from getActivityAlias(),
 * because onCreate throws otherwise and the alias names the analytics events.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Holds -1 when no visible span is open. onStart stamps it and onStop consumes it and resets
     * it, so an onStop with no stamp logs nothing.
     */
    private long startTimeMs = -1;
    /**
     * Package-private so that QuitReceiver, in the same package, can set it directly.
     */
    boolean quitRequested = false;
    /**
     * One receiver per activity instance, holding a reference back to it. onCreate registers it
     * and onDestroy unregisters it.
     */
    private BroadcastReceiver quitReceiver = new QuitReceiver(this);

    /**
     * This overload is final and only forwards to super. The alias check and reporting run only in
     * the one-argument onCreate.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any reporting, so a subclass with a null or empty alias throws before any
        // start or alive task is queued.
        checkActivityAlias();
        // Both reporter calls only queue tasks on TaskExecutor and return at once.
        EventReporter.getInstance(getApplicationContext()).reportStart();
        EventReporter.getInstance(getApplicationContext()).reportAlive();
        AnalyticsReporter.getInstance().logDau();
        registerQuitReceiver();
    }

    private void checkActivityAlias() {
        // TextUtils.isEmpty is true for both null and "", so either value throws.
        if (TextUtils.isEmpty(getActivityAlias())) {
            throw new IllegalStateException("Must not be return null or empty string for getActivityAlias()");
        }
    }

    @Override
    protected void onPause() {
        UserTracker.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        UserTracker.onResume(this);
        super.onResume();
        // Runs after super.onResume, so the alias is logged once on every resume, including a
        // return from the background.
        AnalyticsReporter.getInstance().logEvent(getActivityAlias());
    }

    @Override
    protected void onStart() {
        super.onStart();
        startTimeMs = System.currentTimeMillis();


    }

    @Override
    protected void onStop() {
        super.onStop();


        // Example: onStart at 10000 ms and onStop at 13500 ms log 3500 under the alias with the
        // fixed key string and "label".
        if (startTimeMs != -1) {
            AnalyticsReporter.getInstance().logTimedEvent(getActivityAlias(), "\u505c\u7559\u65f6\u957f", "label", System.currentTimeMillis() - startTimeMs);
            startTimeMs = -1;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch reaches the tracker first. The return value of normal dispatch is passed
        // through unchanged.
        UserTracker.onTouch(event, this);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public PackageManager getPackageManager() {
        // Returns the application context's PackageManager instead of the one tied to this
        // activity.
        return getApplicationContext().getPackageManager();
    }

    @Override
    protected void onDestroy() {
        // Subclasses that return false skip only the input-method cleanup. The receiver is still
        // unregistered.
        if (shouldExitOnDestroy()) {
            InputMethodLeakFixer.clearInputMethodLeak(this);
        }
        unregisterQuitReceiver();
        super.onDestroy();
    }

    protected boolean shouldExitOnDestroy() {
        return true;
    }

    /**
     * True once QuitReceiver has handled a quit broadcast for this instance.
     */
    public boolean isQuitRequested() {
        return quitRequested;
    }

    /**
     * Used as the event name in onResume and onStop. It must be non-empty, or onCreate throws.
     */
    public abstract String getActivityAlias();

    private void registerQuitReceiver() {
        // This action string must match the one QuitReceiver compares against, or the receiver
        // returns without acting.
        IntentFilter quitFilter = new IntentFilter(
                "com.milelia.rec.screen.action.QUIT_APP");
        LocalBroadcastManager.getInstance(this).registerReceiver(quitReceiver, quitFilter);
    }

    private void unregisterQuitReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(quitReceiver);
    }

}
