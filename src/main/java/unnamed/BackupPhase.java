/*
 * Where the about screen's manual import stands: nothing running, waiting for the user to confirm
 * a loaded backup, or applying it.
 */
package unnamed;

public enum BackupPhase {
    IDLE,
    CONFIRM,
    APPLYING
}
