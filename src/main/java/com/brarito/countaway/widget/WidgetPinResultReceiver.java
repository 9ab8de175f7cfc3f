/*
 * Receives the launcher's answer to a pin request: the new widget's id in the "appWidgetId" extra
 * and the request in the data URI that PinSetupClickListener built (the request id as its path,
 * then event, appearance, background, family and, for time widgets, format). The request is bound
 * to that id in the background, which stores the configuration and draws the widget.
 */
package com.brarito.countaway.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import unnamed.BackgroundRunner;
import unnamed.TimeFormat;
import unnamed.WidgetFamily;
import unnamed.Unit;
import unnamed.WidgetPinRequestSnapshot;
import unnamed.WidgetStyleSelection;
import unnamed.WidgetUpdater;

public class WidgetPinResultReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Uri request = intent.getData();
        int appWidgetId = intent.getIntExtra("appWidgetId", 0);
        WidgetFamily family = request != null ? WidgetUpdater.parseWidgetFamily(request.getQueryParameter("family")) : null;
        String eventId = request != null ? request.getQueryParameter("event") : null;
        if (family == null || eventId == null || request.getLastPathSegment() == null) {
            return;
        }
        TimeFormat format = WidgetUpdater.parseCounterStyle(request.getQueryParameter("format"));
        WidgetPinRequestSnapshot snapshot = new WidgetPinRequestSnapshot(request.getLastPathSegment(), eventId,
                new WidgetStyleSelection(WidgetUpdater.parseZoneMode(request.getQueryParameter("appearance")),
                        WidgetUpdater.parseBackgroundStyle(request.getQueryParameter("background"))),
                family, format != null ? format : TimeFormat.LEGACY);
        Context app = context.getApplicationContext();
        PendingResult result = goAsync();
        BackgroundRunner.runSerially(() -> {
            try {
                WidgetUpdater.defaultInstance.bindWidget(app, appWidgetId, snapshot);
            } finally {
                result.finish();
            }
            return Unit.INSTANCE;
        });
    }
}
