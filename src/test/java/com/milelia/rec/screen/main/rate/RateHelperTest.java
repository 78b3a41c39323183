package com.milelia.rec.screen.main.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.milelia.rec.screen.settings.AppSettings;
import com.screenrecorderpro.recscreennorootfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RateHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent prompt() {
        RateHelper.showRatePromptIfNeeded(app);
        // 600 ms lets a delayed prompt start before the next started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void promptShowsOncePerDayWithThePlayStoreUntilRated() {
        // Without the Play Store installed there is no prompt, and the count stays at 0.
        assertNull(prompt());
        assertEquals(0, AppSettings.getSavedRecordCount());

        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        Intent shown = prompt();
        assertEquals(DuRateActivity.class.getName(), shown.getComponent().getClassName());
        // Showing the prompt adds 1 to the count.
        assertEquals(1, AppSettings.getSavedRecordCount());
        // A second call on the same day shows nothing.
        assertNull(prompt());

        DuRateActivity activity = Robolectric.buildActivity(DuRateActivity.class, shown).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.durec_rate_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The rate button opens the store page for this app's own package.
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
        // Rating adds 3 to the count, so even on another day no prompt comes again.
        assertEquals(4, AppSettings.getSavedRecordCount());
        // Setting the last time to 0 puts the last prompt on an earlier day.
        AppSettings.setLastSyncTime(0);
        assertNull(prompt());
    }
}
