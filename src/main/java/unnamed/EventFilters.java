/*
 * Keeps the count-down events of a list; count-up events are gathered separately. Kind 6 serves
 * the date path of the display order and kind 7 its timed path.
 */
package unnamed;

public final class EventFilters implements ValueCallback {
    public final int kind;

    public EventFilters(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object accept(Object value) {
        return ((CountdownEvent) value).countMode == CountMode.COUNT_DOWN;
    }
}
