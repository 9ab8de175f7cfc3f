/*
 * Closes the bookkeeping of an event's reset (kind 0) or delete (kind 1) confirmation: the
 * controller forgets the dialog if it is still the one it holds, and focus goes back to the
 * event's actions button while that button still shows the event.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

public final class ResetDismissListener implements DialogInterface.OnDismissListener {
    public final ResetUndoController host;
    public final AlertDialog dialog;
    public final View anchorView;
    public final CountdownEvent event;
    public final int kind;

    public ResetDismissListener(ResetUndoController host, AlertDialog dialog, View anchorView, CountdownEvent event, int kind) {
        this.host = host;
        this.dialog = dialog;
        this.anchorView = anchorView;
        this.event = event;
        this.kind = kind;
    }

    @Override
    public final void onDismiss(DialogInterface dismissed) {
        if (this.host.confirmDialog == this.dialog) {
            this.host.confirmDialog = null;
        }
        this.host.refreshTagged(this.anchorView, this.event.id);
    }
}
