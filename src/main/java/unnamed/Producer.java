/*
 * Work that yields a value when run, such as a background load or a dialog action.
 */
package unnamed;

public interface Producer {
    Object produce();
}
