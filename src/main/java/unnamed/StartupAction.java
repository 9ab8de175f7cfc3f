/*
 * Enumerates the three actions a startup step can pick from.
 */
package unnamed;

public enum StartupAction {
    NONE,
    SHOW_SCHEDULE_UNAVAILABLE,
    CHECK_NOTIFICATIONS;
}
