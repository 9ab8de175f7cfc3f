/*
 * Which event a widget shows: one fixed event, or the next one due.
 */
package unnamed;

public enum EventSelection {
    FIXED,
    NEXT
}
