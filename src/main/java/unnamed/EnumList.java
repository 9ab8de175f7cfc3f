/*
 * Exposes an array of enum constants as a fixed-size list and answers membership and index queries
 * in constant time through each constant's ordinal instead of scanning.
 */
package unnamed;

import java.io.Serializable;

public final class EnumList extends FixedSizeList implements Serializable {
    public final Enum[] values;

    public EnumList(Enum[] enumArr) {
        super(0);
        this.values = enumArr;
    }

    @Override
    public final int getSize() {
        return this.values.length;
    }

    @Override
    public final boolean contains(Object obj) {
        if (!(obj instanceof Enum)) {
            return false;
        }
        Enum element = (Enum) obj;
        int ordinal = element.ordinal();
        Enum entry = null;
        // Reads the slot at the element's ordinal and accepts only the same instance, which gives
        // correct answers when each constant sits at the index equal to its ordinal.
        if (ordinal >= 0) {
            Enum[] enumArr = this.values;
            if (ordinal < enumArr.length) {
                entry = enumArr[ordinal];
            }
        }
        // A constant of another enum type with a matching ordinal fails this identity test.
        return entry == element;
    }

    @Override
    public final Object get(int i) {
        Enum[] enumArr = this.values;
        int length = enumArr.length;
        if (i >= 0 && i < length) {
            return enumArr[i];
        }
        Errors.indexOutOfBounds("index: ", i, ", size: ", length);
        return null;
    }

    @Override
    public final int indexOf(Object obj) {
        if (!(obj instanceof Enum)) {
            return -1;
        }
        Enum element = (Enum) obj;
        int ordinal = element.ordinal();
        Enum entry = null;
        if (ordinal >= 0) {
            Enum[] enumArr = this.values;
            if (ordinal < enumArr.length) {
                entry = enumArr[ordinal];
            }
        }
        // Example: for [A, B, C], indexOf(B) reads slot 1 and returns 1, while a constant with
        // ordinal 5 falls outside the array and gives -1.
        if (entry == element) {
            return ordinal;
        }
        return -1;
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof Enum)) {
            return -1;
        }
        Enum element = (Enum) obj;
        int ordinal = element.ordinal();
        Enum entry = null;
        if (ordinal >= 0) {
            Enum[] enumArr = this.values;
            if (ordinal < enumArr.length) {
                entry = enumArr[ordinal];
            }
        }
        // Same result as indexOf, since a constant can only be found at its ordinal.
        if (entry == element) {
            return ordinal;
        }
        return -1;
    }
}
