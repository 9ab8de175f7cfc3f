/*
 * Immutable value recording whether something was created and the timestamp of its verification,
 * with field-wise equality, hashing and a readable toString.
 */
package unnamed;

public final class Outcome {
  public final boolean created;
  public final long verifiedAt;

  /**
   * The arguments take the timestamp first and the flag second, the reverse of the field order, so
   * check call sites before reordering.
   */
  public Outcome(long verifiedAt, boolean created) {
    this.created = created;
    this.verifiedAt = verifiedAt;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other)
      return true;
    if (!(other instanceof Outcome))
      return false;
    Outcome that = (Outcome) other;
    return this.created == that.created
        && this.verifiedAt == that.verifiedAt;
  }

  @Override
  public final int hashCode() {
    int result = Boolean.hashCode(this.created);
    result = result * 31 + Long.hashCode(this.verifiedAt);
    return result;
  }

  @Override
  public final String toString() {
    return "Outcome(created=" + this.created
        + ", verifiedAt=" + this.verifiedAt + ")";
  }
}
