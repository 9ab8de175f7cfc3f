/*
 * Items that a SequenceIterator walks in its bounded mode.
 */
package unnamed;

public final class SequenceSource {
    public final Iterable items;

    public SequenceSource(Iterable items) {
        this.items = items;
    }
}
