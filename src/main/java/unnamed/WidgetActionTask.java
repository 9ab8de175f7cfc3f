/*
 * Runs one of several widget, storage or share jobs, picked by the kind number and fed from four
 * untyped slots (host, first, second, third) that each job casts back to its own types. Through
 * run, kind 0 replaces a stored countdown entry, kind 2 redraws time widgets, kind 3 finishes
 * widget configuration, and kind 4 or any other kind falls to refreshWidgets. The
 * Activity/callback/title/text constructor sets kind 1, and accept reads those slots to share a
 * result. Each broadcast-driven job finishes the receiver's PendingResult in a finally block, so
 * the broadcast is released even when a step throws.
 */
package unnamed;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.brarito.countaway.R;
import com.brarito.countaway.widget.WidgetConfigActivity;
import com.brarito.countaway.widget.WidgetRefreshReceiver;

import java.time.Clock;
import java.time.ZonedDateTime;
import java.util.Objects;
import java.util.Set;

public final class WidgetActionTask implements Producer, ValueCallback {
    public final int kind;
    public final Object host;
    public final Object second;
    public final Object first;
    public final Object third;

    /**
     * Fills the slots that accept reads: callback goes to second, title to first and text to
     * third.
     */
    public WidgetActionTask(Activity activity, Producer callback, String title, String text) {
        this.kind = 1;
        this.host = activity;
        this.second = callback;
        this.first = title;
        this.third = text;
    }

    /**
     * The refresh receiver argument is not stored; the slot order is context, snapshot, intent,
     * PendingResult, which is the order refreshWidgets expects.
     */
    public WidgetActionTask(Context context, TimeSnapshot timeSnapshot, WidgetRefreshReceiver widgetRefreshReceiver, Intent intent, BroadcastReceiver.PendingResult pendingResult) {
        this.kind = 4;
        this.host = context;
        this.first = timeSnapshot;
        this.second = intent;
        this.third = pendingResult;
    }

