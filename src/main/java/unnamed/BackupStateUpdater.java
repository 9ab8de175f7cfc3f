/*
 * Maps the latest BackupConfig to an activated one, but only if nothing changed the state since
 * this updater captured it. The version number serves as the check: a match produces a copy with
 * the version raised by one, the new target, the size limit, the current time and the source as
 * the only copy. A mismatch logs an error and returns null.
 */
package unnamed;

import java.util.List;

public final class BackupStateUpdater implements ValueCallback {

    public final BackupConfig state;
    public final OwnedCopy source;
    public final BackupDestination target;
    public final long sizeLimit;

    public BackupStateUpdater(BackupConfig state, OwnedCopy source, BackupDestination target, long sizeLimit) {
        super();
        this.state = state;
        this.source = source;
        this.target = target;
        this.sizeLimit = sizeLimit;
    }

    @Override
    public final Object accept(Object value) {
        BackupConfig current = (BackupConfig)value;
        BackupConfig state = this.state;
        long currentVersion = current.generation;
        // Example: captured version 7 and current version 7 give a new state with version 8;
        // current version 8 means another write came first, so nothing is applied.
        if (state.generation == currentVersion) {
            long createdAt = state.dirtyRevision;
            long now = System.currentTimeMillis();
            OwnedCopy source = this.source;
            String sha256 = source.sha256;
            List copies = CountdownSupportKt.singletonListOf(source);
            // The creation time comes from the captured state, while the current time marks when
            // the state was activated.
            return BackupConfig.copy(current, true, 1L + currentVersion, target, 0L, createdAt, sizeLimit, now, null, sha256, 0, copies, 8);
        }

        WidgetStateLambda.error("Destination changed while writing; backup not activated");
        return null;
    }
}
