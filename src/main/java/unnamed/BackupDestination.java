/*
 * The folder automatic backups are written to; treeUri is null for the default Downloads folder.
 */
package unnamed;

public final class BackupDestination {
    public final DestinationKind kind;
    public final String treeUri;
    public final String label;

    public BackupDestination(DestinationKind kind, String treeUri, String label) {
        this.kind = kind;
        this.treeUri = treeUri;
        this.label = label;
    }
}
