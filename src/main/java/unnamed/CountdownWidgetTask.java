/*
 * Redraws the given countdown widgets for one time snapshot, then schedules the next refresh, as a
 * single job run while a broadcast is held open. The PendingResult is finished in a finally block,
 * so the broadcast is released whether or not either step throws. If the redraw throws, the
 * scheduling call is skipped.
 */
package unnamed;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;

public final class CountdownWidgetTask implements Producer {
    public final Context context;

    public final AppWidgetManager appWidgetManager;

    public final int[] appWidgetIds;

    public final TimeSnapshot timeSnapshot;

    public final BroadcastReceiver.PendingResult pendingResult;

    public CountdownWidgetTask(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, TimeSnapshot timeSnapshot, BroadcastReceiver.PendingResult pendingResult) {
        this.context = context;
        this.appWidgetManager = appWidgetManager;
        this.appWidgetIds = appWidgetIds;
        this.timeSnapshot = timeSnapshot;
        this.pendingResult = pendingResult;
    }

    @Override
    public final Object produce() {
        Unit unit = Unit.INSTANCE;
        Context context = this.context;
        AppWidgetManager appWidgetManager = this.appWidgetManager;
        int[] appWidgetIds = this.appWidgetIds;
        TimeSnapshot timeSnapshot = this.timeSnapshot;
        BroadcastReceiver.PendingResult pendingResult = this.pendingResult;
        try {
            CountdownSupportKt.updateWidgets(context, appWidgetManager, appWidgetIds, timeSnapshot);
            WidgetUpdater.scheduleDailyRefresh(context, timeSnapshot);
            return unit;
        } finally {
            pendingResult.finish();
        }
    }
}
