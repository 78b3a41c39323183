/*
 * Lists installed activities that accept a send intent, shows them as a four-column grid in an
 * overlay dialog, and sends the files to the one picked. setData must run before show, because
 * show reads the paths and the type. show also fills the target list through loadTargets before
 * the adapter reads it. A click on a cell comes back through shareTo, which sends the intent,
 * reports true to the callback and dismisses the dialog; a cancel reports false instead.
 */
package com.milelia.rec.screen.main.share;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.milelia.rec.screen.analytics2.AnalyticsReporter;
import com.milelia.rec.screen.ui.OverlayDialog;
import com.screenrecorderpro.recscreennorootfree.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareDialog {

    private Context context;
    private int shareType;
    /**
     * File paths to share; video shares and single-stream image shares use only the first one.
     */
    private List paths;
    ShareCallback callback;
    /**
     * ShareTarget entries, rebuilt on each loadTargets call and read by the adapter by position.
     */
    List targets;
    private OverlayDialog dialog;

    public ShareDialog(Context context) {
        this.context = context;
    }

    public void setData(int type, ArrayList data, ShareCallback callback) {
        this.shareType = type;
        this.paths = data;
        this.callback = callback;
    }

    public void show() {
        // With no paths nothing is shown and the callback is never called.
        if (paths != null && paths.size() > 0) {
            dialog = new OverlayDialog(context);
            dialog.setTitle(null);
            dialog.setCanceledOnTouchOutside(true);
            View view = LayoutInflater.from(context).inflate(R.layout.durec_share_layout, null);
            setupList(view);
            dialog.setView(view);
            dialog.setOnCancelListener(new ShareCancelListener(this));
            dialog.show();
            // The analytics event is logged each time the dialog is actually shown.
            reportShare();
        }
    }

    private void setupList(View view) {
        RecyclerView list = (RecyclerView) view.findViewById(R.id.durec_share_list_recycle_view);
        list.setLayoutManager(new GridLayoutManager(context, 4));
        // Must run before setAdapter, because the adapter's item count reads targets, which stays
        // null until loaded.
        loadTargets();
        list.setAdapter(new ShareAdapter(this));
    }

    private void loadTargets() {
        // type 1 shares images, anything else shares a video
        if (shareType == 1) {
            loadImageTargets();
        } else {
            loadVideoTargets();
        }
    }

    private void loadVideoTargets() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("video/*");
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> infoList = pm.queryIntentActivities(intent, 0);
        targets = new ArrayList();
        // Running counter for targets without a pinned slot. It advances for every resolved
        // activity, pinned ones included, so unpinned targets keep their query order after
        // sorting. Example: query order A, a pinned package, B gives A=3, pinned=0, B=5, which
        // sorts as pinned, A, B.
        int priority = 3;
        for (ResolveInfo info : infoList) {
            ShareTarget target = new ShareTarget(this);
            target.packageName = info.activityInfo.packageName;
            target.activityName = info.activityInfo.name;
            target.label = info.loadLabel(pm).toString();
            target.icon = info.loadIcon(pm);
            targets.add(target);

            // The three listed packages are pinned to priorities 0 to 2, so they lead the grid in
            // that order.
            switch (target.packageName) {
                case "com.google.android.youtube":
                    target.priority = 0;
                    break;
                case "com.facebook.katana":
                    target.priority = 1;
                    break;
                case "com.twitter.android":
                    target.priority = 2;
                    break;
                default:
                    target.priority = priority;
                    break;
            }
            priority++;
        }
        // Sorts by ascending priority through ShareTarget.compareTo.
        Collections.sort(targets);
    }

    private void loadImageTargets() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("image/*");
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> infoList = pm.queryIntentActivities(intent, 0);
        targets = new ArrayList();
        for (ResolveInfo info : infoList) {
            // Activities from system apps are left out of the image list; this list is not sorted,
            // so it stays in query order.
            boolean isSystemApp = ((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
            if (!isSystemApp) {
                ShareTarget target = new ShareTarget(this);
                target.packageName = info.activityInfo.packageName;
                target.activityName = info.activityInfo.name;
                target.label = info.loadLabel(pm).toString();
                target.icon = info.loadIcon(pm);
                targets.add(target);
            }
        }
    }

    /**
     * Called from a grid cell's click listener; the callback sees true before the dialog is
     * dismissed.
     */
    void shareTo(ShareTarget target) {
        if (shareType == 1) {
            shareImageTo(target);
        } else {
            shareVideoTo(target);
        }
        if (callback != null) {
            callback.onResult(true);
        }
        // dialog is non-null here because the grid that calls this method is only built inside
        // show.
        dialog.dismiss();
    }

    private void shareVideoTo(ShareTarget target) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName(target.packageName, target.activityName));
        intent.setType("video/*");
        // NEW_TASK lets the activity start from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only the first path is sent, as a file URI.
        Uri uri = Uri.fromFile(new File((String) paths.get(0)));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // A target that can no longer be started is skipped without any message.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    private void shareImageTo(ShareTarget target) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName(target.packageName, target.activityName));
        intent.setType("image/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // One path, or a target whose package contains the name in this condition, gets a single
        // stream of the first path. Otherwise every path goes out as a list with
        // ACTION_SEND_MULTIPLE. Example: three paths sent to another app give three URIs; the same
        // three sent to that package give only the first.
        if (paths.size() == 1 || target.packageName.contains("com.twitter.android")) {
            Uri uri = Uri.fromFile(new File((String) paths.get(0)));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            ArrayList<Uri> uris = new ArrayList<>();
            for (String path : (List<String>) paths) {
                uris.add(Uri.fromFile(new File(path)));
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    private static void reportShare() {
        // Logs a fixed event name to the analytics reporter.
        AnalyticsReporter.getInstance().logEvent("\u5206\u4eab");
    }
}
