/*
 * Defines the supported date range; isInRange accepts a date only between MIN_DATE and MAX_DATE.
 */
package unnamed;

import java.time.LocalDate;
import java.util.Objects;

public abstract class DateBounds {
    public static final LocalDate MIN_DATE;
    public static final LocalDate MAX_DATE;

    public static final boolean isInRange(LocalDate date) {
        Objects.requireNonNull(date);
        // Both ends are inclusive, so MIN_DATE and MAX_DATE themselves pass.
        return !date.isBefore(MIN_DATE) && !date.isAfter(MAX_DATE);
    }

    static {
        LocalDate minDate = LocalDate.of(1900, 1, 1);
        Objects.requireNonNull(minDate);
        MIN_DATE = minDate;
        LocalDate maxDate = LocalDate.of(2100, 12, 31);
        Objects.requireNonNull(maxDate);
        MAX_DATE = maxDate;
    }
}
