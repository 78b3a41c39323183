package com.milelia.rec.screen.main.rate.like;

/**
 * Linear mapping between ranges and clamping, used by the dots animation.
 */
public class RangeUtils {

    /**
     * Maps value from [fromLow, fromHigh] onto [toLow, toHigh] linearly.
     */
    public static double map(double value, double fromLow, double fromHigh, double toLow, double toHigh) {
        // Not clamped. For example, map(5, 0, 10, 100, 200) is 150. fromLow equal to fromHigh
        // divides by zero.
        return toLow + ((value - fromLow) / (fromHigh - fromLow) * (toHigh - toLow));
    }

    public static double clamp(double value, double low, double high) {
        return Math.min(Math.max(value, low), high);
    }
}
