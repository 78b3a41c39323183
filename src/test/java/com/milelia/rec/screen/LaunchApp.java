package com.milelia.rec.screen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app under Robolectric, its host: the manifest's launcher activity with the app's
 * Application, then each activity it starts, and saves what came up as PNG files under target/.
 * Run with: mvn test -Dtest=LaunchApp (surefire's default includes skip this class).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // Null when the manifest has no launcher activity, and then the loop starts nothing.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity last = null;
        // Follows each activity the previous one started. It stops at none, or at an intent with
        // no explicit component.
        while (intent != null && intent.getComponent() != null) {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The starting intent is passed through, so its extras and action reach the activity.
            last = Robolectric.buildActivity(type, intent).setup().get();
            // Runs posted work, such as a redirect, before checking whether the activity finished
            // or started another.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            System.out.println("Started: " + type.getName() + (last.isFinishing() ? " (finished)" : ""));
            intent = shadowOf(app).getNextStartedActivity();
        }
        File dir = new File("target");
        // Only the last activity is saved, and only if it is still running.
        if (last != null && !last.isFinishing()) {
            save(last.getWindow().getDecorView(), new File(dir, "launch-screen.png"));
        }
        List<View> overlays = ((ShadowWindowManagerImpl) shadowOf(
                (WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        for (int i = 0; i < overlays.size(); i++) {
            View view = overlays.get(i);
            // Application and sub-window types are below FIRST_SYSTEM_WINDOW. Only system-type
            // windows, the overlays, are saved.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type
                    < WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) {
                continue; // an activity's own window
            }
            System.out.println("Overlay window: " + view.getClass().getName());
            save(view, new File(dir, "launch-overlay-" + i + ".png"));
        }
    }

    private static void save(View view, File file) throws Exception {
        // An overlay may never have been laid out. AT_MOST up to 1080x1920 lets wrap_content views
        // keep their own size.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // createBitmap throws on a zero width or height, hence the minimum of 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getPath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
