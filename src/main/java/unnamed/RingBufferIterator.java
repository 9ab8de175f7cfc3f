/*
 * Iterates a ring buffer's live elements in order, starting at its start slot and wrapping at
 * capacity. It stops after as many elements as the buffer held when the iterator was created.
 */
package unnamed;

public final class RingBufferIterator extends BaseIterator {

    public final RingBuffer buffer;
    public int remaining;
    public int index;

    public RingBufferIterator(RingBuffer buffer) {
        super();
        this.buffer = buffer;
        this.remaining = buffer.size;
        // Size and start are captured once at construction, so changes to the buffer later are not
        // reflected in the count.
        this.index = buffer.start;
    }

    @Override
    public final void computeNext() {
        int remaining = this.remaining;
        if (remaining == 0) {
            state = 2;
            return;
        }
        RingBuffer buffer = this.buffer;
        Object[] elements = buffer.elements;
        int index = this.index;
        nextValue = elements[index];
        state = 1;
        // Example: capacity 4, start 3 and size 3 read the slots 3, 0 and 1 in that order.
        this.index = (index + 1) % buffer.capacity;
        this.remaining = remaining - 1;
    }
}
