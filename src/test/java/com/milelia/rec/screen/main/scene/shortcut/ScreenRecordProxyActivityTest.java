package com.milelia.rec.screen.main.scene.shortcut;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The shortcut proxy only logs the start.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenRecordProxyActivityTest {

    @Test
    public void logsTheStartAndFinishesWithoutRecording() {
        // setup runs the full lifecycle. The activity must finish itself and start nothing,
        // neither the recorder nor a consent prompt.
        ScreenRecordProxyActivity activity = Robolectric.buildActivity(ScreenRecordProxyActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
