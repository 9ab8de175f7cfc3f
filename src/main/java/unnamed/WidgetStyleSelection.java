/*
 * Immutable pair of an appearance and a background style. Both are rejected if null at
 * construction, and both are compared by reference.
 */
package unnamed;

/// ThemeMode and background chosen for a widget.
public final class WidgetStyleSelection {

  public final ThemeMode appearance;

  public final BackgroundStyle background;

  public WidgetStyleSelection(ThemeMode appearance, BackgroundStyle background) {
    // getClass() on each argument throws NullPointerException for a null value before any field is
    // assigned.
    appearance.getClass();
    background.getClass();
    this.appearance = appearance;
    this.background = background;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof WidgetStyleSelection)) return false;
    WidgetStyleSelection that = (WidgetStyleSelection) other;
    return appearance == that.appearance && background == that.background;
  }

  @Override
  public int hashCode() {
    // Both fields are non-null by construction, so hashing needs no null guard.
    int result = appearance.hashCode();
    result = result * 31 + background.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "WidgetStyleSelection(appearance=" + appearance + ", background=" + background + ")";
  }

  static {
    // The default selection is built here but not kept.
    new WidgetStyleSelection(ThemeMode.SYSTEM, BackgroundStyle.CLASSIC);
  }
}
