/*
 * Immutable value pairing a signed whole-day count with a TimeWidgetClockPlan for the part below a
 * day. Equality, hash and text form all use both fields.
 */
package unnamed;

public final class TimeWidgetLongRangePlan {
    public final long signedDays;
    public final TimeWidgetClockPlan subdayClock;

    public TimeWidgetLongRangePlan(long j, TimeWidgetClockPlan timeWidgetClockPlan) {
        this.signedDays = j;
        this.subdayClock = timeWidgetClockPlan;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof TimeWidgetLongRangePlan)) {
                return false;
            }
            TimeWidgetLongRangePlan timeWidgetLongRangePlan = (TimeWidgetLongRangePlan) obj;
            // subdayClock must be non-null, since equals and hashCode call methods on it.
            if (this.signedDays != timeWidgetLongRangePlan.signedDays || !this.subdayClock.equals(timeWidgetLongRangePlan.subdayClock)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the day hash times 31 with the clock hash, so two plans that are equal under
        // equals get the same hash.
        return this.subdayClock.hashCode() + (Long.hashCode(this.signedDays) * 31);
    }

    @Override
    public final String toString() {
        return "TimeWidgetLongRangePlan(signedDays=" + this.signedDays + ", subdayClock=" + this.subdayClock + ")";
    }
}
