/*
 * Receives the result of a stream's collect on the main thread: the stream is free again, holds
 * the result as its source, and its consumer is told.
 */
package unnamed;

public final class CallbackTask implements ValueCallback {
    public final FilteredSequence stream;
    public final int kind;

    public CallbackTask(FilteredSequence stream, int kind) {
        this.stream = stream;
        this.kind = kind;
    }

    @Override
    public final Object accept(Object result) {
        this.stream.keepMatching = false;
        this.stream.source = result;
        if (this.stream.predicate != null) {
            ((Producer) this.stream.predicate).produce();
        }
        return Unit.INSTANCE;
    }
}
