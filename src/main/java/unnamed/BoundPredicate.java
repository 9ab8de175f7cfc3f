/*
 * Keeps the instants strictly after the bound it holds.
 */
package unnamed;

import java.time.Instant;

public final class BoundPredicate implements ValueCallback {
    public final int kind;
    public final Object bound;

    public BoundPredicate(int kind, Object bound) {
        this.kind = kind;
        this.bound = bound;
    }

    @Override
    public final Object accept(Object value) {
        return ((Instant) value).isAfter((Instant) this.bound);
    }
}
