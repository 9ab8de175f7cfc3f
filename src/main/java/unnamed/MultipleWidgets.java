/*
 * Value object carrying a set of app widget ids as one WidgetRenderer variant; equals and hashCode
 * delegate to the set, so two instances holding the same ids are equal regardless of iteration
 * order.
 */
package unnamed;

import java.util.Set;

public final class MultipleWidgets extends WidgetRenderer {
    public final Set appWidgetIds;

    public MultipleWidgets(Set appWidgetIds) {
        this.appWidgetIds = appWidgetIds;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MultipleWidgets)) {
            return false;
        }
        return this.appWidgetIds.equals(((MultipleWidgets) other).appWidgetIds);
    }

    @Override
    public final int hashCode() {
        return this.appWidgetIds.hashCode();
    }

    @Override
    public final String toString() {
        return "Multiple(appWidgetIds=" + this.appWidgetIds + ")";
    }
}
