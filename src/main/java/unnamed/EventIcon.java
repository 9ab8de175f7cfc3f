/*
 * The icon of an event; the ordinal picks its drawable and label, key is its stored name.
 */
package unnamed;

public enum EventIcon {
    AIRPLANE("airplane"),
    BOOK("book"),
    CONFETTI("confetti"),
    CAKE("cake"),
    HEART("heart"),
    MUSIC("music"),
    HOURGLASS("hourglass"),
    CALENDAR("calendar"),
    STAR("star"),
    GIFT("gift"),
    FLAG("flag"),
    PIN("pin");

    public static final EnumList ENTRIES = new EnumList(values());

    public final String key;

    EventIcon(String key) {
        this.key = key;
    }
}
