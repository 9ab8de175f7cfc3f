/*
 * Closes the editor's count-mode dialog. Applying the picked mode is joined in by the editor work;
 * until then it does what EditorDismissListener does for that dialog.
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
    }
}
