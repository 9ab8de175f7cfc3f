/*
 * A mutable slot for one value, shared between a dialog and the code that reads its choice.
 */
package unnamed;

public final class ObjectHolder {
    public Object value;
}
