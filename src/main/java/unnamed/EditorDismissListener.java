/*
 * Resets editor state when one of two dialogs closes, with kind 0 meaning the mode dialog and any
 * other value the icon dialog. The activity's dialog reference is cleared only while it still
 * points at this listener's dialog, so a newer dialog opened in the meantime keeps its reference.
 * Afterwards the button belonging to that dialog is registered with the activity's focus restorer.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.brarito.countaway.ui.EditorActivity;

public final class EditorDismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
    public final EditorActivity activity;
    public final AlertDialog dialog;

    public EditorDismissListener(EditorActivity activity, AlertDialog dialog, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (kind) {
            case 0:
                // Only the mode dialog has an open flag to reset.
                activity.modeDialogOpen = false;
                if (activity.modeDialog == dialog) {
                    activity.modeDialog = null;
                }
                FocusRestorer focusRestorer = activity.dialogFocus;
                // dialogFocus and the matching button must already be set; otherwise
                // throwUninitialized raises an exception naming the field.
                if (focusRestorer == null) {
                    CountdownSupportKt.throwUninitialized("dialogFocus");
                    throw null;
                }
                Button button = activity.modeButton;
                if (button == null) {
                    CountdownSupportKt.throwUninitialized("modeButton");
                    throw null;
                }
                focusRestorer.register(button);
                break;
            default:
                if (activity.iconDialog == dialog) {
                    activity.iconDialog = null;
                }
                FocusRestorer iconFocus = activity.dialogFocus;
                if (iconFocus == null) {
                    CountdownSupportKt.throwUninitialized("dialogFocus");
                    throw null;
                }
                Button iconButtonView = activity.iconButton;
                if (iconButtonView == null) {
                    CountdownSupportKt.throwUninitialized("iconButton");
                    throw null;
                }
                iconFocus.register(iconButtonView);
                break;
        }
    }
}
