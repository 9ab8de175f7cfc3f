/*
 * Lazily filters the iterator of a FilteredSequence's source, returning only elements whose
 * predicate result equals keepMatching. hasNext and next share one look-ahead slot: calcNext pulls
 * from the source until it finds a match or the source runs out, and next hands over the held item
 * and marks the slot unknown again. With keepMatching false, the elements for which the predicate
 * returns false are the ones kept.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class FilteredIterator implements Iterator {
    /**
     * Holds the element found ahead by calcNext; next sets it back to null after handing it out,
     * so the iterator keeps no reference to it.
     */
    public Object nextItem;
    public final FilteredSequence sequence;
    public final Iterator iterator;
    public int nextState;

    public FilteredIterator(FilteredSequence filteredSequence) {
        this.sequence = filteredSequence;
        this.iterator = ((IterableSource) filteredSequence.source).iterator();
        this.nextState = -1;
    }

    // nextState: -1 not computed yet, 1 an element is ready, 0 exhausted
    public final void calcNext() {
        while (true) {
            Iterator it = this.iterator;
            if (!it.hasNext()) {
                break;
            }
            Object next = it.next();
            FilteredSequence filteredSequence = this.sequence;
            // The predicate's result is compared with keepMatching rather than used directly,
            // which lets one class both keep and drop matches.
            if (((Boolean) ((ValueCallback) filteredSequence.predicate).accept(next)).booleanValue() == filteredSequence.keepMatching) {
                this.nextItem = next;
                this.nextState = 1;
                return;
            }
        }
        this.nextState = 0;
    }

    @Override
    public final boolean hasNext() {
        if (this.nextState == -1) {
            calcNext();
        }
        // Repeated hasNext calls do not advance the source, because calcNext only runs while the
        // state is -1.
        return this.nextState == 1;
    }

    @Override
    public final Object next() {
        if (this.nextState == -1) {
            calcNext();
        }
        if (this.nextState == 0) {
            throw new NoSuchElementException();
        }
        Object item = this.nextItem;
        this.nextItem = null;
        this.nextState = -1;
        return item;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
