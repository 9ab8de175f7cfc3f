/*
 * Backup config edits around a run. Kind 1 records that a run started at runAt; kind 0 records
 * that a run to a new destination at runAt failed, counting the failure (at most 3). The (runAt, copy) form drops a
 * pruned copy from the list.
 */
package unnamed;

import java.util.ArrayList;

public final class BackupConfigEdit implements ValueCallback {
    public final BackupConfig previous;
    public final long runAt;
    public final OwnedCopy removed;
    public final int kind;

    public BackupConfigEdit(BackupConfig previous, long runAt, int kind) {
        this.previous = previous;
        this.runAt = runAt;
        this.removed = null;
        this.kind = kind;
    }

    public BackupConfigEdit(long runAt, OwnedCopy removed) {
        this.previous = null;
        this.runAt = runAt;
        this.removed = removed;
        this.kind = 2;
    }

    @Override
    public final Object accept(Object value) {
        BackupConfig stored = (BackupConfig) value;
        switch (this.kind) {
            case 0:
                return BackupConfig.copy(stored, false, 0L, null, 0L, 0L, this.runAt, 0L, "DESTINATION_CHANGE_FAILED",
                        null, Math.min(stored.failures + 1, 3), null, 1375);
            case 1:
                return BackupConfig.copy(stored, false, 0L, null, 0L, 0L, this.runAt, 0L, null, null, 0, null, 2015);
            default:
                ArrayList kept = new ArrayList();
                for (Object item : stored.owned) {
                    if (!((OwnedCopy) item).uri.equals(this.removed.uri)) {
                        kept.add(item);
                    }
                }
                return BackupConfig.copy(stored, false, 0L, null, 0L, 0L, 0L, 0L, null, null, 0, kept, 1023);
        }
    }
}
