/*
 * Read-only list whose size comes from getSize.
 */
package unnamed;

import java.util.AbstractList;

public abstract class FixedSizeList extends AbstractList {
    public FixedSizeList(int unused) {
    }

    public abstract int getSize();

    @Override
    public final int size() {
        return getSize();
    }
}
