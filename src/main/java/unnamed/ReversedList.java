/*
 * Read-only list view that shows another list in reverse order without copying it. Size and
 * element reads go straight to the backing list, so later changes to that list appear in the view.
 * Index i maps to size minus one minus i, and all iterators are ReversedListIterator instances
 * over this view.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public final class ReversedList extends FixedSizeList {

    public final List list;

    public ReversedList(List list) {
        super(0);
        this.list = list;
    }

    @Override
    public final int getSize() {
        return this.list.size();
    }

    @Override
    public final Object get(int index) {
        IntRange range;
        StringBuilder message;
        // The range is checked against this view's size; for size 5, index 1 reads backing index 3
        // and index 5 throws.
        if (index >= 0 && index <= this.size() - 1) {
            index = this.size() - 1 - index;
            return this.list.get(index);
        } else {
            message = new StringBuilder();
            message.append("Element index ");
            message.append(index);
            message.append(" must be in range [");
            range = new IntRange(0, this.size() - 1, 1);
            message.append(range);
            message.append("].");
            throw new IndexOutOfBoundsException(message.toString());
        }
    }

    @Override
    public final Iterator iterator() {
        return new ReversedListIterator(this, 0);
    }

    @Override
    public final ListIterator listIterator() {
        return new ReversedListIterator(this, 0);
    }

    @Override
    public final ListIterator listIterator(int index) {
        return new ReversedListIterator(this, index);
    }
}
