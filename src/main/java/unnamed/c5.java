/*
 * Single-method callback that takes one value and returns a result.
 */
package unnamed;

public interface c5 {
    Object b(Object value);
}
