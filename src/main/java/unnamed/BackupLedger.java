/*
 * A list that is filled with add and then sealed by CountdownSupportKt.normalizeLedger; a sealed
 * ledger refuses further changes.
 */
package unnamed;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Objects;

public final class BackupLedger extends AbstractList {
    /**
     * Shared empty ledger, sealed by the static block so any add on it throws.
     */
    public static final BackupLedger EMPTY = new BackupLedger(0);

    static {
        EMPTY.sealed = true;
    }

    private Object[] items;
    public int count;
    public boolean sealed;

    public BackupLedger(int capacity) {
        this.items = new Object[capacity];
    }

    public void checkMutable() {
        if (sealed) {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public boolean add(Object item) {
        checkMutable();
        if (count == items.length) {
            // Capacity grows as count*2+1, so 0 becomes 1, then 3, then 7.
            items = Arrays.copyOf(items, count * 2 + 1);
        }
        items[count++] = item;
        // Lets AbstractList iterators fail fast if the ledger changes mid-iteration.
        modCount++;
        return true;
    }

    @Override
    public Object get(int index) {
        // Bounds are count, not the array length, so unused spare slots are never returned.
        Objects.checkIndex(index, count);
        return items[index];
    }

    @Override
    public int size() {
        return count;
    }
}
