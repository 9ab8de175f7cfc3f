/*
 * Turns the system's lifecycle broadcasts for countdown widgets into background redraws,
 * stored-setting cleanup and refresh scheduling. Update and options-change broadcasts call goAsync
 * and read the current time once as a TimeSnapshot. They then pass the application context,
 * manager, ids, snapshot and PendingResult to a task queued through BackgroundRunner.runSerially.
 * Enable, delete and restore schedule the daily refresh with a fresh snapshot, while disable calls
 * scheduleDailyRefreshNow. Per-widget settings use keys built by WidgetPrefKeys: they are removed
 * from the "countaway_widgets" preferences on delete and carried to new ids on restore.
 */
package com.brarito.countaway.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import java.time.Clock;
import java.time.ZonedDateTime;
import java.util.Objects;

import unnamed.BackgroundRunner;
import unnamed.WidgetUpdater;
import unnamed.WidgetPrefKeys;
import unnamed.TimeSnapshot;
import unnamed.CountdownWidgetTask;

/**
 * AppWidgetProvider for Countdown widgets.
 */
public final class CountdownWidgetProvider extends AppWidgetProvider {

    /**
     * Equals the framework's sentinel for "no widget id", so it can mark an id that was never
     * assigned.
     */
    public static final int DEFAULT_ID = AppWidgetManager.INVALID_APPWIDGET_ID;

    /**
     * Called when the widget is first enabled (placed on home screen).
     * Schedules the daily refresh.
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        // The application context outlives this broadcast, unlike the receiver context passed in,
        // so it is the one handed on to scheduling and to background tasks.
        Context appContext = context.getApplicationContext();
        // Schedule daily refresh for this widget type
        WidgetUpdater.scheduleDailyRefresh(appContext, new TimeSnapshot(Objects.requireNonNull(ZonedDateTime.now(Clock.systemDefaultZone()))));
    }

    /**
     * Called when a widget's options (such as its size) change.
     * Updates that widget in the background.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        Objects.requireNonNull(context, "context");
        Objects.requireNonNull(appWidgetManager, "appWidgetManager");
        Objects.requireNonNull(newOptions, "options");
        // goAsync keeps the broadcast alive after this method returns, until its PendingResult is
        // finished; the result travels with the task rather than being finished here.
        final PendingResult pr = goAsync();

        Context appContext = context.getApplicationContext();
        // The time is read once on the broadcast thread, so the task works from the moment the
        // broadcast arrived rather than from when it gets to run.
        TimeSnapshot nowSnapshot = new TimeSnapshot(Objects.requireNonNull(ZonedDateTime.now(Clock.systemDefaultZone())));

        // Only the one widget whose options changed is handed over; newOptions is null-checked
        // above but not passed to the task.
        BackgroundRunner.runSerially(new CountdownWidgetTask(
                appContext,
                appWidgetManager,
                new int[] {appWidgetId},
                nowSnapshot,
                pr
        ));

        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }


    /**
     * Called when one or more widgets of this type are added or updated.
     * Hands the update to a background task, using PendingResult so the
     * work doesn't block the broadcast.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Objects.requireNonNull(context, "context");
        Objects.requireNonNull(appWidgetManager, "appWidgetManager");
        Objects.requireNonNull(appWidgetIds, "appWidgetIds");

        // goAsync has to be called before this method returns, which is why it comes ahead of
        // building the task.
        final PendingResult pr = goAsync();

        // Give workers app context, manager, ids, and the broadcast's PendingResult
        Context appContext = context.getApplicationContext();
        int[] ids = appWidgetIds.clone(); // defensive copy so later changes in caller won't affect us
        TimeSnapshot nowSnapshot = new TimeSnapshot(Objects.requireNonNull(ZonedDateTime.now(Clock.systemDefaultZone())));

        // One task receives every id at once, unlike the options path, which hands over a single
        // widget.
        BackgroundRunner.runSerially(new CountdownWidgetTask(appContext, appWidgetManager, ids, nowSnapshot, pr));
    }

    /**
     * Called when one or more widgets are removed.
     * Clears all preference keys for the deleted widgets and reschedules refresh.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Objects.requireNonNull(context, "context");
        Objects.requireNonNull(appWidgetIds, "appWidgetIds");

        Context appContext = context.getApplicationContext();

        // Each widget stores several keys; remove all of them for every deleted widget.
        SharedPreferences prefs = appContext.getSharedPreferences("countaway_widgets", Context.MODE_PRIVATE);

        // Each id gets its own editor and apply call, removing seven keys per widget. An empty
        // array removes nothing, but the daily refresh below is still rescheduled.
        for (int id : appWidgetIds) {
            prefs.edit()
                    .remove(WidgetPrefKeys.dateKey(id))
                    .remove(WidgetPrefKeys.titleKey(id))
                    .remove(WidgetPrefKeys.themeKey(id))
                    .remove(WidgetPrefKeys.transparencyKey(id))
                    .remove(WidgetPrefKeys.textSizeKey(id))
                    .remove(WidgetPrefKeys.startDateKey(id))
                    .remove(WidgetPrefKeys.styleKey(id))
                    .apply();
        }

        // Reschedule the daily refresh.
        WidgetUpdater.scheduleDailyRefresh(appContext, new TimeSnapshot(Objects.requireNonNull(ZonedDateTime.now(Clock.systemDefaultZone()))));
        super.onDeleted(context, appWidgetIds);
    }

    /**
     * Called when the last widget of this type is removed.
     */
    @Override
    public void onDisabled(Context context) {
        Objects.requireNonNull(context, "context");
        Context appContext = context.getApplicationContext();

        // Unlike the other callbacks, this one passes no TimeSnapshot to WidgetUpdater.
        WidgetUpdater.scheduleDailyRefreshNow(appContext);
        super.onDisabled(context);
    }

