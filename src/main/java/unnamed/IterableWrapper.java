/*
 * Holds an iterable as its source, or for a regex matcher the list of the matcher's matches in
 * the input; iterator() casts the source to Iterable and returns that iterable's iterator.
 */
package unnamed;

import java.util.ArrayList;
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
        ArrayList matches = new ArrayList();
        for (matcher.reset(input); matcher.find(); ) {
            matches.add(matcher.toMatchResult());
        }
        this.source = matches;
    }
}
