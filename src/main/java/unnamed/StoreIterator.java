/*
 * Lazily maps each element of a source iterator through a ValueCallback. Built from a
 * CountawayFileStore, it maps the iterator of the sequence in target through the callback in
 * backing.
 */
package unnamed;

import java.util.Iterator;

public final class StoreIterator implements Iterator {
    public final Iterator source;
    public final ValueCallback transform;

    public StoreIterator(CountawayFileStore store) {
        this(((IterableSource) store.target).iterator(), (ValueCallback) store.backing);
    }

    public StoreIterator(Iterator source, ValueCallback transform) {
        this.source = source;
        this.transform = transform;
    }

    @Override
    public boolean hasNext() {
        return source.hasNext();
    }

    @Override
    public Object next() {
        return transform.accept(source.next());
    }
}
