package com.milelia.rec.screen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;

import com.milelia.rec.screen.main.picture.PictureCompositionActivity;
import com.milelia.rec.screen.main.picture.PictureEditActivity;
import com.milelia.rec.screen.main.picture.PictureListFragment;
import com.milelia.rec.screen.main.picture.ToolsFragment;
import com.milelia.rec.screen.main.settings.SettingsFragment;
import com.milelia.rec.screen.main.storage.TestStorage;
import com.milelia.rec.screen.main.videos.LocalVideosFragment;
import com.milelia.rec.screen.main.videos.trim.CutActivity;
import com.milelia.rec.screen.ui.DuTabLayout;
import com.screenrecorderpro.recscreennorootfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Robolectric tests for HomeActivity's four tabs, the ways a tab gets chosen, and how picker
 * results are routed by request code.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() throws Exception {
        TestStorage.mount();
    }

    /**
     * Robolectric keeps the intents the app starts and hands back the oldest one that has not been
     * read yet, or null when none is left.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The loop body is empty because each call already removes one intent; once this returns, only
     * intents started later are seen.
     */
    private static void clearStarted() {
        while (nextStarted() != null) {
        }
    }

    @Test
    public void showsFourIconTabsAndSwitchesByIntentAndBroadcast() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.durec_view_pager);
        DuTabLayout tabs = activity.findViewById(R.id.durec_home_tab_bar);
        HomePagerAdapter adapter = (HomePagerAdapter) pager.getAdapter();

        assertEquals(4, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof LocalVideosFragment);
        assertTrue(adapter.getItem(1) instanceof PictureListFragment);
        assertTrue(adapter.getItem(2) instanceof ToolsFragment);
        assertTrue(adapter.getItem(3) instanceof SettingsFragment);
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            assertNotNull(tabs.getTabAt(i).getIcon());
        }
        assertEquals(0, pager.getCurrentItem());

        // Setting up the activity may itself start intents, so they are cleared first and the next
        // read is the one startWithTab sends.
        clearStarted();
        HomeActivity.startWithTab(activity, 3);
        Intent sent = nextStarted();
        assertEquals(HomeActivity.class.getName(), sent.getComponent().getClassName());
        // startWithTab only records the intent; newIntent hands it to the running activity the
        // same way a relaunch would.
        controller.newIntent(sent);
        assertEquals(3, pager.getCurrentItem());
        // A new intent may only pick tab 0 or 3; anything else falls back to 0.
        controller.newIntent(new Intent(activity, HomeActivity.class).putExtra("tab", 2));
        assertEquals(0, pager.getCurrentItem());

        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent("com.milelia.rec.screen.action.change_home_tab").putExtra("key_tab", 2));
        // LocalBroadcastManager delivers on the main looper, so the looper is idled before the tab
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void routesToolsPickerResults() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ArrayList<String> pictures = new ArrayList<>(Arrays.asList("/p/a.png", "/p/b.png"));
        Intent picked = new Intent().putStringArrayListExtra("SELECTED_PHOTOS", pictures);
        clearStarted();

        // Request code 2 sends every path to the stitcher. Codes 0 and 1 open the editor on the
        // first path only, with function 1 or 2. Code 3 sends the first path to CutActivity.
        activity.onActivityResult(2, Activity.RESULT_OK, picked);
        Intent stitch = nextStarted();
        assertEquals(PictureCompositionActivity.class.getName(), stitch.getComponent().getClassName());
        assertEquals(pictures, stitch.getStringArrayListExtra("extra_image_paths"));

        activity.onActivityResult(0, Activity.RESULT_OK, picked);
        Intent mosaic = nextStarted();
        assertEquals(PictureEditActivity.class.getName(), mosaic.getComponent().getClassName());
        assertEquals(1, mosaic.getIntExtra("function", -1));
        assertEquals("/p/a.png", mosaic.getStringExtra("path"));

        activity.onActivityResult(1, Activity.RESULT_OK, picked);
        assertEquals(2, nextStarted().getIntExtra("function", -1));

        Intent video = new Intent().putStringArrayListExtra("SELECTED_PHOTOS",
                new ArrayList<>(Arrays.asList("/v/clip.mp4")));
        activity.onActivityResult(3, Activity.RESULT_OK, video);
        Intent trim = nextStarted();
        assertEquals(CutActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals("/v/clip.mp4", trim.getStringExtra("extra_video_path"));

        // A cancelled picker or an empty selection opens nothing.
        activity.onActivityResult(3, Activity.RESULT_CANCELED, video);
        // This intent has no SELECTED_PHOTOS extra.
        activity.onActivityResult(2, Activity.RESULT_OK, new Intent());
        assertNull(nextStarted());
    }
}
