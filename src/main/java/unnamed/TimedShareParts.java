/*
 * Holds a date and four text pieces named primary, secondary, summary and timestamp, with
 * value-style equality, hashing and a debug string.
 */
package unnamed;

import java.time.LocalDate;

public final class TimedShareParts {
    public final LocalDate date;
    public final String primary;
    public final String secondary;
    public final String summary;
    public final String timestamp;

    public TimedShareParts(LocalDate localDate, String primary, String secondary, String summary, String timestamp) {
        this.date = localDate;
        this.primary = primary;
        this.secondary = secondary;
        this.summary = summary;
        this.timestamp = timestamp;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TimedShareParts)) {
            return false;
        }
        TimedShareParts timedShareParts = (TimedShareParts) obj;
        // secondary goes through equalsNullable while date, primary, summary and timestamp use
        // equals directly, so those four must be non-null.
        return this.date.equals(timedShareParts.date) && this.primary.equals(timedShareParts.primary) && CountdownSupportKt.equalsNullable(this.secondary, timedShareParts.secondary) && this.summary.equals(timedShareParts.summary) && this.timestamp.equals(timedShareParts.timestamp);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Folds the five fields in declaration order with a multiply-by-31 chain over the same
        // fields equals compares, so equal values hash alike.
        return this.timestamp.hashCode() + ((this.summary.hashCode() + ((this.secondary.hashCode() + ((this.primary.hashCode() + (this.date.hashCode() * 31)) * 31)) * 31)) * 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        return "TimedShareParts(date=" + this.date + ", primary=" + this.primary + ", secondary=" + this.secondary + ", summary=" + this.summary + ", timestamp=" + this.timestamp + ")";
    }
}
