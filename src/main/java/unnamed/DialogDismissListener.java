/*
 * When a dialog is dismissed, clears the screen's reference to it and arranges what follows,
 * chosen by kind. Kind 0 handles the about dialog and may post a follow-up action. Kinds 1 and 2
 * handle the editor's time and date pickers and hand focus back to their button through the
 * editor's FocusRestorer. Any other kind registers a focus restore for a given view directly.
 * target and callback are cast to different types for each kind, so every kind needs matching
 * arguments.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.brarito.countaway.ui.AboutActivity;
import com.brarito.countaway.ui.EditorActivity;
import com.brarito.countaway.ui.MainActivity;

/**
 * Dialog dismiss handling for the about, editor and main screens, selected by kind.
 */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Object target;
    public final KeyEvent.Callback callback;

    public DialogDismissListener(Object target, KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        this.target = target;
        this.callback = callback;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        final int kind = this.kind;
        final KeyEvent.Callback callback = this.callback;
        final Object target = this.target;

        switch (kind) {
            case 0:
                AboutActivity activity = (AboutActivity)target;
                AlertDialog aboutDialog = (AlertDialog)callback;
                // The field is cleared only if it still points at this dialog, so a newer dialog
                // stored since then is kept.
                if (activity.dialog == aboutDialog) {
                    activity.dialog = null;
                }

                // The follow-up is posted to the decor view, so it runs after this dismiss
                // callback has returned rather than inside it.
                if (activity.pendingAfterDismiss) {
                    activity.getWindow().getDecorView().post(new ActionRunnable(0, activity));
                }
                return;
            case 1:
                EditorActivity editor = (EditorActivity)target;
                TimePickerDialog timePicker = (TimePickerDialog)callback;
                if (editor.timeDialog == timePicker) {
                    editor.timeDialog = null;
                }
                FocusRestorer focus = editor.dialogFocus;
                if (focus != null) {
                    Button button = editor.timeButton;
                    if (button != null) {
                        // Focus returns to the time button once the window has focus again; a null
                        // dialogFocus or timeButton ends in a throw instead.
                        focus.register((View)button);
                        return;
                    }

                    CountdownSupportKt.throwUninitialized("timeButton");
                    throw null;
                }

                CountdownSupportKt.throwUninitialized("dialogFocus");
                throw null;
            case 2:
                editor = (EditorActivity)target;
                DatePickerDialog datePicker = (DatePickerDialog)callback;
                if (editor.dateDialog == datePicker) {
                    editor.dateDialog = null;
                }
                focus = editor.dialogFocus;
                if (focus != null) {
                    Button button = editor.dateButton;
                    if (button != null) {
                        // Same handling as the time picker, but focus goes back to the date
                        // button.
                        focus.register((View)button);
                        return;
                    }

                    CountdownSupportKt.throwUninitialized("dateButton");
                    throw null;
                }

                CountdownSupportKt.throwUninitialized("dialogFocus");
                throw null;
            default:
                // For this kind, target is the FocusRestorer and callback is the view to refocus.
                FocusRestorer restorer = (FocusRestorer)target;
                View view = (View)callback;
                int token = MainActivity.initToken;
                restorer.register(view);
        }
    }
}
