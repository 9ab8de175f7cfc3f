/*
 * Value type wrapping one app widget id, with equality, hash and text form all driven by that id
 * alone.
 */
package unnamed;

/** One concrete app widget. */
public final class SingleWidget extends WidgetRenderer {
    public final int widgetId;

    public SingleWidget(int widgetId) {
        this.widgetId = widgetId;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof SingleWidget)) {
            return false;
        } else {
            SingleWidget other = (SingleWidget)o;
            // Only the id decides equality, and hashCode uses the same id, so the two stay
            // consistent for use in sets and maps.
            return this.widgetId == other.widgetId;
        }
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.widgetId);
    }

    @Override
    public final String toString() {
        return "Single(appWidgetId=" + this.widgetId + ")";
    }
}
