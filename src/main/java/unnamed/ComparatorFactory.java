/*
 * The primary order of a sorted group, chosen by kind; OrderComparator adds the tie-break. Kind 0
 * puts newer backup copies first, kinds 1 and 3 order (event, date) pairs by date up and down,
 * kinds 4 and 6 order slots by instant up and down, and kinds 2 and 5 put the latest count-up
 * start first.
 */
package unnamed;

import java.time.LocalDate;
import java.util.Comparator;

public final class ComparatorFactory implements Comparator {
    public final int kind;

    public ComparatorFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object left, Object right) {
        switch (this.kind) {
            case 0:
                return Long.compare(((OwnedCopy) right).createdAt, ((OwnedCopy) left).createdAt);
            case 1:
                return ((LocalDate) ((Pair) left).second).compareTo((LocalDate) ((Pair) right).second);
            case 3:
                return ((LocalDate) ((Pair) right).second).compareTo((LocalDate) ((Pair) left).second);
            case 4:
                return ((CountdownSlot) left).occurrenceInstant.compareTo(((CountdownSlot) right).occurrenceInstant);
            case 6:
                return ((CountdownSlot) right).occurrenceInstant.compareTo(((CountdownSlot) left).occurrenceInstant);
            default:
                return ((CountdownEvent) right).date.compareTo(((CountdownEvent) left).date);
        }
    }
}
