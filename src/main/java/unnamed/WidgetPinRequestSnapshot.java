/*
 * Immutable snapshot of one widget pin request: the request token, event id, chosen style, unit
 * family and time format. It has value-style equality, hashing and text.
 */
package unnamed;

public final class WidgetPinRequestSnapshot {
    public final String requestToken;
    public final String eventId;
    public final WidgetStyleSelection style;
    public final WidgetFamily family;
    public final TimeFormat timeFormat;

    public WidgetPinRequestSnapshot(String requestToken, String eventId, WidgetStyleSelection style, WidgetFamily family, TimeFormat timeFormat) {
        this.requestToken = requestToken;
        this.eventId = eventId;
        this.style = style;
        this.family = family;
        this.timeFormat = timeFormat;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WidgetPinRequestSnapshot)) {
            return false;
        }
        WidgetPinRequestSnapshot widgetPinRequestSnapshot = (WidgetPinRequestSnapshot) other;
        // The strings and the style are compared with equals. family and timeFormat are compared
        // by reference. Every field is dereferenced here and in hashCode, so none may be null.
        return this.requestToken.equals(widgetPinRequestSnapshot.requestToken) && this.eventId.equals(widgetPinRequestSnapshot.eventId) && this.style.equals(widgetPinRequestSnapshot.style) && this.family == widgetPinRequestSnapshot.family && this.timeFormat == widgetPinRequestSnapshot.timeFormat;
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier fold over all five fields in declaration order, consistent with
        // the fields equals compares.
        return (((((((this.requestToken.hashCode() * 31) + this.eventId.hashCode()) * 31) + this.style.hashCode()) * 31) + this.family.hashCode()) * 31) + this.timeFormat.hashCode();
    }

    @Override
    public final String toString() {
        return "WidgetPinRequestSnapshot(requestToken=" + this.requestToken + ", eventId=" + this.eventId + ", style=" + this.style + ", family=" + this.family + ", timeFormat=" + this.timeFormat + ')';
    }
}
