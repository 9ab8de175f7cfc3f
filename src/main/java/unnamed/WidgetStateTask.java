/*
 * Brings the time widgets that remain up to date after some were deleted (kind 0) or restored
 * (kind 1), with their boundary and daily alarms.
 */
package unnamed;

import android.content.Context;

import java.time.ZonedDateTime;

public final class WidgetStateTask implements Producer {
    public final Context context;
    public final int kind;

    public WidgetStateTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final Object produce() {
        TimeSnapshot snapshot = new TimeSnapshot(ZonedDateTime.now());
        WidgetUpdater.refreshTimeWidgets(this.context, snapshot);
        WidgetUpdater.scheduleDailyRefresh(this.context, snapshot);
        return Unit.INSTANCE;
    }
}
