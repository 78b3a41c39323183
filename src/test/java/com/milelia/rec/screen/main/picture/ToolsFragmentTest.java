package com.milelia.rec.screen.main.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.milelia.rec.screen.main.picture.picker.MediaPickerActivity;
import com.screenrecorderpro.recscreennorootfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ToolsFragmentTest {

    @Test
    public void eachToolOpensThePickerWithItsRequestCodeAndLimit() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ToolsFragment fragment = new ToolsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        ShadowActivity shadow = shadowOf(activity);

        int[] buttons = {R.id.durec_stitch_picture, R.id.durec_blur_picture, R.id.durec_crop_picture, R.id.durec_cut_video};
        // The three arrays run parallel to buttons: stitch starts the picker with request code 2
        // and up to 10 pictures, blur and crop with 0 and 1 and one picture each, and cut video
        // with code 3 and a limit of 0.
        int[] codes = {2, 0, 1, 3};
        int[] limits = {10, 1, 1, 0};
        for (int i = 0; i < buttons.length; i++) {
            // Each click must start exactly one activity for result;
            // getNextStartedActivityForResult consumes it, so the checks stay matched to this
            // button.
            root.findViewById(buttons[i]).performClick();
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            assertEquals(MediaPickerActivity.class.getName(), started.intent.getComponent().getClassName());
            assertEquals(codes[i], started.requestCode);
            assertEquals(limits[i], started.intent.getIntExtra("MAX_COUNT", -1));
            assertEquals(i == 3, started.intent.getBooleanExtra("SHOW_VIDEO", false));
            // The default of true means a missing extra fails the check.
            assertFalse(started.intent.getBooleanExtra("PREVIEW_ENABLED", true));
        }
        // Nothing is left over, so no button started a second activity.
        assertTrue(shadow.getNextStartedActivityForResult() == null);
    }
}
