/*
 * Keeps the instants strictly after the bound it holds: an instant (kind 6) or a snapshot's moment
 * (kind 7).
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
        Instant bound = this.kind == 7 ? ((TimeSnapshot) this.bound).now.toInstant() : (Instant) this.bound;
        return ((Instant) value).isAfter(bound);
    }
}
