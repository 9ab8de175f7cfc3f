/*
 * The countdown widget's setup screen, opened for the widget id in the "appWidgetId" extra and
 * closed at once without one. The list offers the next countdown and then each event
 * (ActivityBinder kind 2 fills it, ItemClickListener kind 2 takes the choice); the footer holds
 * the appearance and background spinners, a preview drawn as the widget itself would be, and the
 * create and save buttons. Save stores the configuration in "countaway_widgets", redraws the widget
 * in the background and returns RESULT_OK with the widget id.
 */
package com.brarito.countaway.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.Spinner;
import android.widget.TextView;

import com.brarito.countaway.R;
import com.brarito.countaway.ui.EditorActivity;

import java.time.Clock;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.ArrayList;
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
import unnamed.ItemClickListener;
import unnamed.ResultOrLayoutRunnable;
import unnamed.SpinnerSelectionListener;
import unnamed.ThemeMode;
import unnamed.ThemedLocaleActivity;
import unnamed.TimeFormat;
import unnamed.TimeSnapshot;
import unnamed.Unit;
import unnamed.ValueCallback;
import unnamed.WidgetActionTask;
import unnamed.WidgetConfiguration;
import unnamed.WidgetDataLoaded;
import unnamed.WidgetPrefKeys;
import unnamed.WidgetPreviewDimensions;
import unnamed.WidgetRenderer;

/**
 * Its state is held in public fields. onCreate restores selectedEventId and selectionMode from the
 * stored configuration, then from any saved state. onResume starts a new read of the store. The
 * spinners and refreshPreview turn the current choices into a preview, and save writes those same
 * choices. Nothing in this class assigns events after its empty start.
 */
public class WidgetConfigActivity extends ThemedLocaleActivity {
    /** Spinner labels, in the order of ThemeMode.ENTRIES and BackgroundStyle.ENTRIES. */
    static final int[] APPEARANCE_LABELS = {R.string.widget_appearance_system, R.string.widget_appearance_light,
            R.string.widget_appearance_dark};
    /**
     * refreshPreview indexes this array by the background's ordinal, so adding a BackgroundStyle
     * constant without a label here throws ArrayIndexOutOfBoundsException.
     */
    static final int[] BACKGROUND_LABELS = {R.string.widget_background_classic, R.string.widget_background_mist,
            R.string.widget_background_horizon, R.string.widget_background_forest, R.string.widget_background_sunset,
            R.string.widget_background_pulse, R.string.widget_background_breeze, R.string.widget_background_ember,
            R.string.widget_background_six};

    /**
     * Zero means no widget. It is the value onCreate rejects.
     */
    public int appWidgetId;
    public WidgetPreviewDimensions targetDimensions;
    public View frame;
    public View preview;
    public View container;
    public boolean loading;
    public ListView eventList;
    /**
     * Empty until the store is read, so a preview drawn before then has no events and no next
     * countdown.
     */
    public List events = EmptyList.INSTANCE;
    /**
     * Each onResume increments it and hands the new value to ActivityBinder, so successive reads
     * carry distinct numbers.
     */
    public int pendingRequestId;
    public TextView emptyState;
    public String selectedEventId;
    public Parcelable listState;
    public EventSelection selectionMode = EventSelection.FIXED;
    private Spinner appearanceSpinner;
    private Spinner backgroundSpinner;
    private View saveButton;
    private TextView styleSummary;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // A host treats a setup screen that closes without RESULT_OK as cancelled.
        setResult(RESULT_CANCELED);
        // getIntExtra returns 0 when the extra is absent, so a missing id and a zero id both
        // finish the screen with the result still cancelled.
        appWidgetId = getIntent().getIntExtra("appWidgetId", 0);
        if (appWidgetId == 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_widget_config);
        eventList = findViewById(R.id.widgetEventList);
        eventList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        emptyState = findViewById(R.id.widgetEmptyState);
        // Inflated against the list for its layout params but not attached. The list takes it as a
        // footer.
        View footer = getLayoutInflater().inflate(R.layout.widget_config_footer, eventList, false);
        // Passing false as the selectable flag keeps the footer from acting as a row, so taps on
        // it do not reach the item click listener.
        eventList.addFooterView(footer, null, false);
        appearanceSpinner = footer.findViewById(R.id.widgetAppearanceSpinner);
        backgroundSpinner = footer.findViewById(R.id.widgetBackgroundSpinner);
        saveButton = footer.findViewById(R.id.widgetSaveButton);
        styleSummary = footer.findViewById(R.id.widgetStyleSummary);
        // frame and container are the same view.
        frame = container = footer.findViewById(R.id.widgetPreviewContainer);
        preview = footer.findViewById(R.id.widgetPreviewFrame);

