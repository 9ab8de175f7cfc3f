/*
 * Takes one value and returns a result, such as a loaded state or a transformed setting.
 */
package unnamed;

public interface ValueCallback {
    Object accept(Object value);
}
