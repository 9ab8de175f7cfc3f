/*
 * Closes the editor's count-mode dialog as EditorDismissListener does, then applies the picked
 * mode. Switching to counting up while a reminder or repeat is set asks first, since counting up
 * turns both off.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.brarito.countaway.ui.EditorActivity;

public final class ModeDismissListener implements DialogInterface.OnDismissListener {
    public final EditorActivity activity;
    public final AlertDialog dialog;
    public final ObjectHolder selection;

    public ModeDismissListener(EditorActivity activity, AlertDialog dialog, ObjectHolder selection) {
        this.activity = activity;
        this.dialog = dialog;
        this.selection = selection;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        new EditorDismissListener(activity, dialog, 0).onDismiss(dialogInterface);
        CountMode picked = (CountMode) selection.value;
        if (picked == null || picked == activity.countMode) {
            return;
        }
        if (picked == CountMode.COUNT_UP
                && (activity.reminderMode != ReminderMode.OFF || activity.repeatRule != RepeatRule.NONE)) {
            activity.showModeConfirmation();
        } else {
            activity.setCountMode(picked);
        }
    }
}
