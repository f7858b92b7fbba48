package com.fenlevex.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期转换
 */
public class DateUtil {

    /**
     * Milliseconds since the epoch, as text, to "yyyy-MM-dd".
     */
    public static String getDate(String millis) {
        // Formats in the device's default time zone. Text that is not a number throws
        // NumberFormatException.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(millis)));
    }

    /**
     * "yyyy-M-d" or "yyyy-MM-dd" to milliseconds since the epoch (start of that day).
     */
    public static long getDateLong(String date) {
        try {
            // The "M" and "d" patterns also accept two-digit fields, so both forms parse to
            // midnight in the default time zone.
            return new SimpleDateFormat("yyyy-M-d", Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            // The message of the unchecked exception is the input text.
            throw new IllegalArgumentException(date, e);
        }
    }

    /**
     * The day of the given time as "yyyy-MM-dd", the key of the daily questions.
     */
    public static String getYMD(long millis) {
        return getDate(String.valueOf(millis));
    }
}
