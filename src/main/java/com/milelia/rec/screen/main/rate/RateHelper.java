/*
 * Decides whether to show the rating prompt. It requires the Play Store, fewer than 3 stored
 * showings, and a local calendar day that differs from the last showing. It records the new time
 * and count before starting DuRateActivity.
 */
package com.milelia.rec.screen.main.rate;

import android.content.Context;
import android.os.Handler;

import com.milelia.rec.screen.settings.AppSettings;
import com.milelia.rec.screen.util.AppUtils;
import com.milelia.rec.screen.util.RecordLog;

import java.util.TimeZone;

public class RateHelper {
    private static final String TAG = RateHelper.class.getSimpleName();

    /**
     * The lock makes the read and update of the count and time happen as one step between
     * concurrent callers. The Handler is created on the calling thread, so the caller needs a
     * looper.
     */
    public static synchronized void showRatePromptIfNeeded(Context context) {
        if (!AppUtils.isPlayStoreInstalled(context)) {
            RecordLog.logInfo(TAG, "未安装GP,不予显示评分引导");
            return;
        }
        int savedRecordCount = AppSettings.getSavedRecordCount();
        RecordLog.logInfo(TAG, "显示rate提示框的次数=" + savedRecordCount);
        // Counts below 3 may show the prompt. DuRateActivity adds 3 when the user rates, which
        // closes this path.
        if (savedRecordCount < 3) {
            boolean isSame = isSameDay(AppSettings.getLastSyncTime(), System.currentTimeMillis());
            RecordLog.logInfo(TAG, "isSameDay＝" + isSame);
            if (!isSame) {
                // Time and count are stored before the activity starts, so a second call on the
                // same day returns early.
                AppSettings.setLastSyncTime(System.currentTimeMillis());
                AppSettings.setSavedRecordCount(savedRecordCount + 1);
                new Handler().postDelayed(new StartRateActivityRunnable(context), 500);
            }
        }
    }

    /**
     * Converts each UTC millisecond time to a local day number by adding that instant's zone
     * offset and dividing by 86400000 ms. For example, with a +8 h offset, 57600000 ms becomes
     * 86400000, which is day 1.
     */
    private static boolean isSameDay(long j, long j2) {
        return (j + (long) TimeZone.getDefault().getOffset(j)) / 86400000 == (j2 + (long) TimeZone.getDefault().getOffset(j2)) / 86400000;
    }
}
