/*
 * The kind of an event; the ordinal picks its label and default icon.
 */
package unnamed;

public enum EventType {
    TRIP,
    EXAM,
    PARTY,
    BIRTHDAY,
    ANNIVERSARY,
    CONCERT,
    DEADLINE,
    EVENT,
    CUSTOM;

    public static final EnumList ENTRIES = new EnumList(values());
}
