/*
 * The screen that pins a widget for an event. Its views are joined in by the widget-pinning work;
 * the members here are those the shared code already calls.
 */
package com.brarito.countaway.widget;

import android.widget.RadioGroup;

import java.util.List;

import unnamed.CountdownEvent;
import unnamed.ThemedLocaleActivity;
import unnamed.TimeSnapshot;

public class WidgetPinSetupActivity extends ThemedLocaleActivity {
    public int pinRequestId;
    public static long[] initTokens;
    public int pendingRequestId;
    public List pinEvents;
    public boolean pinLoading;
    public CountdownEvent selectedEvent;
    public Boolean hasTimeRow;
    public boolean familyRestored;
    public RadioGroup familyGroup;
    public boolean pinAvailable;

    public void setSaveEnabled(boolean enabled) {
    }

    public void updatePreview(TimeSnapshot snapshot) {
    }

    public void dismissProgress() {
    }
}
