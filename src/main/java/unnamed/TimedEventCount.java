/*
 * Holds one computed count for an event, with value-style equality: the occurrence date, the
 * target moment, the phase, and the remaining days, hours, minutes and seconds.
 */
package unnamed;

import java.time.LocalDate;
import java.time.ZonedDateTime;

public final class TimedEventCount {
    public final LocalDate occurrenceDate;
    public final ZonedDateTime target;
    public final CountdownPhase direction;
    public final long days;
    public final long hours;
    public final long minutes;
    public final long seconds;

    public TimedEventCount(LocalDate localDate, ZonedDateTime zonedDateTime, CountdownPhase countdownPhase, long days, long hours, long minutes, long seconds) {
        this.occurrenceDate = localDate;
        this.target = zonedDateTime;
        this.direction = countdownPhase;
        this.days = days;
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
    }

    /**
     * Builds the hours, then "h · ", the minutes, then "m · ", the seconds, then "s", each number
     * first passed through StringUtils.zeroPad; days is not part of this text.
     */
    public final String formatDuration() {
        return StringUtils.zeroPad(String.valueOf(this.hours)) + "h \u00b7 " + StringUtils.zeroPad(String.valueOf(this.minutes)) + "m \u00b7 " + StringUtils.zeroPad(String.valueOf(this.seconds)) + "s";
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TimedEventCount)) {
            return false;
        }
        TimedEventCount timedEventCount = (TimedEventCount) obj;
        // Compares every field; direction is compared by identity, and the three object fields
        // must be non-null since equals is called on them.
        return this.occurrenceDate.equals(timedEventCount.occurrenceDate) && this.target.equals(timedEventCount.target) && this.direction == timedEventCount.direction && this.days == timedEventCount.days && this.hours == timedEventCount.hours && this.minutes == timedEventCount.minutes && this.seconds == timedEventCount.seconds;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Combines the same seven fields as equals with a multiply-by-31 chain starting from
        // occurrenceDate, so equal values hash alike.
        return Long.hashCode(this.seconds) + ((Long.hashCode(this.minutes) + ((Long.hashCode(this.hours) + ((Long.hashCode(this.days) + ((this.direction.hashCode() + ((this.target.hashCode() + (this.occurrenceDate.hashCode() * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        return "TimedEventCount(occurrenceDate=" + this.occurrenceDate + ", target=" + this.target + ", direction=" + this.direction + ", days=" + this.days + ", hours=" + this.hours + ", minutes=" + this.minutes + ", seconds=" + this.seconds + ")";
    }
}
