/*
 * Abstracts the clock and date formatting so callers can substitute another implementation.
 */
package de.o33.license.v2.util;

import java.time.ZonedDateTime;

public interface IDateTimeUtil {
    ZonedDateTime now();

    String format_EEEE_MMM_DD_YYYY(ZonedDateTime zonedDateTime);

    String format_dd_MM_yyyy(ZonedDateTime zonedDateTime);
}
