/*
 * How close a home row's event is, for its arrival icon: nothing, or three days, two days, one day
 * or none left.
 */
package unnamed;

public enum ArrivalCheck {
    NONE,
    THREE_DAYS,
    TWO_DAYS,
    TOMORROW,
    TODAY
}
