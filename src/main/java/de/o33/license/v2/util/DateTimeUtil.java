/*
 * Singleton that supplies the current time from the system clock and renders times with two fixed
 * patterns. Both formatters are immutable static fields, so one shared instance serves every
 * caller.
 */
package de.o33.license.v2.util;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public final class DateTimeUtil implements IDateTimeUtil {

    private static final DateTimeUtil INSTANCE = new DateTimeUtil();
    /**
     * Full day name, short month name, two-digit day and year, with names in the default locale.
     */
    private static final DateTimeFormatter EEEE_MMM_dd_YYYY = DateTimeFormatter.ofPattern("EEEE MMM dd yyyy");
    /**
     * Two-digit day and month with the full year, separated by dots.
     */
    private static final DateTimeFormatter dd_MM_yyyy = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    private DateTimeUtil() {
    }

    public static DateTimeUtil getInstance() {
        return INSTANCE;
    }

    @Override
    public ZonedDateTime now() {
        // Uses the system default time zone.
        return ZonedDateTime.now();
    }

    @Override
    public String format_EEEE_MMM_DD_YYYY(ZonedDateTime zonedDateTime) {
        return EEEE_MMM_dd_YYYY.format(zonedDateTime);
    }

    @Override
    public String format_dd_MM_yyyy(ZonedDateTime zonedDateTime) {
        return dd_MM_yyyy.format(zonedDateTime);
    }
}
