/*
 * The countdown widget's setup screen. Its views are joined in by the widget-setup work; the
 * members here are those the shared code already calls.
 */
package com.brarito.countaway.widget;

import android.view.View;
import android.os.Parcelable;
import android.widget.TextView;
import android.widget.ListView;

import java.time.LocalDate;
import java.util.List;

import unnamed.EmptyList;
import unnamed.EventSelection;
import unnamed.ThemedLocaleActivity;
import unnamed.WidgetPreviewDimensions;

public class WidgetConfigActivity extends ThemedLocaleActivity {
    public int appWidgetId;
    public WidgetPreviewDimensions targetDimensions;
    public View frame;
    public View preview;
    public View container;
    public boolean loading;
    public ListView eventList;
    public List events = EmptyList.INSTANCE;
    public EventSelection eventSelection;
    public String selectedEvent;
    public int pendingRequestId;
    public TextView emptyState;
    public String selectedEventId;
    public Parcelable listState;
    public EventSelection selectionMode;

    public void setConfirmEnabled(boolean enabled) {
    }

    public void refreshPreview(LocalDate today) {
    }

    public void updatePreview(LocalDate today) {
    }

    public void setSaveEnabled(boolean enabled) {
    }
}
