/*
 * The screen that pins a widget for one event, opened from the event actions with the event's
 * shortened id in "event_id". ScreenRequest reads the store and ActivityBinder's pin branch shows
 * the event and orders the family rows (days, live clock, days and hours, full counter); the rows
 * and the style spinners redraw the preview. Add asks the launcher to pin the widget
 * (PinSetupClickListener); WidgetPinResultReceiver binds the request to the id the launcher reports,
 * and once the screen is back it looks for the new widget itself, binds it in the background
 * (ActivityBinder kind 4) and lets WidgetResultHandler close the screen or say why not.
 */
package com.brarito.countaway.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.RemoteViews;
import android.widget.Spinner;

import com.brarito.countaway.R;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.ActivityBinder;
import unnamed.BackgroundRunner;
import unnamed.BackgroundStyle;
import unnamed.CountawayFileStore;
import unnamed.CountdownEvent;
import unnamed.CountdownSupportKt;
import unnamed.EmptyList;
import unnamed.EventSelection;
import unnamed.Pair;
import unnamed.PinSetupCheckListener;
import unnamed.PinSetupClickListener;
import unnamed.ScreenRequest;
import unnamed.ThemeMode;
import unnamed.ThemedLocaleActivity;
import unnamed.TimeFormat;
import unnamed.TimeSnapshot;
import unnamed.WidgetFamily;
import unnamed.Unit;
import unnamed.ValueCallback;
import unnamed.WidgetConfiguration;
import unnamed.WidgetDataLoaded;
import unnamed.WidgetPinRequestSnapshot;
import unnamed.WidgetResultHandler;
import unnamed.WidgetStyleSelection;
import unnamed.WidgetUpdater;

public class WidgetPinSetupActivity extends ThemedLocaleActivity {
    /** Waits between the looks for the newly pinned widget once the screen is back. */
    public static final long[] RETRY_DELAYS = {250, 500, 1000, 2000, 4000};
    /** The family rows and the time format each stands for; the first is the days widget. */
    private static final int[] FAMILY_ROWS = {R.id.widgetPinSetupDays, R.id.widgetPinSetupTime, R.id.widgetPinSetupHours,
            R.id.widgetPinSetupCounter};
    private static final TimeFormat[] FAMILY_FORMATS = {TimeFormat.LEGACY, TimeFormat.LIVE_CLOCK, TimeFormat.DAYS_HOURS,
            TimeFormat.FULL_COUNTER};
    /** The buttons in the order of PinSetupClickListener's actions. */
    private static final int[] ACTION_BUTTONS = {R.id.widgetPinSetupInfo, R.id.widgetPinSetupEdit, R.id.widgetPinSetupExisting,
            R.id.widgetPinSetupClose, R.id.widgetSaveButton};

