/*
 * Yields the seed held in a CountawayFileStore's target, then each value its ValueCallback in
 * backing gives for the one before, ending at the first null.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class GeneratedIterator implements Iterator {
    public final ValueCallback step;
    public Object nextValue;

    public GeneratedIterator(CountawayFileStore store) {
        this.step = (ValueCallback) store.backing;
        this.nextValue = store.target;
    }

    @Override
    public boolean hasNext() {
        return nextValue != null;
    }

    @Override
    public Object next() {
        Object value = nextValue;
        if (value == null) {
            throw new NoSuchElementException();
        }
        nextValue = step.accept(value);
        return value;
    }
}
