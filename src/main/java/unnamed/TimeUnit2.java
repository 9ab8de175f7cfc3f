/*
 * What a pinned widget counts in: whole days, or time to the event's moment; key is the stored
 * name.
 */
package unnamed;

public enum TimeUnit2 {
    DAYS("days"),
    TIME("time");

    public static final EnumList ENTRIES = new EnumList(values());

    public final String key;

    TimeUnit2(String key) {
        this.key = key;
    }
}
