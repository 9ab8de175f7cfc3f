/*
 * Whether an event counts down to its date or counts up from it.
 */
package unnamed;

public enum CountMode {
    COUNT_DOWN,
    COUNT_UP;

    public static final EnumList ENTRIES = new EnumList(values());
}
