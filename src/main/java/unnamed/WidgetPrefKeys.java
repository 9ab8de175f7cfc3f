/*
 * Per-id preference keys and the two stores built on them. Kind 1 reads and writes each widget's
 * configuration in "countaway_widgets"; kind 0 keeps arrival-notification state per event in
 * "arrival_notifications": the delivered day, and the pending day with the time of its last
 * attempt.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;

public final class WidgetPrefKeys {
    public final SharedPreferences prefs;

    public WidgetPrefKeys(Context context, int kind) {
        this.prefs = context.getSharedPreferences(kind == 0 ? "arrival_notifications" : "countaway_widgets", Context.MODE_PRIVATE);
    }

    public static String dateKey(int id) { return "widget_" + id + "_date"; }
    public static String titleKey(int id) { return "widget_" + id + "_title"; }
    public static String themeKey(int id) { return "widget_" + id + "_theme"; }
    public static String transparencyKey(int id) { return "widget_" + id + "_transparency"; }
    public static String textSizeKey(int id) { return "widget_" + id + "_text_size"; }
    public static String startDateKey(int id) { return "widget_" + id + "_start_date"; }
    public static String styleKey(int id) { return "widget_" + id + "_style"; }
    public static String targetDateKey(int id) { return "widget_" + id + "_target"; }
    public static String modeKey(int id) { return "widget_" + id + "_mode"; }
    public static String formatKey(int id) { return "widget_" + id + "_format"; }
    public static String alignmentKey(int id) { return "widget_" + id + "_alignment"; }
    public static String backgroundKey(int id) { return "widget_" + id + "_background"; }
    public static String sizeKey(int id) { return "widget_" + id + "_size"; }

    public static String pendingKey(String eventId) { return "pending_".concat(eventId); }
    public static String attemptKey(String eventId) { return "attempt_".concat(eventId); }
    public static String retryKey(String eventId) { return "retry_".concat(eventId); }

    /** Kind 1: the saved configuration, or null when this widget was never configured. */
    public WidgetConfiguration loadConfiguration(int id) {
        String mode = prefs.getString(modeKey(id), null);
        if (mode == null) {
            return null;
        }
        TimeFormat format = WidgetUpdater.parseCounterStyle(prefs.getString(formatKey(id), null));
        return new WidgetConfiguration(prefs.getString(targetDateKey(id), null),
                WidgetUpdater.parseZoneMode(prefs.getString(themeKey(id), null)),
                WidgetUpdater.parseBackgroundStyle(prefs.getString(backgroundKey(id), null)),
                EventSelection.NEXT.name().equals(mode) ? EventSelection.NEXT : EventSelection.FIXED,
                format == null ? TimeFormat.LEGACY : format);
    }

    public void saveConfiguration(int id, String eventId, ThemeMode appearance, BackgroundStyle background,
            EventSelection selection, TimeFormat format) {
        prefs.edit().putString(targetDateKey(id), eventId).putString(themeKey(id), appearance.key)
                .putString(backgroundKey(id), background.key).putString(modeKey(id), selection.name())
                .putString(formatKey(id), format.key).apply();
    }

    /** Moves a restored widget's configuration from its old id to its new one. */
    public void migrateWidget(int oldId, int newId) {
        WidgetConfiguration saved = loadConfiguration(oldId);
        resetWidget(oldId);
        if (saved != null) {
            saveConfiguration(newId, saved.eventId, saved.appearance, saved.background, saved.eventSelection, saved.timeFormat);
        }
    }

    /** Clears whatever configuration is stored under the id. */
    public void resetWidget(int id) {
        prefs.edit().remove(targetDateKey(id)).remove(themeKey(id)).remove(backgroundKey(id))
                .remove(modeKey(id)).remove(formatKey(id)).apply();
    }

    /** Kind 0: the day last delivered for the event; an unparsable day counts as none. */
    public LocalDate deliveredDate(String eventId) {
        String stored = prefs.getString("delivered_".concat(eventId), null);
        try {
            return stored == null ? null : LocalDate.parse(stored);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** Only a reminder mode with an offset posts a notification. */
    public boolean shouldNotify(CountdownEvent event, LocalDate arrival) {
        return event.reminder.offsetDays != null;
    }

    /** The time of the last undelivered attempt for this arrival day, or null. */
    public Instant previousAttempt(CountdownEvent event, LocalDate arrival) {
        if (!arrival.toString().equals(prefs.getString(pendingKey(event.id), null))
                || !prefs.contains(attemptKey(event.id))) {
            return null;
        }
        return Instant.ofEpochMilli(prefs.getLong(attemptKey(event.id), 0L));
    }

    public void recordAttempt(CountdownEvent event, LocalDate arrival, Instant attempt) {
        prefs.edit().putString(pendingKey(event.id), arrival.toString())
                .putLong(attemptKey(event.id), attempt.toEpochMilli()).apply();
    }
}