    public int pinRequestId;
    public static long[] initTokens;
    public int pendingRequestId;
    public String eventId;
    public List pinEvents = EmptyList.INSTANCE;
    public boolean pinLoading;
    public CountdownEvent selectedEvent;
    public Boolean hasTimeRow;
    public boolean familyRestored;
    public RadioGroup familyGroup;
    public boolean pinAvailable;
    public WidgetFamily selectedFamily = WidgetFamily.DAYS;
    public TimeFormat timeFormat = TimeFormat.LEGACY;
    public View addButton;
    /** The family's widget ids before the request, so the pinned one is the id not among them. */
    public Collection pendingIds;
    public WidgetPinRequestSnapshot pendingDraft;
    public boolean pinInProgress;
    public boolean pinSettled;
    public int attempts;
    public int generation;
    private Spinner appearanceSpinner;
    private Spinner backgroundSpinner;
    private FrameLayout previewFrame;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_widget_pin_setup);
        eventId = getIntent().getStringExtra("event_id");
        familyGroup = findViewById(R.id.widgetPinSetupFamily);
        addButton = findViewById(R.id.widgetSaveButton);
        previewFrame = findViewById(R.id.widgetPreviewFrame);
        appearanceSpinner = findViewById(R.id.widgetAppearanceSpinner);
        backgroundSpinner = findViewById(R.id.widgetBackgroundSpinner);
        // A new widget starts from the style the last pinned or bound widget used.
        SharedPreferences defaults = getSharedPreferences("countaway_widget_defaults", MODE_PRIVATE);
        ValueCallback redraw = position -> {
            refreshPreview(this);
            return Unit.INSTANCE;
        };
        WidgetConfigActivity.fillSpinner(this, appearanceSpinner, WidgetConfigActivity.APPEARANCE_LABELS,
                ThemeMode.ENTRIES.indexOf(WidgetUpdater.parseZoneMode(defaults.getString("appearance", null))), redraw);
        WidgetConfigActivity.fillSpinner(this, backgroundSpinner, WidgetConfigActivity.BACKGROUND_LABELS,
                BackgroundStyle.ENTRIES.indexOf(WidgetUpdater.parseBackgroundStyle(defaults.getString("background", null))), redraw);
        for (int row : FAMILY_ROWS) {
            ((CompoundButton) findViewById(row)).setOnCheckedChangeListener(new PinSetupCheckListener(this));
        }
        for (int action = 0; action < ACTION_BUTTONS.length; action++) {
            findViewById(ACTION_BUTTONS[action]).setOnClickListener(new PinSetupClickListener(this, action));
        }
        // A fresh screen checks the first row once the event is known; a restored one keeps its row.
        familyRestored = state == null;
        setSaveEnabled(false);
    }

    /** The event is read again each time the screen shows, unless a pin request is under way. */
    @Override
    public void onResume() {
        super.onResume();
        if (pinInProgress) {
            if (!pinSettled && attempts == 0) {
                lookForPinned(generation);
            }
            return;
        }
        pinLoading = true;
        BackgroundRunner.runSeriallyWithCallback(new ScreenRequest(new CountawayFileStore(getApplicationContext(), 0), 2),
                new ActivityBinder(++pendingRequestId, this, eventId, 3));
    }

    /** Binds the request to the first widget of its family that was not there before it. */
    private void lookForPinned(int requestGeneration) {
        if (requestGeneration != generation || !pinInProgress || pinSettled) {
            return;
        }
        for (Object id : widgetIdsFor(pendingDraft.family)) {
            if (!pendingIds.contains(id)) {
                pinSettled = true;
                pinRequestId = (Integer) id;
                BackgroundRunner.runSeriallyWithCallback(new ActivityBinder(this, pinRequestId, pendingDraft),
                        new WidgetResultHandler(pinRequestId, this, 1));
                return;
            }
        }
        if (attempts < RETRY_DELAYS.length) {
            BackgroundRunner.mainHandler.postDelayed(() -> lookForPinned(requestGeneration), RETRY_DELAYS[attempts++]);
        } else {
            clearPending();
        }
    }

    public Collection widgetIdsFor(WidgetFamily unit) {
        ArrayList ids = new ArrayList();
        for (int id : AppWidgetManager.getInstance(this).getAppWidgetIds(new ComponentName(this, unit.providerClass))) {
            ids.add(id);
        }
        return ids;
    }

    public WidgetStyleSelection currentSelection() {
        return new WidgetStyleSelection((ThemeMode) ThemeMode.ENTRIES.get(appearanceSpinner.getSelectedItemPosition()),
                (BackgroundStyle) BackgroundStyle.ENTRIES.get(backgroundSpinner.getSelectedItemPosition()));
    }

    public static int backgroundLabelRes(BackgroundStyle background) {
        return WidgetConfigActivity.BACKGROUND_LABELS[background.ordinal()];
    }

    /**
     * Takes the checked row's family and format, then redraws the preview for the event. The rows
     * are asked, not the group: a row's listener runs before the group records the new check.
     */
    public static void refreshPreview(WidgetPinSetupActivity activity) {
        for (int row = 0; row < FAMILY_ROWS.length; row++) {
            if (((CompoundButton) activity.findViewById(FAMILY_ROWS[row])).isChecked()) {
                activity.selectedFamily = row == 0 ? WidgetFamily.DAYS : WidgetFamily.TIME;
                activity.timeFormat = FAMILY_FORMATS[row];
            }
        }
        CountdownEvent event = activity.selectedEvent;
        if (event != null && !activity.pinInProgress) {
            activity.setSaveEnabled(!activity.pinAvailable && activity.selectedFamily.supports(event));
            activity.updatePreview(new TimeSnapshot(ZonedDateTime.now()));
        }
    }

    /** Opens the setup screen of a widget already on the home screen. */
    public static void bindExistingWidget(AppWidgetManager manager, WidgetPinSetupActivity activity, Pair widget) {
        Class screen = widget.first == WidgetFamily.TIME ? TimeWidgetConfigActivity.class : WidgetConfigActivity.class;
        activity.startActivity(new Intent(activity, screen).putExtra("appWidgetId", (Integer) widget.second));
    }

    public void setSaveEnabled(boolean enabled) {
        addButton.setEnabled(enabled);
    }

    public void setControlsEnabled(boolean enabled) {
        for (int row : FAMILY_ROWS) {
            findViewById(row).setEnabled(enabled);
        }
        appearanceSpinner.setEnabled(enabled);
        backgroundSpinner.setEnabled(enabled);
        setSaveEnabled(enabled && selectedEvent != null && selectedFamily.supports(selectedEvent));
    }

    public void setPreviewVisible(boolean visible) {
        previewFrame.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /** Draws the widget the chosen family would show, at the size the pin request's preview uses. */
    public void updatePreview(TimeSnapshot snapshot) {
        CountdownEvent event = selectedEvent;
        previewFrame.removeAllViews();
        if (event == null || !selectedFamily.supports(event)) {
            return;
        }
        WidgetStyleSelection style = currentSelection();
        RemoteViews views;
        if (selectedFamily == WidgetFamily.TIME) {
            views = WidgetUpdater.buildTimeWidgetViews(this, this, 0, new WidgetConfiguration(event.id, style.appearance, style.background,
                    timeFormat), event, null, snapshot, 150, 50, new HashMap<>(), false);
        } else {
            LinkedHashMap eventsById = new LinkedHashMap();
            eventsById.put(event.id, event);
            views = CountdownSupportKt.buildWidgetViews(this, this, 0, snapshot.today, new WidgetConfiguration(event.id, style.appearance,
                    style.background, EventSelection.FIXED, TimeFormat.LEGACY), new WidgetDataLoaded(eventsById, null), 90, 90, new HashMap());
        }
        previewFrame.addView(views.apply(this, previewFrame));
    }

    /** Drops the pending request and gives the controls and the preview back. */
    public void clearPending() {
        pendingIds = null;
        pendingDraft = null;
        pinInProgress = false;
        setControlsEnabled(true);
        setPreviewVisible(true);
    }

    public void dismissProgress() {
        clearPending();
    }
}
