/*
 * Finds the package name of the app in the foreground. From SDK 21 on, it scans numeric /proc
 * directories: it reads each process's uid from cgroup and its name from cmdline, filters the
 * candidates, and keeps the one with the lowest oom_score. Before SDK 21, it takes the top
 * activity of the first running task that has one. ActivityManager and PackageManager are cached
 * in static fields on first use, and the home package list is cached once it is non-empty.
 */
package com.milelia.rec.screen.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RunningAppDetector {
    private static ActivityManager activityManager = null;
    private static PackageManager packageManager = null;
    private static List homeApps = null;

    private static void initActivityManager(Context ctx) {
        if (activityManager == null) {
            activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        }
    }

    private static void initPackageManager(Context ctx) {
        if (packageManager == null) {
            packageManager = ctx.getApplicationContext().getPackageManager();
        }
    }

    /**
     * Returns null when no candidate is found. From SDK 21 on, it returns an empty string only
     * when /proc cannot be listed.
     */
    public static String getForegroundPackage(Context ctx) {
        initPackageManager(ctx);
        if (Build.VERSION.SDK_INT >= 21) {
            return findForegroundApp(ctx);
        }
        initActivityManager(ctx);
        // Up to 50 tasks are requested, and the first entry with a non-null top activity decides
        // the result.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(50);
        if (tasks != null) {
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (task != null && task.topActivity != null) {
                    return task.topActivity.getPackageName();
                }
            }
        }
        return null;
    }

    public static String findForegroundApp(Context ctx) {
        String foregroundApp = "";
        File[] proFiles = new File("/proc").listFiles();
        if (proFiles == null) {
            RecordLog.logError("RunningInfoUtils", "the proc directory is not exist or empty");
            return foregroundApp;
        }
        int minScore = Integer.MAX_VALUE;
        String topPackage = null;
        for (File file : proFiles) {
            if (file.isDirectory()) {
                int pid;
                try {
                    // Only directories with numeric names are processes; entries such as self are
                    // skipped.
                    pid = Integer.parseInt(file.getName());
                } catch (NumberFormatException e) {
                    continue;
                }
                try {
                    int uid = readUidFromCgroup(pid);
                    if (uid != -1) {
                        String packageName = readCmdline(pid);
                        // Raw uids from 1000 to 1038 are passed over unless the package is a home
                        // app.
                        if (uid < 1000 || uid > 1038 || isHomeApp(ctx, packageName)) {
                            // reduce the uid to its offset from the first application uid, dropping the user part
                            uid -= 10000;
                            // Example: uid 1010123 becomes 1000123 after subtracting 10000, then
                            // 123 after ten subtractions of 100000.
                            while (uid > 100000) {
                                uid -= 100000;
                            }
                            // A negative value means the raw uid was below 10000, and such a
                            // process passes only if it is a home app. systemui and any process
                            // name containing a colon are excluded.
                            if ((uid >= 0 || isHomeApp(ctx, packageName))
                                    && !packageName.contains("com.android.systemui")
                                    && !packageName.contains(":")) {
                                // When oom_score_adj can be read, it must parse to 0; when it
                                // cannot be read, this check passes. The package must also have a
                                // launch intent or be a home app.
                                File oomScoreAdj = new File(String.format("/proc/%d/oom_score_adj", new Object[]{Integer.valueOf(pid)}));
                                if ((!oomScoreAdj.canRead()
                                        || Integer.parseInt(readFileText(oomScoreAdj.getAbsolutePath()).replace("\n", "")) == 0)
                                        && (packageManager.getLaunchIntentForPackage(packageName) != null
                                        || isHomeApp(ctx, packageName))) {
                                    int score = readOomScore(pid);
                                    if (score < minScore) {
                                        minScore = score;
                                        topPackage = packageName;
                                    }
                                }
                            }
                        }
                    }
                } catch (IOException | NumberFormatException | NullPointerException exception) {
                    exception.printStackTrace();
                }
            }
        }
        // May be null when no process passes every filter.
        return topPackage;
    }

    /**
     * readFileText stops at the first zero byte, so only the text before the first NUL in cmdline
     * is returned, with any newline removed.
     */
    private static String readCmdline(int pid) throws IOException {
        return readFileText(String.format("/proc/%d/cmdline", new Object[]{Integer.valueOf(pid)})).replace("\n", "");
    }

    /**
     * Returns -1 when the text is not a number. A null from readFileText throws instead and
     * propagates to the caller.
     */
    private static int readOomScore(int pid) throws IOException {
        int score = -1;
        try {
            score = Integer.parseInt(readFileText(String.format("/proc/%d/oom_score", new Object[]{Integer.valueOf(pid)})).replace("\n", ""));
        } catch (NumberFormatException e) {
        }
        return score;
    }

    /**
     * Parses lines of the form id:controller:path. A process counts only when its cpu path is
     * present and does not end in bg_non_interactive, and its cpuacct path ends with the pid. The
     * uid is the second path segment with uid_ removed. For "/uid_10123/pid_456", splitting on /
     * gives "", "uid_10123" and "pid_456", so the result is 10123.
     */
    private static int readUidFromCgroup(int pid) throws IOException {
        int uid = -1;
        String cgroup = readFileText(String.format("/proc/%d/cgroup", new Object[]{Integer.valueOf(pid)}));
        String cpuCgroup = "";
        String cpuacctCgroup = "";
        for (String line : cgroup.split("\n")) {
            String[] tokens = line.split(":");
            if (!(tokens == null || tokens.length <= 2)) {
                if (TextUtils.equals("cpu", tokens[1])) {
                    cpuCgroup = tokens[2];
                } else if (TextUtils.equals("cpuacct", tokens[1])) {
                    cpuacctCgroup = tokens[2];
                }
            }
        }
        if (TextUtils.isEmpty(cpuCgroup) || cpuCgroup.endsWith("bg_non_interactive")) {
            return -1;
        }
        if (TextUtils.isEmpty(cpuacctCgroup)) {
            return -1;
        }
        if (!cpuacctCgroup.endsWith(Integer.toString(pid))) {
            return -1;
        }
        String[] pathParts = cpuacctCgroup.split("/");
        if (pathParts == null || pathParts.length <= 1) {
            return -1;
        }
        try {
            return Integer.parseInt(pathParts[1].replace("uid_", ""));
        } catch (NumberFormatException e) {
            return uid;
        }
    }

    /**
     * Builds the home package list from activities matching MAIN with category HOME. If the query
     * finds none, the list stays null and the query runs again on the next call. Returns true only
     * for a package present in a non-empty list.
     */
    private static boolean isHomeApp(Context ctx, String packageName) {
        boolean isHome = true;
        initPackageManager(ctx);
        if (homeApps == null) {
            Intent homeIntent = new Intent("android.intent.action.MAIN");
            homeIntent.addCategory("android.intent.category.HOME");
            List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(homeIntent, 65536);
            if (resolveInfoList.size() > 0) {
                homeApps = new ArrayList();
                for (ResolveInfo ri : resolveInfoList) {
                    homeApps.add(ri.activityInfo.packageName);
                    RecordLog.logInfo("RunningInfoUtils", "[isHomeApp] Home packageName is " + ri.activityInfo.packageName);
                }
            }
        }
        if (homeApps == null || homeApps.size() <= 0) {
            return false;
        }
        if (!homeApps.contains(packageName)) {
            isHome = false;
        }
        return isHome;
    }

    /**
     * Reads bytes until end of stream or a zero byte and returns them as characters. Returns null
     * as soon as any byte above 127 appears.
     */
    private static String readFileText(String fileName) throws IOException {
        StringBuilder fileText = new StringBuilder();
        BufferedInputStream is = new BufferedInputStream(new FileInputStream(fileName));
        for (int b = is.read(); b > 0; b = is.read()) {
            // content with non-ASCII bytes is treated as unreadable
            if (!isAscii(b)) {
                fileText = null;
                break;
            }
            fileText.append((char) b);
        }
        is.close();
        return fileText != null ? fileText.toString() : null;
    }

    private static boolean isAscii(int b) {
        return b >= 0 && b <= 127;
    }
}
