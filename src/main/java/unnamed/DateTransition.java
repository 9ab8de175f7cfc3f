/*
 * Immutable pair of events plus an undo flag, compared and hashed over all three fields.
 */
package unnamed;

/// An event before and after a date change.
public final class DateTransition {

  public final CountdownEvent before;

  public final CountdownEvent after;

  public final boolean undo;

  public DateTransition(CountdownEvent before, CountdownEvent after, boolean undo) {
    this.before = before;
    this.after = after;
    this.undo = undo;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof DateTransition)) return false;
    DateTransition that = (DateTransition) other;
    // Both events must be non-null here; equality defers to CountdownEvent.equals, which compares
    // all twelve fields.
    return before.equals(that.before) && after.equals(that.after) && undo == that.undo;
  }

  @Override
  public int hashCode() {
    // Hashing also needs both events non-null, which the constructor does not check.
    int result = before.hashCode();
    result = result * 31 + after.hashCode();
    result = result * 31 + Boolean.hashCode(undo);
    return result;
  }

  @Override
  public String toString() {
    return "DateTransition(before=" + before + ", after=" + after + ", isUndo=" + undo + ")";
  }
}
