/*
 * Immutable pair of preview dimensions, one for portrait and one for landscape, compared and
 * hashed field by field through the dimensions' own equals and hashCode.
 */
package unnamed;

public final class WidgetOrientationDimensions {
  public final WidgetPreviewDimensions portrait;
  public final WidgetPreviewDimensions landscape;

  public WidgetOrientationDimensions(WidgetPreviewDimensions portrait, WidgetPreviewDimensions landscape) {
    this.portrait = portrait;
    this.landscape = landscape;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other)
      return true;
    if (!(other instanceof WidgetOrientationDimensions))
      return false;
    WidgetOrientationDimensions that = (WidgetOrientationDimensions) other;
    // Both fields are dereferenced directly, so a null portrait or landscape throws
    // NullPointerException here and in hashCode.
    return this.portrait.equals(that.portrait)
        && this.landscape.equals(that.landscape);
  }

  @Override
  public final int hashCode() {
    int result = this.portrait.hashCode();
    result = result * 31 + this.landscape.hashCode();
    return result;
  }

  @Override
  public final String toString() {
    return "WidgetOrientationDimensions(portrait=" + this.portrait
        + ", landscape=" + this.landscape + ")";
  }
}
