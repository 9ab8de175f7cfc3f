/*
 * Records a backup written to a newly chosen destination: the destination, the run time, the new
 * copy in the list and the revision it saved, with failures cleared.
 */
package unnamed;

import java.util.ArrayList;

public final class DestinationChangeEdit implements ValueCallback {
    public final BackupConfig current;
    public final OwnedCopy backup;
    public final BackupDestination destination;
    public final long runAt;

    public DestinationChangeEdit(BackupConfig current, OwnedCopy backup, BackupDestination destination, long runAt) {
        this.current = current;
        this.backup = backup;
        this.destination = destination;
        this.runAt = runAt;
    }

    @Override
    public final Object accept(Object value) {
        BackupConfig stored = (BackupConfig) value;
        ArrayList owned = new ArrayList(stored.owned);
        owned.add(this.backup);
        return BackupConfig.copy(stored, false, 0L, this.destination, 0L, this.current.dirtyRevision, this.runAt,
                this.runAt, null, this.backup.sha256, 0, owned, 11);
    }
}
