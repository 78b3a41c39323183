package com.milelia.rec.screen.main.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.milelia.rec.screen.ui.OverlayDialog;
import com.screenrecorderpro.recscreennorootfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Checks which apps the share grid offers, what each app receives, and what is reported back.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ArrayList<String> pictures = new ArrayList<>(Arrays.asList("/p/a.png", "/p/b.png"));
    private final List<Boolean> results = new ArrayList<>();

    /**
     * FLAG_SYSTEM marks an app as a system app, which the grid leaves out.
     */
    private static ResolveInfo app(String pkg, boolean system) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Share";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        info.activityInfo.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        info.nonLocalizedLabel = pkg;
        return info;
    }

    private RecyclerView showGrid() {
        ShareDialog share = new ShareDialog(context);
        // results gets one entry each time the dialog is used.
        share.setData(1, pictures, results::add);
        share.show();
        // The dialog is found as the most recently added window view.
        ShadowWindowManagerImpl windows = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        View dialog = views.get(views.size() - 1);
        // Without an explicit measure and layout, the RecyclerView creates no children to click.
        dialog.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        dialog.layout(0, 0, 1080, 1920);
        return dialog.findViewById(R.id.durec_share_list_recycle_view);
    }

    private static String label(RecyclerView grid, int i) {
        return ((TextView) grid.getChildAt(i).findViewById(R.id.durec_share_label)).getText().toString();
    }

    @Test
    public void picturesGoToNonSystemAppsAsOneMultipleSend() {
        Intent query = new Intent(Intent.ACTION_SEND).addCategory(Intent.CATEGORY_DEFAULT).setType("image/*");
        // Three apps resolve for an image send; only the two non-system ones are shown.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(query, app("com.android.gallery", true));
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(query, app("com.chat.app", false));
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(query, app("com.twitter.android", false));

        RecyclerView grid = showGrid();
        assertEquals(2, grid.getChildCount());
        // Grid order follows resolve order with the system app removed, so chat comes first and
        // Twitter second.
        assertEquals("com.chat.app", label(grid, 0));
        grid.getChildAt(0).performClick();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals("com.chat.app", sent.getComponent().getPackageName());
        // All pictures are sent as file URIs, in list order.
        assertEquals(Arrays.asList(Uri.fromFile(new File("/p/a.png")), Uri.fromFile(new File("/p/b.png"))),
                sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // Twitter takes only the first picture.
        grid = showGrid();
        grid.getChildAt(1).performClick();
        sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(Uri.fromFile(new File("/p/a.png")), sent.getParcelableExtra(Intent.EXTRA_STREAM));

        // Back cancels: false is reported and nothing is sent.
        grid = showGrid();
        // The back key is sent to the dialog's root view.
        grid.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The two sends each report true, and the cancel reports false.
        assertEquals(Arrays.asList(true, true, false), results);
    }
}
