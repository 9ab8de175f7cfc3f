/*
 * Holds a title's text, its size in sp and its line limit as an immutable value. Equality and
 * hashing use all three fields, and the size is compared with Float.compare, so NaN equals NaN
 * while 0.0f and -0.0f differ.
 */
package unnamed;

public final class CompactTitleLayout {

    public final String text;

    public final float sizeSp;

    public final int maxLines;

    public CompactTitleLayout(String text, float sizeSp, int maxLines) {
        // getClass() rejects a null text with a NullPointerException before anything is stored.
        text.getClass();
        this.text = text;
        this.sizeSp = sizeSp;
        this.maxLines = maxLines;
    }

    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof CompactTitleLayout) {
                CompactTitleLayout compactTitleLayout = (CompactTitleLayout) other;
                if (CountdownSupportKt.equalsNullable(this.text, compactTitleLayout.text) && Float.compare(this.sizeSp, compactTitleLayout.sizeSp) == 0 && this.maxLines == compactTitleLayout.maxLines) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        int hash = this.text.hashCode() * 31;
        // Combines the fields in the order text, size, lines with a multiplier of 31:
        // (text.hashCode()*31 + Float.hashCode(sizeSp))*31 + maxLines.
        return Integer.hashCode(this.maxLines) + ((Float.hashCode(this.sizeSp) + hash) * 31);
    }

    public final String toString() {
        return "WidgetCompactTitleLayout(text=" + this.text + ", sizeSp=" + this.sizeSp + ", maxLines=" + this.maxLines + ")";
    }
}
