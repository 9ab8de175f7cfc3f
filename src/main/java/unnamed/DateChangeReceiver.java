/*
 * Hands the date, clock and zone broadcasts to its DateChangeWatcher.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class DateChangeReceiver extends BroadcastReceiver {
    public final DateChangeWatcher watcher;

    public DateChangeReceiver(DateChangeWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DateChangeWatcher.onTimeChanged(this.watcher);
    }
}
