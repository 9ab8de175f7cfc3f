/*
 * Immutable value for one occurrence of a countdown event: the event itself, the date and instant
 * it falls on, and whether the slot is active. Equality, hash and text form use all four fields.
 */
package unnamed;

import java.time.Instant;
import java.time.LocalDate;

public final class CountdownSlot {
    public final CountdownEvent event;
    public final LocalDate occurrenceDate;
    public final Instant occurrenceInstant;
    public final boolean active;

    public CountdownSlot(CountdownEvent event, LocalDate occurrenceDate, Instant occurrenceInstant, boolean active) {
        this.event = event;
        this.occurrenceDate = occurrenceDate;
        this.occurrenceInstant = occurrenceInstant;
        this.active = active;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof CountdownSlot) {
                CountdownSlot other = (CountdownSlot)o;
                // The object fields are dereferenced without null checks, so event, occurrenceDate
                // and occurrenceInstant must be non-null for equals and hashCode to work.
                if (this.event.equals(other.event) && this.occurrenceDate.equals(other.occurrenceDate) && this.occurrenceInstant.equals(other.occurrenceInstant) && this.active == other.active) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        int result = this.event.hashCode();
        // Fields are folded with the usual 31 multiplier in the order event, date, instant,
        // active, and int overflow simply wraps.
        result = (result * 31 + this.occurrenceDate.hashCode()) * 31 + this.occurrenceInstant.hashCode();
        return result * 31 + Boolean.hashCode(this.active);
    }

    @Override
    public final String toString() {
        return "CountdownSlot(event=" + this.event + ", occurrenceDate=" + this.occurrenceDate + ", occurrenceInstant=" + this.occurrenceInstant + ", active=" + this.active + ")";
    }
}
