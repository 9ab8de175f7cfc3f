/*
 * Describes one scheduled refresh as an immutable value: a trigger time in epoch milliseconds, the
 * local date it belongs to and a zone id kept as a string. Two plans are equal only when all three
 * fields match.
 */
package unnamed;

import java.time.LocalDate;

public final class RefreshPlan {

    public final long triggerMillis;

    public final LocalDate date;

    public final String zoneId;

    public RefreshPlan(long triggerMillis, LocalDate date, String zoneId) {
        this.triggerMillis = triggerMillis;
        this.date = date;
        this.zoneId = zoneId;
    }

    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof RefreshPlan) {
                RefreshPlan refreshPlan = (RefreshPlan) other;
                // date and zoneId are dereferenced directly, so a plan holding either as null
                // throws here instead of comparing.
                if (this.triggerMillis == refreshPlan.triggerMillis && this.date.equals(refreshPlan.date) && this.zoneId.equals(refreshPlan.zoneId)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Hash order is millis, date, zone: (Long.hashCode(triggerMillis)*31 + date.hashCode())*31
        // + zoneId.hashCode().
        return this.zoneId.hashCode() + ((this.date.hashCode() + (Long.hashCode(this.triggerMillis) * 31)) * 31);
    }

    public final String toString() {
        return "Plan(triggerMillis=" + this.triggerMillis + ", date=" + this.date + ", zoneId=" + this.zoneId + ")";
    }
}
