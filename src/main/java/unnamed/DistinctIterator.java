/*
 * Returns each element of the source iterator once, in first-seen order, skipping any later
 * element equal under equals and hashCode to one already returned.
 */
package unnamed;

import java.util.HashSet;
import java.util.Iterator;

public final class DistinctIterator extends BaseIterator {
    public final Iterator source;
    public final HashSet seen;

    public DistinctIterator(Iterator source, WidgetStateLambda selector) {
        source.getClass();
        this.source = source;
        this.seen = new HashSet();
    }

    @Override
    public final void computeNext() {
        while (source.hasNext()) {
            Object next = source.next();
            if (seen.add(next)) {
                value = next;
                state = 1;
                return;
            }
        }
        // State 2 is set only after the source runs out without a new element.
        state = 2;
    }
}
