/*
 * Six constants whose declaration order fixes their ordinal and compareTo order.
 */
package unnamed;

public enum CountdownStatus {
    FUTURE,
    THREE_DAYS,
    TWO_DAYS,
    TOMORROW,
    TODAY,
    DONE;
}
