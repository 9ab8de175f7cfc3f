/*
 * Dispatches dialog button clicks by action. Action 0 cancels a backup confirmation on
 * AboutActivity and action 1 marks AboutActivity busy. Action 2 starts importing a confirmed
 * backup in the background. Any other value marks a ProgressActivity done and redraws it. The host
 * is cast to the type its action expects, so pairing an action with the wrong activity throws
 * ClassCastException.
 */
package unnamed;

import android.content.DialogInterface;

import com.brarito.countaway.ui.AboutActivity;
import com.brarito.countaway.ui.ProgressActivity;

import java.util.Objects;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final ThemedLocaleActivity host;

    public DialogClickListener(ThemedLocaleActivity host, int i) {
        this.action = i;
        this.host = host;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        CountawayFileStore store;
        int action = this.action;
        // Cases 0 and 2 act only while the backup flow is in this CONFIRM phase; in any other
        // phase a click does nothing.
        BackupPhase phase = BackupPhase.CONFIRM;
        ThemedLocaleActivity host = this.host;
        switch (action) {
            case 0:
                BackupController flow = ((AboutActivity) host).flow;
                if (flow == null) {
                    CountdownSupportKt.throwUninitialized("flow");
                    throw null;
                } else if (flow.phase == phase) {
                    flow.cancelPending();
                    flow.phase = BackupPhase.IDLE;
                    flow.publish();
                    return;
                } else {
                    return;
                }
            case 1:
                ((AboutActivity) host).setBusy(true);
                return;
            case 2:
                BackupController restoreFlow = ((AboutActivity) host).flow;
                if (restoreFlow == null) {
                    CountdownSupportKt.throwUninitialized("flow");
                    throw null;
                } else if (restoreFlow.phase == phase && (store = restoreFlow.store) != null) {
                    restoreFlow.phase = BackupPhase.APPLYING;
                    restoreFlow.publish();
                    CountawayFileStore fileStore = new CountawayFileStore(Objects.requireNonNull(restoreFlow.context), 2);
                    // A BackupWorker reads from the loaded store into a new file store and runs
                    // serially, and BackupImportCallback receives its outcome for the same flow.
                    BackgroundRunner.runSeriallyWithCallback(new BackupWorker(fileStore, store, 5), new BackupImportCallback(restoreFlow, 1));
                    return;
                } else {
                    return;
                }
            default:
                // The default case assumes the host is a ProgressActivity.
                ProgressActivity progressActivity = (ProgressActivity) host;
                progressActivity.clearPending = true;
                progressActivity.refresh();
                return;
        }
    }
}
