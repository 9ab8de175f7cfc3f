/*
 * Six constants whose declaration order fixes their ordinal and compareTo order.
 */
package unnamed;

public enum CountdownPhase2 {
    FUTURE,
    THREE_DAYS,
    TWO_DAYS,
    TOMORROW,
    TODAY,
    DONE;
}
