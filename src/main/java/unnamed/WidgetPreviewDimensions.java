/*
 * Immutable width and height pair with value equality, so equal sizes compare and hash alike.
 */
package unnamed;

public final class WidgetPreviewDimensions {
    public final int widthDp;
    public final int heightDp;

    public WidgetPreviewDimensions(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof WidgetPreviewDimensions)) {
            return false;
        } else {
            WidgetPreviewDimensions dimensions = (WidgetPreviewDimensions) other;
            if (this.widthDp != dimensions.widthDp) {
                return false;
            } else {
                return this.heightDp == dimensions.heightDp;
            }
        }
    }

    @Override
    public final int hashCode() {
        // The hash combines both sides as width × 31 + height: a width of 2 and height of 3 hash
        // to 65.
        int widthHash = Integer.hashCode(this.widthDp);
        return widthHash * 31 + Integer.hashCode(this.heightDp);
    }

    @Override
    public final String toString() {
        return "WidgetPreviewDimensions(widthDp=" + this.widthDp + ", heightDp=" + this.heightDp + ")";
    }
}
