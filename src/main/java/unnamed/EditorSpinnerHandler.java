/*
 * Takes a row picked in one of the editor's spinners, index 0 the repeat rule and 1 the reminder,
 * and ignores rows set from code while ignoreSpinner is on. A newly picked reminder is checked
 * against the schedule the way a new date is.
 */
package unnamed;

import com.brarito.countaway.ui.EditorActivity;

import java.time.LocalDate;

public final class EditorSpinnerHandler implements ValueCallback {
    public final EditorActivity activity;
    public final int index;

    public EditorSpinnerHandler(EditorActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public Object accept(Object position) {
        if (activity.ignoreSpinner) {
            return Unit.INSTANCE;
        }
        if (index == 0) {
            activity.repeatRule = (RepeatRule) RepeatRule.ENTRIES.get((Integer) position);
            EditorActivity.applyDate(activity, LocalDate.now());
            return Unit.INSTANCE;
        }
        ReminderMode picked = (ReminderMode) activity.reminderItems.get((Integer) position);
        if (picked != activity.reminderMode) {
            activity.reminderMode = picked;
            LocalDate today = LocalDate.now();
            if (picked != ReminderMode.OFF) {
                activity.applyStatus(WidgetRenderer.startupAction(activity.editingEvent, activity.date, picked,
                        activity.repeatRule, today), today);
            }
        }
        return Unit.INSTANCE;
    }
}
