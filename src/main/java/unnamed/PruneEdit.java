/*
 * Notes that an old copy could not be removed after the run at runAt, unless a later run has
 * started since.
 */
package unnamed;

public final class PruneEdit implements ValueCallback {
    public final long runAt;
    public final int kind;

    public PruneEdit(long runAt, int kind) {
        this.runAt = runAt;
        this.kind = kind;
    }

    @Override
    public final Object accept(Object value) {
        BackupConfig stored = (BackupConfig) value;
        return stored.lastAttempt != this.runAt ? stored
                : BackupConfig.copy(stored, false, 0L, null, 0L, 0L, 0L, 0L, "CLEANUP_FAILED", null, 0, null, 1919);
    }
}
