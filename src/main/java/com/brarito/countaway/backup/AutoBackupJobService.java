/*
 * Runs a scheduled automatic backup off the main thread: each job's backup is a FutureTask on one
 * shared background thread, registered under the job id until it finishes or the job is stopped.
 */
package com.brarito.countaway.backup;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.NamedThreadFactory;
import unnamed.RegexWrapper;
import unnamed.WidgetUpdateTask;

public class AutoBackupJobService extends JobService {
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), new NamedThreadFactory(0));
    public final LinkedHashMap runningTasks = new LinkedHashMap();
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public boolean onStartJob(JobParameters params) {
        RegexWrapper holder = new RegexWrapper();
        FutureTask task = new FutureTask(new WidgetUpdateTask(this, params, holder));
        holder.value = task;
        runningTasks.put(params.getJobId(), task);
        executor.execute(task);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Object task = runningTasks.remove(params.getJobId());
        if (task != null) {
            ((FutureTask) task).cancel(true);
        }
        return true;
    }
}
