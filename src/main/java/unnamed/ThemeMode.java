/*
 * The app theme: follow the system, or force light or dark.
 */
package unnamed;

public enum ThemeMode {
    SYSTEM("system"),
    LIGHT("light"),
    DARK("dark");

    public static final EnumList ENTRIES = new EnumList(values());

    /** The name stored for a widget's appearance. */
    public final String key;

    ThemeMode(String key) {
        this.key = key;
    }
}
