/*
 * Android home-screen widget provider that turns system widget broadcasts into work on a serial
 * background queue and keeps per-widget settings in the "countaway_widgets" preferences. The
 * update and options-change paths call goAsync and pass the resulting PendingResult into the
 * queued task, so that task, not the callback, holds the broadcast open. Deletion and restore edit
 * each widget's preference keys directly on the calling thread, then queue a WidgetStateTask.
 * Enabling and disabling both call WidgetUpdater.scheduleDailyRefreshNow.
 */
package com.brarito.countaway.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import java.util.Arrays;

import unnamed.WidgetStateTask;
import unnamed.BackgroundRunner;
import unnamed.WidgetUpdater;
import unnamed.WidgetPrefKeys;
import unnamed.WidgetActionTask;

public final class TimeWidgetProvider extends AppWidgetProvider {
    public static final int DEFAULT_KIND = 0;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // goAsync must be called inside onUpdate, before the callback returns, for the receiver to
        // stay alive once the queued task is running.
        BroadcastReceiver.PendingResult pendingResultGoAsync = goAsync();
        Context appContext = context.getApplicationContext();
        // Arrays.copyOf gives the task its own array of ids, detached from the one the framework
        // passed in.
        int[] idsCopy = Arrays.copyOf(appWidgetIds, appWidgetIds.length);
        BackgroundRunner.runSerially(
            new WidgetActionTask(appContext, appWidgetManager, idsCopy, pendingResultGoAsync, 2));
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int i,
                                          Bundle bundle) {
        BroadcastReceiver.PendingResult pendingResultGoAsync = goAsync();
        BackgroundRunner.runSerially(
            new WidgetActionTask(context.getApplicationContext(), appWidgetManager, new int[] {i}, pendingResultGoAsync, 2));
        // The super call runs after the task is queued, not after it has finished.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, i, bundle);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Context appContext = context.getApplicationContext();
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("countaway_widgets", Context.MODE_PRIVATE);
        // Each id gets its own editor and apply(), which writes in the background; an empty id
        // array writes nothing but still queues the state task below.
        for (int i : appWidgetIds) {
            sharedPreferences.edit().remove(WidgetPrefKeys.titleKey(i)).remove(WidgetPrefKeys.targetDateKey(i)).remove(
                WidgetPrefKeys.modeKey(i)).remove(WidgetPrefKeys.formatKey(i)).remove(WidgetPrefKeys.alignmentKey(i)).remove(
                WidgetPrefKeys.backgroundKey(i)).remove(WidgetPrefKeys.sizeKey(i)).apply();
        }
        BackgroundRunner.runSerially(new WidgetStateTask(appContext, 0));
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        Context appContext = context.getApplicationContext();
        // Any Throwable, including a null AlarmManager, is swallowed so the refresh scheduling
        // below still runs.
        try {
            AlarmManager alarmManager = appContext.getSystemService(AlarmManager.class);
            alarmManager.cancel(PendingIntent.getBroadcast(appContext, 1, new Intent(appContext,
                WidgetRefreshReceiver.class).setAction("com.example.countaway.widget.TIME_TARGET_BOUNDARY"),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        } catch (Throwable unused) {
        }
        WidgetUpdater.scheduleDailyRefreshNow(context.getApplicationContext());
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        WidgetUpdater.scheduleDailyRefreshNow(context.getApplicationContext());
        super.onEnabled(context);
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        Context appContext = context.getApplicationContext();
        WidgetPrefKeys widgetPrefKeys = new WidgetPrefKeys(appContext, 1);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(appContext);
        // The loop bound is the shorter length: with 3 old and 5 new ids, 3 pairs are migrated and
        // new ids at indexes 3 and 4 are reset; extra old ids beyond the new count are ignored.
        int pairCount = newWidgetIds.length;
        if (oldWidgetIds.length <= pairCount) {
            pairCount = oldWidgetIds.length;
        }
        // Carry settings over from old ids to their restored counterparts
        for (int i = 0; i < pairCount; i++) {
            widgetPrefKeys.migrateWidget(oldWidgetIds[i], newWidgetIds[i]);
        }
        // New ids without an old counterpart
        for (int i = pairCount; i < newWidgetIds.length; i++) {
            widgetPrefKeys.resetWidget(newWidgetIds[i]);
        }
        // API 30 added the "appWidgetRestoreCompleted" option; setting it on each restored id is
        // wrapped per id so one failing update does not stop the rest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            for (int widgetId : newWidgetIds) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("appWidgetRestoreCompleted", true);
                    appWidgetManager.updateAppWidgetOptions(widgetId, bundle);
                } catch (Throwable unused) {
                }
            }
        }
        // Queued only after all migrations and resets have been applied on this thread.
        BackgroundRunner.runSerially(new WidgetStateTask(appContext, 1));
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }
}
