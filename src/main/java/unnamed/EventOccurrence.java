/*
 * A timed event with the moment it counts to, as listed for a time widget to choose from.
 */
package unnamed;

import java.time.ZonedDateTime;

public final class EventOccurrence {
    public final CountdownEvent event;
    public final ZonedDateTime time;

    public EventOccurrence(CountdownEvent event, ZonedDateTime time) {
        this.event = event;
        this.time = time;
    }
}
