/*
 * Receives the daily refresh and target-boundary alarms and the clock, zone, boot and package
 * broadcasts, and refreshes every widget and alarm off the main thread.
 */
package com.brarito.countaway.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.time.ZonedDateTime;

import unnamed.BackgroundRunner;
import unnamed.TimeSnapshot;
import unnamed.WidgetActionTask;

public class WidgetRefreshReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PendingResult result = goAsync();
        BackgroundRunner.runSerially(new WidgetActionTask(context.getApplicationContext(),
                new TimeSnapshot(ZonedDateTime.now()), this, intent, result));
    }
}
