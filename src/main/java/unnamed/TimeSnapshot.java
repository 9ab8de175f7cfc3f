/*
 * One reading of the clock, so every part of a refresh works from the same instant, zone and day.
 */
package unnamed;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;

public final class TimeSnapshot {
    public final ZonedDateTime now;
    public final ZoneId zone;
    public final LocalDate today;

    public TimeSnapshot(ZonedDateTime now) {
        this.now = now;
        this.zone = now.getZone();
        this.today = now.toLocalDate();
    }
}
