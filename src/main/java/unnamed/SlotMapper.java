/*
 * Maps an event to its next slot: a timed event to its exact target, active until it has passed;
 * a date-only event to the start of its next occurrence in the instant's zone, active from today.
 */
package unnamed;

import java.time.LocalDate;
import java.time.ZonedDateTime;

public final class SlotMapper implements ValueCallback {
    public final ZonedDateTime instant;
    public final LocalDate today;
    public final int kind;

    public SlotMapper(ZonedDateTime instant, LocalDate today, int kind) {
        this.instant = instant;
        this.today = today;
        this.kind = kind;
    }

    @Override
    public final Object accept(Object value) {
        CountdownEvent event = (CountdownEvent) value;
        TimedEventCount count = WidgetRenderer.timedCountdown(event, this.instant);
        if (count != null) {
            return new CountdownSlot(event, count.occurrenceDate, count.target.toInstant(),
                    count.direction != CountdownPhase.ELAPSED);
        }
        LocalDate date = CountdownSupportKt.nextOccurrence(event, this.today);
        return new CountdownSlot(event, date, date.atStartOfDay(this.instant.getZone()).toInstant(),
                !date.isBefore(this.today));
    }
}
