/*
 * Applies a date chosen in the editor's date picker: it stores the date, marks it as edited and
 * refreshes the form. Only if the date changed does it recompute the event date from the current
 * time and, in count-down mode, the reminder status.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.brarito.countaway.ui.EditorActivity;

import java.time.Clock;
import java.time.LocalDate;
import java.time.ZonedDateTime;

public final class EditorDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final EditorActivity editor;

    public EditorDateSetListener(EditorActivity editorActivity) {
        this.editor = editorActivity;
    }

    @Override // android.app.DatePickerDialog.OnDateSetListener
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        EditorActivity editorActivity = this.editor;
        LocalDate previousDate = editorActivity.date;
        // DatePicker months are zero-based, so month + 1 turns month 0 into January.
        editorActivity.date = LocalDate.of(year, month + 1, dayOfMonth);
        editorActivity.dateChosen = true;
        editorActivity.refreshForm();
        // The form is refreshed even for the same date, but the event date and status are
        // recomputed only when the pick differs from the previous selection.
        if (CountdownSupportKt.equalsNullable(editorActivity.date, previousDate)) {
            return;
        }
        Clock systemDefaultZone = Clock.systemDefaultZone();
        ZonedDateTime now = ZonedDateTime.now(systemDefaultZone);
        LocalDate eventDate = editorActivity.buildDate(now);
        EditorActivity.applyDate(editorActivity, eventDate);
        if (editorActivity.countMode == CountMode.COUNT_DOWN) {
            CountdownEvent countdownEvent = editorActivity.editingEvent;
            LocalDate selectedDate = editorActivity.date;
            ReminderMode reminderMode = editorActivity.reminderMode;
            RepeatRule repeatRule = editorActivity.repeatRule;
            // With reminders OFF the status is StartupAction.NONE; otherwise
            // startupAction derives it from the event, selected date, reminder mode,
            // repeat rule and new event date.
            editorActivity.applyStatus(reminderMode == ReminderMode.OFF ? StartupAction.NONE : WidgetRenderer.startupAction(countdownEvent, selectedDate, reminderMode, repeatRule, eventDate), eventDate);
        }
    }
}
