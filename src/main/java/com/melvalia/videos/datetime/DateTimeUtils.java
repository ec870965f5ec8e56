/*
 * Turns epoch milliseconds into a Date, and a Date into fixed UTC text, so the shown time never
 * depends on the device zone.
 */
package com.melvalia.videos.datetime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtils {

    public static Date formatDate(long millis) {
        return new Date(millis);
    }

    /**
     * The date in UTC as "yyyy-MM-dd HH:mm", e.g. 0 gives "1970-01-01 00:00".
     */
    public static String formatDate(Date date) {
        // A new formatter on each call, since SimpleDateFormat keeps mutable state.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
