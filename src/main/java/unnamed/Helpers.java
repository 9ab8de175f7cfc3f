/*
 * Holds a no-op reset and a factory that null-checks list, then wraps initial.
 */
package unnamed;

public abstract class Helpers {
  /// Does nothing.
  public static void reset() {
  }

  public static SequenceIterator createHolder(EnumList list, EnumList initial) {
    list.getClass();
    return new SequenceIterator(initial);
  }
}
