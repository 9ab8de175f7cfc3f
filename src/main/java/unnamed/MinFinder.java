/*
 * Returns the smallest element of a filtered sequence by one linear scan with compareTo, or null
 * when the sequence yields nothing.
 */
package unnamed;

public abstract class MinFinder extends MinBase {
    public static Comparable findMin(FilteredSequence sequence) {
        FilteredIterator iterator = new FilteredIterator(sequence);
        if (!iterator.hasNext()) {
            return null;
        }
        Comparable min = (Comparable) iterator.next();
        while (iterator.hasNext()) {
            Comparable value = (Comparable) iterator.next();
            // Strict greater-than keeps the earliest of equal minimums; e.g. values 3, 1, 1 return
            // the first 1.
            if (min.compareTo(value) > 0) {
                min = value;
            }
        }
        return min;
    }
}
