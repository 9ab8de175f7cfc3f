/*
 * A backup file the app wrote and may later prune: its document uri, content hash and creation
 * time in epoch milliseconds.
 */
package unnamed;

public final class OwnedBackup {
    public final String uri;
    public final String sha256;
    public final long createdAt;

    public OwnedBackup(String uri, String sha256, long createdAt) {
        this.uri = uri;
        this.sha256 = sha256;
        this.createdAt = createdAt;
    }
}
