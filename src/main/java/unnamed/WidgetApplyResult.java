/*
 * Five outcomes that applying an event to a widget can report.
 */
package unnamed;

public enum WidgetApplyResult {
    APPLIED,
    ALREADY_MATCHING,
    CONFLICT,
    EVENT_MISSING,
    INVALID_WIDGET_ID
}
