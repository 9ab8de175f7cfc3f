/*
 * The about screen's manual backup flow: the phase, the message to show, the loaded backup staged
 * in its own store with its event count and the count it would replace, and a listener that
 * redraws the screen when anything changes.
 */
package unnamed;

import android.content.Context;

import com.brarito.countaway.R;

public final class BackupController {
    public final Context context;
    public BackupPhase phase = BackupPhase.IDLE;
    public int messageRes;
    public CountawayFileStore store;
    public Object pending;
    public int pendingChoice;
    public Integer pendingChoiceOwner;
    public boolean closed;
    public Producer listener;

    public BackupController(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Drops the loaded backup, deleting its staged file. */
    public void cancelPending() {
        if (this.store != null) {
            this.store.clearFiles();
        }
        this.store = null;
        this.pending = null;
        this.pendingChoice = 0;
        this.pendingChoiceOwner = null;
    }

    public void publish() {
        if (this.listener != null && !this.closed) {
            this.listener.produce();
        }
    }

    /** A newer file than this version reads gets its own message; any other failure the general one. */
    public static int messageFor(Throwable error) {
        return error instanceof RestoreException && ((RestoreException) error).reason == RestoreError.UNSUPPORTED_SCHEMA
                ? R.string.data_newer_version_description : R.string.data_error_description;
    }
}
