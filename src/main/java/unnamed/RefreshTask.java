/*
 * The home screen's one-second tick: rebinds the shown events to the current time so timed counts
 * move, and posts itself again while the screen is started and some event has a clock time.
 */
package unnamed;

import com.brarito.countaway.ui.MainActivity;

import java.time.LocalDate;

public final class RefreshTask implements Runnable {
    public final MainActivity activity;

    public RefreshTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        HomeEventAdapter adapter = activity.adapter;
        activity.applyEvents(adapter.items, LocalDate.now());
        if (activity.refreshScheduled && adapter.hasTimedEvents()) {
            activity.handler.postDelayed(this, 1000L);
        }
    }
}
