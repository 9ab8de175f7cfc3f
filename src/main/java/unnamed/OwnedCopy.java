/*
 * Records a stored copy as an immutable value: its URI string, a SHA-256 string and a creation
 * time, with equality and hashing over all three. None of the fields is checked when the object is
 * built.
 */
package unnamed;

public final class OwnedCopy {
    public final String uri;
    public final String sha256;
    public final long createdAt;

    public OwnedCopy(String uri, String sha256, long createdAt) {
        this.uri = uri;
        this.sha256 = sha256;
        this.createdAt = createdAt;
    }

    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof OwnedCopy) {
                OwnedCopy ownedCopy = (OwnedCopy) other;
                if (this.uri.equals(ownedCopy.uri) && this.sha256.equals(ownedCopy.sha256) && this.createdAt == ownedCopy.createdAt) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // uri and sha256 are dereferenced here, so both must be non-null for hashing and equals.
        int hash = (this.sha256.hashCode() + (this.uri.hashCode() * 31)) * 31;
        long created = this.createdAt;
        // Folds the two halves of the long with XOR, the same result Long.hashCode gives; for
        // example, 1 << 32 folds to 1.
        return hash + ((int) (created ^ (created >>> 32)));
    }

    public final String toString() {
        return "OwnedCopy(uri=" + this.uri + ", sha256=" + this.sha256 + ", createdAt=" + this.createdAt + ")";
    }
}
