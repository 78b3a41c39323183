package com.milelia.rec.screen.main.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.milelia.rec.screen.AppState;
import com.milelia.rec.screen.main.HomeActivity;
import com.milelia.rec.screen.main.storage.TestStorage;
import com.milelia.rec.screen.media.MediaSettings;
import com.milelia.rec.screen.settings.AppSettings;
import com.milelia.rec.screen.ui.CommonDialog;
import com.screenrecorderpro.recscreennorootfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the settings tab through HomeActivity and checks what each row stores, shows and
 * announces.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
        // The save-location and storage rows need mounted internal storage.
        TestStorage.mount();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opens the home screen on the settings tab and returns the tab's view. */
    private View openSettings() {
        // Tab 3 is the settings tab; the language restart also targets tab 3.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtra("tab", 3)).setup().get();
        // Fragments attach through posted work, so the looper runs before the fragments are
        // searched.
        idle(0);
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SettingsFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no settings tab");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks a settings row and returns the dialog it opened. */
    private static Dialog open(View root, int rowId) {
        root.findViewById(rowId).performClick();
        idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static List<View> options(Dialog dialog) {
        List<View> rows = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), rows);
        return rows;
    }

    /**
     * A dialog option is the parent of each item_name view. Rows are collected depth-first in
     * layout order.
     */
    private static void collect(View view, List<View> rows) {
        if (view.getId() == R.id.item_name) {
            rows.add((View) view.getParent());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), rows);
            }
        }
    }

    private static View option(Dialog dialog, String label) {
        for (View row : options(dialog)) {
            if (label.equals(text(row, R.id.item_name))) {
                return row;
            }
        }
        // Returns null when the label is not offered, which lets a test assert an option is
        // absent.
        return null;
    }

    /** Picks an option; the dialog acts on it after its 250 ms delay. */
    private static void pick(Dialog dialog, String label) {
        View option = option(dialog, label);
        // A disabled option would ignore the click.
        assertTrue(option.isEnabled());
        option.performClick();
        // 300 ms covers the dialog's 250 ms delay before it acts and closes.
        idle(300);
        assertFalse(dialog.isShowing());
    }

    private static void choose(View root, int rowId, String label) {
        pick(open(root, rowId), label);
    }

    private List<Intent> listen(String action) {
        final List<Intent> received = new ArrayList<>();
        // The receiver is never unregistered, so it keeps counting for the rest of the test.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(action));
        return received;
    }

    @Test
    public void qualityRowsStoreTheChosenValueAndShowIt() {
        View root = openSettings();
        MediaSettings settings = MediaSettings.getInstance(app);

        // The default screen is under 1440 px wide, so 1440p is not offered; 1080p must still
        // store 1920x1080.
        Dialog resolutions = open(root, R.id.item_resolution);
        assertNull(option(resolutions, "1440p"));
        pick(resolutions, "1080p");
        assertArrayEquals(new int[]{1920, 1080}, settings.getVideoResolution(false));
        assertEquals("1080p", text(root, R.id.resolution_summary));
        // Reopening the dialog marks the stored choice as selected.
        assertTrue(option(open(root, R.id.item_resolution), "1080p").isSelected());

        choose(root, R.id.item_bitrate, "8 Mbps");
        // Stored in bits per second: 8 Mbps is 8000000.
        assertEquals(8000000, settings.getVideoBitrate(false));
        assertEquals("8 Mbps", text(root, R.id.bitrate_summary));

        choose(root, R.id.item_framerate, "60 FPS");
        assertEquals(60, settings.getVideoFrameRate(false));
        assertEquals("60 FPS", text(root, R.id.framerate_summary));

        choose(root, R.id.item_countdown, "10s");
        assertEquals(10, settings.getRecordCountdown());
        assertEquals("10s", text(root, R.id.countdown_summary));
        choose(root, R.id.item_countdown, "Off");
        assertEquals(0, settings.getRecordCountdown());
    }

    @Test
    public void switchesSaveTheirSettingAndKeepStateWhenRebuilt() {
        // Set to 1 first, so the 0 asserted at the end can only come from the switch turning
        // touches off.
        Settings.System.putInt(app.getContentResolver(), "show_touches", 1);
        View root = openSettings();
        MediaSettings settings = MediaSettings.getInstance(app);
        // The audio default is read rather than assumed; only its flip is checked.
        boolean audio = settings.isAudioRecordEnabled();

        root.findViewById(R.id.item_show_touches).performClick();
        root.findViewById(R.id.item_record).performClick();
        root.findViewById(R.id.item_record_audio).performClick();
        root.findViewById(R.id.item_shake).performClick();
        assertTrue(settings.isShowTouches());
        // The "hide while recording" switch stores the inverse flag; it starts on.
        assertFalse(AppSettings.isWindowShownWhileRecording());
        assertEquals(!audio, settings.isAudioRecordEnabled());
        assertFalse(AppSettings.isShakeToStopEnabled());

        // A rebuilt screen starts from the stored states, so one more click turns each back.
        root = openSettings();
        root.findViewById(R.id.item_show_touches).performClick();
        root.findViewById(R.id.item_record).performClick();
        root.findViewById(R.id.item_record_audio).performClick();
        root.findViewById(R.id.item_shake).performClick();
        assertFalse(settings.isShowTouches());
        assertTrue(AppSettings.isWindowShownWhileRecording());
        assertEquals(audio, settings.isAudioRecordEnabled());
        assertTrue(AppSettings.isShakeToStopEnabled());
        // Switching touches off also clears the system setting.
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "show_touches", -1));
    }

    /** The host's answer for a second shared volume: an app folder on the card. */
    @Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
    public static class ShadowCardContext extends ShadowContextImpl {
        /**
         * Set by the test before the screen opens. getExternalFilesDirs then returns the internal
         * folder first and this card folder second.
         */
        static File appFolderOnCard;

        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            return new File[]{getExternalFilesDir(type), appFolderOnCard};
        }
    }

    @Test
    @Config(shadows = ShadowCardContext.class)
    public void sdCardChoiceAsksFirstThenSavesAndAnnouncesTheLocation() {
        // A removable card whose root refuses new folders (procfs does, even to root), and the
        // app's own folder on it, which can be written.
        File card = new File("/proc");
        // The card root counts as mounted even though nothing can be created in it.
        ShadowEnvironment.setExternalStorageState(card, Environment.MEDIA_MOUNTED);
        ShadowCardContext.appFolderOnCard = ShadowEnvironment.addExternalDir("card");
        ShadowEnvironment.setExternalStorageState(ShadowCardContext.appFolderOnCard,
                Environment.MEDIA_MOUNTED);
        // The volume must be removable to be offered. Its description "SD card" is the option
        // label.
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("card", card, "SD card", Process.myUserHandle(),
                        Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        View root = openSettings();
        List<Intent> changed = listen("com.milelia.rec.screen.action.SAVE_LOCATION_CHANGED");

        choose(root, R.id.item_video_location, "SD card");
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        // Nothing is stored or announced until the warning is accepted.
        assertTrue(changed.isEmpty());
        ((CommonDialog) warning).positiveButton.performClick();
        idle(0);
        // Level 1 means the card and level 0 means internal storage.
        assertEquals(1, AppSettings.getAutoRecordLevel());
        assertTrue(AppSettings.isUpdatePending());
        assertEquals("SD card", text(root, R.id.video_location_summary));
        assertEquals(1, changed.size());

        choose(root, R.id.item_video_location, "Internal storage");
        assertEquals(0, AppSettings.getAutoRecordLevel());
        assertEquals("Internal storage", text(root, R.id.video_location_summary));
        // Going back to internal storage applies at once and announces once more, with no
        // confirmation.
        assertEquals(2, changed.size());
    }

    @Test
    public void languageIsSavedAppliedAndRestartsHomeOnSettingsTab() {
        View root = openSettings();
        List<Intent> changed = listen("com.milelia.rec.screen.LANGUAGE_CHANGED");
        // Drains earlier starts so the next started activity is the restart.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }

        choose(root, R.id.item_language, "Deutsch");
        assertEquals("Deutsch", AppSettings.getAppLanguage(null));
        assertEquals("de", app.getResources().getConfiguration().locale.getLanguage());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(3, restart.getIntExtra("tab", 0));
        // CLEAR_TOP reuses the existing home screen instead of stacking a second one.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(1, changed.size());

        // The row follows each choice (Java's Locale names "in" "id"), and English brings the locale back.
        root = openSettings();
        assertEquals("Deutsch", text(root, R.id.language_summary));
        choose(root, R.id.item_language, "Bahasa Indonesia");
        // Each choice rebuilds home, so the summary is read from a freshly opened screen.
        assertEquals("Bahasa Indonesia", text(openSettings(), R.id.language_summary));
        choose(root, R.id.item_language, "English");
        assertEquals("en", app.getResources().getConfiguration().locale.getLanguage());
        assertEquals("English", text(openSettings(), R.id.language_summary));
        // Three choices give three announcements.
        assertEquals(3, changed.size());

        // The Application applies the saved language again when it starts.
        AppSettings.setAppLanguage("Fran\u00e7ais");
        // Calling onCreate directly re-runs application startup.
        app.onCreate();
        assertEquals("fr", app.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void feedbackRefusesEmptyTextAndReportsTheFailedSend() throws Exception {
        View root = openSettings();
        root.findViewById(R.id.item_feedback).performClick();
        FeedbackDialog dialog = (FeedbackDialog) ShadowDialog.getLatestDialog();
        TextView send = dialog.findViewById(R.id.send_btn);
        // Sending stays disabled while the text is empty, and a click then leaves the dialog open.
        assertFalse(send.isEnabled());
        send.performClick();
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.input_editor)).setText("Sound is missing");
        ((EditText) dialog.findViewById(R.id.et_contact_editor)).setText("me@example.com");
        assertTrue(send.isEnabled());
        send.performClick();
        assertFalse(dialog.isShowing());
        // The text and the contact are joined with " Contact:".
        assertEquals("Sound is missing Contact:me@example.com", dialog.content);
        // The send runs on its own thread; FeedbackUtils.isFeedbackAvailable answers false.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            // The real sleep lets the send thread finish. The idle runs the toast it posts, for up
            // to 200 rounds of 10 ms.
            Thread.sleep(10);
            idle(0);
        }
        assertEquals("Feedback could not be sent",
                text(ShadowToast.getLatestToast().getView(), R.id.durec_toast_msg));
    }

    @Test
    public void rateAndFacebookRowsNeedThePlayStoreAndAboutPagesOpen() {
        View root = openSettings();
        // Both rows are hidden when the Play Store package is absent.
        assertEquals(View.GONE, root.findViewById(R.id.item_rate_us).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.item_facebook).getVisibility());

        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Once the store package is installed, a rebuilt screen shows the rows.
        shadowOf(app.getPackageManager()).installPackage(store);
        root = openSettings();
        assertEquals(View.VISIBLE, root.findViewById(R.id.item_rate_us).getVisibility());
        // Drains earlier starts so the next started activity is the rate intent.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        root.findViewById(R.id.item_rate_us).performClick();
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());
        assertEquals("com.android.vending", rate.getPackage());
        root.findViewById(R.id.item_facebook).performClick();
        Intent facebook = shadowOf(app).getNextStartedActivity();
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertTrue(facebook.getDataString().startsWith("fb://facewebmodal/f?href=https://"));

        root.findViewById(R.id.item_about).performClick();
        DuRecordAboutActivity about = Robolectric.buildActivity(DuRecordAboutActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        about.findViewById(R.id.durecord_about_protocol).performClick();
        DuRecordProtocolActivity protocol = Robolectric.buildActivity(DuRecordProtocolActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        WebView page = protocol.findViewById(R.id.durecord_protocol_webview);
        assertEquals("file:///android_asset/help.html", shadowOf(page).getLastLoadedUrl());
        protocol.findViewById(R.id.durec_back).performClick();
        assertTrue(protocol.isFinishing());
        about.findViewById(R.id.durec_back).performClick();
        assertTrue(about.isFinishing());
    }
}
