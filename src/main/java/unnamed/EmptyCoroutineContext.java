/*
 * Serializable singleton marker with a constant hash of 0 and a fixed name. equals is not
 * overridden, so equality is object identity.
 */
package unnamed;

import java.io.Serializable;

public final class EmptyCoroutineContext implements Serializable {
    public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final String toString() {
        return "EmptyCoroutineContext";
    }
}
