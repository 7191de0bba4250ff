package cn.renlario.aonicardv.util;

import java.util.Locale;

/**
 * Play times and durations.
 */
public class TimeFormatUtils {

    /**
     * Milliseconds to "mm:ss", or "HH:mm:ss" from one hour on: 75000 gives "01:15", 3723000
     * gives "01:02:03".
     */
    public static String formatTime(long millis) {
        if (millis < 0) {
            millis = 0;
        }
        long totalSeconds = millis / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds / 60 % 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * A player position or duration in milliseconds, kept as is; a player that is not ready
     * reports negative values, which give 0.
     */
    public static int formatTime(int millis) {
        return millis < 0 ? 0 : millis;
    }

    /**
     * Start time plus a duration "mm:ss" or "HH:mm:ss"; 0 when the duration does not parse.
     */
    public static long formatEndTime(long startMillis, String duration) {
        if (duration == null) {
            return 0;
        }
        String[] parts = duration.trim().split(":");
        if (parts.length < 2 || parts.length > 3) {
            return 0;
        }
        try {
            long seconds = 0;
            for (String part : parts) {
                seconds = seconds * 60 + Long.parseLong(part.trim());
            }
            return startMillis + seconds * 1000;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
