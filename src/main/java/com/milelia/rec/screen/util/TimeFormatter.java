/*
 * Formats millisecond durations as [HH:]MM:SS and byte counts as megabytes with two decimal
 * places.
 */
package com.milelia.rec.screen.util;

import java.text.DecimalFormat;

public class TimeFormatter {
    public static String formatDuration(long duration) {
        int hours = (int) ((duration / 1000) / 60 / 60);
        // The hours part appears only when it is nonzero: 3725000 ms gives 01:02:05, and 65000 ms
        // gives 01:05.
        return (hours > 0 ? String.format("%02d:", new Object[]{Long.valueOf(hours)}) : "") + String.format("%02d:", new Object[]{Long.valueOf((duration / 1000 / 60) % 60)}) + String.format("%02d", new Object[]{Long.valueOf((duration / 1000) % 60)});
    }

    public static String formatSizeMb(long sizeBytes) {
        // Divides by 1048576, which is 1024 squared; 1572864 bytes gives 1.50.
        return new DecimalFormat("0.00").format(((double) sizeBytes) / 1048576.0d);
    }
}
