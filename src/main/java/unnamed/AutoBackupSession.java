/*
 * What the automatic backup screen keeps across a configuration change: its one job stream, busy
 * while a job runs and holding the finished result until the screen takes it.
 */
package unnamed;

public final class AutoBackupSession {
    public final FilteredSequence state = new FilteredSequence();
}
