/*
 * The screen that pins a widget for an event. Its views are joined in by the widget-pinning work;
 * the members here are those the shared code already calls.
 */
package com.brarito.countaway.widget;

import unnamed.ThemedLocaleActivity;

public class WidgetPinSetupActivity extends ThemedLocaleActivity {
    public int pinRequestId;

    public void dismissProgress() {
    }
}
