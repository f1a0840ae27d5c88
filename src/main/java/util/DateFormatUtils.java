package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import app.util.CalendarKt;

/**
 * Dates as the server sends them: UTC text in the form 2024-01-31T12:00:00.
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
}
