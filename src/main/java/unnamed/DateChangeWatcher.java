/*
 * Keeps a main-thread timer and a system broadcast receiver so the app learns when the local date
 * or time changes. refresh() pushes the current time to the callback and schedules the next tick.
 * register() adds the receiver once and also schedules a tick, while unregister() cancels the
 * pending tick and removes the receiver. Each scheduling cancels the previous tick first, so at
 * most one tick is ever pending. An optional nextChangeMapper can bring the next tick forward from
 * midnight to an earlier moment it returns.
 */
package unnamed;

import android.content.Intent;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.ZonedDateTime;
import java.time.chrono.ChronoZonedDateTime;
import java.util.Objects;

public final class DateChangeWatcher {

    public final Context context;
    public final ValueCallback callback;
    public final Handler handler;
    public final ActionRunnable tickTask;
    public final DateChangeReceiver receiver;

    public ValueCallback nextChangeMapper;
    public boolean registered;

    public DateChangeWatcher(Context context, ValueCallback callback) {
        super();
        this.context = context;
        this.callback = callback;
        // Ticks are posted to the main looper, so the callback and all scheduling state run on the
        // UI thread.
        handler = new Handler(Looper.getMainLooper());
        tickTask = new ActionRunnable(5, this);
        receiver = new DateChangeReceiver(this);
    }

    public static void onTimeChanged(DateChangeWatcher watcher) {
        Clock clock = Clock.systemDefaultZone();
        TimeSnapshot snapshot = new TimeSnapshot(Objects.requireNonNull(ZonedDateTime.now(clock)));
        // A broadcast gives the callback the changed time and reschedules; once unregistered, a
        // late broadcast does neither.
        if (watcher.registered) {
            watcher.callback.accept(snapshot);
            watcher.scheduleNextTick(snapshot);
        }

    }

    public final void refresh() {
        Clock clock = Clock.systemDefaultZone();
        TimeSnapshot snapshot = new TimeSnapshot(Objects.requireNonNull(ZonedDateTime.now(clock)));
        this.callback.accept(snapshot);
        this.scheduleNextTick(snapshot);
    }

    public final void scheduleNextTick(TimeSnapshot snapshot) {
        // Cancelling first stops a repeated scheduling call from leaving two ticks queued.
        this.handler.removeCallbacks(this.tickTask);
        Instant nextChange;
        if (this.nextChangeMapper != null) {
            nextChange = (Instant)this.nextChangeMapper.accept(snapshot);
        } else {
            nextChange = null;
        }

        // One second after the next midnight, but never sooner than one second from now
        ZonedDateTime nextDay = snapshot.today.plusDays(1L).atStartOfDay(snapshot.zone).plusSeconds(1L);
        ChronoZonedDateTime now = snapshot.now;
        long untilNextDay = Duration.between(now, nextDay).toMillis();
        long delay = 1000L;
        // Shortly before midnight the gap is raised to one second, so the tick never fires before
        // the day has turned.
        if (untilNextDay < 1000L) {
            untilNextDay = 1000L;
        }

        if (nextChange != null) {
            long untilChange = Duration.between(now.toInstant(), nextChange).toMillis();
            Long pending = null;
            if (untilChange > 0L) {
                pending = untilChange;
            }

            // Example: 3,600,000 ms to midnight and a change 90,000 ms away give a 90,000 ms
            // delay; a change 500 ms away leaves the 1,000 ms floor; a past change falls back to
            // midnight.
            if (pending != null) {
                long min = Math.min(untilNextDay, pending.longValue());
                if (min >= 1000L) {
                    delay = min;
                }
            } else {
                delay = untilNextDay;
            }
        } else {
            delay = untilNextDay;
        }

        this.handler.postDelayed(this.tickTask, delay);
    }

    public final void register(TimeSnapshot snapshot) {
        if (!this.registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_DATE_CHANGED);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            // On API 33 and later, registering a receiver for these broadcasts requires an
            // explicit export flag, so the flagged overload is used there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.context.registerReceiver(this.receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                this.context.registerReceiver(this.receiver, filter);
            }
            this.registered = true;
        }

        this.scheduleNextTick(snapshot);
    }

    public final void unregister() {
        this.handler.removeCallbacks(this.tickTask);
        if (this.registered) {
            try {
                this.context.unregisterReceiver(this.receiver);
            } catch (Throwable ignored) {
                // The receiver may already be gone
            }

            // The flag is cleared even if unregistering threw, so a later register() adds the
            // receiver again.
            this.registered = false;
        }

    }
}
