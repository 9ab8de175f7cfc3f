/*
 * The events read for a widget pass, keyed by id in store order, and the next countdown for the
 * day, or null when there is none.
 */
package unnamed;

import java.util.Map;

public final class WidgetDataLoaded implements WidgetDataState {
    public final Map eventsById;
    public final CountdownEvent next;

    public WidgetDataLoaded(Map eventsById, CountdownEvent next) {
        this.eventsById = eventsById;
        this.next = next;
    }
}
