/*
 * Date helpers for Calendar. clearTime zeroes the time of day in place and returns the resulting
 * Date. daysBetween clears both dates with it and counts whole days between them.
 */
package app.util;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

public final class CalendarKt {
  public static final int daysBetween(Calendar $this$daysBetween, Date with) {
    Calendar toCalendar = Calendar.getInstance();
    toCalendar.setTime(with);
    Date dateStart = clearTime(toCalendar);
    // clearTime mutates the receiver calendar itself, so the caller's calendar loses its time of
    // day.
    Date dateEnd = clearTime($this$daysBetween);
    long diff = dateStart.getTime() - dateEnd.getTime();
    // The count is positive when with is after the receiver. toDays truncates, so Jan 1 23:00 to
    // Jan 3 01:00 gives 2.
    return (int) TimeUnit.MILLISECONDS.toDays(diff);
  }

  public static final Date clearTime(Calendar $this$clearTime) {
    // The Calendar field constants 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND.
    $this$clearTime.set(11, 0);
    $this$clearTime.set(12, 0);
    $this$clearTime.set(13, 0);
    $this$clearTime.set(14, 0);
    Date it = $this$clearTime.getTime();
    Intrinsics.checkNotNullExpressionValue(it, "time");
    return it;
  }
}
