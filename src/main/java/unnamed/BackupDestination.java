/*
 * The folder automatic backups are written to; treeUri is null for the default Downloads folder.
 * Two destinations are equal when kind, treeUri and label are.
 */
package unnamed;

import java.util.Objects;

public final class BackupDestination {
    public final DestinationKind kind;
    public final String treeUri;
    public final String label;

    public BackupDestination(DestinationKind kind, String treeUri, String label) {
        this.kind = kind;
        this.treeUri = treeUri;
        this.label = label;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BackupDestination that && kind == that.kind
                && Objects.equals(treeUri, that.treeUri) && Objects.equals(label, that.label);
    }

    @Override
    public int hashCode() {
        return Objects.hash(kind, treeUri, label);
    }
}
