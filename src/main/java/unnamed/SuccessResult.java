/*
 * Wraps a list of events as a result value whose equality and hash come from the list contents.
 */
package unnamed;

import java.util.List;

public final class SuccessResult implements EventsResult {
    public final List events;

    public SuccessResult(List list) {
        this.events = list;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SuccessResult)) {
            return false;
        }
        return CountdownSupportKt.equalsNullable(this.events, ((SuccessResult) obj).events);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Uses the list's own hash so that results with equal lists hash alike; events must be
        // non-null here.
        return this.events.hashCode();
    }

    @Override // java.lang.Object
    public final String toString() {
        return "Success(events=" + this.events + ")";
    }
}
