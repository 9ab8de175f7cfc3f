/*
 * The event editor: opens for a new event, an existing one (event_id) or a copy
 * (duplicate_event_id), lets the pickers and spinners set its fields, and saves it through the
 * editing store's revision-checked replace. ActivityBinder kind 0 seeds the form from the loaded
 * events and any saved state, and attaches the listeners.
 */
package com.brarito.countaway.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import com.brarito.countaway.R;

import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityBinder;
import unnamed.ActivityTextWatcher;
import unnamed.BackgroundRunner;
import unnamed.BackupWorker;
import unnamed.BooleanHolder;
import unnamed.ConflictOutcome;
import unnamed.CountMode;
import unnamed.CountUpProgress;
import unnamed.CountawayFileStore;
import unnamed.CountdownEvent;
import unnamed.CountdownSupportKt;
import unnamed.DateChangeWatcher;
import unnamed.DraftState;
import unnamed.EditorDialogClickListener;
import unnamed.EventIcon;
import unnamed.EventKind;
import unnamed.EventType;
import unnamed.Failure;
import unnamed.FocusRestorer;
import unnamed.FocusedTextWatcher;
import unnamed.ObjectHolder;
import unnamed.ReminderMode;
import unnamed.PresetChoice;
import unnamed.RepeatRule;
import unnamed.Result;
import unnamed.SpinnerAdapter;
import unnamed.SpinnerSelectionListener;
import unnamed.StartupAction;
import unnamed.ThemedLocaleActivity;
import unnamed.TimeSnapshot;
import unnamed.Unit;
import unnamed.WidgetActionTask;
import unnamed.WidgetRenderer;
import unnamed.WidgetUpdater;

/**
 * Keeps the whole draft in fields and redraws the views from them. Pickers and spinners set a
 * field, then call applyDate or refreshForm. refreshState enables the controls only while ready is
 * set and neither saving nor busy holds. ignoreSpinner is raised around each programmatic
 * setSelection, so the type spinner's listener does not take those calls as user choices.
 */
