/*
 * Immutable set of widget settings: the event id, appearance, background, event selection mode and
 * time format. Equality, hashing and the text form cover all five fields, and the four-argument
 * constructor fills the selection mode with FIXED.
 */
package unnamed;

public final class WidgetConfiguration {

    public final String eventId;
    public final ThemeMode appearance;
    public final BackgroundStyle background;
    public final EventSelection eventSelection;
    public final TimeFormat timeFormat;

    public WidgetConfiguration(String eventId, ThemeMode appearance, BackgroundStyle background, EventSelection eventSelection, TimeFormat timeFormat) {
        super();
        this.eventId = eventId;
        this.appearance = appearance;
        this.background = background;
        this.eventSelection = eventSelection;
        this.timeFormat = timeFormat;
    }

    public WidgetConfiguration(String eventId, ThemeMode appearance, BackgroundStyle background, TimeFormat timeFormat) {
        // Callers that choose a specific event use this form; the selection mode is always FIXED
        // here.
        this(eventId, appearance, background, EventSelection.FIXED, timeFormat);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof WidgetConfiguration)) {
            return false;
        } else {
            WidgetConfiguration configuration = (WidgetConfiguration)other;
            // Only eventId may be null and is compared with null-safe equality; the enum fields
            // are compared by identity.
            if (!CountdownSupportKt.equalsNullable(this.eventId, configuration.eventId)) {
                return false;
            } else if (this.appearance != configuration.appearance) {
                return false;
            } else if (this.background != configuration.background) {
                return false;
            } else if (this.eventSelection != configuration.eventSelection) {
                return false;
            } else {
                return this.timeFormat == configuration.timeFormat;
            }
        }
    }

    @Override
    public final int hashCode() {
        String eventId = this.eventId;
        int result;
        // A null eventId contributes 0, matching the null-safe comparison in equals.
        if (eventId == null) {
            result = 0;
        } else {
            result = eventId.hashCode();
        }

        // The enum fields must be non-null, or hashing throws NullPointerException.
        return (((result * 31 + this.appearance.hashCode()) * 31 + this.background.hashCode()) * 31 + this.eventSelection.hashCode()) * 31 + this.timeFormat.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("WidgetConfiguration(eventId=");
        builder.append(this.eventId);
        builder.append(", appearance=");
        builder.append(this.appearance);
        builder.append(", background=");
        builder.append(this.background);
        builder.append(", eventSelection=");
        builder.append(this.eventSelection);
        builder.append(", timeFormat=");
        builder.append(this.timeFormat);
        builder.append(")");
        return builder.toString();
    }
}
