/*
 * Holds one count value for an event: the count mode, a display date, a magnitude, and an optional
 * countdown status and count-up direction. copy builds a changed instance and the masked
 * constructor builds one with defaults, each steered by bit flags.
 */
package unnamed;

import java.time.LocalDate;

public final class EventCountValue {
    public final CountdownStatus countdownStatus;
    public final CountDirection countUpState;
    public final LocalDate displayDate;
    public final CountMode mode;
    public final long magnitude;

    public EventCountValue(CountMode countMode, LocalDate localDate, long magnitude, CountdownStatus countdownStatus, CountDirection countDirection) {
        this.mode = countMode;
        this.displayDate = localDate;
        this.magnitude = magnitude;
        this.countdownStatus = countdownStatus;
        this.countUpState = countDirection;
    }

    // the mask picks which of date, status and state come from the original instead of the arguments
    public static EventCountValue copy(EventCountValue eventCountValue, LocalDate localDate, long magnitude, CountdownStatus countdownStatus, CountDirection countDirection, int mask) {
        LocalDate date = localDate;
        // Mode is always kept from the original and magnitude always taken from the argument,
        // whatever the mask.
        CountMode mode = eventCountValue.mode;
        if ((mask & 2) != 0) {
            date = eventCountValue.displayDate;
        }
        CountdownStatus status = (mask & 8) != 0 ? eventCountValue.countdownStatus : countdownStatus;
        CountDirection direction = (mask & 0x10) != 0 ? eventCountValue.countUpState : countDirection;
        // Example: mask 26 (2 | 8 | 0x10) keeps date, status and direction, so only the magnitude
        // changes; mask 0 takes every argument, nulls included.
        return new EventCountValue(mode, date, magnitude, status, direction);
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EventCountValue)) {
            return false;
        }
        EventCountValue eventCountValue = (EventCountValue) obj;
        // displayDate goes through equalsNullable, while mode, status and direction are
        // compared by identity, which lets status and direction be null.
        return this.mode == eventCountValue.mode && CountdownSupportKt.equalsNullable(this.displayDate, eventCountValue.displayDate) && this.magnitude == eventCountValue.magnitude && this.countdownStatus == eventCountValue.countdownStatus && this.countUpState == eventCountValue.countUpState;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        int m = (Long.hashCode(this.magnitude) + ((this.displayDate.hashCode() + (this.mode.hashCode() * 31)) * 31)) * 31;
        CountdownStatus countdownStatus = this.countdownStatus;
        // A null status or direction contributes 0 to the hash.
        int hashCode = (m + (countdownStatus == null ? 0 : countdownStatus.hashCode())) * 31;
        CountDirection countDirection = this.countUpState;
        return hashCode + (countDirection != null ? countDirection.hashCode() : 0);
    }

    @Override // java.lang.Object
    public final String toString() {
        return "EventCountValue(mode=" + this.mode + ", displayDate=" + this.displayDate + ", magnitude=" + this.magnitude + ", countdownStatus=" + this.countdownStatus + ", countUpState=" + this.countUpState + ")";
    }

    // the mask marks status and state that default to null
    public EventCountValue(CountMode countMode, LocalDate localDate, long magnitude, CountdownStatus countdownStatus, CountDirection countDirection, int mask) {
        // Bit 8 forces the status to null and bit 0x10 the direction, so mask 24 builds a value
        // with neither.
        this(countMode, localDate, magnitude, (mask & 8) != 0 ? null : countdownStatus, (mask & 0x10) != 0 ? null : countDirection);
    }
}
