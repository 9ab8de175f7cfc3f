/*
 * Computes a value once, on the first getValue call, by asking the ProgressScreenTask for its
 * screen. The volatile value plus a check under the lock keeps concurrent first callers from
 * running the initializer twice.
 */
package unnamed;

import java.io.Serializable;

public final class SafeLazy implements Serializable {
    public ProgressScreenTask initializer;
    public volatile Object value;
    public final Object lock;

    public SafeLazy(ProgressScreenTask progressScreenTask) {
        this.initializer = progressScreenTask;
        // alternateInstance marks a value that has not been computed yet
        this.value = WidgetUpdater.alternateInstance;
        this.lock = this;
    }

    public final Object getValue() {
        Object current = this.value;
        WidgetUpdater widgetUpdater = WidgetUpdater.alternateInstance;
        // Fast path: once the value is set, it is returned without taking the lock.
        if (current != widgetUpdater) {
            return current;
        }
        Object computed;
        synchronized (this.lock) {
            computed = this.value;
            // Checked again under the lock because another thread may have stored the value after
            // the first read.
            if (computed == widgetUpdater) {
                computed = this.initializer.produce();
                this.value = computed;
                // The initializer is dropped after use, so it is not held once the value exists.
                this.initializer = null;
            }
        }
        return computed;
    }

    public final String toString() {
        // Does not force the computation; an unset value prints a fixed message.
        if (this.value != WidgetUpdater.alternateInstance) {
            return String.valueOf(getValue());
        }
        return "Lazy value not initialized yet.";
    }
}