    /**
     * General form used by the other kinds; callers must place values in the slot order that run
     * casts them back from for that kind.
     */
    public WidgetActionTask(Object host, Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.host = host;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object produce() {
        int kind = this.kind;
        Object thirdValue = this.third;
        Object firstValue = this.first;
        Object secondValue = this.second;
        Object hostValue = this.host;
        switch (kind) {
            case 0:
                String id = (String) firstValue;
                CountdownEvent original = (CountdownEvent) secondValue;
                CountdownEvent replacement = (CountdownEvent) thirdValue;
                return ((CountawayFileStore) hostValue).replaceEntry(id, original, replacement);
            case 2:
                Context context = (Context) hostValue;
                AppWidgetManager appWidgetManager = (AppWidgetManager) firstValue;
                int[] appWidgetIds = (int[]) secondValue;
                BroadcastReceiver.PendingResult result = (BroadcastReceiver.PendingResult) thirdValue;
                try {
                    // getClass() throws a NullPointerException on a null context before any widget
                    // work starts.
                    context.getClass();
                    Clock systemDefaultZone = Clock.systemDefaultZone();
                    systemDefaultZone.getClass();
                    // The time is read once here and wrapped in one TimeSnapshot, so every widget
                    // in appWidgetIds is drawn against the same instant.
                    ZonedDateTime now = ZonedDateTime.now(systemDefaultZone);
                    Objects.requireNonNull(now);
                    WidgetUpdater.updateTimeWidgets(context, appWidgetManager, appWidgetIds, new TimeSnapshot(now));
                    WidgetUpdater.scheduleDailyRefreshNow(context);
                } finally {
                    result.finish();
                }
                return Unit.INSTANCE;
            case 3:
                WidgetConfigActivity configActivity = (WidgetConfigActivity) hostValue;
                Context configContext = (Context) firstValue;
                AppWidgetManager configWidgetManager = (AppWidgetManager) secondValue;
                TimeSnapshot snapshot = (TimeSnapshot) thirdValue;
                // The widget update and the refresh scheduling are guarded separately and their
                // errors are dropped, so a failed redraw still leaves the next refresh scheduled.
                try {
                    CountdownSupportKt.refreshWidget(configContext, configWidgetManager, configActivity.appWidgetId, snapshot);
                } catch (Throwable ignored) {
                }
                try {
                    WidgetUpdater.scheduleDailyRefresh(configContext, snapshot);
                } catch (Throwable ignored) {
                }
                return Unit.INSTANCE;
            default:
                // Kind 4 and any kind without its own case land here.
                return refreshWidgets((Context) hostValue, (TimeSnapshot) firstValue, (Intent) secondValue, (BroadcastReceiver.PendingResult) thirdValue);
        }
    }

    @Override
    public final Object accept(Object value) {
        Activity activity = (Activity) this.host;
        Producer producer = (Producer) this.second;
        String title = (String) this.first;
        String text = (String) this.third;
        Result result = (Result) value;
        boolean isFinishing = activity.isFinishing();
        Unit unit = Unit.INSTANCE;
        // Nothing is shared once the activity is finishing or destroyed; in that case the stored
        // producer does not run either.
        if (!isFinishing && !activity.isDestroyed()) {
            producer.produce();
            Object resultValue = result.value;
            // A Failure result is treated like a missing URI, which sends the flow to the
            // plain-text share below.
            Uri uri = (Uri) (resultValue instanceof Failure ? null : resultValue);
            if (uri != null) {
                Intent imageShare = new Intent(Intent.ACTION_SEND).setType("image/png");
                imageShare.putExtra(Intent.EXTRA_STREAM, uri);
                imageShare.putExtra(Intent.EXTRA_TEXT, text);
                imageShare.putExtra(Intent.EXTRA_TITLE, title);
                imageShare.setClipData(ClipData.newUri(activity.getContentResolver(), title, uri));
                // Lets the receiving app read the image URI also set as ClipData.
                imageShare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Returns only when the image share actually started; otherwise it falls through
                // to the text-only share.
                if (CountdownSupportKt.shareIntent(activity, imageShare)) {
                    return unit;
                }
            }
            Intent textShare = new Intent(Intent.ACTION_SEND).setType("text/plain");
            textShare.putExtra(Intent.EXTRA_TEXT, text);
            if (!CountdownSupportKt.shareIntent(activity, textShare)) {
                // The toast shows only when neither share intent could be started.
                Toast.makeText(activity, R.string.share_unavailable, Toast.LENGTH_LONG).show();
            }
        }
        return unit;
    }

    private Object refreshWidgets(Context context, TimeSnapshot timeSnapshot, Intent intent, BroadcastReceiver.PendingResult pendingResult) {
        WidgetUpdater widgetUpdater;
        boolean needsRestore;
        Unit unit = Unit.INSTANCE;
        try {
            CountawayFileStore countawayFileStore = new CountawayFileStore(Objects.requireNonNull(context), 0);
            EventsResult state = countawayFileStore.readState();
            // A SuccessResult feeds its events to refreshEvents, a FailureResult skips that step
            // but still refreshes widgets, and any other EventsResult throws.
            if (state instanceof SuccessResult) {
                CountdownSupportKt.cancelStaleArrivalNotifications(context, ((SuccessResult) state).events, timeSnapshot);
            } else if (!(state instanceof FailureResult)) {
                throw new AppRuntimeException();
            }
            CountdownSupportKt.refreshAllWidgets(context, timeSnapshot);
            try {
                // Time widgets are refreshed in their own try so their failure is only logged and
                // does not stop the scheduling that follows.
                WidgetUpdater.refreshTimeWidgets(context, timeSnapshot);
            } catch (Throwable th) {
                Throwable exceptionOrNull = Result.exceptionOrNull(new Failure(th));
                if (exceptionOrNull != null) {
                    Log.e("CountAwayTimeWidget", "Time widget refresh failed without affecting classic widgets", exceptionOrNull);
                }
            }
            widgetUpdater = WidgetUpdater.defaultInstance;
            WidgetUpdater.scheduleDailyRefresh(context, timeSnapshot);
            Set resetActions = WidgetRenderer.setOf(new String[]{Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED, Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED});
            // For a clock, zone, boot or package-replace broadcast, the stored nextArrival is
            // cleared under the updater's lock before scheduleArrivalCheck runs, so the check
            // starts with no stored arrival.
            if (resetActions.contains(intent != null ? intent.getAction() : null)) {
                synchronized (widgetUpdater) {
                    WidgetUpdater.nextArrival = null;
                }
            }
            widgetUpdater.scheduleArrivalCheck(context, timeSnapshot);
            if (CountdownSupportKt.equalsNullable(intent != null ? intent.getAction() : null, Intent.ACTION_BOOT_COMPLETED)) {
                needsRestore = true;
            } else {
                needsRestore = CountdownSupportKt.equalsNullable(intent != null ? intent.getAction() : null, Intent.ACTION_MY_PACKAGE_REPLACED);
            }
            // Only a boot or package-replace broadcast reschedules the backup jobs, and any
            // failure there is ignored so the PendingResult is still finished normally.
            if (needsRestore) {
                try {
                    CountdownSupportKt.scheduleBackupJobs(context);
                } catch (Throwable ignored) {
                }
            }
            return unit;
        } finally {
            pendingResult.finish();
        }
    }
}
