/*
 * The backup runs with the application context rather than the service itself. The follow-up is a
 * kind 0 MultiActionRunnable carrying the job parameters and the task holder, and call returns
 * Unit.INSTANCE.
 */
package unnamed;

import android.app.job.JobParameters;
import android.content.Context;

import com.brarito.countaway.backup.AutoBackupJobService;

import java.util.concurrent.Callable;

/**
 * Runs a backup, ignoring any failure, then posts the follow-up to the service's handler.
 */
public final class WidgetUpdateTask implements Callable {
    public final AutoBackupJobService service;
    public final JobParameters params;
    public final RegexWrapper taskHolder;

    public WidgetUpdateTask(AutoBackupJobService service, JobParameters params, RegexWrapper taskHolder) {
        this.service = service;
        this.params = params;
        this.taskHolder = taskHolder;
    }

    @Override
    public final Object call() {
        AutoBackupJobService service = this.service;
        try {
            Context context = service.getApplicationContext();
            // Because the catch takes every Throwable, the post below happens whether the backup
            // succeeds or fails.
            BackupManager.runBackup(context);
        } catch (Throwable ignored) {}

        // Posting hands the follow-up to the handler's thread instead of running it on the thread
        // that called call().
        service.handler.post(
            new MultiActionRunnable(service, params, this.taskHolder, 0)
        );
        return Unit.INSTANCE;
    }
}
