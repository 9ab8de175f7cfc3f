/*
 * The stored automatic-backup settings and state, read and written by CountdownSupportKt as the
 * configuration_v1 preference. owned lists the backups the app wrote, oldest first.
 */
package unnamed;

import java.util.List;

public final class BackupConfig {
    public final boolean enabled;
    public final long generation;
    public final BackupDestination destination;
    public final long dirtyRevision;
    public final long savedRevision;
    public final long lastAttempt;
    public final long lastVerified;
    public final String lastError;
    public final String fingerprint;
    public final int failures;
    public final List owned;

    public BackupConfig(boolean enabled, long generation, BackupDestination destination, long dirtyRevision,
            long savedRevision, long lastAttempt, long lastVerified, String lastError, String fingerprint,
            int failures, List owned) {
        this.enabled = enabled;
        this.generation = generation;
        this.destination = destination;
        this.dirtyRevision = dirtyRevision;
        this.savedRevision = savedRevision;
        this.lastAttempt = lastAttempt;
        this.lastVerified = lastVerified;
        this.lastError = lastError;
        this.fingerprint = fingerprint;
        this.failures = failures;
        this.owned = owned;
    }

    /**
     * Each set bit of mask, from bit 0 for enabled to bit 10 for owned in constructor order, keeps
     * the value of config instead of the one passed.
     */
    public static BackupConfig copy(BackupConfig config, boolean enabled, long generation,
            BackupDestination destination, long dirtyRevision, long savedRevision, long lastAttempt,
            long lastVerified, String lastError, String fingerprint, int failures, List owned, int mask) {
        return new BackupConfig((mask & 1) != 0 ? config.enabled : enabled,
                (mask & 2) != 0 ? config.generation : generation,
                (mask & 4) != 0 ? config.destination : destination,
                (mask & 8) != 0 ? config.dirtyRevision : dirtyRevision,
                (mask & 16) != 0 ? config.savedRevision : savedRevision,
                (mask & 32) != 0 ? config.lastAttempt : lastAttempt,
                (mask & 64) != 0 ? config.lastVerified : lastVerified,
                (mask & 128) != 0 ? config.lastError : lastError,
                (mask & 256) != 0 ? config.fingerprint : fingerprint,
                (mask & 512) != 0 ? config.failures : failures,
                (mask & 1024) != 0 ? config.owned : owned);
    }
}
