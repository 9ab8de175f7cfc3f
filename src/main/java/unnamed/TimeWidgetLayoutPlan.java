/*
 * Immutable set of sizing and visibility choices for a time widget: paddings in dp, a title line
 * count, three text sizes in sp and four show flags. Equality compares all ten fields, the floats
 * through Float.compare, and hashCode folds them in the same order, so equal plans hash alike.
 */
package unnamed;

public final class TimeWidgetLayoutPlan {
    public final boolean showDate;
    public final boolean showAccent;
    public final boolean showLiveIndicator;
    public final int horizontalPaddingDp;
    public final int verticalPaddingDp;

    public final int titleLines;
    public final float titleSizeSp;
    public final float dateSizeSp;
    public final float clockMaxSizeSp;
    public final boolean showZone;

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof TimeWidgetLayoutPlan)) {
            return false;
        } else {
            TimeWidgetLayoutPlan other = (TimeWidgetLayoutPlan)o;
            // Fields are checked in constructor order, not declaration order, and the first
            // difference ends the check.
            if (this.horizontalPaddingDp != other.horizontalPaddingDp) {
                return false;
            } else if (this.verticalPaddingDp != other.verticalPaddingDp) {
                return false;
            } else if (this.titleLines != other.titleLines) {
                return false;
            } else if (Float.compare(this.titleSizeSp, other.titleSizeSp) != 0) {
                return false;
            } else if (Float.compare(this.dateSizeSp, other.dateSizeSp) != 0) {
                return false;
            } else if (Float.compare(this.clockMaxSizeSp, other.clockMaxSizeSp) != 0) {
                return false;
            } else if (this.showDate != other.showDate) {
                return false;
            } else if (this.showAccent != other.showAccent) {
                return false;
            } else if (this.showLiveIndicator != other.showLiveIndicator) {
                return false;
            } else {
                return this.showZone == other.showZone;
            }
        }
    }

    @Override
    public final int hashCode() {
        // For paddings 8 and 4 with 2 title lines, the first steps are 8, 8*31+4=252 and
        // 252*31+2=7814. The other seven fields continue the same fold, and overflow wraps
        // silently.
        int result = Integer.hashCode(this.horizontalPaddingDp);
        result = result * 31 + Integer.hashCode(this.verticalPaddingDp);
        result = result * 31 + Integer.hashCode(this.titleLines);
        result = result * 31 + Float.hashCode(this.titleSizeSp);
        result = result * 31 + Float.hashCode(this.dateSizeSp);
        result = result * 31 + Float.hashCode(this.clockMaxSizeSp);
        result = result * 31 + Boolean.hashCode(this.showDate);
        result = result * 31 + Boolean.hashCode(this.showAccent);
        result = result * 31 + Boolean.hashCode(this.showLiveIndicator);
        // Boolean.hashCode gives 1231 for true and 1237 for false, so a false flag still adds a
        // nonzero term.
        return result * 31 + Boolean.hashCode(this.showZone);
    }

    @Override
    public final String toString() {
        return "TimeWidgetLayoutPlan(horizontalPaddingDp=" + this.horizontalPaddingDp + ", verticalPaddingDp=" + this.verticalPaddingDp + ", titleLines=" + this.titleLines + ", titleSizeSp=" + this.titleSizeSp + ", dateSizeSp=" + this.dateSizeSp + ", clockMaxSizeSp=" + this.clockMaxSizeSp + ", showDate=" + this.showDate + ", showAccent=" + this.showAccent + ", showLiveIndicator=" + this.showLiveIndicator + ", showZone=" + this.showZone + ")";
    }

    /**
     * Parameters come in a different order from the field declarations: the two paddings, line
     * count and sizes come first and the four flags last.
     */
    public TimeWidgetLayoutPlan(int horizontalPaddingDp, int verticalPaddingDp, int titleLines, float titleSizeSp, float dateSizeSp, float clockMaxSizeSp, boolean showDate, boolean showAccent, boolean showLiveIndicator, boolean showZone) {
        this.horizontalPaddingDp = horizontalPaddingDp;
        this.verticalPaddingDp = verticalPaddingDp;
        this.titleLines = titleLines;
        this.titleSizeSp = titleSizeSp;
        this.dateSizeSp = dateSizeSp;
        this.clockMaxSizeSp = clockMaxSizeSp;
        this.showDate = showDate;
        this.showAccent = showAccent;
        this.showLiveIndicator = showLiveIndicator;
        this.showZone = showZone;
    }
}
