/*
 * Notes that the backup job could not be scheduled for the given settings generation, unless the
 * settings have changed since.
 */
package unnamed;

public final class ScheduleRetry implements ValueCallback {
    public final long generation;
    public final int kind;

    public ScheduleRetry(long generation, int kind) {
        this.generation = generation;
        this.kind = kind;
    }

    @Override
    public final Object accept(Object value) {
        BackupConfig stored = (BackupConfig) value;
        return stored.generation != this.generation ? stored
                : BackupConfig.copy(stored, false, 0L, null, 0L, 0L, 0L, 0L, "SCHEDULE_FAILED", null, 0, null, 1919);
    }
}
