/*
 * Read-only iterator of a ReversedList: it walks a list iterator of the backing list backwards,
 * starting at the backing position that matches the view's index.
 */
package unnamed;

import java.util.ListIterator;

public final class ReversedListIterator implements ListIterator {
    public final ReversedList view;
    public final ListIterator delegate;

    public ReversedListIterator(ReversedList view, int index) {
        this.view = view;
        // A view index i maps to backing position size minus i, so for size 5 and index 0 the
        // delegate starts at 5 and its first previous() returns backing element 4, the view's
        // first element.
        this.delegate = view.list.listIterator(view.size() - index);
    }

    @Override
    public final boolean hasNext() {
        // Directions are swapped: moving forward in the view means moving backward in the backing
        // list.
        return this.delegate.hasPrevious();
    }

    @Override
    public final Object next() {
        return this.delegate.previous();
    }

    @Override
    public final boolean hasPrevious() {
        return this.delegate.hasNext();
    }

    @Override
    public final Object previous() {
        return this.delegate.next();
    }

    @Override
    public final int nextIndex() {
        // The view index of the next element mirrors the delegate's previous index: with size 5
        // and delegate at 5, previousIndex 4 gives 5 - 1 - 4 = 0.
        return this.view.size() - 1 - this.delegate.previousIndex();
    }

    @Override
    public final int previousIndex() {
        // At the start (delegate at 5, nextIndex 5) this gives -1, as a list iterator at position
        // 0 should.
        return this.view.size() - 1 - this.delegate.nextIndex();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final void set(Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final void add(Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
