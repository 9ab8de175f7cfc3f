/*
 * Checks the alarms and broadcasts behind reminders and widget refreshes. Saving through the
 * editor schedules an arrival check, and delivering that alarm's saved intent posts a notification
 * that opens the event, at most once a day. A date-change broadcast redraws widgets with the new
 * day count and schedules the daily refresh. Disabling the last time widget cancels its boundary
 * alarm. Every case runs at 14:00 local time with the notification permission granted, and the
 * default zone is restored afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AppLauncher.save;
import static unnamed.AppLauncher.saveTimed;
import static unnamed.AppLauncher.settle;
import static unnamed.AppLauncher.widgetTexts;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;

import com.brarito.countaway.R;
import com.brarito.countaway.notification.ArrivalNotificationReceiver;
import com.brarito.countaway.ui.EditorActivity;
import com.brarito.countaway.widget.CountdownWidgetProvider;
import com.brarito.countaway.widget.TimeWidgetProvider;
import com.brarito.countaway.widget.WidgetRefreshReceiver;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RefreshAlarmTest {
    /**
     * Request codes used to tell the alarms apart; each alarm is found by its code among the
     * scheduled ones, not by position.
     */
    private static final int DAILY_REFRESH = 0;
    private static final int BOUNDARY_REFRESH = 1;
    private static final int ARRIVAL_CHECK = 41900;
    private final Application context = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
    private final ShadowNotificationManager notifications = shadowOf(context.getSystemService(NotificationManager.class));
    private final TimeZone zone = TimeZone.getDefault();

    /** Runs in a zone where it is now 14:00, past the 09:00 check of untimed events. */
    @Before
    public void afternoon() {
        // Picks the offset that makes local time 14:00: at 20:00 UTC it is 14 - 20 = -6, giving
        // -06:00; any UTC hour yields -9 to +14, inside the allowed range.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(14 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
        // Android 13 and later require this permission before a notification can be posted.
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** The scheduled alarm with the given request code (the app's alarms each have their own). */
    private ShadowAlarmManager.ScheduledAlarm alarm(int requestCode) {
        // Returns the first scheduled alarm whose pending intent carries the request code, or null
        // when none does.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == requestCode) {
                return alarm;
            }
        }
        return null;
    }

    private Intent alarmFor(int requestCode) {
        ShadowAlarmManager.ScheduledAlarm alarm = alarm(requestCode);
        // Null when no such alarm is scheduled, which is how the boundary test detects a
        // cancellation.
        return alarm == null ? null : shadowOf(alarm.operation).getSavedIntent();
    }

    /** Saves "Lisbon trip", dated the given number of days from today, with the reminder through the editor. */
    private void saveWithReminder(int daysAhead, ReminderMode reminder) throws Exception {
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        settle();
        editor.titleInput.setText("Lisbon trip");
        // Date and reminder are set on the editor's fields directly; only the title goes through a
        // view.
        editor.date = LocalDate.now().plusDays(daysAhead);
        editor.reminderMode = reminder;
        editor.findViewById(R.id.saveButton).performClick();
        settle();
    }

    /**
     * Sends the broadcast and settles before the assertions read the results.
     */
    private void deliver(Intent intent) throws Exception {
        context.sendBroadcast(intent);
        settle();
    }

    @Test
    public void savingAnEventDueTodayWithAReminderSchedulesTheArrivalCheck() throws Exception {
        saveWithReminder(0, ReminderMode.SAME_DAY);

        assertEquals(LocalDate.now(), AppLauncher.stored().get(0).date);
        // The arrival check targets ArrivalNotificationReceiver, so delivering its saved intent
        // reaches that receiver.
        assertEquals(ArrivalNotificationReceiver.class.getName(), alarmFor(ARRIVAL_CHECK).getComponent().getClassName());
    }

    @Test
    public void theArrivalCheckPostsANotificationThatOpensTheEvent() throws Exception {
        saveWithReminder(0, ReminderMode.SAME_DAY);
        deliver(alarmFor(ARRIVAL_CHECK));

        List<Notification> posted = notifications.getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals(context.getString(R.string.notification_arrival_title), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Lisbon trip is today!", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping opens the editor for the stored event, which is identified by the "event_id"
        // extra.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(EditorActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(AppLauncher.stored().get(0).id, tap.getStringExtra("event_id"));
    }

    @Test
    public void aDayBeforeReminderIsCheckedOnTheDayBefore() throws Exception {
        saveWithReminder(3, ReminderMode.DAY_BEFORE);

        // A day-before reminder for an event 3 days out is checked at 09:00 local time two days
        // from today.
        assertEquals(LocalDate.now().plusDays(2).atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                alarm(ARRIVAL_CHECK).triggerAtTime);
    }

    @Test
    public void aDayBeforeReminderDueTodayIsCheckedNowAndPosted() throws Exception {
        // The event is tomorrow, so the day before is today; 09:00 has passed at 14:00, so the
        // check is due at once and posts "is in 1 day".
        saveWithReminder(1, ReminderMode.DAY_BEFORE);
        assertTrue(alarm(ARRIVAL_CHECK).triggerAtTime <= System.currentTimeMillis());
        deliver(alarmFor(ARRIVAL_CHECK));

        List<Notification> posted = notifications.getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Lisbon trip is in 1 day", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void anArrivalAlreadyPostedTodayIsNotPostedAgain() throws Exception {
        saveWithReminder(0, ReminderMode.SAME_DAY);
        Intent check = alarmFor(ARRIVAL_CHECK);
        deliver(check);
        // With the shown notification cleared, delivering the same intent again must post nothing,
        // so the repeat is blocked by a record of today's posting rather than by what is on
        // screen.
        context.getSystemService(NotificationManager.class).cancelAll();
        deliver(check);

        assertEquals(0, notifications.size());
    }

    @Test
    public void aDateChangeRedrawsTheWidgetsAndSchedulesTheNextRefresh() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        widgets.bindAppWidgetId(4, new ComponentName(context, CountdownWidgetProvider.class));
        save("Lisbon trip", LocalDate.now().plusDays(12), CountMode.COUNT_DOWN);
        new WidgetPrefKeys(context, 1).saveConfiguration(4, "Lisbon trip", ThemeMode.LIGHT, BackgroundStyle.CLASSIC, EventSelection.FIXED,
                TimeFormat.LEGACY);
        // Drawn as of yesterday, the widget shows 13 for an event 12 days out; the date-change
        // broadcast then redraws it for today.
        CountdownSupportKt.refreshAllWidgets(context, new TimeSnapshot(ZonedDateTime.now().minusDays(1)));
        assertTrue(widgetTexts(widgets, 4).contains("13"));

        deliver(new Intent(Intent.ACTION_DATE_CHANGED).setComponent(new ComponentName(context, WidgetRefreshReceiver.class)));

        List<String> texts = widgetTexts(widgets, 4);
        assertTrue(texts.toString(), texts.contains("12"));
        // The same delivery also schedules the daily refresh alarm under request code 0.
        assertEquals("com.example.countaway.widget.DAILY_REFRESH", alarmFor(DAILY_REFRESH).getAction());
    }

    @Test
    public void removingTheLastTimeWidgetCancelsItsBoundaryAlarm() throws Exception {
        // A timed event two days ahead at 10:00, cut to the whole hour.
        ZonedDateTime target = ZonedDateTime.now().plusDays(2).withHour(10).truncatedTo(ChronoUnit.HOURS);
        saveTimed("Flight", target);
        ComponentName provider = new ComponentName(context, TimeWidgetProvider.class);
        shadowOf(AppWidgetManager.getInstance(context)).bindAppWidgetId(5, provider);
        new WidgetPrefKeys(context, 1).saveConfiguration(5, "Flight", ThemeMode.LIGHT, BackgroundStyle.MIST, EventSelection.FIXED,
                TimeFormat.FULL_COUNTER);
        // Once a time widget is configured for the event, the date change schedules the boundary
        // refresh.
        deliver(new Intent(Intent.ACTION_DATE_CHANGED).setComponent(new ComponentName(context, WidgetRefreshReceiver.class)));
        assertEquals("com.example.countaway.widget.TIME_TARGET_BOUNDARY", alarmFor(BOUNDARY_REFRESH).getAction());

        // The platform sends APPWIDGET_DISABLED when a provider's last instance is removed;
        // handling it must cancel the boundary alarm.
        deliver(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setComponent(provider));

        assertNull(alarmFor(BOUNDARY_REFRESH));
    }
}
