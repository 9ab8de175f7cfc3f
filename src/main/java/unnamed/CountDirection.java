/*
 * Which side of its start date a count-up is on: still ahead (STARTS_IN) or reached (ELAPSED).
 */
package unnamed;

public enum CountDirection {
    ELAPSED,
    STARTS_IN
}