public class EditorActivity extends ThemedLocaleActivity {
    public static int initFlag;
    public static int initToken;
    public EventIcon icon = EventIcon.STAR;
    public boolean iconEdited;
    public EventType type = EventType.CUSTOM;
    public EventKind creationPreset;
    /**
     * True only for the span of setTitleText's setText call, so a listener can tell a programmatic
     * change from typing.
     */
    public boolean restoring;
    public boolean templateApplied;
    public List icons = EventIcon.ENTRIES;
    public EditText titleInput;
    public String suggestedTitle;
    /**
     * Pre-incremented before each background read, so each ActivityBinder receives a fresh number.
     */
    public int pendingRequestId;
    /**
     * Built from the saved state bundle. onSaveInstanceState writes back its draft id, creation
     * time, both revisions and the deleting flag.
     */
    public DraftState session;
    public CountdownEvent editingEvent;
    public EditText goalInput;
    public CompoundButton recordResets;
    public boolean dateChosen;
    public boolean typeChosen;
    /**
     * Today in the system zone when the activity is constructed, until a load or a picker replaces
     * it.
     */
    public LocalDate date = LocalDate.now();
    /**
     * With zone, null means the event has no time of day. Both are saved only when both are set.
     */
    public LocalTime time;
    public ZoneId zone;
    public RepeatRule repeatRule = RepeatRule.NONE;
    public ReminderMode reminderMode = ReminderMode.OFF;
    /**
     * The reminder choices currently in reminderSpinner, in row order; setReminderItems replaces
     * the list together with the adapter.
     */
    public List reminderItems = ReminderMode.ENTRIES;
    public CountMode countMode = CountMode.COUNT_DOWN;
    /** A title longer than the input's cap, kept as loaded until the user clears it. */
    public String titleText;
    /**
     * Id of the draft file that holds a title over 256 characters. onDestroy deletes that file
     * when the activity finishes.
     */
    public String titleDraftId;
    public boolean modeConfirmation;
    public boolean modeDialogOpen;
    public boolean dialogShown;
    public boolean ignoreSpinner;
    /**
     * False until the first store read is bound. While it is false, refreshState disables every
     * control and onSaveInstanceState stores only the session fields.
     */
    public boolean ready;
    /**
     * Set by saveEvent and cleared once consumeSaveResult finds a result.
     */
    public boolean saving;
    public boolean busy;
    public boolean restrictionsActive;
    public boolean titleLengthLimited;
    public Object pendingInput;
    public Spinner typeSpinner;
    /** One template per event type, in EventType order, applied through BackupWorker's template kind. */
    public final ArrayList templates = new ArrayList<>();
    public Spinner repeatSpinner;
    public Spinner reminderSpinner;
    public Button modeButton;
    public Button iconButton;
    public Button dateButton;
    public Button timeButton;
    public View removeTimeButton;
    public View saveButton;
    public View shareButton;
    public View deleteButton;
    public Dialog modeDialog;
    public Dialog iconDialog;
    public Dialog dateDialog;
    public Dialog timeDialog;
    public FocusRestorer dialogFocus;
    /**
     * Registered in onStart and unregistered in onStop. On a change it calls applyDate with the
     * snapshot's today.
     */
    public DateChangeWatcher temporalInvalidationController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        session = new DraftState(savedInstanceState);
        dialogFocus = new FocusRestorer(this);
        titleInput = findViewById(R.id.titleInput);
        titleInput.addTextChangedListener(new ActivityTextWatcher(this, 0));
        typeSpinner = findViewById(R.id.typeSpinner);
        goalInput = findViewById(R.id.goalInput);
        recordResets = findViewById(R.id.recordResets);
        repeatSpinner = findViewById(R.id.repeatSpinner);
        reminderSpinner = findViewById(R.id.reminderSpinner);
        modeButton = findViewById(R.id.modeButton);
        iconButton = findViewById(R.id.iconButton);
        dateButton = findViewById(R.id.dateButton);
        timeButton = findViewById(R.id.timeButton);
        removeTimeButton = findViewById(R.id.removeTimeButton);
        saveButton = findViewById(R.id.saveButton);
        shareButton = findViewById(R.id.shareButton);
        deleteButton = findViewById(R.id.deleteButton);
        // Indexed by ordinal, so these labels must follow EventType's constant order, with one
        // entry for each type.
        int[] typeLabels = {R.string.event_type_trip, R.string.event_type_exam, R.string.event_type_party,
                R.string.event_type_birthday, R.string.event_type_anniversary, R.string.event_type_concert,
                R.string.event_type_deadline, R.string.event_type_event, R.string.event_type_custom};
        ArrayList labels = new ArrayList<>();
        for (Object entry : EventType.ENTRIES) {
            EventType kind = (EventType) entry;
            // Each type's own icon stands at the same position in EventIcon.
            EventIcon glyph = (EventIcon) EventIcon.ENTRIES.get(kind.ordinal());
            // Each template is keyed by its type's name. Its drawable is looked up by name at run
            // time; getIdentifier gives 0 when no such resource exists.
            templates.add(new PresetChoice(kind.name(), kind, glyph, typeLabels[kind.ordinal()],
                    getResources().getIdentifier("ic_event_" + glyph.key, "drawable", getPackageName()),
                    WidgetUpdater.toEventType(kind)));
            labels.add(getString(typeLabels[kind.ordinal()]));
        }
        typeSpinner.setAdapter(new SpinnerAdapter(this, labels, R.drawable.editor_expand));
        // The position indexes templates, and templates is built in the same EventType order as
        // the spinner rows. A selection acts only after loading and outside programmatic
        // selection, and only when the type really changes; choosing the current type again does
        // nothing.
        typeSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(position -> {
            PresetChoice choice = (PresetChoice) templates.get((Integer) position);
            if (ready && !ignoreSpinner && choice.type != type) {
                typeChosen = true;
                new BackupWorker(templates, this, 8).accept(choice.key);
            }
            return Unit.INSTANCE;
        }));
        temporalInvalidationController = new DateChangeWatcher(this, snapshot -> {
            applyDate(this, ((TimeSnapshot) snapshot).today);
            return Unit.INSTANCE;
        });
        // Runs while ready is still false, so all controls start disabled until the read is bound.
        refreshState();
        CountawayFileStore store = new CountawayFileStore(getApplicationContext(), 0);
        // readState runs in the background. ActivityBinder kind 0 receives the result together
        // with this request's id and the saved bundle.
        BackgroundRunner.runSeriallyWithCallback(store::readState,
                new ActivityBinder(++pendingRequestId, this, savedInstanceState, 0));
    }

    @Override
    public void onStart() {
        super.onStart();
        temporalInvalidationController.register(new TimeSnapshot(ZonedDateTime.now()));
    }

    @Override
    public void onStop() {
        super.onStop();
        temporalInvalidationController.unregister();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The session fields are saved on every call, even before loading has finished.
        outState.putString("draft_id", session.draftId);
        outState.putString("draft_created", session.created.toString());
        outState.putBoolean("basis_initialized", session.basisInitialized);
        outState.putString("original_revision", session.originalRevision);
        outState.putString("baseline_revision", session.baselineRevision);
        outState.putBoolean("deleting", session.deleting);
        // Until the first read is bound, the form fields hold defaults rather than the event's
        // values, so they are not saved.
        if (!ready) {
            return;
        }
        String title = titleInput.getText().toString();
        // Titles past the input's cap go to a draft file rather than into the bundle.
        if (title.length() > 256) {
            // The returned id is kept, so a later call and onDestroy both know which file holds
            // the title. The bundle carries only that id.
            titleDraftId = CountdownSupportKt.writeDraft(this, titleDraftId, title);
            outState.putString("editor_title_file", titleDraftId);
        } else {
            outState.putString("editor_title", title);
        }
        outState.putInt("editor_title_selection_start", titleInput.getSelectionStart());
        outState.putInt("editor_title_selection_end", titleInput.getSelectionEnd());
        outState.putString("editor_date", date.toString());
        // A time is meaningful only together with its zone, so one is never saved without the
        // other.
        if (time != null && zone != null) {
            outState.putString("editor_time", time.toString());
            outState.putString("editor_time_zone", zone.getId());
        }
        outState.putString("editor_type", type.name());
        outState.putString("editor_icon", icon.name());
        outState.putString("editor_repeat_rule", repeatRule.name());
        outState.putString("editor_reminder", reminderMode.name());
        outState.putString("editor_count_mode", countMode.name());
        if (creationPreset != null) {
            outState.putString("editor_creation_preset", creationPreset.name());
        }
        outState.putString("editor_auto_suggested_title", suggestedTitle);
        outState.putBoolean("editor_date_chosen", dateChosen);
        outState.putBoolean("editor_type_chosen", typeChosen);
        outState.putBoolean("editor_mode_confirmation", modeConfirmation);
        outState.putString("editor_progress_goal", goalInput.getText().toString());
        outState.putBoolean("editor_progress_recording", recordResets.isChecked());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A recreation after a configuration change still needs the draft file, so it is removed
        // only when the activity is finishing.
        if (isFinishing()) {
            CountdownSupportKt.deleteDraft(this, titleDraftId);
        }
    }

    public void setTitleText(String title) {
        // The full text is kept only for titles longer than 256 characters; a shorter or null
        // title clears it. For example, a 300-character title stays here, and currentDraft uses it
        // instead of the input's contents.
        titleText = title != null && title.length() > 256 ? title : null;
        restoring = true;
        this.titleInput.setText(title);
        restoring = false;
    }

    /**
     * Builds an event from the fields. The id and creation time come from the edited event when
     * there is one, otherwise from the session's draft id and creation time. The title is the
     * trimmed input unless a long title is held in titleText.
     */
    public CountdownEvent currentDraft() {
        String id = editingEvent != null ? editingEvent.id : session.draftId;
        String title = titleText != null ? titleText : titleContent().toString().trim();
        return new CountdownEvent(id, title, date, type, icon, reminderMode,
                editingEvent != null ? editingEvent.createdAt : session.created, repeatRule, countMode, time, zone,
                new CountUpProgress(null, 7));
    }

    public CharSequence titleContent() {
        return titleInput.getText();
    }

    public String repeatRuleLabel(RepeatRule rule) {
        switch (rule) {
            case WEEKLY:
                return getString(R.string.repeat_weekly);
            case MONTHLY:
                return getString(R.string.repeat_monthly);
            case YEARLY:
                return getString(R.string.repeat_yearly);
            default:
                return getString(R.string.repeat_never);
        }
    }

    public List buildReminderItems(ZonedDateTime now) {
        // Today is taken from the local date of the given time.
        return reminderItemsFor(buildDate(now));
    }

    /** The reminders that can still fire for the current date and repeat, plus the chosen one. */
    private List reminderItemsFor(LocalDate today) {
        ArrayList items = new ArrayList<>();
        for (Object entry : ReminderMode.ENTRIES) {
            ReminderMode mode = (ReminderMode) entry;
            // Keeps the currently chosen mode, so the spinner can still show it. Keeps any other
            // mode unless startupAction reports the schedule unavailable for the draft's date,
            // that mode, the repeat rule and today.
            if (mode == reminderMode || WidgetRenderer.startupAction(null, date, mode, repeatRule, today)
                    != StartupAction.SHOW_SCHEDULE_UNAVAILABLE) {
                items.add(mode);
            }
        }
        return items;
    }

    public static void setReminderItems(EditorActivity activity, List items) {
        activity.reminderItems = items;
        ArrayList labels = new ArrayList<>();
        // Indexed by ordinal, so the four labels must follow ReminderMode's constant order.
        int[] labelIds = {R.string.reminder_off, R.string.reminder_same_day, R.string.reminder_day_before,
                R.string.reminder_week_before};
        for (Object mode : items) {
            labels.add(activity.getString(labelIds[((ReminderMode) mode).ordinal()]));
        }
        activity.reminderSpinner.setAdapter(new SpinnerAdapter(activity, labels, R.drawable.editor_expand));
        activity.ignoreSpinner = true;
        // indexOf gives -1 when the current mode is not among the items, and max then selects the
        // first row.
        activity.reminderSpinner.setSelection(Math.max(0, items.indexOf(activity.reminderMode)));
        activity.ignoreSpinner = false;
    }

    public LocalDate buildDate(ZonedDateTime now) {
        return now.toLocalDate();
    }

    /** Redraws the form and rebuilds the reminder choices after the schedule changed. */
    public static void applyDate(EditorActivity activity, LocalDate today) {
        activity.refreshForm();
        // Before the first read is bound, only the views are redrawn; the reminder choices are
        // left alone.
        if (activity.ready) {
            setReminderItems(activity, activity.reminderItemsFor(today));
        }
    }

    public static void applyTime(EditorActivity activity, TimeSnapshot selection, int hour, int minute) {
        // The zone comes from the snapshot, so a picked time is stored with the zone that was
        // current when it was picked.
        activity.time = LocalTime.of(hour, minute);
        activity.zone = selection.zone;
        applyDate(activity, selection.today);
    }

    public void applyStatus(StartupAction action, LocalDate date) {
        // An unavailable schedule gives a toast. A notification check opens a dialog only when
        // notifications are turned off; its settings button is EditorDialogClickListener action 3.
        // Any other action does nothing.
        if (action == StartupAction.SHOW_SCHEDULE_UNAVAILABLE) {
            Toast.makeText(this, R.string.reminder_schedule_unavailable, Toast.LENGTH_LONG).show();
        } else if (action == StartupAction.CHECK_NOTIFICATIONS
                && !getSystemService(NotificationManager.class).areNotificationsEnabled()) {
            new AlertDialog.Builder(this).setMessage(R.string.editor_notifications_off)
                    .setNegativeButton(R.string.action_cancel, null)
                    .setPositiveButton(R.string.editor_open_settings, new EditorDialogClickListener(this, 3))
                    .show();
        }
    }

    /**
     * Searches depth-first in child order, testing the root first. Returns the first TimePicker it
     * finds, or null when there is none.
     */
    public static TimePicker findTimePicker(View root) {
        if (root instanceof TimePicker) {
            return (TimePicker) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TimePicker found = findTimePicker(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void bindMinuteInput(int minuteId, BooleanHolder invalid, ObjectHolder pending, TimePicker picker) {
        // Attaches nothing when the id is 0 or when the view found is not an EditText.
        View minute = minuteId != 0 ? picker.findViewById(minuteId) : null;
        if (minute instanceof EditText) {
            ((EditText) minute).addTextChangedListener(new FocusedTextWatcher(minuteId, invalid, pending, minute));
        }
    }

    public void setCountMode(CountMode mode) {
        countMode = mode;
        // A count-up event may have neither a reminder nor a repeat rule.
        if (mode == CountMode.COUNT_UP) {
            reminderMode = ReminderMode.OFF;
            repeatRule = RepeatRule.NONE;
            ignoreSpinner = true;
            repeatSpinner.setSelection(RepeatRule.ENTRIES.indexOf(repeatRule));
            ignoreSpinner = false;
        }
        // Rebuilds the reminder choices for today in the system zone, so the list follows the new
        // mode and rules.
        applyDate(this, buildDate(ZonedDateTime.now(Clock.systemDefaultZone())));
    }

    public void saveEvent(CountdownEvent event) {
        // Disables the form before the write starts, so no second save can begin.
        saving = true;
        refreshState();
        CountawayFileStore store = new CountawayFileStore(getApplicationContext(), 2);
        // Set before collect, so the callback is in place before the result can arrive in
        // session.editor.source.
        session.editor.predicate = (unnamed.Producer) () -> {
            consumeSaveResult();
            return Unit.INSTANCE;
        };
        // The task carries the revision recorded when the editor opened, the edited event and the
        // new draft; the store's outcome comes back through the predicate above.
        session.editor.collect(new WidgetActionTask(store, session.originalRevision, editingEvent, event, 0));
    }

    public void consumeSaveResult() {
        Result result = (Result) session.editor.source;
        // Clearing the source means a result is applied only once. With no result yet, saving
        // stays set.
        session.editor.source = null;
        if (result != null) {
            saving = false;
            applyOutcome(result.value, R.string.data_save_failed);
        }
    }

    public void consumeDeleteResult(Result result) {
        busy = false;
        session.deleting = false;
        applyOutcome(result.value, R.string.data_delete_failed);
    }

    /** Closes the editor once the store applied the change; otherwise says why and stays open. */
    public void applyOutcome(Object outcome, int failedMessage) {
        // An activity that is already finishing or destroyed has no form left to update.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (outcome == ConflictOutcome.APPLIED) {
            finish();
            return;
        }
        // A Failure shows the caller's message. Any other outcome that is not APPLIED shows the
        // stale-event message.
        Toast.makeText(this, outcome instanceof Failure ? failedMessage : R.string.event_action_stale,
                Toast.LENGTH_LONG).show();
        // Re-enables the form so the user can try again.
        refreshState();
    }

    /** The event changed since this editor opened it, so the draft is dropped rather than saved. */
    public void discardDraft() {
        Toast.makeText(this, R.string.event_action_stale, Toast.LENGTH_LONG).show();
        finish();
    }

    public void resetTimeFields() {
        refreshTimeViews();
        refreshProgressViews();
    }

    public void showModeConfirmation() {
        modeConfirmation = true;
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage(R.string.editor_count_up_confirm)
                .setNegativeButton(R.string.action_cancel, null)
                .setPositiveButton(R.string.count_mode_up, new EditorDialogClickListener(this, 1))
                .create();
        // Dismissal covers both buttons and back. It clears the flag and hands focus back to
        // modeButton through dialogFocus.
        dialog.setOnDismissListener(d -> {
            modeConfirmation = false;
            dialogFocus.register(modeButton);
        });
        dialog.show();
    }

    public void refreshState() {
        // For example, with ready true and both saving and busy false, the form is idle. The
        // repeat and reminder spinners also require count-down mode.
        boolean idle = ready && !saving && !busy;
        modeButton.setText(countMode == CountMode.COUNT_UP ? R.string.count_mode_up : R.string.count_mode_down);
        modeButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
                countMode == CountMode.COUNT_UP ? R.drawable.editor_count_up : R.drawable.editor_count_down, 0, 0, 0);
        repeatSpinner.setEnabled(idle && countMode == CountMode.COUNT_DOWN);
        reminderSpinner.setEnabled(idle && countMode == CountMode.COUNT_DOWN);
        for (View view : new View[] {titleInput, modeButton, dateButton, timeButton, saveButton, shareButton, deleteButton}) {
            view.setEnabled(idle);
        }
        iconButton.setEnabled(idle && type == EventType.CUSTOM);
    }

    public void refreshForm() {
        // refreshState runs last, so the enabled state reflects the type and mode just drawn.
        refreshTitleViews();
        refreshIconView();
        refreshTypeViews();
        refreshProgressViews();
        refreshDateView();
        refreshTimeViews();
        refreshState();
    }

    public void refreshTypeViews() {
        ignoreSpinner = true;
        // Guarded by ignoreSpinner, so redrawing the type never reapplies a template.
        typeSpinner.setSelection(EventType.ENTRIES.indexOf(type));
        ignoreSpinner = false;
        iconButton.setVisibility(type == EventType.CUSTOM ? View.VISIBLE : View.GONE);
    }

    public void refreshTitleViews() {
        titleInput.setError(null);
    }

    public void refreshIconView() {
        iconButton.setText(getResources().getIdentifier("event_icon_" + icon.key, "string", getPackageName()));
        iconButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
                getResources().getIdentifier("ic_event_" + icon.key, "drawable", getPackageName()), 0, 0, 0);
    }

    /** The goal and reset history belong to count-up events without a time of day. */
    public void refreshProgressViews() {
        // For example, count-up with no time shows the goal and the reset history; adding a time
        // hides them again.
        int visibility = countMode == CountMode.COUNT_UP && time == null ? View.VISIBLE : View.GONE;
        goalInput.setVisibility(visibility);
        recordResets.setVisibility(visibility);
    }

    public void refreshDateView() {
        dateButton.setText(date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)));
    }

    public void refreshTimeViews() {
        // With no time, the button offers to add one and the remove button is hidden.
        if (time == null) {
            timeButton.setText(R.string.editor_add_time);
        } else {
            timeButton.setText(time.format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)));
        }
        removeTimeButton.setVisibility(time != null ? View.VISIBLE : View.GONE);
    }
}
