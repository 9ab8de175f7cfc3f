/*
 * A widget size in dp as the host reports it, with fractional width and height. Equal sizes are
 * equal values, so duplicates can be dropped.
 */
package unnamed;

public final class FloatSizeDp {
    public final float width;
    public final float height;

    public FloatSizeDp(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FloatSizeDp && Float.compare(width, ((FloatSizeDp) other).width) == 0
                && Float.compare(height, ((FloatSizeDp) other).height) == 0;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(width) * 31 + Float.hashCode(height);
    }
}
