/*
 * Creates threads for the app's executors, choosing name and daemon status by the kind given at
 * construction: 0 gives a daemon auto-backup thread, 1 a non-daemon IO thread, and any other value
 * a daemon document-IO thread.
 */
package unnamed;

import com.brarito.countaway.backup.AutoBackupJobService;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;

public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;

    public NamedThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (kind) {
            case 0:
                {
                    ThreadPoolExecutor executor = AutoBackupJobService.executor;
                    Thread worker = new Thread(runnable, "CountAway-AutoBackup");
                    worker.setDaemon(true);
                    return worker;
                }
            case 1:
                {
                    Thread worker = new Thread(runnable, "CountAway-IO");
                    // Unlike the other two kinds, this thread is left as a user thread, the kind a
                    // JVM waits for before exiting.
                    return worker;
                }
            default:
                {
                    Thread worker = new Thread(runnable, "CountAway-DocumentIO");
                    worker.setDaemon(true);
                    return worker;
                }
        }
    }
}
