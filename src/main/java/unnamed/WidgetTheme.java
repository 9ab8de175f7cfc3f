/*
 * Immutable value of a dark flag and three colour ints. It is compared and hashed field by field,
 * and the colours are stored exactly as given, with no checks or conversion.
 */
package unnamed;

/// Text colours of a light or dark widget.
public final class WidgetTheme {

  public final boolean dark;

  public final int primaryTextColor;

  public final int secondaryTextColor;

  public final int accentTextColor;

  public WidgetTheme(boolean dark, int primaryTextColor, int secondaryTextColor, int accentTextColor) {
    this.dark = dark;
    this.primaryTextColor = primaryTextColor;
    this.secondaryTextColor = secondaryTextColor;
    this.accentTextColor = accentTextColor;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof WidgetTheme)) return false;
    WidgetTheme that = (WidgetTheme) other;
    if (dark != that.dark) return false;
    if (primaryTextColor != that.primaryTextColor) return false;
    if (secondaryTextColor != that.secondaryTextColor) return false;
    return accentTextColor == that.accentTextColor;
  }

  @Override
  public int hashCode() {
    // Example: dark true with all three colours 0 hashes to 1231 × 31³ = 1231 × 29,791 =
    // 36,672,721.
    int result = Boolean.hashCode(dark);
    result = result * 31 + Integer.hashCode(primaryTextColor);
    result = result * 31 + Integer.hashCode(secondaryTextColor);
    result = result * 31 + Integer.hashCode(accentTextColor);
    return result;
  }

  @Override
  public String toString() {
    return "WidgetTheme(dark=" + dark + ", primaryTextColor=" + primaryTextColor + ", secondaryTextColor=" + secondaryTextColor + ", accentTextColor=" + accentTextColor + ")";
  }
}
