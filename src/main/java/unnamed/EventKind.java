/*
 * The creation preset of a new event, tied to the event type it creates.
 */
package unnamed;

public enum EventKind {
    EVENT,
    CUSTOM;

    public static final EnumList ENTRIES = new EnumList(values());

    public EventType eventType() {
        return this == EVENT ? EventType.EVENT : EventType.CUSTOM;
    }
}
