/*
 * Records a verified backup of the revision the run started from: kind 1 reuses the newest listed
 * copy (the Prepared content matched it), kind 2 lists the new copy. Failures are cleared.
 */
package unnamed;

import java.util.ArrayList;

public final class BackupRecordEdit implements ValueCallback {
    public final BackupConfig current;
    public final Object backup;
    public final int kind;

    public BackupRecordEdit(BackupConfig current, Object backup, int kind) {
        this.current = current;
        this.backup = backup;
        this.kind = kind;
    }

    @Override
    public final Object accept(Object value) {
        BackupConfig stored = (BackupConfig) value;
        if (this.kind == 1) {
            return BackupConfig.copy(stored, false, 0L, null, 0L, this.current.dirtyRevision, 0L, stored.lastAttempt,
                    null, ((Prepared) this.backup).sha256, 0, null, 1071);
        }
        ArrayList owned = new ArrayList(stored.owned);
        owned.add(this.backup);
        return BackupConfig.copy(stored, false, 0L, null, 0L, this.current.dirtyRevision, 0L, stored.lastAttempt,
                null, ((OwnedCopy) this.backup).sha256, 0, owned, 47);
    }
}
