package util;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.util.CalendarKt;

/**
 * Dates as the server sends them: UTC text in the form 2024-01-31T12:00:00; and their display forms.
 */
public final class DateFormatUtils {
    private DateFormatUtils() {
    }

    /**
     * Null, blank or unreadable text gives null.
     */
    public static Date parseDate(String date) {
        if (date == null || date.trim().isEmpty()) return null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Whole days from start to end, both cut to midnight; negative when end is earlier.
     */
    public static int daysBetween(Date start, Date end) {
        Calendar from = Calendar.getInstance();
        from.setTime(start);
        return CalendarKt.daysBetween(from, end);
    }

    /**
     * The server date in the pattern held by the string resource patternRes; the text as is when
     * it can't be read.
     */
    public static String formatDateTime(Context context, String date, int patternRes) {
        Date parsed = parseDate(date);
        if (parsed == null) return date;
        return new SimpleDateFormat(context.getString(patternRes), Locale.getDefault()).format(parsed);
    }

    /**
     * The server date as a medium date of the default locale; the text as is when it can't be read.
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
