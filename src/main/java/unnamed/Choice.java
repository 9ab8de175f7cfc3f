/*
 * Immutable option made of a key, a label and a glyph resource id; two options are equal only when
 * all three match.
 */
package unnamed;

public final class Choice {
  public final String key;
  public final String label;
  public final int glyphRes;

  /**
   * The parameters take the glyph id first, then the key and the label, unlike the field order.
   */
  public Choice(int glyphRes, String key, String label) {
    this.key = key;
    this.label = label;
    this.glyphRes = glyphRes;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other)
      return true;
    if (!(other instanceof Choice))
      return false;
    Choice that = (Choice) other;
    // key and label are dereferenced, so null values throw here and in hashCode.
    return this.key.equals(that.key)
        && this.label.equals(that.label)
        && this.glyphRes == that.glyphRes;
  }

  @Override
  public final int hashCode() {
    int result = this.key.hashCode();
    result = result * 31 + this.label.hashCode();
    result = result * 31 + Integer.hashCode(this.glyphRes);
    return result;
  }

  @Override
  public final String toString() {
    return "Choice(key=" + this.key
        + ", label=" + this.label
        + ", glyphRes=" + this.glyphRes + ")";
  }
}
