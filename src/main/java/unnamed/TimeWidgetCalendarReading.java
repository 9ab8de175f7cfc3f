/*
 * Immutable value of five long counts and a flag. It is compared and hashed field by field, so two
 * readings are equal only when every count and the flag match.
 */
package unnamed;

/// Calendar components of the span shown by a time widget.
public final class TimeWidgetCalendarReading {

  public final long years;

  public final long months;

  public final long days;

  public final long hours;

  public final long minutes;

  /**
   * The flag takes part in equality and hashing, so equal counts with different flags are
   * different readings.
   */
  public final boolean remaining;

  public TimeWidgetCalendarReading(long years, long months, long days, long hours, long minutes, boolean remaining) {
    this.years = years;
    this.months = months;
    this.days = days;
    this.hours = hours;
    this.minutes = minutes;
    this.remaining = remaining;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof TimeWidgetCalendarReading)) return false;
    TimeWidgetCalendarReading that = (TimeWidgetCalendarReading) other;
    if (years != that.years) return false;
    if (months != that.months) return false;
    if (days != that.days) return false;
    if (hours != that.hours) return false;
    if (minutes != that.minutes) return false;
    return remaining == that.remaining;
  }

  @Override
  public int hashCode() {
    // Long.hashCode folds the high 32 bits into the low ones, so counts beyond the int range still
    // change the hash. Example: years = 1 contributes 1.
    int result = Long.hashCode(years);
    result = result * 31 + Long.hashCode(months);
    result = result * 31 + Long.hashCode(days);
    result = result * 31 + Long.hashCode(hours);
    result = result * 31 + Long.hashCode(minutes);
    result = result * 31 + Boolean.hashCode(remaining);
    return result;
  }

  @Override
  public String toString() {
    // The string lists every field in declaration order.
    return "TimeWidgetCalendarReading(years=" + years + ", months=" + months + ", days=" + days + ", hours=" + hours + ", minutes=" + minutes + ", remaining=" + remaining + ")";
  }
}
