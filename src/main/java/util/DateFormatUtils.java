package util;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Dates as the server sends them ("yyyy-MM-dd'T'HH:mm:ss", local time) and their display forms.
 */
public final class DateFormatUtils {
    private static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    private DateFormatUtils() {
    }

    /**
     * Null for a null, blank or unreadable date.
     */
    public static Date parseDate(String date) {
        if (date == null || date.trim().isEmpty()) return null;
        try {
            return new SimpleDateFormat(SERVER_FORMAT, Locale.US).parse(date.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Whole days from "to" up to "from": positive when from is later.
     */
    public static long daysBetween(Date from, Date to) {
        return TimeUnit.MILLISECONDS.toDays(from.getTime() - to.getTime());
    }

    /**
     * The server date in the pattern held by the string resource patternRes; the input as is when
     * it can't be read.
     */
    public static String formatDateTime(Context context, String date, int patternRes) {
        Date parsed = parseDate(date);
        if (parsed == null) return date;
        return new SimpleDateFormat(context.getString(patternRes), Locale.getDefault()).format(parsed);
    }

    /**
     * The server date as a medium date in the default locale; the input as is when it can't be read.
     */
    public static String formatDate(String date) {
        Date parsed = parseDate(date);
        return parsed == null ? date : DateFormat.getDateInstance(DateFormat.MEDIUM).format(parsed);
    }

    /**
     * Seconds as h:mm:ss, e.g. 3725 gives "1:02:05".
     */
    public static String formatDuration(int seconds) {
        return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }
}
