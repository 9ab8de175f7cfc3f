/*
 * Kind 2 counts a failed automatic run (at most 3 failures) on the stored backup config.
 */
package unnamed;

public final class ConfigUpdateLambda implements ValueCallback {
    public final int kind;
    public final BackupConfig previous;

    public ConfigUpdateLambda(int kind, BackupConfig previous) {
        this.kind = kind;
        this.previous = previous;
    }

    @Override
    public final Object accept(Object value) {
        BackupConfig stored = (BackupConfig) value;
        return BackupConfig.copy(stored, false, 0L, null, 0L, 0L, 0L, 0L, "BACKUP_FAILED", null,
                Math.min(stored.failures + 1, 3), null, 1407);
    }
}
