/*
 * Immutable key made of a background style, a dark flag, and a pixel width and height. It has
 * equality and hashing over all four fields, so keys built from the same values match.
 */
package unnamed;

/// Background style, theme and pixel size of a time widget.
public final class TimeWidgetBackgroundKey {

  public final BackgroundStyle background;

  public final boolean dark;

  public final int width;

  public final int height;

  public TimeWidgetBackgroundKey(BackgroundStyle background, boolean dark, int width, int height) {
    this.background = background;
    this.dark = dark;
    this.width = width;
    this.height = height;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof TimeWidgetBackgroundKey)) return false;
    TimeWidgetBackgroundKey that = (TimeWidgetBackgroundKey) other;
    // The style is compared by reference, while the flag and sizes are compared by value.
    return background == that.background && dark == that.dark && width == that.width && height == that.height;
  }

  @Override
  public int hashCode() {
    // Hashing needs a non-null background, which the constructor does not check; a null style
    // throws NullPointerException here.
    int result = background.hashCode();
    result = result * 31 + Boolean.hashCode(dark);
    result = result * 31 + Integer.hashCode(width);
    result = result * 31 + Integer.hashCode(height);
    return result;
  }

  @Override
  public String toString() {
    return "TimeWidgetBackgroundKey(background=" + background + ", dark=" + dark + ", width=" + width + ", height=" + height + ")";
  }
}
