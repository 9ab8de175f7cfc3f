/*
 * Sets up one home-screen countdown widget of the TimeWidgetProvider kind, and closes at once
 * unless the widget id from the launching intent belongs to that provider. The screen is a
 * ListView of events with a header holding the time-format spinner and a footer holding the
 * appearance and background spinners, a live preview frame and the create and save buttons.
 * Starting choices come first from saved instance state, then from the widget's stored
 * configuration, then from fixed or shared-preference defaults. updatePreview turns the current
 * selections into the widget's RemoteViews and a style summary line. onResume starts a date
 * watcher and an event load stamped with loadGeneration, onPause stops the watcher and bumps that
 * counter, and onSaveInstanceState writes the keys onCreate reads back.
 */
package com.brarito.countaway.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.Spinner;
import android.widget.TextView;

import com.brarito.countaway.R;

import java.time.Clock;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import unnamed.CountdownSupportKt;
import unnamed.ThemeMode;
import unnamed.BackgroundRunner;
import unnamed.BackgroundStyle;
import unnamed.WidgetConfigClickListener;
import unnamed.CollectionUtils;
import unnamed.TimeWidgetTask;
import unnamed.CountawayFileStore;
import unnamed.CountdownEvent;
import unnamed.DateChangeWatcher;
import unnamed.EmptyList;
import unnamed.EnumList;
import unnamed.ItemClickListener;
import unnamed.TextDigests;
import unnamed.WidgetStateLambda;
import unnamed.SequenceIterator;
import unnamed.InsetsPaddingListener;
import unnamed.WidgetResultHandler;
import unnamed.Failure;
import unnamed.ResultUtils;
import unnamed.SpinnerSelectionListener;
import unnamed.WidgetStyleSelection;
import unnamed.ThemedLocaleActivity;
import unnamed.TimeFormat;
import unnamed.TimeSnapshot;
import unnamed.Unit;
import unnamed.MultiActionRunnable;
import unnamed.WidgetConfiguration;
import unnamed.WidgetPrefKeys;
import unnamed.WidgetPreviewDimensions;
import unnamed.WidgetRenderer;
import unnamed.WidgetUpdater;

/**
 * The view fields stay null until onCreate passes the provider check. Each later read of one goes
 * through a null check that calls throwUninitialized, so a missing view fails with the field's
 * name instead of a bare NullPointerException further on.
 */
public final class TimeWidgetConfigActivity extends ThemedLocaleActivity {
    /**
     * Read from the "appWidgetId" intent extra, which defaults to 0 when the extra is absent;
     * onCreate finishes without building the screen for 0.
     */
    public int appWidgetId;
    public CountawayFileStore fileStore;
    public Spinner formatSpinner;
    public ListView eventList;
    public View header;
    public View footer;
    public TextView emptyState;
    public Spinner appearanceSpinner;
    public Spinner backgroundSpinner;
    public Button saveButton;
    public FrameLayout preview;
    public FrameLayout previewContainer;
    /**
     * Created only in onCreate after the provider check, so onPause and onResume use its null
     * state to tell a built screen from one that finished early.
     */
    public DateChangeWatcher temporal;
    /**
     * The event whose countdown the preview shows; null when nothing was restored or saved, and
     * then the preview receives a null event.
     */
    public String selectedEventId;
    /**
     * Each load started by refreshEvents captures the value after incrementing it, and onPause
     * increments it again, so a load started before a pause no longer matches the current value.
     */
    public int loadGeneration;
    /**
     * Set true at the start of every load; nothing shown here sets it back.
     */
    public boolean loading;
    /**
     * Starts as the selectable formats; onCreate may replace it with a longer list, and the format
     * spinner's positions index into it.
     */
    public List formats;
    /**
     * Searched by id in updatePreview to find the selected event; starts as the shared empty list,
     * like listedEvents.
     */
    public List events;
    public List listedEvents;
    /**
     * Captured once at construction from the system default zone, and handed to the preview
     * renderer as the current time.
     */
    public TimeSnapshot nowTime;

    /**
     * Field initialisers cannot call getString or touch views yet, so only plain values are set
     * here: the selectable formats, empty event lists and the current time.
     */
    public TimeWidgetConfigActivity() {
        super();
        formats = TimeFormat.SELECTABLE;
        listedEvents = events = EmptyList.INSTANCE;
        this.nowTime = new TimeSnapshot(Objects.requireNonNull(ZonedDateTime.now(Clock.systemDefaultZone())));
    }

