/*
 * Holds four inset values in left, top, right, bottom order. equals compares them one by one and
 * hashCode folds them with the usual 31 multiplier, so snapshots with the same four values are
 * interchangeable as keys.
 */
package unnamed;

/**
 * Safe-area insets snapshot.
 */
public final class SafeInsets {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof SafeInsets)) {
            return false;
        } else {
            SafeInsets other = (SafeInsets)o;
            // Returns false at the first side that differs; for example, (0,24,0,48) against
            // (0,24,0,0) fails only at bottom.
            if (this.left != other.left) {
                return false;
            } else if (this.top != other.top) {
                return false;
            } else if (this.right != other.right) {
                return false;
            } else {
                return this.bottom == other.bottom;
            }
        }
    }

    @Override
    public final int hashCode() {
        // For (0,24,0,48) the steps are 0, then 0*31+24=24, then 24*31+0=744, then
        // 744*31+48=23112.
        int result = Integer.hashCode(this.left);
        result = result * 31 + Integer.hashCode(this.top);
        result = result * 31 + Integer.hashCode(this.right);
        return result * 31 + Integer.hashCode(this.bottom);
    }

    @Override
    public final String toString() {
        return "SafeInsets(left=" + this.left + ", top=" + this.top + ", right=" + this.right + ", bottom=" + this.bottom + ")";
    }

    public SafeInsets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
