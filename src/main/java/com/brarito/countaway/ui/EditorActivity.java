/*
 * The event editor. Its form is joined in by the editor work; the members here are those the
 * shared code already calls.
 */
package com.brarito.countaway.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.List;

import unnamed.BooleanHolder;
import unnamed.CountMode;
import unnamed.CountdownEvent;
import unnamed.DateChangeWatcher;
import unnamed.DraftState;
import unnamed.EventIcon;
import unnamed.EventKind;
import unnamed.EventType;
import unnamed.FocusRestorer;
import unnamed.ObjectHolder;
import unnamed.ReminderMode;
import unnamed.RepeatRule;
import unnamed.StartupAction;
import unnamed.ThemedLocaleActivity;
import unnamed.TimeSnapshot;

public class EditorActivity extends ThemedLocaleActivity {
    public static int initFlag;
    public EventIcon selectedIcon;
    public boolean iconEdited;
    public EventKind kind;
    public EventType type;
    public boolean restoring;
    public boolean templateApplied;
    public List availableIcons;
    public EditText titleInput;
    public String suggestedTitle;
    public static int initToken;
    public static int CODE;
    public int pendingRequestId;
    public DraftState session;
    public CountdownEvent editingEvent;
    public CountdownEvent editing;
    public CountdownEvent event;
    public EditText goalInput;
    public CompoundButton recordResets;
    public boolean dateChosen;
    public boolean typeChosen;
    public boolean dateEdited;
    public EventKind creationPreset;
    public LocalDate date;
    public LocalDate selectedDate;
    public LocalTime time;
    public ZoneId zone;
    public EventIcon icon;
    public List icons;
    public EventType eventType;
    public RepeatRule repeatRule;
    public ReminderMode reminder;
    public ReminderMode reminderMode;
    public CountMode countMode;
    public String titleText;
    public boolean modeConfirmation;
    public boolean modeDialogOpen;
    public boolean dialogShown;
    public boolean ignoreSpinner;
    public boolean ready;
    public boolean saving;
    public boolean busy;
    public Object pendingInput;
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
    public TimePickerDialog timePicker;
    public DatePickerDialog datePicker;
    public FocusRestorer dialogFocus;
    public DateChangeWatcher temporalInvalidationController;

    public void setTitleText(String title) {
        this.titleInput.setText(title);
    }

    public void refreshTypeViews() {
    }

    public void refreshPreview() {
    }

    public void loadEvent(CountdownEvent event) {
    }

    public void refreshIcon() {
    }

    public void refreshTitle() {
    }

    public void refreshSave() {
    }

    public CountdownEvent currentDraft() {
        return null;
    }

    public CharSequence titleContent() {
        return titleInput.getText();
    }

    public String repeatRuleLabel(RepeatRule rule) {
        return null;
    }

    public List buildReminderItems(ZonedDateTime now) {
        return null;
    }

    public static void setReminderItems(EditorActivity activity, List items) {
    }

    public LocalDate buildDate(ZonedDateTime now) {
        return null;
    }

    public LocalDate toEventDate(ZonedDateTime now) {
        return null;
    }

    public static void setEventDate(EditorActivity activity, LocalDate date) {
    }

    public static void applyDate(EditorActivity activity, LocalDate date) {
    }

    public static void applyTime(EditorActivity activity, TimeSnapshot selection, int hour, int minute) {
    }

    public void applyStatus(StartupAction action, LocalDate date) {
    }

    public static TimePicker findTimePicker(View root) {
        return null;
    }

    public static void bindMinuteInput(int minuteId, BooleanHolder invalid, ObjectHolder pending, TimePicker picker) {
    }

    public void saveEvent(CountdownEvent event) {
    }

    public void discardDraft() {
    }

    public void resetTimeFields() {
    }

    public void showModeConfirmation() {
    }

    public void refreshState() {
    }

    public void refreshForm() {
    }

    public void refreshTimeViews() {
    }

    public void refreshTitleViews() {
    }

    public void refreshIconView() {
    }

    public void refreshProgressViews() {
    }

    public void refreshDateView() {
    }
}
