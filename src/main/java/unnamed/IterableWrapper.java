/*
 * Holds either an iterable or a regex matcher as its source; iterator() casts the source to
 * Iterable and returns that iterable's iterator.
 */
package unnamed;

import java.util.Iterator;
import java.util.regex.Matcher;

public final class IterableWrapper implements IterableSource {
    public final Object source;

    public IterableWrapper(Iterable iterable) {
        this.source = iterable;
    }

    @Override
    public Iterator iterator() {
        return ((Iterable) this.source).iterator();
    }

    public IterableWrapper(Matcher matcher, String input) {
        this.source = matcher;
    }
}
