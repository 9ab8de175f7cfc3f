/*
 * Callback tied to one BackupController. It either reads the stored list as text or acts on the
 * Outcome of a backup step. produce reads the file store while holding CountawayFileStore.lock.
 * accept with kind 1 finishes an import: it clears the pending job, returns the phase to IDLE, and
 * sets a success or error message. Any other kind handles a preparation result: success stores the
 * pending choice and moves to CONFIRM, while failure cancels and sets an error message. Both
 * branches call publish.
 */
package unnamed;

import com.brarito.countaway.R;

import java.util.Objects;

public final class BackupImportCallback implements unnamed.Producer, unnamed.ValueCallback {
    public final int kind;
    public final BackupController backupState;

    public BackupImportCallback(BackupController backupState, int kind) {
        this.kind = kind;
        this.backupState = backupState;
    }

    @Override
    public Object produce() {
        CountawayFileStore fileStore = this.backupState.store;
        Objects.requireNonNull(fileStore);
        String json;
        // Holding the shared lock keeps this read from running at the same time as other code that
        // locks the same object.
        synchronized (CountawayFileStore.lock) {
            json = StreamUtils.serializeEvents(fileStore.readList());
        }

        return json;
    }

    @Override
    public Object accept(Object p) {
        Unit unitInstance = Unit.INSTANCE;
        BackupPhase idle = BackupPhase.IDLE;
        BackupController backupState = this.backupState;
        Result result = (Result) p;
        switch (kind) {
            case 1: {
                // These are reset before the outcome is checked, so success and failure both leave
                // the state idle.
                backupState.pending = null;
                backupState.phase = idle;
                Object value = result.value;
                Throwable fail = Result.exceptionOrNull(value);
                int besResource;
                if (fail == null) {
                    Unit s = (Unit) value;
                    besResource = R.string.backup_import_success;
                } else {
                    besResource = BackupController.messageFor(fail);
                }

                backupState.messageRes = besResource;
                backupState.publish();
                return unitInstance;
            }
            default: {
                Object value = result.value;
                // A successful value is a Pair of a number and an Integer, stored as the
                // pending choice and its owner.
                if (!(value instanceof Failure)) {
                    Pair pair = (Pair) value;
                    int choice = ((Number) pair.first).intValue();
                    Integer totalSize = (Integer) pair.second;
                    backupState.pendingChoice = choice;
                    backupState.pendingChoiceOwner = totalSize;
                    backupState.phase = BackupPhase.CONFIRM;
                }

                // Only a failed outcome gives a Throwable here, so at most one of the two blocks
                // runs.
                Throwable fail = Result.exceptionOrNull(value);
                if (fail != null) {
                    backupState.cancelPending();
                    backupState.phase = idle;
                    backupState.messageRes = BackupController.messageFor(fail);
                }

                backupState.publish();
                return unitInstance;
            }
        }
    }
}
