/*
 * Runs a Producer on whichever thread executes this Runnable and posts the outcome to
 * BackgroundRunner.mainHandler as a ResultDelivery for the stored callback. A thrown Throwable becomes
 * a Failure value rather than escaping run. Both branches do identical work and differ only in the
 * mode (0 or 1) handed on to ResultDelivery.
 */
package unnamed;

public final class BackgroundTask implements Runnable {
    public final int mode;
    public final Producer callable;
    public final ValueCallback onResult;

    public BackgroundTask(Producer producer, ValueCallback callback, int i) {
        this.mode = i;
        this.callable = producer;
        this.onResult = callback;
    }

    @Override
    public final void run() {
        Object compute;
        switch (this.mode) {
            case 0:
                Producer producer = this.callable;
                ValueCallback callback = this.onResult;
                try {
                    compute = producer.produce();
                } catch (Throwable th) {
                    compute = new Failure(th);
                }
                BackgroundRunner.mainHandler.post(new ResultDelivery(callback, compute, 0));
                return;
            default:
                Producer serialProducer = this.callable;
                ValueCallback serialCallback = this.onResult;
                try {
                    compute = serialProducer.produce();
                } catch (Throwable producerError) {
                    compute = new Failure(producerError);
                }
                BackgroundRunner.mainHandler.post(new ResultDelivery(serialCallback, compute, 1));
                return;
        }
    }
}
