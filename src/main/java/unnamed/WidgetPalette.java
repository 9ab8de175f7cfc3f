/*
 * Immutable set of three int text colors for a widget (primary, secondary and accent), compared
 * and hashed field by field.
 */
package unnamed;

public final class WidgetPalette {
  public final int primaryTextColor;
  public final int secondaryTextColor;
  public final int accentTextColor;

  public WidgetPalette(int primaryTextColor, int secondaryTextColor, int accentTextColor) {
    this.primaryTextColor = primaryTextColor;
    this.secondaryTextColor = secondaryTextColor;
    this.accentTextColor = accentTextColor;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other)
      return true;
    if (!(other instanceof WidgetPalette))
      return false;
    WidgetPalette that = (WidgetPalette) other;
    return this.primaryTextColor == that.primaryTextColor
        && this.secondaryTextColor == that.secondaryTextColor
        && this.accentTextColor == that.accentTextColor;
  }

  @Override
  public final int hashCode() {
    // The three colors are chained with the multiplier 31, so the same colors in a different order
    // give a different hash.
    int result = Integer.hashCode(this.primaryTextColor);
    result = result * 31 + Integer.hashCode(this.secondaryTextColor);
    result = result * 31 + Integer.hashCode(this.accentTextColor);
    return result;
  }

  @Override
  public final String toString() {
    return "WidgetPalette(primaryTextColor=" + this.primaryTextColor
        + ", secondaryTextColor=" + this.secondaryTextColor
        + ", accentTextColor=" + this.accentTextColor + ")";
  }
}