    /**
     * Turns the current spinner positions and selected event into a WidgetConfiguration, renders
     * it at the widget's current size into the preview frame, and then rewrites the footer's style
     * summary. A rendering failure is only logged, so the summary is still updated.
     */
    public final void updatePreview() {
        // preview is null before onCreate builds the footer, or when onCreate finished early;
        // callbacks reaching this method then do nothing.
        if (this.preview == null) {
            return;
        }

        Spinner appearanceSpinner = this.appearanceSpinner;
        if (appearanceSpinner == null) {
            // throwUninitialized is expected to throw; the bare throw after it ends the branch,
            // and would raise a NullPointerException if the helper ever returned.
            CountdownSupportKt.throwUninitialized("appearanceSpinner");
            throw null;
        }
        int appearancePosition = appearanceSpinner.getSelectedItemPosition();
        ThemeMode appearance;
        // A Spinner reports -1 when nothing is selected. For example, position 4 with fewer than
        // five entries, or position -1, both fall back to SYSTEM; only an in-range position picks
        // from ThemeMode.ENTRIES.
        if (appearancePosition >= 0) {
            EnumList entries = ThemeMode.ENTRIES;
            if (appearancePosition < entries.getSize()) {
                appearance = (ThemeMode) entries.get(appearancePosition);
            } else {
                appearance = ThemeMode.SYSTEM;
            }
        } else {
            appearance = ThemeMode.SYSTEM;
        }

        Spinner backgroundSpinner = this.backgroundSpinner;
        if (backgroundSpinner == null) {
            CountdownSupportKt.throwUninitialized("backgroundSpinner");
            throw null;
        }
        int backgroundPosition = backgroundSpinner.getSelectedItemPosition();
        BackgroundStyle background;
        // Same clamping as for appearance, with HORIZON as the fallback for a negative or
        // too-large position.
        if (backgroundPosition >= 0) {
            EnumList entries = BackgroundStyle.ENTRIES;
            if (backgroundPosition < entries.getSize()) {
                background = (BackgroundStyle) entries.get(backgroundPosition);
            } else {
                background = BackgroundStyle.HORIZON;
            }
        } else {
            background = BackgroundStyle.HORIZON;
        }

        // The format part comes from reportFragmentComplete, which applies its own fallback to the
        // first format.
        WidgetConfiguration configuration = new WidgetConfiguration(selectedEventId, appearance, background, reportFragmentComplete());
        CountdownEvent event = null;
        // Takes the first event whose id equals selectedEventId; if none matches, event stays null
        // and the renderer gets no event.
        for (Object item : events) {
            if (CountdownSupportKt.equalsNullable(((CountdownEvent) item).id, selectedEventId)) {
                event = (CountdownEvent) item;
                break;
            }
        }

        // The host's option bundle for this widget id gives its current size. Orientation 2 is
        // Configuration.ORIENTATION_LANDSCAPE, and density turns dp into pixels.
        Bundle options = AppWidgetManager.getInstance(getApplicationContext()).getAppWidgetOptions(this.appWidgetId);
        WidgetPreviewDimensions size = WidgetRenderer.resolveWidgetSize(options, getResources().getConfiguration().orientation == 2, true,
                getResources().getDisplayMetrics().density);
        RemoteViews views = WidgetUpdater.buildTimeWidgetViews(this, this, this.appWidgetId, configuration, event, null, nowTime,
                size.widthDp, size.heightDp, new HashMap<>(), false);

        // Any exception from inflating or attaching the preview is captured as a Failure
        // rather than escaping, so a broken preview cannot stop the screen from working.
        Object result;
        try {
            FrameLayout preview = this.preview;
            if (preview == null) {
                CountdownSupportKt.throwUninitialized("preview");
                throw null;
            }
            // Old preview views are removed first so that repeated calls leave a single rendered
            // copy in the frame.
            preview.removeAllViews();
            FrameLayout target = this.preview;
            if (target == null) {
                CountdownSupportKt.throwUninitialized("preview");
                throw null;
            }
            // RemoteViews.apply inflates the layout against this activity, and the resulting view
            // becomes the frame's only child.
            target.addView(views.apply(this, target));
            View container = this.previewContainer;
            if (container == null) {
                CountdownSupportKt.throwUninitialized("previewContainer");
                throw null;
            }
            FrameLayout rendered = this.preview;
            if (rendered == null) {
                CountdownSupportKt.throwUninitialized("preview");
                throw null;
            }
            // The MultiActionRunnable is posted to the container's message queue instead of running now, so
            // it runs after this method returns and the new preview has been attached.
            container.post(new MultiActionRunnable(container, rendered, size, 3));
            result = Unit.INSTANCE;
        } catch (Throwable e) {
            result = new Failure(e);
        }
        Throwable error = ResultUtils.exceptionOf(result);
        if (error != null) {
            Log.w("CountAwayTimeWidget", "Preview unavailable", error);
        }

        View footer = this.footer;
        if (footer == null) {
            CountdownSupportKt.throwUninitialized("footer");
            throw null;
        }
        // The summary lives in the footer, so it is found there rather than through the activity's
        // content view.
        TextView summary = (TextView) footer.findViewById(R.id.widgetStyleSummary);
        int backgroundLabel;
        // The label comes from the enum ordinal, not from the spinner position. Any ordinal above
        // 8 reaches the default branch, which calls noWhenBranchMatched and returns without
        // touching the summary.
        switch (background.ordinal()) {
            case 0:
                backgroundLabel = R.string.widget_background_classic;
                break;
            case 1:
                backgroundLabel = R.string.widget_background_mist;
                break;
            case 2:
                backgroundLabel = R.string.widget_background_horizon;
                break;
            case 3:
                backgroundLabel = R.string.widget_background_forest;
                break;
            case 4:
                backgroundLabel = R.string.widget_background_sunset;
                break;
            case 5:
                backgroundLabel = R.string.widget_background_pulse;
                break;
            case 6:
                backgroundLabel = R.string.widget_background_breeze;
                break;
            case 7:
                backgroundLabel = R.string.widget_background_ember;
                break;
            case 8:
                backgroundLabel = R.string.widget_background_six;
                break;
            default:
                WidgetStateLambda.fail();
                return;
        }
        String backgroundName = getString(backgroundLabel);
        int ordinal = appearance.ordinal();
        int appearanceLabel;
        // Ordinals 0, 1 and 2 map to system, light and dark; any other ordinal leaves the method
        // through noWhenBranchMatched.
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    WidgetStateLambda.fail();
                    return;
                }
                appearanceLabel = R.string.widget_appearance_dark;
            } else {
                appearanceLabel = R.string.widget_appearance_light;
            }
        } else {
            appearanceLabel = R.string.widget_appearance_system;
        }
        // The summary string takes the background name first and the appearance name second.
        summary.setText(getString(R.string.widget_style_summary, backgroundName, getString(appearanceLabel)));
    }

    /**
     * Starts a background load of events through runSeriallyWithCallback, with a TimeWidgetTask
     * doing the work and a WidgetResultHandler receiving the result together with this load's
     * generation.
     */
    public final void refreshEvents() {
        // The generation lets the callback ignore results of superseded loads.
        int generation = ++loadGeneration;
        loading = true;
        Button saveButton = this.saveButton;
        if (saveButton == null) {
            CountdownSupportKt.throwUninitialized("saveButton");
            throw null;
        }
        // Save is switched off at the start of every load, so it cannot be used while events are
        // still being fetched.
        saveButton.setEnabled(false);
        BackgroundRunner.runSeriallyWithCallback(new TimeWidgetTask(this, 0), new WidgetResultHandler(generation, this, 0));
    }

    /**
     * Despite its name, returns the time format selected in the header spinner. updatePreview and
     * onSaveInstanceState both read the format through it.
     */
    public final TimeFormat reportFragmentComplete() {
        List formats = this.formats;
        Spinner formatSpinner = this.formatSpinner;
        if (formatSpinner == null) {
            CountdownSupportKt.throwUninitialized("formatSpinner");
            throw null;
        }
        int position = formatSpinner.getSelectedItemPosition();
        // For example, with three formats, position 1 returns the second; position -1 (no
        // selection) or 3 returns the first entry of formats instead.
        if (position >= 0 && position < formats.size()) {
            return (TimeFormat) formats.get(position);
        } else {
            return (TimeFormat) CollectionUtils.first(this.formats);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Android widget hosts treat a configuration activity that ends without RESULT_OK as
        // cancelled, so this result stands for every early exit until something sets another.
        setResult(RESULT_CANCELED);
        this.appWidgetId = getIntent().getIntExtra("appWidgetId", 0);
        AppWidgetManager manager = AppWidgetManager.getInstance(getApplicationContext());
        int widgetId = this.appWidgetId;
        Context applicationContext = getApplicationContext();
        ComponentName expectedProvider = new ComponentName(applicationContext, TimeWidgetProvider.class);
        // A missing extra skips the lookup and goes straight to finish.
        if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            Object provider;
            try {
                AppWidgetProviderInfo info = manager.getAppWidgetInfo(widgetId);
                if (info != null) {
                    provider = info.provider;
                } else {
                    provider = null;
                }
            } catch (Throwable e) {
                // A throwing lookup is stored as a Failure, and the next step turns that
                // into a null provider, which fails the equality check below.
                provider = new Failure(e);
            }
            ComponentName installedProvider = (ComponentName) (provider instanceof Failure ? null : provider);
            // Only configure widgets that really belong to this provider.
            if (widgetId != 0 && CountdownSupportKt.equalsNullable(installedProvider, expectedProvider)) {
                setContentView(R.layout.activity_widget_config);
                View root = findViewById(R.id.widgetConfigRoot);
                int paddingLeft = root.getPaddingLeft();
                int paddingTop = root.getPaddingTop();
                int paddingRight = root.getPaddingRight();
                int paddingBottom = root.getPaddingBottom();
                // The padding is read before any insets apply, so the listener receives the
                // layout's own values; requestApplyInsets then asks for a first inset pass.
                root.setOnApplyWindowInsetsListener(new InsetsPaddingListener(paddingLeft, paddingTop, paddingRight, paddingBottom));
                root.requestApplyInsets();
                this.fileStore = new CountawayFileStore(this, 0);
                // The watcher gets one callback at construction and another as its listener, and
                // onTimeChanged is run once right away.
                DateChangeWatcher watcher = new DateChangeWatcher(this, new TimeWidgetTask(this, 1));
                this.temporal = watcher;
                watcher.nextChangeMapper = new TimeWidgetTask(this, 2);
                DateChangeWatcher.onTimeChanged(watcher);

                this.eventList = (ListView) findViewById(R.id.widgetEventList);
                // Single choice mode lets the list keep one event checked.
                this.eventList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                LayoutInflater inflater = getLayoutInflater();
                ListView eventList = this.eventList;
                if (eventList == null) {
                    CountdownSupportKt.throwUninitialized("eventList");
                    throw null;
                }
                // Inflating with the list as parent but attach=false gives the header the list's
                // layout params without adding it as an ordinary child.
                this.header = inflater.inflate(R.layout.time_widget_config_header, eventList, false);
                LayoutInflater footerInflater = getLayoutInflater();
                ListView footerParent = this.eventList;
                if (footerParent == null) {
                    CountdownSupportKt.throwUninitialized("eventList");
                    throw null;
                }
                this.footer = footerInflater.inflate(R.layout.widget_config_footer, footerParent, false);
                ListView headerList = this.eventList;
                if (headerList == null) {
                    CountdownSupportKt.throwUninitialized("eventList");
                    throw null;
                }
                View header = this.header;
                if (header == null) {
                    CountdownSupportKt.throwUninitialized("header");
                    throw null;
                }
                // Passing false for isSelectable keeps the header from behaving as a clickable
                // item. ListView positions still count it, so item positions start at 1 for the
                // first event.
                headerList.addHeaderView(header, null, false);
                ListView footerList = this.eventList;
                if (footerList == null) {
                    CountdownSupportKt.throwUninitialized("eventList");
                    throw null;
                }
                View footer = this.footer;
                if (footer == null) {
                    CountdownSupportKt.throwUninitialized("footer");
                    throw null;
                }
                footerList.addFooterView(footer, null, false);

                View headerView = this.header;
                if (headerView == null) {
                    CountdownSupportKt.throwUninitialized("header");
                    throw null;
                }
                // The empty-state text sits in the header, so it shows above the list even when
                // there are no events.
                emptyState = (TextView) headerView.findViewById(R.id.widgetEmptyState);
                View appearanceFooter = this.footer;
                if (appearanceFooter == null) {
                    CountdownSupportKt.throwUninitialized("footer");
                    throw null;
                }
                this.appearanceSpinner = (Spinner) appearanceFooter.findViewById(R.id.widgetAppearanceSpinner);
                View backgroundFooter = this.footer;
                if (backgroundFooter == null) {
                    CountdownSupportKt.throwUninitialized("footer");
                    throw null;
                }
                this.backgroundSpinner = (Spinner) backgroundFooter.findViewById(R.id.widgetBackgroundSpinner);
                View saveFooter = this.footer;
                if (saveFooter == null) {
                    CountdownSupportKt.throwUninitialized("footer");
                    throw null;
                }
                this.saveButton = (Button) saveFooter.findViewById(R.id.widgetSaveButton);
                View previewFooter = this.footer;
                if (previewFooter == null) {
                    CountdownSupportKt.throwUninitialized("footer");
                    throw null;
                }
                preview = (FrameLayout) previewFooter.findViewById(R.id.widgetPreviewFrame);
                View containerFooter = this.footer;
                if (containerFooter == null) {
                    CountdownSupportKt.throwUninitialized("footer");
                    throw null;
                }
                this.previewContainer = (FrameLayout) containerFooter.findViewById(R.id.widgetPreviewContainer);

                Spinner appearanceSpinner = this.appearanceSpinner;
                if (appearanceSpinner == null) {
                    CountdownSupportKt.throwUninitialized("appearanceSpinner");
                    throw null;
                }
                EnumList appearances = ThemeMode.ENTRIES;
                // One label per ThemeMode entry, in ENTRIES order, so a spinner position maps
                // back through ThemeMode.ENTRIES in updatePreview.
                ArrayList<String> appearanceLabels = new ArrayList<>(CollectionUtils.sizeOrDefault(appearances));
                SequenceIterator appearanceIterator = new SequenceIterator(appearances);
                while (appearanceIterator.hasNext()) {
                    ThemeMode appearance = (ThemeMode) appearanceIterator.next();
                    int ordinal = appearance.ordinal();
                    int label;
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                WidgetStateLambda.fail();
                                return;
                            }
                            label = R.string.widget_appearance_dark;
                        } else {
                            label = R.string.widget_appearance_light;
                        }
                    } else {
                        label = R.string.widget_appearance_system;
                    }
                    appearanceLabels.add(getString(label));
                }
                ArrayAdapter<String> appearanceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, appearanceLabels);
                appearanceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                appearanceSpinner.setAdapter(appearanceAdapter);

                Spinner backgroundSpinner = this.backgroundSpinner;
                if (backgroundSpinner == null) {
                    CountdownSupportKt.throwUninitialized("backgroundSpinner");
                    throw null;
                }
                EnumList backgrounds = BackgroundStyle.ENTRIES;
                // Built the same way as the appearance labels: nine possible labels picked by
                // ordinal, added in ENTRIES order.
                ArrayList<String> backgroundLabels = new ArrayList<>(CollectionUtils.sizeOrDefault(backgrounds));
                SequenceIterator backgroundIterator = new SequenceIterator(backgrounds);
                while (backgroundIterator.hasNext()) {
                    BackgroundStyle background = (BackgroundStyle) backgroundIterator.next();
                    int label;
                    switch (background.ordinal()) {
                        case 0:
                            label = R.string.widget_background_classic;
                            break;
                        case 1:
                            label = R.string.widget_background_mist;
                            break;
                        case 2:
                            label = R.string.widget_background_horizon;
                            break;
                        case 3:
                            label = R.string.widget_background_forest;
                            break;
                        case 4:
                            label = R.string.widget_background_sunset;
                            break;
                        case 5:
                            label = R.string.widget_background_pulse;
                            break;
                        case 6:
                            label = R.string.widget_background_breeze;
                            break;
                        case 7:
                            label = R.string.widget_background_ember;
                            break;
                        case 8:
                            label = R.string.widget_background_six;
                            break;
                        default:
                            WidgetStateLambda.fail();
                            return;
                    }
                    backgroundLabels.add(getString(label));
                }
                ArrayAdapter<String> backgroundAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, backgroundLabels);
                backgroundAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                backgroundSpinner.setAdapter(backgroundAdapter);

                Context prefsContext = getApplicationContext();
                // Loads this widget's stored configuration; null when none was stored, and then
                // every later choice falls back to defaults.
                WidgetConfiguration saved = new WidgetPrefKeys(Objects.requireNonNull(prefsContext), 1).loadConfiguration(this.appWidgetId);
                View formatHeader = this.header;
                if (formatHeader == null) {
                    CountdownSupportKt.throwUninitialized("header");
                    throw null;
                }
                this.formatSpinner = (Spinner) formatHeader.findViewById(R.id.timeConfigFormat);
                // Format precedence: the restored bundle key, then the stored configuration's
                // format, then DAYS_HOURS. The fallback is used when the bundle has no key or the
                // key does not resolve.
                String savedFormatKey = bundle != null ? bundle.getString("time_widget_format") : null;
                TimeFormat format = WidgetUpdater.parseCounterStyle(savedFormatKey);
                if (format == null) {
                    if (saved != null) {
                        format = saved.timeFormat;
                    } else {
                        format = null;
                    }
                    if (format == null) {
                        format = TimeFormat.DAYS_HOURS;
                    }
                }
                // The legacy format is only offered to widgets that already use it.
                TimeFormat savedFormat = saved != null ? saved.timeFormat : null;
                if (savedFormat == TimeFormat.LEGACY) {
                    // Adding LEGACY before the labels are built keeps the format spinner's
                    // positions in line with this.formats.
                    this.formats = CollectionUtils.plus(this.formats, TimeFormat.LEGACY);
                }

                Spinner formatSpinner = this.formatSpinner;
                if (formatSpinner == null) {
                    CountdownSupportKt.throwUninitialized("formatSpinner");
                    throw null;
                }
                List formatList = this.formats;
                ArrayList<String> formatLabels = new ArrayList<>(CollectionUtils.sizeOrDefault(formatList));
                for (TimeFormat item : (Iterable<TimeFormat>) formatList) {
                    formatLabels.add(getString(item.labelRes));
                }
                ArrayAdapter<String> formatAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, formatLabels);
                formatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                formatSpinner.setAdapter(formatAdapter);
                Spinner formatSelection = this.formatSpinner;
                if (formatSelection == null) {
                    CountdownSupportKt.throwUninitialized("formatSpinner");
                    throw null;
                }
                // The selection is found by position in this.formats, which is how
                // reportFragmentComplete reads it back.
                formatSelection.setSelection(this.formats.indexOf(format));
                Spinner formatListener = this.formatSpinner;
                if (formatListener == null) {
                    CountdownSupportKt.throwUninitialized("formatSpinner");
                    throw null;
                }
                formatListener.setOnItemSelectedListener(new SpinnerSelectionListener(new TimeWidgetTask(this, 3)));

                Context defaultsContext = getApplicationContext();
                // App-wide style defaults live in their own private preferences file. Only the
                // stored appearance is used when no configuration exists; the background then
                // falls back to HORIZON.
                SharedPreferences sharedPreferences = defaultsContext.getApplicationContext()
                        .getSharedPreferences("countaway_widget_defaults", Context.MODE_PRIVATE);
                ThemeMode defaultAppearance = WidgetUpdater.parseZoneMode(sharedPreferences.getString("appearance", null));
                BackgroundStyle defaultBackground = WidgetUpdater.parseBackgroundStyle(sharedPreferences.getString("background", null));
                new WidgetStyleSelection(defaultAppearance, defaultBackground);
                WidgetStyleSelection styles;
                // A stored configuration wins over the app-wide defaults for both appearance and
                // background.
                if (saved != null) {
                    styles = new WidgetStyleSelection(saved.appearance, saved.background);
                } else {
                    styles = new WidgetStyleSelection(defaultAppearance, BackgroundStyle.HORIZON);
                }

                String eventId;
                // A restored event id wins; otherwise the stored configuration's id, or null for a
                // widget with nothing stored.
                if (bundle == null || (eventId = bundle.getString("time_widget_event")) == null) {
                    if (saved != null) {
                        eventId = saved.eventId;
                    } else {
                        eventId = null;
                    }
                }
                selectedEventId = eventId;

                Spinner appearanceSelection = this.appearanceSpinner;
                if (appearanceSelection == null) {
                    CountdownSupportKt.throwUninitialized("appearanceSpinner");
                    throw null;
                }
                // After a restart, the spinner positions saved in onSaveInstanceState are used as
                // they are; otherwise the position is the index of the chosen style in its ENTRIES
                // list.
                appearanceSelection.setSelection(bundle != null ? bundle.getInt("time_widget_appearance") : appearances.indexOf(styles.appearance));
                Spinner backgroundSelection = this.backgroundSpinner;
                if (backgroundSelection == null) {
                    CountdownSupportKt.throwUninitialized("backgroundSpinner");
                    throw null;
                }
                backgroundSelection.setSelection(bundle != null ? bundle.getInt("time_widget_background") : backgrounds.indexOf(styles.background));

                // Listeners are attached only after the first selections have been made
                // programmatically.
                SpinnerSelectionListener appearanceListener = new SpinnerSelectionListener(new TimeWidgetTask(this, 4));
                Spinner appearanceTarget = this.appearanceSpinner;
                if (appearanceTarget == null) {
                    CountdownSupportKt.throwUninitialized("appearanceSpinner");
                    throw null;
                }
                appearanceTarget.setOnItemSelectedListener(appearanceListener);
                Spinner backgroundTarget = this.backgroundSpinner;
                if (backgroundTarget == null) {
                    CountdownSupportKt.throwUninitialized("backgroundSpinner");
                    throw null;
                }
                backgroundTarget.setOnItemSelectedListener(new SpinnerSelectionListener(new TimeWidgetTask(this, 5)));
                ListView clickList = this.eventList;
                if (clickList == null) {
                    CountdownSupportKt.throwUninitialized("eventList");
                    throw null;
                }
                // Item clicks go through ItemClickListener; because of the header, its positions
                // are one higher than an event's index in the list's data.
                clickList.setOnItemClickListener(new ItemClickListener(this, 1));

                View buttonFooter = this.footer;
                if (buttonFooter == null) {
                    CountdownSupportKt.throwUninitialized("footer");
                    throw null;
                }
                Button createButton = (Button) buttonFooter.findViewById(R.id.widgetCreateButton);
                // The create button's label is set in code for this time widget.
                createButton.setText(R.string.time_widget_create_event_with_time);
                createButton.setOnClickListener(new WidgetConfigClickListener(this, 0));
                Button saveButton = this.saveButton;
                if (saveButton == null) {
                    CountdownSupportKt.throwUninitialized("saveButton");
                    throw null;
                }
                // Save is wired here but left disabled; this method never turns it back on.
                saveButton.setOnClickListener(new WidgetConfigClickListener(this, 1));
                Button disabledSave = this.saveButton;
                if (disabledSave == null) {
                    CountdownSupportKt.throwUninitialized("saveButton");
                    throw null;
                }
                disabledSave.setEnabled(false);
                // Draws a first preview from the restored or default choices before any event load
                // has run.
                updatePreview();
                return;
            }
        }

        // Reached for a zero id, a failed lookup or a provider mismatch, leaving the
        // RESULT_CANCELED set above.
        finish();
    }

    @Override
    public final void onPause() {
        DateChangeWatcher watcher = this.temporal;
        if (watcher != null) {
            watcher.unregister();
        }

        ++this.loadGeneration;
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.temporal != null) {
            TimeSnapshot now = new TimeSnapshot(Objects.requireNonNull(ZonedDateTime.now(Clock.systemDefaultZone())));
            DateChangeWatcher watcher = this.temporal;
            if (watcher == null) {
                CountdownSupportKt.throwUninitialized("temporal");
                throw null;
            }
            watcher.register(now);
            refreshEvents();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        if (this.appearanceSpinner != null) {
            String eventId = this.selectedEventId;
            String encoded;
            if (eventId != null) {
                // The event id is stored through TextDigests.shortenKey; a null id is stored as null.
                encoded = TextDigests.shortenKey(eventId);
            } else {
                encoded = null;
            }

            bundle.putString("time_widget_event", encoded);
            // The format is saved by its key rather than its position, so onCreate can map it back
            // through timeFormatFromKey.
            bundle.putString("time_widget_format", reportFragmentComplete().key);
            Spinner appearanceSpinner = this.appearanceSpinner;
            if (appearanceSpinner == null) {
                CountdownSupportKt.throwUninitialized("appearanceSpinner");
                throw null;
            }
            // ThemeMode and background are saved as raw spinner positions, and onCreate passes
            // them straight back to setSelection.
            bundle.putInt("time_widget_appearance", appearanceSpinner.getSelectedItemPosition());
            Spinner backgroundSpinner = this.backgroundSpinner;
            if (backgroundSpinner == null) {
                CountdownSupportKt.throwUninitialized("backgroundSpinner");
                throw null;
            }
            bundle.putInt("time_widget_background", backgroundSpinner.getSelectedItemPosition());
        }

        super.onSaveInstanceState(bundle);
    }
}
