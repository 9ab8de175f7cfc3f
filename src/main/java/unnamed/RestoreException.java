/*
 * Checked exception that pairs a RestoreError reason with the underlying cause exception.
 */
package unnamed;

public final class RestoreException extends Exception {

    public final RestoreError reason;

    public RestoreException(RestoreError reason, Exception cause) {
        super(cause);
        this.reason = reason;
    }
}
