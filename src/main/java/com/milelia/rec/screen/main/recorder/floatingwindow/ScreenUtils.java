/*
 * Static helpers for the floating controls: display size queries, layout math for the center
 * button and its sub buttons, nearest-edge lookup, view centers, a reflection flag tweak on window
 * params, and a short vibration. Each size query reads the display metrics again, so results
 * reflect the current orientation.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.milelia.rec.screen.threadpool.TaskExecutor;
import com.screenrecorderpro.recscreennorootfree.R;

import java.lang.reflect.Field;

public class ScreenUtils {
    public static int getCenterOffset(Resources resources) {
        int margin = resources.getDimensionPixelSize(R.dimen.durec_float_center_sub_button_space);
        int subButtonSize = resources.getDimensionPixelSize(R.dimen.durec_sub_action_button_size);
        int centerSize = resources.getDimensionPixelSize(R.dimen.durec_float_center_size);
        // Distance from the center of the central button to the center of a sub button. For
        // example, space 10, sub button 40 and center 60 give 10 + 30 + 20 = 60 px.
        return margin + centerSize / 2 + subButtonSize / 2;
    }

    /**
     * Returns {start, sweep} in degrees. With a step of 15, index 0 gives {165, 15}, 1 gives {-75,
     * 75}, 2 gives {255, 105} and 3 gives {195, 345}; any other index gives {0, 0}.
     */
    public static int[] getSubButtonAngles(int index) {
        final int angleStep = getAngleStep();
        int startAngle, sweepAngle;
        if (index == 0) {
            startAngle = 180 - angleStep;
            sweepAngle = angleStep;
        } else if (index == 1) {
            startAngle = angleStep - 90;
            sweepAngle = 90 - angleStep;
        } else if (index == 2) {
            startAngle = 270 - angleStep;
            sweepAngle = 90 + angleStep;
        } else if (index == 3) {
            startAngle = angleStep + 180;
            sweepAngle = 360 - angleStep;
        } else {
            startAngle = 0;
            sweepAngle = 0;
        }
        return new int[]{startAngle, sweepAngle};
    }

    private static int getAngleStep() {
        return 15;
    }

    /**
     * Returns the screen edge closest to the point: 0 top, 1 left, 2 right, 3 bottom.
     */
    public static int getNearestEdge(Context context, int x, int y) {
        int left = x;
        int top = y;
        int right = ScreenUtils.getScreenWidth(context) - x;
        int bottom = ScreenUtils.getScreenHeight(context) - y;

        int edge = 1;

        // Ties go to the first matching check, in the order left, right, top, bottom. On a
        // 1080x1920 screen, point (100, 50) gives left 100, right 980, top 50 and bottom 1870, so
        // top (0) wins.
        if (left <= right && left <= top && left <= bottom) {
            edge = 1;
        } else if (right <= left && right <= top && right <= bottom) {
            edge = 2;
        } else if (top <= left && top <= right && top <= bottom) {
            edge = 0;
        } else if (bottom <= left && bottom <= right && bottom <= top) {
            edge = 3;
        }
        return edge;
    }

    public static int getScreenWidth(Context context) {
        WindowManager windowMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetric = new DisplayMetrics();
        // getMetrics can leave out system decorations such as the navigation bar;
        // getRealScreenHeight uses getRealMetrics for the full height.
        windowMgr.getDefaultDisplay().getMetrics(outMetric);
        return outMetric.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager windowMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetric = new DisplayMetrics();
        windowMgr.getDefaultDisplay().getMetrics(outMetric);
        return outMetric.heightPixels;
    }

    public static int getRealScreenHeight(Context context) {
        WindowManager windowMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetric = new DisplayMetrics();
        windowMgr.getDefaultDisplay().getRealMetrics(outMetric);
        return outMetric.heightPixels;
    }

    public static Point getViewCenter(View view) {
        int[] position = new int[2];
        view.getLocationOnScreen(position);
        Point anchor = new Point(position[0], position[1]);
        // Uses the measured size, so the view must already have been measured; the result is in
        // screen coordinates.
        anchor.x += view.getMeasuredWidth() / 2;
        anchor.y += view.getMeasuredHeight() / 2;
        return anchor;
    }

    public static void disableMoveAnimation(WindowManager.LayoutParams layoutParams) {
        try {
            // hidden framework fields, only reachable by reflection
            Class layoutParamsClass = Class.forName("android.view.WindowManager$LayoutParams");
            Field privateFlags = layoutParamsClass.getField("privateFlags");
            Field noAnimationFlag = layoutParamsClass.getField("PRIVATE_FLAG_NO_MOVE_ANIMATION");
            int flags = privateFlags.getInt(layoutParams);
            // ORs the hidden flag bit into this params object; if either field is missing or
            // inaccessible, the catch blocks leave the params unchanged.
            privateFlags.setInt(layoutParams, flags | noAnimationFlag.getInt(layoutParams));
        } catch (ClassNotFoundException ignored) {
        } catch (Exception ignored) {
        }
    }

    public static void vibrateBriefly(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 100 ms and queues an explicit cancel on TaskExecutor 100 ms later.
        vibrator.vibrate(100);
        TaskExecutor.executeDelayed(new VibratorStopTask(vibrator), 100);
    }
}
