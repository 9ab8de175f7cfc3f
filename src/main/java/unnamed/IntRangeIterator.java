/*
 * Walks integers from a start value to an inclusive final element by a fixed step, for example (1,
 * 5, 2) yields 1, 3, 5. The final element must be reachable from the start in whole steps, as
 * IntRange arranges, because next stops only on an exact match.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IntRangeIterator implements Iterator {
    public final int step;
    public final int finalElement;
    public boolean hasMore;
    public int nextValue;

    public IntRangeIterator(int first, int last, int step) {
        this.step = step;
        this.finalElement = last;
        boolean nonEmpty = true;
        // For a non-positive step the walk descends, so it is empty when start is below the end.
        // For a positive step it is empty when start is above the end.
        if (step <= 0 ? first < last : first > last) {
            nonEmpty = false;
        }
        this.hasMore = nonEmpty;
        this.nextValue = nonEmpty ? first : last;
    }

    @Override
    public final boolean hasNext() {
        return this.hasMore;
    }

    @Override
    public final Object next() {
        int i = this.nextValue;
        // Reaching the final element returns it once and clears hasMore, and any later call
        // throws. An empty iterator starts parked on the final element with hasMore false.
        if (i == this.finalElement) {
            if (this.hasMore) {
                this.hasMore = false;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            this.nextValue = this.step + i;
        }
        return Integer.valueOf(i);
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
