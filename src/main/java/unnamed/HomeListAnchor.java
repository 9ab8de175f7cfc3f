/*
 * Immutable value of an optional event id plus a position and offset, with equality and hashing
 * over all three.
 */
package unnamed;

/// Scroll position of the home list.
public final class HomeListAnchor {

  public final String eventId;

  public final int position;

  public final int offset;

  public HomeListAnchor(String eventId, int position, int offset) {
    this.eventId = eventId;
    this.position = position;
    this.offset = offset;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof HomeListAnchor)) return false;
    HomeListAnchor that = (HomeListAnchor) other;
    // A null eventId is allowed: it goes through reminderOffsetDays and hashes to 0. Position and
    // offset compare by value.
    if (!CountdownSupportKt.equalsNullable(eventId, that.eventId)) return false;
    if (position != that.position) return false;
    return offset == that.offset;
  }

  @Override
  public int hashCode() {
    int result = eventId == null ? 0 : eventId.hashCode();
    result = result * 31 + Integer.hashCode(position);
    result = result * 31 + Integer.hashCode(offset);
    return result;
  }

  @Override
  public String toString() {
    return "HomeListAnchor(eventId=" + eventId + ", position=" + position + ", offset=" + offset + ")";
  }
}
