/*
 * Pairs a source sequence with a predicate and a keep-or-drop flag, and hands out a
 * FilteredIterator that filters the source lazily. collect reuses the same fields as a one-time
 * guard.
 */
package unnamed;

import java.util.Iterator;

public final class FilteredSequence implements IterableSource {

    public Object source;
    public boolean keepMatching;

    public Object predicate;

    public FilteredSequence(IterableSource source, boolean keepMatching, ValueCallback predicate) {
        this.source = source;
        this.keepMatching = keepMatching;
        this.predicate = predicate;
    }

    public void collect(Producer producer) {
        // The first call, made while keepMatching is false, sets it, clears source and runs the
        // producer serially with a callback; any later call reaches the check failure.
        if (!keepMatching) {
            keepMatching = true;
            source = null;
            BackgroundRunner.runSeriallyWithCallback(producer, new CallbackTask(this, 1));
            return;
        }
        WidgetStateLambda.error("Check failed.");
    }

    @Override
    public final Iterator iterator() {
        return new FilteredIterator(this);
    }

    public FilteredSequence() {
    }
}
