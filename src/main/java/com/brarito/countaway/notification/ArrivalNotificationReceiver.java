/*
 * Receives the arrival-check alarm and hands it, with the broadcast kept open, to BackupWorker
 * kind 0, which posts the reminders that are due and schedules the next check.
 */
package com.brarito.countaway.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.BackgroundRunner;
import unnamed.BackupWorker;

public class ArrivalNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        BackgroundRunner.runSerially(new BackupWorker(context.getApplicationContext(), goAsync(), 0));
    }
}
