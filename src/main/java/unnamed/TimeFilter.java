/*
 * Uses the stored zoned time as the reference for either task. The input must match the kind, an
 * event for 0 and an Instant otherwise, or the cast throws ClassCastException.
 */
package unnamed;

import java.time.Instant;
import java.time.ZonedDateTime;

/// Kind 0 computes an event's countdown at the given time; otherwise tests whether an instant lies after it.
public final class TimeFilter implements ValueCallback {
  public final int kind;
  public final ZonedDateTime time;

  public TimeFilter(ZonedDateTime zonedDateTime, int i) {
    this.kind = i;
    this.time = zonedDateTime;
  }

  @Override
  public final Object accept(Object eventObject) {
    switch (this.kind) {
      case 0:
        CountdownEvent event = (CountdownEvent) eventObject;
        event.getClass();
        return WidgetRenderer.timedCountdown(event, time);
      default:
        // The test is strict: an instant equal to the stored time gives false.
        return Boolean.valueOf(((Instant) eventObject).isAfter(time.toInstant()));
    }
  }
}
