/*
 * Inclusive integer progression from first to last by a non-zero step, iterated through
 * IntRangeIterator. The constructor moves the end so it lands exactly on a step from the start,
 * which the iterator needs in order to stop. equals and hashCode look only at first and last, and
 * treat all empty ranges as one value.
 */
package unnamed;

import java.util.Iterator;

public final class IntRange implements Iterable {
    /**
     * From 1 to 0 with step 1 stays unchanged in the constructor, and first above last makes it
     * empty.
     */
    public static final IntRange EMPTY = new IntRange(1, 0, 1);
    public final int first;
    public final int last;
    public final int step;

    public IntRange(int start, int endInclusive, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        } else if (step == Integer.MIN_VALUE) {
            throw new IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
        } else {
            this.first = start;
            // Align the last element so it is reachable from the first by whole steps
            if (step > 0) {
                if (start < endInclusive) {
                    int endMod = endInclusive % step;
                    // Java's % keeps the sign of the dividend, for example -7 % 3 is -1. Adding
                    // step maps it into 0 to step-1 so the mods compare correctly.
                    if (endMod < 0) {
                        endMod += step;
                    }
                    int startMod = start % step;
                    if (startMod < 0) {
                        startMod += step;
                    }
                    int difference = endMod - startMod;
                    int offset = difference % step;
                    if (offset < 0) {
                        offset += step;
                    }
                    endInclusive -= offset;
                }
            } else if (step >= 0) {
                throw new IllegalArgumentException("Step is zero.");
            } else {
                // Descending case: the end rises by the same kind of gap measured with the
                // positive step. For 10 to 1 step -4, the mods are 2 and 1, so last becomes 2,
                // giving 10, 6, 2.
                if (start > endInclusive) {
                    int positiveStep = -step;
                    int startMod = start % positiveStep;
                    if (startMod < 0) {
                        startMod += positiveStep;
                    }
                    int endMod = endInclusive % positiveStep;
                    if (endMod < 0) {
                        endMod += positiveStep;
                    }
                    int difference = startMod - endMod;
                    int offset = difference % positiveStep;
                    if (offset < 0) {
                        offset += positiveStep;
                    }
                    endInclusive += offset;
                }
            }
            this.last = endInclusive;
            this.step = step;
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof IntRange) {
            // Two empty ranges are equal whatever their bounds, so an empty range from 5 to 3
            // equals EMPTY.
            if (isEmpty() && ((IntRange) other).isEmpty()) {
                return true;
            }
            IntRange intRange = (IntRange) other;
            if (this.first == intRange.first && this.last == intRange.last) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        if (isEmpty()) {
            // All empty ranges share hash -1, matching equals. Otherwise the hash is 31 times
            // first plus last.
            return -1;
        }
        return (this.first * 31) + this.last;
    }

    public final boolean isEmpty() {
        return this.first > this.last;
    }

    @Override
    public final Iterator iterator() {
        return new IntRangeIterator(this.first, this.last, this.step);
    }

    @Override
    public final String toString() {
        return this.first + ".." + this.last;
    }
}
