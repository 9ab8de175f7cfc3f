/*
 * Holds the fixed set of broadcast actions that count as refresh triggers for the widgets.
 */
package unnamed;

import java.util.Set;

public abstract class WidgetIntentActions {
    /**
     * Covers the app's daily and time-boundary alarms along with system boot, package replace,
     * time, zone, date and locale changes.
     */
    public static final Set REFRESH_ACTIONS = WidgetRenderer.setOf(new String[]{"com.example.countaway.widget.DAILY_REFRESH", "com.example.countaway.widget.TIME_TARGET_BOUNDARY", "android.intent.action.BOOT_COMPLETED", "android.intent.action.MY_PACKAGE_REPLACED", "android.intent.action.TIME_SET", "android.intent.action.TIMEZONE_CHANGED", "android.intent.action.DATE_CHANGED", "android.intent.action.LOCALE_CHANGED"});
}
