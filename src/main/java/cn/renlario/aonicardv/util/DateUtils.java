package cn.renlario.aonicardv.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time text used across the app.
 * <p>
 * The getDate overloads build their pattern from four flags and a style:
 * yearMonth gives "yyyy-MM", day adds "-dd", hourMinute adds " HH:mm", second adds ":ss".
 * Style 0 uses those separators, e.g. "2024-05-01 10:15:00"; style 2 drops them for file names,
 * e.g. "20240501101500".
 */
public class DateUtils {
    private static final String TAG = "DateUtils";

    private static String getPattern(boolean yearMonth, boolean day, boolean hourMinute, boolean second,
                                     int style, boolean is24Hour) {
        boolean plain = style == 2;
        String hour = is24Hour ? "HH" : "hh";
        StringBuilder pattern = new StringBuilder();
        if (yearMonth) {
            pattern.append(plain ? "yyyyMM" : "yyyy-MM");
        }
        if (day) {
            if (pattern.length() > 0 && !plain) {
                pattern.append("-");
            }
            pattern.append("dd");
        }
        if (hourMinute) {
            if (pattern.length() > 0 && !plain) {
                pattern.append(" ");
            }
            pattern.append(plain ? hour + "mm" : hour + ":mm");
        }
        if (second) {
            if (pattern.length() > 0 && !plain) {
                pattern.append(":");
            }
            pattern.append("ss");
        }
        return pattern.toString();
    }

    /**
     * Parses text written by getDate(long, ...) with the same flags and style. Null when it does
     * not parse.
     */
    public static Date getDate(String dateStr, boolean yearMonth, boolean day, boolean hourMinute,
                               boolean second, int style) {
        return parseDate(dateStr, getPattern(yearMonth, day, hourMinute, second, style, true));
    }

    public static String getDate(long millis, boolean yearMonth, boolean day, boolean hourMinute,
                                 boolean second, int style) {
        return formatDateTime(millis, getPattern(yearMonth, day, hourMinute, second, style, true));
    }

    public static String getDate(Date date, boolean yearMonth, boolean day, boolean hourMinute,
                                 boolean second, int style, boolean is24Hour) {
        return formatDateTime(date, getPattern(yearMonth, day, hourMinute, second, style, is24Hour));
    }

    /**
     * File name stamp "yyyyMMddHHmmss".
     */
    public static String getDate(long millis) {
        return formatDateTime(millis, "yyyyMMddHHmmss");
    }

    /**
     * Strict parse; null when the text does not fit the pattern.
     */
    public static Date parseDate(String dateStr, String pattern) {
        Date date = parse(dateStr, pattern);
        if (date == null) {
            LogUtil.e(TAG, "parseDate: " + dateStr + " (" + pattern + ")");
        }
        return date;
    }

    private static Date parse(String dateStr, String pattern) {
        if (TextUtils.isEmpty(dateStr)) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            return format.parse(dateStr);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatDateTime(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static String formatDateTime(long millis, String pattern) {
        return formatDateTime(new Date(millis), pattern);
    }

    /**
     * Date and time fields of a recorder GPS (.map) line to "yyyy-MM-dd HH:mm:ss". Separators are
     * ignored: the date gives 8 digits yyyyMMdd (6 digits are taken as yyMMdd of 20xx), the time
     * its first 6 digits HHmmss. Times are taken as written (recorder local time), like the
     * video times they are matched with. Text that does not fit is returned as date + " " + time.
     */
    public static String formatDateTime(String gpsDate, String gpsTime) {
        String dateDigits = gpsDate == null ? "" : gpsDate.replaceAll("[^0-9]", "");
        String timeDigits = gpsTime == null ? "" : gpsTime.replaceAll("[^0-9]", "");
        if (dateDigits.length() == 6) {
            dateDigits = "20" + dateDigits;
        }
        if (dateDigits.length() == 8 && timeDigits.length() >= 6) {
            Date date = parse(dateDigits + timeDigits.substring(0, 6), "yyyyMMddHHmmss");
            if (date != null) {
                return formatDateTime(date, "yyyy-MM-dd HH:mm:ss");
            }
        }
        return gpsDate + " " + gpsTime;
    }

    /**
     * Finds the time stamp "yyyyMMddHHmmss" in a media file name (without extension), whatever
     * separators it has: "20240501_101500_F" gives "20240501101500". Null when there is none.
     */
    public static String getDataString(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        String digits = fileName.replaceAll("[^0-9]", "");
        for (int i = 0; i + 14 <= digits.length(); i++) {
            String candidate = digits.substring(i, i + 14);
            if ((candidate.startsWith("19") || candidate.startsWith("20"))
                    && parse(candidate, "yyyyMMddHHmmss") != null) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Milliseconds to an ffmpeg time "HH:mm:ss.SSS": 15000 gives "00:00:15.000".
     */
    public static String convertUsToTime(long value) {
        return convertUsToTime(value, true);
    }

    /**
     * A span to "HH:mm:ss.SSS"; the value is in milliseconds when isMillis, otherwise in
     * microseconds.
     */
    public static String convertUsToTime(long value, boolean isMillis) {
        long millis = isMillis ? value : value / 1000;
        if (millis < 0) {
            millis = 0;
        }
        long hours = millis / 3600000;
        long minutes = millis / 60000 % 60;
        long seconds = millis / 1000 % 60;
        long ms = millis % 1000;
        return String.format(Locale.US, "%02d:%02d:%02d.%03d", hours, minutes, seconds, ms);
    }

    public static Date getCurrentDate() {
        return new Date();
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentDateTime() {
        return formatDateTime(getCurrentDate(), "yyyy-MM-dd HH:mm:ss");
    }

    public static long getCurrentDateTimeNills() {
        return System.currentTimeMillis();
    }
}
