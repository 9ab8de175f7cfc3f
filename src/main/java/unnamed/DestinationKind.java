/*
 * Where automatic backups go: the default Downloads folder or a folder the user chose.
 */
package unnamed;

public enum DestinationKind {
    DEFAULT_DOWNLOADS,
    SELECTED_FOLDER
}
