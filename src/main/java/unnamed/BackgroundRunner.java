/*
 * Three ways to run work: serialExecutor runs tasks one at a time in submission order,
 * poolExecutor runs up to two at once, and mainHandler posts to the main thread. runOnPoolOrMain
 * catches the pool's rejection and passes the exception with the callback to a runnable posted on
 * the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shared executors: a single-thread queue, a small bounded pool and a handler for the main thread.
 */
public abstract class BackgroundRunner {
	public static final ExecutorService serialExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(1));

	public static final ThreadPoolExecutor poolExecutor;

	public static final Handler mainHandler;

	public static void runSerially(Producer task) {
		serialExecutor.execute(new ActionRunnable(4, task));
	}

	public static void runSeriallyWithCallback(Producer work, ValueCallback callback) {
		final Runnable task = new BackgroundTask(work, callback, 1);
		serialExecutor.execute(task);
	}

	public static void runOnPoolOrMain(Producer work, ValueCallback callback) {
		try {
			poolExecutor.execute(new BackgroundTask(work, callback, 0));
		} catch (RejectedExecutionException exc) {
			// The pool is full: report the rejection on the main thread.
			final Runnable failure = new ResultOrLayoutRunnable(callback, exc, 0);
			mainHandler.post(failure);
		}
	}

	static {
		ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<>(4);
		NamedThreadFactory threadFactory = new NamedThreadFactory(2);
		ThreadPoolExecutor.AbortPolicy policy = new ThreadPoolExecutor.AbortPolicy();
		// Core and maximum size are both 2, so the zero keep-alive never applies. With four queue
		// slots, a seventh task submitted while two run and four wait is refused by AbortPolicy.
		poolExecutor = new ThreadPoolExecutor(2, 2, 0L, TimeUnit.MILLISECONDS, queue, threadFactory, policy);

		Looper mainLooper = Looper.getMainLooper();
		mainHandler = new Handler(mainLooper);
	}
}
