/*
 * Immutable value pairing an elapsed-realtime base with a count-down flag. Equality and hashing
 * use both fields, so two plans with the same base and the same direction are interchangeable as
 * keys or in comparisons.
 */
package unnamed;

public final class TimeWidgetClockPlan {
  public final long elapsedRealtimeBase;
  public final boolean countDown;

  public TimeWidgetClockPlan(long elapsedRealtimeBase, boolean countDown) {
    this.elapsedRealtimeBase = elapsedRealtimeBase;
    this.countDown = countDown;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other)
      return true;
    if (!(other instanceof TimeWidgetClockPlan))
      return false;
    TimeWidgetClockPlan that = (TimeWidgetClockPlan) other;
    return this.elapsedRealtimeBase == that.elapsedRealtimeBase
        && this.countDown == that.countDown;
  }

  @Override
  public final int hashCode() {
    // The hash folds the long base through Long.hashCode, then mixes in the flag with the
    // multiplier 31.
    int result = Long.hashCode(this.elapsedRealtimeBase);
    result = result * 31 + Boolean.hashCode(this.countDown);
    return result;
  }

  @Override
  public final String toString() {
    return "TimeWidgetClockPlan(elapsedRealtimeBase=" + this.elapsedRealtimeBase
        + ", countDown=" + this.countDown + ")";
  }
}
