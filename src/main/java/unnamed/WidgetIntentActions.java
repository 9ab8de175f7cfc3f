/*
 * Holds the fixed set of broadcast actions that count as refresh triggers for the widgets.
 */
package unnamed;

import android.content.Intent;
import java.util.Set;

public abstract class WidgetIntentActions {
    /**
     * Covers the app's daily and time-boundary alarms along with system boot, package replace,
     * time, zone, date and locale changes.
     */
    public static final Set REFRESH_ACTIONS = WidgetRenderer.setOf(new String[]{"com.example.countaway.widget.DAILY_REFRESH", "com.example.countaway.widget.TIME_TARGET_BOUNDARY", Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED, Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED, Intent.ACTION_DATE_CHANGED, Intent.ACTION_LOCALE_CHANGED});
}