    /**
     * Called after widgets have been restored from a backup.
     * Migrates stored prefs from old IDs to new IDs.
     */
    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        Objects.requireNonNull(context, "context");
        Objects.requireNonNull(oldWidgetIds, "oldWidgetIds");
        Objects.requireNonNull(newWidgetIds, "newWidgetIds");

        Context appContext = context.getApplicationContext();
        WidgetPrefKeys keys = new WidgetPrefKeys(Objects.requireNonNull(appContext), 1);
        AppWidgetManager mgr = AppWidgetManager.getInstance(appContext);

        // Pair by index up to the min length
        int minLen = Math.min(oldWidgetIds.length, newWidgetIds.length);
        // Ids are paired by position. With old [5, 9] and new [12, 13, 14], settings move from 5
        // to 12 and from 9 to 13, and 14 is initialized in the next loop. Any old ids beyond the
        // new array's length are left alone.
        for (int i = 0; i < minLen; i++) {
            final int oldId = oldWidgetIds[i];
            final int newId = newWidgetIds[i];
            keys.migrateWidget(oldId, newId);
        }

        // New ids without an old counterpart
        for (int i = minLen; i < newWidgetIds.length; i++) {
            // Runs only when the restore produced more new ids than old ones.
            final int newId = newWidgetIds[i];
            keys.resetWidget(newId);
        }

        // Notify that restore migration has been completed (Android 11+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Runs only on API level 30 and above, where OPTION_APPWIDGET_RESTORE_COMPLETED
            // exists; each new id gets its own one-key options bundle.
            for (int newId : newWidgetIds) {
                // The catch sits inside the loop, so a failure for one id still lets the remaining
                // ids be flagged.
                try {
                    Bundle opts = new Bundle();
                    opts.putBoolean(AppWidgetManager.OPTION_APPWIDGET_RESTORE_COMPLETED, true);
                    mgr.updateAppWidgetOptions(newId, opts);
                } catch (Throwable ignored) { /* best-effort */ }
            }
        }

        // Reschedule the daily refresh.
        WidgetUpdater.scheduleDailyRefresh(appContext, new TimeSnapshot(Objects.requireNonNull(ZonedDateTime.now(Clock.systemDefaultZone()))));
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }
}
