/*
 * Read-only iterator with two modes chosen by the constructor. Mode 0 walks a FixedSizeList by
 * index from 0 up to its size. Mode 1 passes through another iterator but yields at most two of
 * its elements, with position counting down the remaining budget.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class SequenceIterator implements Iterator {
    public final int mode;
    public final Object source;
    public int position;

    public SequenceIterator(FixedSizeList entryList) {
        mode = 0;
        this.source = entryList;
    }

    public SequenceIterator(SequenceSource sequenceSource) {
        mode = 1;
        // A budget of two: a source with five items yields only the first two, and one with a
        // single item stops after that item.
        this.position = 2;
        this.source = sequenceSource.items.iterator();
    }

    @Override
    public final boolean hasNext() {
        boolean z = false;
        switch (mode) {
            case 0:
                if (this.position < ((FixedSizeList) this.source).size()) {
                    return true;
                }
                return z;
            default:
                if (this.position > 0 && ((Iterator) this.source).hasNext()) {
                    return true;
                }
                return z;
        }
    }

    @Override
    public final Object next() {
        switch (mode) {
            case 0:
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                Object obj = ((FixedSizeList) this.source).get(this.position);
                this.position++;
                return obj;
            default:
                int i = this.position;
                if (i == 0) {
                    throw new NoSuchElementException();
                }
                // While budget remains, next defers to the wrapped iterator, whose own behavior
                // applies once it is exhausted.
                this.position = i - 1;
                return ((Iterator) this.source).next();
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
