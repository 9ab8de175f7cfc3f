/*
 * Two outcome constants, APPLIED and CONFLICT, with no further state.
 */
package unnamed;

public enum ConflictOutcome {
    APPLIED,
    CONFLICT
}
