/*
 * What a pinned widget counts in: whole days, or time to the event's moment; key is the stored
 * name.
 */
package unnamed;

import com.brarito.countaway.widget.CountdownWidgetProvider;
import com.brarito.countaway.widget.TimeWidgetProvider;

public enum WidgetFamily {
    DAYS("days", CountdownWidgetProvider.class),
    TIME("time", TimeWidgetProvider.class);

    public static final EnumList ENTRIES = new EnumList(values());

    public final String key;
    public final Class providerClass;

    WidgetFamily(String key, Class providerClass) {
        this.key = key;
        this.providerClass = providerClass;
    }

    /** The time family needs an event with a time of day and a zone; the days family takes any. */
    public boolean supports(CountdownEvent event) {
        return this == DAYS || (event.eventTime != null && event.eventZone != null);
    }
}
