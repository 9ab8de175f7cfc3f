/*
 * Text size tiers for event content; formatCountText checks COMPACT and SHORT.
 */
package unnamed;

public enum EventTextStyle {
    COMPACT,
    SHORT,
    STANDARD,
    LARGE;

    public static final unnamed.WidgetUpdater companion = new unnamed.WidgetUpdater();
}
