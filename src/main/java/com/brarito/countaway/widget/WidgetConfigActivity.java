/*
 * The countdown widget's setup screen. Its views are joined in by the widget-setup work; the
 * members here are those the shared code already calls.
 */
package com.brarito.countaway.widget;

import android.app.Activity;
import android.view.View;

import unnamed.WidgetPreviewDimensions;

public class WidgetConfigActivity extends Activity {
    public int appWidgetId;
    public WidgetPreviewDimensions targetDimensions;
    public View frame;
    public View preview;
    public View container;
}