        // A widget set up before starts from its stored choices, a new one from the look the
        // widget has before it is configured.
        WidgetConfiguration saved = new WidgetPrefKeys(getApplicationContext(), 1).loadConfiguration(appWidgetId);
        if (saved != null) {
            selectionMode = saved.eventSelection;
            selectedEventId = saved.eventId;
        }
        // Read after the stored configuration, so a recreated screen keeps choices that were never
        // saved over those in preferences.
        if (state != null) {
            selectionMode = EventSelection.valueOf(state.getString("widget_selection"));
            selectedEventId = state.getString("widget_event");
            listState = state.getParcelable("widget_list");
        }
        // The spinner position is ignored. Any change in either spinner redraws the whole preview
        // for today.
        ValueCallback redraw = position -> {
            refreshPreview(LocalDate.now(Clock.systemDefaultZone()));
            return Unit.INSTANCE;
        };
        // For example, a stored DARK appearance gives index 2, so the dark label is shown. A new
        // widget starts at SYSTEM, index 0.
        fillSpinner(this, appearanceSpinner, APPEARANCE_LABELS, ThemeMode.ENTRIES.indexOf(saved != null ? saved.appearance : ThemeMode.SYSTEM), redraw);
        fillSpinner(this, backgroundSpinner, BACKGROUND_LABELS,
                BackgroundStyle.ENTRIES.indexOf(saved != null ? saved.background : BackgroundStyle.CLASSIC), redraw);
        eventList.setOnItemClickListener(new ItemClickListener(this, 2));
        footer.findViewById(R.id.widgetCreateButton).setOnClickListener(view -> startActivity(new Intent(this, EditorActivity.class)));
        saveButton.setOnClickListener(view -> save());
        // Save starts disabled. Nothing in onCreate enables it, so it waits for a later
        // setConfirmEnabled(true).
        setConfirmEnabled(false);
    }

    /**
     * Resolves each label id to text and selects the starting position before attaching the
     * listener. Both setup screens use it.
     */
    static void fillSpinner(Activity activity, Spinner spinner, int[] labels, int selection, ValueCallback listener) {
        List<String> texts = new ArrayList<>();
        for (int label : labels) {
            texts.add(activity.getString(label));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, texts);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(selection);
        spinner.setOnItemSelectedListener(new SpinnerSelectionListener(listener));
    }

    /** The events are read again each time the screen shows, so one created meanwhile is listed. */
    @Override
    public void onResume() {
        super.onResume();
        // Null when onCreate finished early for want of a widget id. Then there is nothing to
        // load.
        if (eventList != null) {
            loading = true;
            CountawayFileStore store = new CountawayFileStore(getApplicationContext(), 0);
            TimeSnapshot snapshot = new TimeSnapshot(ZonedDateTime.now(Clock.systemDefaultZone()));
            // The request number is incremented before it is handed over, so the new read carries
            // a number no earlier read had.
            BackgroundRunner.runSeriallyWithCallback(store::readState, new ActivityBinder(++pendingRequestId, this, snapshot, 2));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Same guard as onResume. A screen closed in onCreate has no views to save.
        if (eventList != null) {
            state.putString("widget_selection", selectionMode.name());
            state.putString("widget_event", selectedEventId);
            state.putParcelable("widget_list", eventList.onSaveInstanceState());
        }
    }

    public void setConfirmEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
    }

    /**
     * Maps each spinner position back through ENTRIES, which relies on the label arrays sharing
     * that order. The time format is always LEGACY here.
     */
    private WidgetConfiguration configuration() {
        return new WidgetConfiguration(selectedEventId, (ThemeMode) ThemeMode.ENTRIES.get(appearanceSpinner.getSelectedItemPosition()),
                (BackgroundStyle) BackgroundStyle.ENTRIES.get(backgroundSpinner.getSelectedItemPosition()), selectionMode, TimeFormat.LEGACY);
    }

    /** Draws the widget as it would look with the current choices at its current size. */
    public void refreshPreview(LocalDate today) {
        WidgetConfiguration configuration = configuration();
        styleSummary.setText(getString(R.string.widget_style_summary, getString(BACKGROUND_LABELS[configuration.background.ordinal()]),
                getString(APPEARANCE_LABELS[configuration.appearance.ordinal()])));
        // Keyed by id in list order. For a repeated id, the later event replaces the earlier one
        // but keeps the first one's place.
        LinkedHashMap eventsById = new LinkedHashMap();
        for (Object event : events) {
            eventsById.put(((CountdownEvent) event).id, event);
        }
        // An orientation of 2 is Configuration.ORIENTATION_LANDSCAPE. The display density is
        // passed for turning pixel sizes into dp.
        WidgetPreviewDimensions size = WidgetRenderer.resolveWidgetSize(AppWidgetManager.getInstance(getApplicationContext()).getAppWidgetOptions(appWidgetId),
                getResources().getConfiguration().orientation == 2, false, getResources().getDisplayMetrics().density);
        // The next countdown is worked out from all loaded events for the given date, separately
        // from the fixed event map.
        RemoteViews views = CountdownSupportKt.buildWidgetViews(this, this, appWidgetId, today, configuration,
                new WidgetDataLoaded(eventsById, WidgetRenderer.nextCountdown(events, today)), size.widthDp, size.heightDp, new HashMap());
        FrameLayout previewFrame = (FrameLayout) preview;
        // Cleared first so that repeated redraws replace the preview rather than stacking copies.
        previewFrame.removeAllViews();
        previewFrame.addView(views.apply(this, previewFrame));
        // The preview is fitted into the frame once the frame has been laid out.
        targetDimensions = size;
        // Runs after the frame's current layout pass, using the size just stored.
        frame.post(new ResultOrLayoutRunnable(this, size, 1));
    }

    private void save() {
        WidgetConfiguration configuration = configuration();
        // The configuration is written before the background redraw is queued, and both happen
        // before the screen finishes.
        new WidgetPrefKeys(getApplicationContext(), 1).saveConfiguration(appWidgetId, configuration.eventId, configuration.appearance,
                configuration.background, configuration.eventSelection, configuration.timeFormat);
        TimeSnapshot snapshot = new TimeSnapshot(ZonedDateTime.now(Clock.systemDefaultZone()));
        BackgroundRunner.runSerially(new WidgetActionTask(this, getApplicationContext(), AppWidgetManager.getInstance(getApplicationContext()), snapshot, 3));
        // Replaces the RESULT_CANCELED set in onCreate. finish does not wait for the queued
        // redraw.
        setResult(RESULT_OK, new Intent().putExtra("appWidgetId", appWidgetId));
        finish();
    }
}
