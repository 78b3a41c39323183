/*
 * Static helpers for reading and writing the system show_touches setting, measuring the display
 * and navigation bar, formatting durations and numbers, checking installed packages, opening links
 * with a browser fallback, and reading the build's channel name. Two static caches persist across
 * calls: a DecimalFormat tied to the current language string, and the channel name once it is
 * found. The link helpers end in openInBrowserFallback, which reports failure as
 * AppLaunchException.
 */
package com.milelia.rec.screen.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.milelia.rec.screen.DuRecorderApplication;
import com.screenrecorderpro.recscreennorootfree.R;

import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class AppUtils {
    private static DecimalFormat numberFormat = null;
    private static String languageCode = null;
    private static int[] buffer = new int[10];
    private static Boolean showTouchesCache = null;


    /**
     * A missing show_touches setting reads as 0, so the result is false.
     */
    public static boolean isShowTouches(Context context){
        if(Build.VERSION.SDK_INT>=23){
            return  Settings.System.getInt(context.getContentResolver(), "show_touches", 0) != 0;
        }else {
            return Settings.System.getInt(context.getContentResolver(),
                    "show_touches", 0) != 0;
        }
    }


    /**
     * From API 23 the write happens only when the app may modify system settings, otherwise
     * nothing is done, and a SecurityException is printed and swallowed. Below API 23, any
     * exception reaches the caller.
     */
    public static void setShowTouches(Context context, boolean show) {
        if(Build.VERSION.SDK_INT>=23){
            if (Settings.System.canWrite(context)){
                try {
            Settings.System.putInt(context.getContentResolver(),
                    "show_touches", show ? 1 : 0);
                }catch (SecurityException s){
                    s.printStackTrace();
                }
            }
        }else {
            Settings.System.putInt(context.getContentResolver(),
                    "show_touches", show ? 1 : 0);
        }
    }



    /**
     * Reads through the application context, so callers need no Context of their own.
     */
    public static int getScreenWidth(){
        WindowManager wm = (WindowManager) DuRecorderApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static int getScreenHeight(){
        WindowManager wm = (WindowManager) DuRecorderApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * Only heights are compared, so a usable height of 2214 against a physical height of 2340
     * gives true.
     */
    public static boolean isNavigationBarShown(Context context) {
        Point displaySize = getDisplaySize(context);
        Point realSize = getRealSize(context);
        boolean canMove = displaySize.y < realSize.y;
        return canMove;
    }

    /**
     * A narrower usable width means a side bar, and the result is (usable height, width gap): real
     * 2340x1080 with usable 2214x1080 gives (1080, 126). A shorter usable height gives (usable
     * width, height gap), and no gap gives (0, 0).
     */
    public static Point getNavigationBarSize(Context context) {
        Point displaySize = getDisplaySize(context);
        Point appUsableSize = displaySize;
        Point realSize = getRealSize(context);

        if (appUsableSize.x < realSize.x) {
            return new Point(appUsableSize.y, realSize.x - appUsableSize.x);
        }

        if (appUsableSize.y < realSize.y) {
            return new Point(appUsableSize.x, realSize.y - appUsableSize.y);
        }

        return new Point();
    }

    /**
     * API 17 and above use getRealSize, while API 14 to 16 call getRawWidth and getRawHeight by
     * reflection. A reflection failure, or an older release, leaves the unset fields at 0.
     */
    private static Point getRealSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();

        Point realSize = new Point();
        if (Build.VERSION.SDK_INT >= 17) {
            d.getRealSize(realSize);
        } else if (Build.VERSION.SDK_INT >= 14) {
            try {
                realSize.x = (Integer) Display.class.getMethod("getRawWidth").invoke(d);
                realSize.y = (Integer) Display.class.getMethod("getRawHeight").invoke(d);

            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            }
        }

        return realSize;

    }

    private static Point getDisplaySize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        Point size = new Point();
        d.getSize(size);
        return size;
    }


    /**
     * Takes seconds and pads each field to two digits, adding hours only when there is at least
     * one. For example, 3725 gives 1, 2 and 5, so "01:02:05", and 65 gives "01:05".
     */
    public static String formatDuration(long duration) {
        long mHour = duration / 3600;
        long mMinute = (duration / 60) % 60;
        long mSecond = duration % 60;
        StringBuilder stringBuilder = new StringBuilder();
        if (mHour > 0) {
            if (mHour < 10) {
                stringBuilder.append('0');
            }
            stringBuilder.append(mHour);
            stringBuilder.append(':');
        }

        if (mMinute < 10) {
            stringBuilder.append('0');
        }
        stringBuilder.append(mMinute);
        stringBuilder.append(':');
        if (mSecond < 10) {
            stringBuilder.append('0');
        }
        stringBuilder.append(mSecond);

        return stringBuilder.toString();
    }

    /**
     * Groups digits by thousands with the separator of the language named in
     * durec_current_language, so 1234567 becomes "1,234,567" for English.
     */
    public static String formatNumber(long number) {
        Context context = DuRecorderApplication.getAppContext();
        String currentLanguageCode = context.getString(R.string.durec_current_language);

        // The cached format is rebuilt only when the language string differs from the one it was
        // built for.
        if (languageCode == null || !TextUtils.equals(currentLanguageCode, languageCode)) {
            RecordLog.logInfo("DuRecorderUtils", "[formatNumberWithDelimiter] language changed from " + languageCode + " to " + currentLanguageCode);
            // clear cached instance if language changed
            numberFormat = null;
            languageCode = currentLanguageCode;
        }

        if (numberFormat == null) {
            numberFormat = new DecimalFormat("#,###", new DecimalFormatSymbols(new Locale(languageCode)));
        }

        return numberFormat.format(number);
    }

    public static boolean isPackageInstalled(Context ctx, String pName) {
        boolean installed = false;
        PackageManager pm = ctx.getPackageManager();
        try {
            pm.getPackageInfo(pName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Any exception from startActivity, not only a missing activity, falls through to
     * openInBrowserFallback, whose AppLaunchException reaches the caller.
     */
    public static void openInPlayStore(Context context, String url) throws AppLaunchException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.android.vending");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            openInBrowserFallback(context, url);
        }
    }

    /**
     * Throws AppLaunchException when no activity resolves the URL or when the start fails.
     */
    public static void openInBrowserFallback(Context context, String url) throws AppLaunchException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PackageManager packageManager = context.getPackageManager();
        ResolveInfo info = packageManager.resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null) {
            // Thrown through sneakyThrow; the method declares it, so callers catch it.
            throw sneakyThrow(new AppLaunchException("no play"));
        }

        // "android" means the chooser would open; pick the first matching activity instead
        if ("android".equals(info.activityInfo.packageName)) {
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            // Pinning the intent to the first matching package makes startActivity open that app
            // directly.
            intent.setPackage(list.get(0).activityInfo.packageName);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is converted, and other exceptions propagate
            // unchanged.
            throw sneakyThrow(new AppLaunchException("No Activity found to handle Intent"));
        }
    }

    public static void openFacebook(Context context, String url) throws AppLaunchException {
        // Wraps the URL in the app's own link scheme and restricts the intent to its package. If
        // that fails to start, the plain URL goes to openInBrowserFallback.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.facebook.katana");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            openInBrowserFallback(context, url);
        }
    }

    private static String channel;

    /**
     * Reads CHANNEL_NAME from the manifest meta-data once and caches it, caching "GP" when the
     * value is missing. If the package lookup fails, it returns null without caching, so the next
     * call tries again.
     */
    public static String getChannelName(Context context) {
        if (channel == null) {
            ApplicationInfo appInfo;
            try {
                appInfo = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(),
                        PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
            channel = appInfo.metaData.getString("CHANNEL_NAME");

            if (null == channel) {
                channel = "GP";
            }
        }

        return channel;
    }

    public static boolean isPlayStoreInstalled(Context context) {
        boolean installed = isPackageInstalled(context, "com.android.vending");
        return installed;
    }

    // throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the given Throwable is thrown unchanged. The RuntimeException
        // return type is never produced and only lets callers write throw sneakyThrow(...) so that
        // the branch ends.
        throw (T) thrown;
    }
}
