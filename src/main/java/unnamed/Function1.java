/*
 * Single-method callback that takes one value and returns a result.
 */
package unnamed;

public interface Function1 {
    Object invoke(Object value);
}
