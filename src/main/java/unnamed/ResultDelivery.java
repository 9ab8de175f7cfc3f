/*
 * Hands a finished background value, wrapped in a Result, to its callback on the thread that runs
 * this Runnable.
 */
package unnamed;

public final class ResultDelivery implements Runnable {
    public final ValueCallback callback;
    public final Object value;
    public final int mode;

    public ResultDelivery(ValueCallback callback, Object value, int mode) {
        this.callback = callback;
        this.value = value;
        this.mode = mode;
    }

    @Override
    public final void run() {
        this.callback.accept(new Result(this.value));
    }
}
