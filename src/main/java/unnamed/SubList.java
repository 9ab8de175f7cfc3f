/*
 * Presents a range of a FixedSizeList as a view that shifts each index by a fixed offset into the
 * source list.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public final class SubList extends FixedSizeList implements RandomAccess {
    public final FixedSizeList source;
    public final int offset;
    public final int size;

    public SubList(FixedSizeList list, int fromIndex, int toIndex) {
        super(0);
        this.source = list;
        this.offset = fromIndex;
        CountdownSupportKt.checkRange(fromIndex, toIndex, list.getSize());
        this.size = toIndex - fromIndex;
    }

    @Override
    public final int getSize() {
        return this.size;
    }

    @Override
    public final Object get(int i) {
        int size = this.size;
        if (i >= 0 && i < size) {
            // Example: SubList(src, 2, 6) has size 4, and get(1) reads src.get(3).
            return this.source.get(this.offset + i);
        }
        Errors.indexOutOfBounds("index: ", i, ", size: ", size);
        return null;
    }

    @Override
    public final List subList(int fromIndex, int toIndex) {
        CountdownSupportKt.checkRange(fromIndex, toIndex, this.size);
        int offset = this.offset;
        // Builds the new view on the original source with both bounds shifted, so views never
        // stack on each other: subList(1, 3) of the example gives SubList(src, 3, 5).
        return new SubList(this.source, fromIndex + offset, offset + toIndex);
    }
}
