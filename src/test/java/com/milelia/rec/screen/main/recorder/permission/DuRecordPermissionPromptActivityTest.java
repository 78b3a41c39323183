package com.milelia.rec.screen.main.recorder.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Looper;
import android.widget.TextView;

import com.milelia.rec.screen.AppState;
import com.milelia.rec.screen.settings.AppSettings;
import com.screenrecorderpro.recscreennorootfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the consent prompt as the recorder does. On first run an explanation dialog comes before
 * the system capture request; on later runs the system is asked at once.
 */
@RunWith(RobolectricTestRunner.class)
public class DuRecordPermissionPromptActivityTest {

    private Application app;
    /**
     * Collects every consent callback, so each test can check that exactly one answer was handed
     * on.
     */
    private final List<ProjectionHolder> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Each test needs a fresh state: the first test expects isFirstRun to be true, and the
        // second expects no projection to be held.
        AppState.reset();
        DuRecordPermissionManager.refreshProjection(RuntimeEnvironment.getApplication());
        app = RuntimeEnvironment.getApplication();
    }

    /** The system's consent answer: RESULT_OK with a projection token. */
    private static Intent consent() {
        // Any call on the token returns a default. Boolean and int methods need a non-null value,
        // because returning null there would fail to unbox.
        IMediaProjection token = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
                });
        Binder binder = new Binder();
        // With the interface attached, queryLocalInterface returns the proxy, so the token is read
        // in-process without any IPC.
        binder.attachInterface(token, IMediaProjection.class.getName());
        Intent data = new Intent();
        // This is the extra the platform reads the projection token from in a consent result.
        data.putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        return data;
    }

    /** Asks for consent as the recorder does and opens the prompt it launches. */
    private ActivityController<DuRecordPermissionPromptActivity> request() {
        // The prompt is started from the application context, so it is taken from the
        // application's started-activity queue.
        DuRecordPermissionManager.request(app, answers::add);
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(DuRecordPermissionPromptActivity.class.getName(), prompt.getComponent().getClassName());
        return Robolectric.buildActivity(DuRecordPermissionPromptActivity.class, prompt).setup();
    }

    /** The system capture request (code 1) the prompt made, or null. */
    private static ShadowActivity.IntentForResult captureRequest(ActivityController<DuRecordPermissionPromptActivity> prompt) {
        ShadowActivity.IntentForResult next;
        // This drains the for-result queue and skips unrelated requests. A second call after a
        // match returns null.
        while ((next = shadowOf(prompt.get()).getNextStartedActivityForResult()) != null) {
            if (next.requestCode == 1) {
                return next;
            }
        }
        return null;
    }

    /** The system answers the capture request; the prompt closes and hands the answer on. */
    private void answer(ActivityController<DuRecordPermissionPromptActivity> prompt, int resultCode, Intent data) {
        ShadowActivity shadow = shadowOf(prompt.get());
        ShadowActivity.IntentForResult capture = captureRequest(prompt);
        MediaProjectionManager manager = (MediaProjectionManager) app.getSystemService("media_projection");
        assertEquals(manager.createScreenCaptureIntent().getComponent(), capture.intent.getComponent());
        // Delivered through onActivityResult. The prompt must finish itself on any result code.
        shadow.receiveResult(capture.intent, resultCode, data);
        assertTrue(prompt.get().isFinishing());
        prompt.pause().stop().destroy();
        // The answer reaches the callback only after posted work runs, so the main looper is idled
        // before callers assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstRunPromptThenSystemConsentReachesTheRecorder() {
        assertTrue(AppSettings.isFirstRun());
        ActivityController<DuRecordPermissionPromptActivity> prompt = request();
        // The first-run flag is cleared as soon as the prompt is requested, before the user has
        // answered.
        assertFalse(AppSettings.isFirstRun());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView msg = dialog.findViewById(R.id.durec_permission_prompt_msg);
        assertTrue(msg.getText().toString().contains(app.getString(R.string.app_name)));
        // While the explanation is showing, the system must not be asked yet.
        assertNull(captureRequest(prompt));

        // OK closes the explanation; only then is the system asked.
        dialog.findViewById(R.id.pos_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        answer(prompt, Activity.RESULT_OK, consent());

        assertEquals(1, answers.size());
        assertNotNull(answers.get(0).projection);
        assertTrue(DuRecordPermissionManager.hasProjection());
    }

    @Test
    public void laterRunsAskTheSystemAtOnceAndRefusalIsToldAndPassedOn() {
        AppSettings.markFirstRunDone();
        ActivityController<DuRecordPermissionPromptActivity> prompt = request();
        // No dialog at all means the explanation is skipped on later runs.
        assertNull(ShadowDialog.getLatestDialog());

        answer(prompt, Activity.RESULT_CANCELED, null);
        // The refusal toast uses a custom view, so its text is read from durec_toast_msg.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.durec_toast_msg);
        assertEquals(app.getString(R.string.durec_no_permission_tip), toast.getText().toString());
        assertEquals(1, answers.size());
        assertNull(answers.get(0).projection);
        assertFalse(DuRecordPermissionManager.hasProjection());
    }
}
