/*
 * Receives the arrival-check alarm: posts the reminders that are due and schedules the next check,
 * off the main thread.
 */
package com.brarito.countaway.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.time.ZonedDateTime;

import unnamed.BackgroundRunner;
import unnamed.CountdownSupportKt;
import unnamed.TimeSnapshot;
import unnamed.Unit;
import unnamed.WidgetUpdater;

public class ArrivalNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PendingResult result = goAsync();
        Context app = context.getApplicationContext();
        BackgroundRunner.runSerially(() -> {
            try {
                TimeSnapshot snapshot = new TimeSnapshot(ZonedDateTime.now());
                CountdownSupportKt.postArrivalNotifications(app, snapshot);
                WidgetUpdater.defaultInstance.scheduleArrivalCheck(app, snapshot);
            } finally {
                result.finish();
            }
            return Unit.INSTANCE;
        });
    }
}
