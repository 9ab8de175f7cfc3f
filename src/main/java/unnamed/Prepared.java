/*
 * Immutable pairing of a payload string with a string kept as sha256. Equality, hashing and
 * toString cover both fields.
 */
package unnamed;

public final class Prepared {
  public final String payload;
  public final String sha256;

  public Prepared(String payload, String sha256) {
    this.payload = payload;
    this.sha256 = sha256;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other)
      return true;
    if (!(other instanceof Prepared))
      return false;
    Prepared that = (Prepared) other;
    // Both strings are dereferenced, so null fields throw here and in hashCode.
    return this.payload.equals(that.payload)
        && this.sha256.equals(that.sha256);
  }

  @Override
  public final int hashCode() {
    int result = this.payload.hashCode();
    result = result * 31 + this.sha256.hashCode();
    return result;
  }

  @Override
  public final String toString() {
    return "Prepared(payload=" + this.payload + ", sha256=" + this.sha256 + ")";
  }
}
