/*
 * Wrapper whose identity is a Java class: two keys are equal when they wrap the same class, share
 * its hash, and print the class followed by a note.
 */
package unnamed;

public final class JavaClassKey {
  public final Class type;

  public JavaClassKey(Class type) {
    this.type = type;
  }

  @Override
  public final boolean equals(Object other) {
    return (other instanceof JavaClassKey)
        && this.type.equals(((JavaClassKey) other).type);
  }

  @Override
  public final int hashCode() {
    return this.type.hashCode();
  }

  @Override
  public final String toString() {
    return this.type + " (Kotlin reflection is not available)";
  }
}
