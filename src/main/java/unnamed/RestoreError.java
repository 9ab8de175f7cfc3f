/*
 * Reasons a restore can fail: corrupt data or an unsupported schema.
 */
package unnamed;

public enum RestoreError {

    CORRUPT,
    UNSUPPORTED_SCHEMA;

    RestoreError() {
    }
}
