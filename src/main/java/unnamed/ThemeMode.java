/*
 * The app theme: follow the system, or force light or dark.
 */
package unnamed;

public enum ThemeMode {
    SYSTEM,
    LIGHT,
    DARK;

    public static final EnumList ENTRIES = new EnumList(values());
}
