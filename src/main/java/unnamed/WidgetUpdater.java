/*
 * Keeps the app's home-screen widgets current and schedules the alarms that drive them. Refresh
 * entry points read the stored events and render each time widget through buildTimeWidgetViews,
 * which hands non-legacy counter styles to applyCounterViews. They then scan every configured time
 * widget and set one inexact boundary alarm for the soonest relevant instant, while
 * scheduleDailyRefresh keeps a separate alarm shortly after the next local midnight as long as any
 * widget exists. scheduleArrivalCheck picks the earliest pending reminder across all events and
 * records it in the static nextArrival, so repeated calls can skip an identical alarm. bindWidget
 * stores a configuration for a newly pinned widget and renders it at once; the remaining static
 * helpers parse stored keys, fit text, order events and style dialogs.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.Manifest;
import android.content.DialogInterface;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.brarito.countaway.R;
import com.brarito.countaway.notification.ArrivalNotificationReceiver;
import com.brarito.countaway.ui.EditorActivity;
import com.brarito.countaway.widget.CountdownWidgetProvider;
import com.brarito.countaway.widget.TimeWidgetConfigActivity;
import com.brarito.countaway.widget.TimeWidgetProvider;
import com.brarito.countaway.widget.WidgetRefreshReceiver;

import java.text.NumberFormat;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Schedules widget refreshes and arrival checks, and renders the time widget.
 */
public final class WidgetUpdater {
    // Last arrival check handed to the alarm manager.
    public static RefreshPlan nextArrival;
    /**
     * Three separate instances. The synchronized arrival and bind methods lock on whichever
     * instance they are called through. scheduleArrivalCheck uses defaultInstance to cancel after
     * a failed schedule.
     */
    public static final WidgetUpdater defaultInstance = new WidgetUpdater();
    public static final WidgetUpdater alternateInstance = new WidgetUpdater();
    public static final WidgetUpdater fallbackInstance = new WidgetUpdater();

    /**
     * Picks when to check an event's occurrence on date. Timed events (eventTime and eventZone
     * both set) are judged in the event's zone. If date is today there and the start is not after
     * now, the occurrence is already due: the result is a retry 15 minutes after reminderInstant
     * when that retry is still later the same day, else the current moment. Any other date returns
     * the exact start. Untimed events use 09:00 in now's zone by the same rules. Example: now
     * 10:20 with a reminder sent at 10:10 returns 10:25; with the reminder at 10:00 the retry
     * 10:15 has passed, so now is returned.
     */
    public static ZonedDateTime nextTriggerTime(ZonedDateTime now, LocalDate date, CountdownEvent event, Instant reminderInstant) {
        LocalTime eventTime = event.eventTime;
        ZoneId eventZone = event.eventZone;
        if (eventTime != null && eventZone != null) {
            // now is converted to the event zone so that "today" follows the event's calendar;
            // near midnight the device zone and the event zone can disagree on the date.
            ZonedDateTime nowInZone = now.withZoneSameInstant(eventZone);
            ZonedDateTime eventStart = date.atTime(eventTime).atZone(eventZone);
            if (date.equals(nowInZone.toLocalDate()) && !eventStart.toInstant().isAfter(now.toInstant())) {
                // Already due today: retry 15 minutes after the last reminder, if that is still ahead.
                if (reminderInstant != null) {
                    ZonedDateTime retry = reminderInstant.atZone(eventZone).plusMinutes(15L);
                    // The retry must fall on the same local date as the occurrence. A reminder
                    // sent late in the evening whose retry crosses midnight is ignored, and the
                    // check runs at once instead.
                    if (Objects.equals(retry.toLocalDate(), date) && retry.isAfter(nowInZone)) {
                        return retry;
                    }
                }
                return nowInZone;
            }
            return eventStart;
        }
        // Untimed events have no zone of their own, so the 09:00 check and the "already today"
        // test use the zone carried by now.
        ZonedDateTime morning = date.atTime(LocalTime.of(9, 0)).atZone(now.getZone());
        if (date.equals(now.toLocalDate()) && !morning.isAfter(now)) {
            if (reminderInstant != null) {
                ZonedDateTime retry = reminderInstant.atZone(now.getZone()).plusMinutes(15L);
                if (Objects.equals(retry.toLocalDate(), date) && retry.isAfter(now)) {
                    return retry;
                }
            }
            return now;
        }
        return morning;
    }

    /**
     * Re-renders every placed time widget. The ids come from the manager for TimeWidgetProvider,
     * and the application context is passed on, so everything built downstream references it
     * rather than the caller's context.
     */
    public static void refreshTimeWidgets(Context context, TimeSnapshot snapshot) {
        Context appContext = context.getApplicationContext();
        AppWidgetManager manager = AppWidgetManager.getInstance(appContext);
        int[] ids = manager.getAppWidgetIds(new ComponentName(appContext, TimeWidgetProvider.class));
        updateTimeWidgets(appContext, manager, ids, snapshot);
    }

    /**
     * Captures the current time in the system default zone as the snapshot for a full refresh.
     */
    public static void refreshTimeWidgetsNow(Context context) {
        refreshTimeWidgets(context, new TimeSnapshot(ZonedDateTime.now(Clock.systemDefaultZone())));
    }

    /**
     * Renders the widgets in ids, then schedules the next boundary refresh. ids may be a subset
     * (bindWidget passes a single id), while activeIds is every placed time widget. Rendering uses
     * ids, but the alarm scan below uses activeIds, so updating one widget still leaves an alarm
     * that covers all of them.
     */
    public static void updateTimeWidgets(Context context, AppWidgetManager manager, int[] ids, TimeSnapshot snapshot) {
        ZonedDateTime now = snapshot.now;
        int[] activeIds = manager.getAppWidgetIds(new ComponentName(context, TimeWidgetProvider.class));
        // With no time widgets placed, the boundary alarm is cancelled and no events are read. The
        // cancel finds the alarm only because request code 1, target receiver, action and flags
        // are identical to those used where it is set below; a change to any of them must be made
        // in all three places.
        if (activeIds.length == 0) {
            try {
                AlarmManager alarms = context.getSystemService(AlarmManager.class);
                PendingIntent refresh = PendingIntent.getBroadcast(
                        context,
                        1,
                        new Intent(context, WidgetRefreshReceiver.class).setAction("com.example.countaway.widget.TIME_TARGET_BOUNDARY"),
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                alarms.cancel(refresh);
            } catch (Throwable ignored) {
            }
            return;
        }
        // Events are read once per pass and shared by every widget rendered here. A failed read
        // yields an empty map, so each widget falls back to its message state.
        EventsResult state = new CountawayFileStore(context, 0).readState();
        Context localizedContext = LocaleUtils.withLocale(context, LocaleUtils.currentLocale(context));
        WidgetPrefKeys cache = new WidgetPrefKeys(context, 1);
        SuccessResult success = state instanceof SuccessResult ? (SuccessResult) state : null;
        List events = success != null ? success.events : null;
        Map<String, CountdownEvent> byId;
        if (events != null) {
            // Events are indexed by id in load order, with the map capacity floored at 16. If two
            // events share an id, the later one replaces the earlier.
            int capacity = CollectionUtils.mapCapacity(CollectionUtils.sizeOrDefault(events));
            byId = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
            for (Object item : events) {
                CountdownEvent event = (CountdownEvent) item;
                byId.put(event.id, event);
            }
        } else {
            byId = Collections.emptyMap();
        }
        // Only an FailureResult carries a problem. On success dataError stays null, which
        // buildTimeWidgetViews shows as "choose an event" when no countdown can be computed.
        RestoreError dataError = state instanceof FailureResult ? ((FailureResult) state).problem : null;
        // Shared across this pass, so widgets with the same background, theme darkness and size
        // reuse one rendered bitmap instead of drawing it again.
        HashMap<TimeWidgetBackgroundKey, Bitmap> bitmapCache = new HashMap<>();
        WidgetUpdateAction action = new WidgetUpdateAction(cache, byId, manager, context, localizedContext, dataError, snapshot, bitmapCache);
        // Each widget is updated on its own. A RuntimeException is logged and skipped, so one
        // broken configuration does not stop the other widgets or the alarm scheduling that
        // follows.
        for (int id : ids) {
            try {
                action.accept(id);
            } catch (RuntimeException exception) {
                Log.e("CountAwayTimeWidget", "Failed to update widget " + id, exception);
            }
        }

        Instant current = now.toInstant();
        BackupLedger triggers = CountdownSupportKt.newLedger();
        // Scan every active time widget, not only the ids updated above.
        for (int id : activeIds) {
            // Widgets without a saved configuration, whose event is gone, or without a computable
            // countdown add no trigger.
            WidgetConfiguration config = cache.loadConfiguration(id);
            if (config == null) {
                continue;
            }
            TimeFormat format = config.timeFormat;
            CountdownEvent event = byId.get(config.eventId);
            if (event == null) {
                continue;
            }
            TimedEventCount count = WidgetRenderer.timedCountdown(event, now);
            if (count == null) {
                continue;
            }
            Instant target = count.target.toInstant();
            if (target == null) {
                continue;
            }
            // The target instant becomes a trigger only for repeating events and for the
            // FULL_COUNTER style. A one-off event in another style contributes only what the
            // switch below adds.
            if (event.repeatRule != RepeatRule.NONE || format == TimeFormat.FULL_COUNTER) {
                triggers.add(target);
            }
            // Hours to the target, truncated toward zero and negative once the target has passed.
            // Only its magnitude is used, for the 999-hour check.
            long signedHours = Duration.between(current, target).toHours();
            // Formats showing hour-based values also refresh at the next whole hour.
            switch (format.ordinal()) {
                case 0:
                    break;
                case 1:
                case 3:
                    triggers.add(current.truncatedTo(ChronoUnit.HOURS).plusSeconds(3600L));
                    break;
                case 2:
                    if (Math.abs(signedHours) >= 999L) {
                        triggers.add(current.truncatedTo(ChronoUnit.HOURS).plusSeconds(3600L));
                    }
                    break;
                default:
                    WidgetStateLambda.fail();
                    return;
            }
        }
        // The collected triggers go through normalizeLedger and are filtered by a predicate bound to
        // current, and the smallest survivor is taken. minOrNull gives null when nothing passes,
        // and then the boundary alarm is cancelled.
        BackupLedger pending = CountdownSupportKt.normalizeLedger(triggers);
        Instant nextTrigger = (Instant) MinFinder.findMin(
                new FilteredSequence(new IterableWrapper(pending), true, new TimeFilter(now, 6)));
        if (nextTrigger == null) {
            try {
                AlarmManager alarms = context.getSystemService(AlarmManager.class);
                PendingIntent refresh = PendingIntent.getBroadcast(
                        context,
                        1,
                        new Intent(context, WidgetRefreshReceiver.class).setAction("com.example.countaway.widget.TIME_TARGET_BOUNDARY"),
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                alarms.cancel(refresh);
            } catch (Throwable ignored) {
            }
            return;
        }
        // toEpochMilli throws ArithmeticException for instants too far out to fit a long of
        // milliseconds. That case returns without changing any alarm already set.
        Long triggerMillis;
        try {
            triggerMillis = nextTrigger.toEpochMilli();
        } catch (Throwable exception) {
            triggerMillis = null;
        }
        if (triggerMillis == null) {
            return;
        }
        // setWindow asks for delivery anywhere within 15 minutes (900000 ms) after triggerMillis.
        // The RTC type does not wake the device, so a sleeping device gets the refresh later. A
        // failure is only logged, and the widgets then have no boundary refresh until the next
        // pass.
        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        Throwable scheduleFailure = null;
        try {
            PendingIntent refresh = PendingIntent.getBroadcast(
                    context,
                    1,
                    new Intent(context, WidgetRefreshReceiver.class).setAction("com.example.countaway.widget.TIME_TARGET_BOUNDARY"),
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            alarms.setWindow(AlarmManager.RTC, triggerMillis, 900000L, refresh);
        } catch (Throwable exception) {
            scheduleFailure = exception;
        }
        if (scheduleFailure != null) {
            Log.w("CountAwayTimeWidget", "Timed boundary refresh unavailable", scheduleFailure);
        }
    }

    /**
     * Builds the widest text a running clock can reach for this span, used only for sizing: a
     * minus sign, the hour digits, then two two-digit fields, all filled with 8. The hour field
     * width comes from the hour count plus 48, with at least two digits, so the text keeps room
     * for the count to grow by two more days. Example: 100 hours apart gives 148, three digits, so
     * the result is -888:88:88; 30 hours gives 78 and -88:88:88.
     */
    public static String buildPlaceholderTime(Instant now, Instant target) {
        long elapsedHours = Math.abs(Duration.between(now, target).getSeconds()) / 3600L;
        int digits = Math.max(2, String.valueOf(elapsedHours + 48L).length());
        char[] digitChars = new char[digits];
        for (int i = 0; i < digits; i++) {
            digitChars[i] = '8';
        }
        return "-" + new String(digitChars) + ":88:88";
    }

    /**
     * True only when three conditions hold. The app may post notifications, notifications are
     * enabled for the app, and the arrival channel is either not created yet (null) or not at
     * importance 0 (NotificationManager.IMPORTANCE_NONE), the level a channel turned off by the
     * user has.
     */
    public static boolean canPostArrivalNotifications(Context context) {
        if (!canPostNotifications(context)) {
            return false;
        }
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        if (!notifications.areNotificationsEnabled()) {
            return false;
        }
        NotificationChannel channel = notifications.getNotificationChannel("countdown_arrivals");
        return channel == null || channel.getImportance() != 0;
    }

    /**
     * Cancels the midnight refresh. Request code 0, receiver, action and flags must match
     * scheduleDailyRefresh for the cancel to find its alarm. Any failure, such as a missing system
     * service, is swallowed.
     */
    public static void cancelDailyRefresh(Context context) {
        try {
            AlarmManager alarms = context.getSystemService(AlarmManager.class);
            PendingIntent refresh = PendingIntent.getBroadcast(
                    context,
                    0,
                    new Intent(context, WidgetRefreshReceiver.class).setAction("com.example.countaway.widget.DAILY_REFRESH"),
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            alarms.cancel(refresh);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Formats the date with the first locale of the given context's configuration. COUNT_UP events
     * wrap the text in the start-date string; other modes return it bare.
     */
    public static String formatDate(Context context, LocalDate date, CountMode mode, FormatStyle style) {
        String text = date.format(DateTimeFormatter.ofLocalizedDate(style)
                .withLocale(context.getResources().getConfiguration().getLocales().get(0)));
        return mode == CountMode.COUNT_UP ? context.getString(R.string.count_up_start_date_format, text) : text;
    }

    /**
     * Maps EventType by ordinal position, so reordering the EventType constants changes the icon
     * each type gets. Only the first nine ordinals are handled.
     */
    public static EventIcon toEventIcon(EventType type) {
        switch (type.ordinal()) {
            case 0: return EventIcon.AIRPLANE;
            case 1: return EventIcon.BOOK;
            case 2: return EventIcon.CONFETTI;
            case 3: return EventIcon.CAKE;
            case 4: return EventIcon.HEART;
            case 5: return EventIcon.MUSIC;
            case 6: return EventIcon.HOURGLASS;
            case 7: return EventIcon.CALENDAR;
            case 8: return EventIcon.STAR;
            default:
                WidgetStateLambda.fail();
                return null;
        }
    }

    /**
     * Keeps one alarm one minute after the next midnight in the snapshot's zone while any
     * countdown or time widget is placed, and cancels it otherwise. Example: on day D the trigger
     * is 00:01 on day D+1 in that zone. atStartOfDay gives the first valid time of the day, so in
     * a zone whose midnight is skipped by a clock change the trigger still lands a minute after
     * the day begins.
     */
    public static void scheduleDailyRefresh(Context context, TimeSnapshot snapshot) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        boolean hasCountdownWidget = manager.getAppWidgetIds(new ComponentName(context, CountdownWidgetProvider.class)).length > 0;
        // hasTimeWidget is true when either widget family has at least one instance; it
        // short-circuits once a countdown widget is found.
        boolean hasTimeWidget = hasCountdownWidget || manager.getAppWidgetIds(new ComponentName(context, TimeWidgetProvider.class)).length > 0;
        if (!hasTimeWidget) {
            cancelDailyRefresh(context);
            return;
        }
        Long triggerMillis;
        try {
            triggerMillis = snapshot.today.plusDays(1L)
                    .atStartOfDay(snapshot.zone).plusMinutes(1L).toInstant().toEpochMilli();
        } catch (Throwable exception) {
            triggerMillis = null;
        }
        // If the trigger cannot be computed, or the alarm below cannot be set, the old alarm is
        // cancelled rather than left pointing at a past day.
        if (triggerMillis == null) {
            cancelDailyRefresh(context);
            return;
        }
        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        Throwable scheduleFailure = null;
        try {
            PendingIntent refresh = PendingIntent.getBroadcast(
                    context,
                    0,
                    new Intent(context, WidgetRefreshReceiver.class).setAction("com.example.countaway.widget.DAILY_REFRESH"),
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            // Inexact 15-minute RTC window, like the boundary alarm, so delivery may come up to 15
            // minutes after 00:01 and waits until the device is awake.
            alarms.setWindow(AlarmManager.RTC, triggerMillis, 900000L, refresh);
        } catch (Throwable exception) {
            scheduleFailure = exception;
        }
        if (scheduleFailure != null) {
            cancelDailyRefresh(context);
        }
    }

    public static void scheduleDailyRefreshNow(Context context) {
        scheduleDailyRefresh(context, new TimeSnapshot(ZonedDateTime.now(Clock.systemDefaultZone())));
    }

    /**
     * Finds nearly the largest text size, up to maxSize, at which text fits availableWidth and
     * availableHeight in pixels. Ten halvings narrow the gap between a size known to fit (starting
     * at 0) and one known not to (starting at maxSize), so the result is within maxSize/1024 of
     * the limit. Example with maxSize 20: candidate 10 fits, then 15 fails, then 12.5 fits, and so
     * on. The lower bound is returned, so maxSize itself is never returned, and the result is 0
     * when no candidate fits.
     */
    public static float fitTextSize(String text, Typeface typeface, DisplayMetrics metrics, int availableWidth, int availableHeight, float maxSize) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        // Tabular figures give every digit the same advance in fonts that support the feature, so
        // a measurement of placeholder digits holds for any digits.
        paint.setFontFeatureSettings("tnum");
        float minSize = 0.0f;
        float sizeSp = maxSize;
        // Binary search for the largest size that fits both bounds.
        for (int i = 0; i < 10; i++) {
            float candidate = (minSize + sizeSp) / 2.0f;
            // Each candidate is in scaled pixels and is converted to pixels before measuring.
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, candidate, metrics));
            Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
            float width = paint.measureText(text);
            // Ascent is negative, so descent minus ascent is the full line height in pixels,
            // without extra leading.
            int height = metricsInt.descent - metricsInt.ascent;
            if (width <= availableWidth && height <= availableHeight) {
                minSize = candidate;
            } else {
                sizeSp = candidate;
            }
        }
        return minSize;
    }

    /**
     * Only EventType ordinals 7 and 8 have an EventKind. Every other type returns null, which
     * callers must handle.
     */
    public static EventKind toEventType(EventType type) {
        int ordinal = type.ordinal();
        if (ordinal == 7) {
            return EventKind.EVENT;
        }
        if (ordinal == 8) {
            return EventKind.CUSTOM;
        }
        return null;
    }

    /**
     * Classifies a widget size. Short and wide (height under 70, width at least 110) is tested
     * first. Any other narrow or short size is COMPACT, and the rest split into STANDARD and LARGE
     * at 180 wide by 120 tall. Examples: 150x60 is SHORT, 100x200 is COMPACT, 150x150 is STANDARD
     * and 200x130 is LARGE.
     */
    public static EventTextStyle widgetSizeClass(int width, int height) {
        if (height < 70 && width >= 110) {
            return EventTextStyle.SHORT;
        }
        if (width < 110 || height < 70) {
            return EventTextStyle.COMPACT;
        }
        return (width < 180 || height < 120) ? EventTextStyle.STANDARD : EventTextStyle.LARGE;
    }

    /**
     * Looks up a WidgetFamily by its stored key with a linear scan. A null key means DAYS, but an
     * unknown non-null key returns null, so callers still need a default.
     */
    public static WidgetFamily parseWidgetFamily(String key) {
        if (key == null) {
            return WidgetFamily.DAYS;
        }
        EnumList entries = WidgetFamily.ENTRIES;
        SequenceIterator iterator = Helpers.createHolder(entries, entries);
        while (iterator.hasNext()) {
            WidgetFamily value = (WidgetFamily) iterator.next();
            if (value.key.equals(key)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Same linear scan for TimeFormat. A null or unknown key returns null, so callers must supply
     * a default.
     */
    public static TimeFormat parseCounterStyle(String key) {
        EnumList entries = TimeFormat.ENTRIES;
        SequenceIterator iterator = Helpers.createHolder(entries, entries);
        while (iterator.hasNext()) {
            TimeFormat value = (TimeFormat) iterator.next();
            if (value.key.equals(key)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Same scan for EventIcon; a null or unknown key returns null.
     */
    public static EventIcon parseEventIcon(String key) {
        EnumList entries = EventIcon.ENTRIES;
        SequenceIterator iterator = Helpers.createHolder(entries, entries);
        while (iterator.hasNext()) {
            EventIcon value = (EventIcon) iterator.next();
            if (value.key.equals(key)) {
                return value;
            }
        }
        return null;
    }

    /**
     * An unknown or null key falls back to ThemeMode.SYSTEM, so a stale stored value still gives
     * a usable appearance.
     */
    public static ThemeMode parseZoneMode(String key) {
        EnumList entries = ThemeMode.ENTRIES;
        SequenceIterator iterator = Helpers.createHolder(entries, entries);
        ThemeMode mode = null;
        while (iterator.hasNext()) {
            ThemeMode value = (ThemeMode) iterator.next();
            if (value.key.equals(key)) {
                mode = value;
                break;
            }
        }
        return mode == null ? ThemeMode.SYSTEM : mode;
    }

    /**
     * An unknown or null key falls back to CLASSIC. buildTimeWidgetViews substitutes HORIZON
     * instead when a configuration has no background.
     */
    public static BackgroundStyle parseBackgroundStyle(String key) {
        EnumList entries = BackgroundStyle.ENTRIES;
        SequenceIterator iterator = Helpers.createHolder(entries, entries);
        BackgroundStyle style = null;
        while (iterator.hasNext()) {
            BackgroundStyle value = (BackgroundStyle) iterator.next();
            if (value.key.equals(key)) {
                style = value;
                break;
            }
        }
        return style == null ? BackgroundStyle.CLASSIC : style;
    }

    /**
     * Before API level 33 notifications need no runtime permission. From 33 on, POST_NOTIFICATIONS
     * must be granted.
     */
    public static boolean canPostNotifications(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Scales the counter font so the widest possible text for this span fits the widget width. The
     * placeholder is measured at maxSizeSp, and text width grows in proportion to size. So the
     * size is multiplied by available width over measured width, then by a margin of 0.94 (0.80 at
     * font scale 1.6 and above), and capped at maxSizeSp. Example: 200 px available and a
     * placeholder 400 px wide at 40 sp give 40 x 0.5 x 0.94 = 18.8 sp.
     */
    public static float fitCounterTextSize(Context context, int widgetWidthDp, int horizontalPaddingDp, float maxSizeSp, Instant now, Instant target) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        String worstCase = buildPlaceholderTime(now, target);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
        paint.setFontFeatureSettings("tnum");
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, maxSizeSp, metrics));
        // Scale the widest possible counter text to the usable widget width.
        int availableDp = Integer.max(1, widgetWidthDp - horizontalPaddingDp * 2 - 4);
        float availablePx = availableDp * metrics.density;
        float jitterSafety = context.getResources().getConfiguration().fontScale >= 1.6f ? 0.80f : 0.94f;
        float fittedSp = availablePx / Float.max(1.0f, paint.measureText(worstCase)) * maxSizeSp * jitterSafety;
        return fittedSp > maxSizeSp ? maxSizeSp : fittedSp;
    }

    /**
     * Restyles the buttons of a dialog that has already been shown; AlertDialog.getButton returns
     * null before that, and then nothing changes. The positive button gets a 44 dp minimum height,
     * 14 dp side padding, and a background and text color chosen by tone: ordinal 0 is primary, 1
     * destructive. The negative and neutral buttons only lose all-caps. Ids -1, -2 and -3 are
     * DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE and BUTTON_NEUTRAL.
     */
    public static void styleDialogButtons(AlertDialog dialog, ActionTone positiveTone) {
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positive == null) {
            return;
        }
        Context context = dialog.getContext();
        int horizontal = (int) (context.getResources().getDisplayMetrics().density * 14.0f);
        positive.setAllCaps(false);
        positive.setMinHeight((int) (context.getResources().getDisplayMetrics().density * 44.0f));
        positive.setPadding(horizontal, 0, horizontal, 0);
        switch (positiveTone.ordinal()) {
            case 0:
                positive.setBackgroundResource(R.drawable.button_primary);
                positive.setTextColor(context.getColor(R.color.on_accent));
                break;
            case 1:
                positive.setBackgroundResource(R.drawable.button_destructive);
                positive.setTextColor(context.getColor(R.color.danger));
                break;
            default:
                WidgetStateLambda.fail();
                return;
        }
        TextView negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negative != null) {
            negative.setAllCaps(false);
        }
        TextView neutral = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        if (neutral != null) {
            neutral.setAllCaps(false);
        }
    }

    /**
     * Shorthand for the accent tone.
     */
    public static void styleAccentDialogButtons(AlertDialog dialog) {
        styleDialogButtons(dialog, ActionTone.ACCENT);
    }

    /**
     * Builds the RemoteViews for one time widget from its size, configuration and event. It picks
     * the compact or live layout, sizes padding and text from a layout plan, resets optional
     * views, and sets background and colors. It then fills one of three states. With no countdown
     * it shows a message with a configure or data-error tap. Non-legacy styles are drawn through
     * applyCounterViews. LEGACY shows either a live chronometer within about 180 days or a day
     * count plus a rolling sub-day clock. attachClick controls whether tap PendingIntents are set.
     */
    public static RemoteViews buildTimeWidgetViews(Context context, Context localizedContext, int appWidgetId, WidgetConfiguration config, CountdownEvent event, RestoreError dataError, TimeSnapshot snapshot, int minWidth, int minHeight, HashMap<TimeWidgetBackgroundKey, Bitmap> bitmapCache, boolean attachClick) {
        ZonedDateTime now = snapshot.now;
        TimeFormat counterStyle = config != null ? config.timeFormat : null;
        if (counterStyle == null) {
            counterStyle = TimeFormat.LEGACY;
        }
        float fontScale = localizedContext.getResources().getConfiguration().fontScale;
        // The compact layout is used below 70 in height for LEGACY and below 110 for the other
        // styles. shortHeightAspect separately marks heights under 110 for the icon-versus-logo
        // choice.
        boolean compactLayout = minHeight < (counterStyle == TimeFormat.LEGACY ? 70 : 110);
        boolean shortHeightAspect = minHeight < 110;
        RemoteViews views = new RemoteViews(context.getPackageName(), compactLayout ? R.layout.widget_time_compact : R.layout.widget_time_live);
        int width = Integer.max(1, minWidth);
        int height = Integer.max(1, minHeight);
        boolean largeAppFontScale = fontScale >= 1.6f;

        // Each plan value is picked from width, height and font-scale bands, in constructor order.
        // Example: 250 by 120 at font scale 1.0 gives 15, 10, 1, 14.0, 11.0, 38.0, false, false,
        // false, false. At height 60 the first two become 7 and 2.
        TimeWidgetLayoutPlan layout = new TimeWidgetLayoutPlan(
                height < 70 ? 7 : width < 185 ? 10 : 15,
                height < 70 ? 2 : height < 110 ? 8 : height >= 146 ? 13 : 10,
                width < 200 && height >= 155 ? 3 : height >= 132 ? 2 : 1,
                height < 70 ? (largeAppFontScale ? 8.0f : 10.0f) : (!largeAppFontScale && height >= 110) ? 14.0f : 12.0f,
                largeAppFontScale ? 10.0f : 11.0f,
                height < 70 ? (largeAppFontScale ? 11.0f : fontScale >= 1.3f ? 16.0f : 22.0f) : height < 110 ? 32.0f : width < 185 ? 37.0f : height < 150 ? 38.0f : (width >= 300 && height >= 195) ? 48.0f : 43.0f,
                height >= 160 && (!largeAppFontScale || height >= 230 || (height >= 205 && width >= 255)),
                height >= 130,
                (width >= 210 && height >= 158) || (height >= 55 && height < 110 && width >= 210 && fontScale < 1.6f),
                width >= 260 && height >= 205 && fontScale < 1.4f);
        DisplayMetrics displayMetrics = localizedContext.getResources().getDisplayMetrics();
        // Plan paddings are in dp and are converted with the display density, because
        // setViewPadding takes pixels.
        int horizontalPadding = CountdownSupportKt.roundFloat(layout.horizontalPaddingDp * displayMetrics.density);
        int verticalPadding = CountdownSupportKt.roundFloat(layout.verticalPaddingDp * displayMetrics.density);
        // With large font scales, short wide live layouts shift their content up a little.
        int contentNudge = minWidth >= 200 && minHeight >= 70 && minHeight < 110 && localizedContext.getResources().getConfiguration().fontScale >= 1.6f ? CountdownSupportKt.roundFloat(4.0f * displayMetrics.density) : 0;
        views.setViewPadding(R.id.timeWidgetContent, horizontalPadding, verticalPadding - contentNudge, horizontalPadding, verticalPadding + contentNudge);
        views.setInt(R.id.timeWidgetTitle, "setMaxLines", layout.titleLines);
        views.setTextViewTextSize(R.id.timeWidgetTitle, TypedValue.COMPLEX_UNIT_SP, layout.titleSizeSp);
        views.setTextViewTextSize(R.id.timeWidgetDate, TypedValue.COMPLEX_UNIT_SP, layout.dateSizeSp);
        if (!compactLayout) {
            // Only the live layout's date gets a line limit: two lines for LEGACY, one for other
            // styles.
            views.setInt(R.id.timeWidgetDate, "setMaxLines", counterStyle == TimeFormat.LEGACY ? 2 : 1);
        }
        views.setViewVisibility(R.id.timeWidgetDate, layout.showDate ? View.VISIBLE : View.GONE);
        // The zone and sub-day views are touched only when the live layout is in use, here and in
        // the branches below.
        if (!compactLayout) {
            views.setViewVisibility(R.id.timeWidgetZone, View.GONE);
            views.setViewVisibility(R.id.timeWidgetSubday, View.GONE);
        }
        views.setViewVisibility(R.id.timeWidgetAccentLine, layout.showAccent ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.timeWidgetLiveDot, layout.showLiveIndicator ? View.VISIBLE : View.GONE);
        // Brand logo and mark start hidden and the icon visible. The countdown branch and
        // applyCounterViews switch them as their layout needs.
        views.setViewVisibility(R.id.timeWidgetBrandLogo, View.GONE);
        views.setViewVisibility(R.id.timeWidgetMark, View.GONE);
        views.setViewVisibility(R.id.timeWidgetIcon, View.VISIBLE);
        // Reset the optional long-counter views and descriptions; they are filled in below when used.
        views.setViewVisibility(R.id.timeWidgetLongDays, View.GONE);
        views.setContentDescription(R.id.timeWidgetLongDays, null);
        views.setViewVisibility(R.id.timeWidgetDetailHint, View.GONE);
        views.setContentDescription(R.id.timeWidgetDate, null);

        // A missing configuration, or a missing field in it, falls back to the SYSTEM appearance
        // and the HORIZON background.
        ThemeMode appearance = config != null ? config.appearance : null;
        if (appearance == null) {
            appearance = ThemeMode.SYSTEM;
        }
        BackgroundStyle background = config != null ? config.background : null;
        if (background == null) {
            background = BackgroundStyle.HORIZON;
        }
        WidgetTheme theme = WidgetRenderer.theme(context, appearance, background);
        boolean dark = theme.dark;
        int expanded = theme.secondaryTextColor;
        int onAccent = theme.accentTextColor;
        // The cached bitmap depends on background, darkness and exact size, so widgets differing
        // in any of these are rendered separately. A RuntimeException while rendering is logged,
        // and the view falls back to the background's drawable resource. The failure is not
        // cached, so each later widget with the same key tries again.
        TimeWidgetBackgroundKey bgKey = new TimeWidgetBackgroundKey(background, dark, minWidth, minHeight);
        Bitmap bg;
        try {
            bg = bitmapCache.get(bgKey);
            if (bg == null) {
                bg = WidgetRenderer.backgroundBitmap(context.getApplicationContext(), background, theme.dark, minWidth, minHeight, minWidth <= 320);
                bitmapCache.put(bgKey, bg);
            }
        } catch (RuntimeException exception) {
            Log.w("CountAwayTimeWidget", "Background bitmap unavailable; using native drawable", exception);
            bg = null;
        }
        if (bg == null) {
            views.setImageViewResource(R.id.timeWidgetBackground, background.drawableRes(dark));
        } else {
            views.setImageViewBitmap(R.id.timeWidgetBackground, bg);
        }
        // Icon, accent line and live dot use the accent color of the theme.
        views.setInt(R.id.timeWidgetIcon, "setColorFilter", onAccent);
        views.setInt(R.id.timeWidgetAccentLine, "setColorFilter", onAccent);
        views.setInt(R.id.timeWidgetLiveDot, "setColorFilter", onAccent);
        // The title uses the primary color; caption, date, hint and zone use the secondary color;
        // clock, long-day text, sub-day and fallback use the accent-text color.
        views.setTextColor(R.id.timeWidgetTitle, theme.primaryTextColor);
        views.setTextColor(R.id.timeWidgetCaption, expanded);
        views.setTextColor(R.id.timeWidgetClock, onAccent);
        views.setTextColor(R.id.timeWidgetLongDays, onAccent);
        views.setTextColor(R.id.timeWidgetDetailHint, expanded);
        views.setTextColor(R.id.timeWidgetFallback, onAccent);
        views.setTextColor(R.id.timeWidgetDate, expanded);
        if (!compactLayout) {
            views.setTextColor(R.id.timeWidgetZone, expanded);
            views.setTextColor(R.id.timeWidgetSubday, onAccent);
        }
        // Only events with both a time of day and a zone can be shown.
        CountdownEvent fixedEvent = (event == null || event.eventTime == null || event.eventZone == null) ? null : event;
        TimedEventCount countdown;
        if (fixedEvent != null) {
            // A countdown that throws is treated like no countdown, so the widget shows its
            // message state instead of failing the update.
            try {
                countdown = WidgetRenderer.timedCountdown(fixedEvent, now);
            } catch (Throwable exception) {
                countdown = null;
            }
        } else {
            countdown = null;
        }

        if (countdown == null) {
            // Chooses the message. UNSUPPORTED_SCHEMA asks for a newer app, any other data error
            // gives the general data-error text, and no error means no usable event is chosen;
            // that includes an event that lacks a time or zone.
            int messageId = dataError == RestoreError.UNSUPPORTED_SCHEMA ? R.string.widget_data_newer_version : (dataError != null ? R.string.widget_data_error : R.string.time_widget_choose_event);
            views.setImageViewResource(R.id.timeWidgetIcon, R.drawable.ic_event_calendar);
            views.setTextViewText(R.id.timeWidgetTitle, localizedContext.getString(messageId));
            views.setTextViewText(R.id.timeWidgetCaption, localizedContext.getString(R.string.widget_tap_to_configure));
            views.setViewVisibility(R.id.timeWidgetCaption, View.VISIBLE);
            views.setViewVisibility(R.id.timeWidgetAccentLine, View.GONE);
            views.setViewVisibility(R.id.timeWidgetLiveDot, View.GONE);
            views.setViewVisibility(R.id.timeWidgetClock, View.GONE);
            views.setViewVisibility(R.id.timeWidgetFallback, View.GONE);
            views.setViewVisibility(R.id.timeWidgetDate, View.GONE);
            // For a data error, a tap opens the app's launch activity, or the config activity when
            // the package has none. Otherwise it opens the config activity with the widget id.
            // Each purpose has its own request-code base (500000, 400000, and 300000 for the event
            // tap below) plus the widget id, and a distinct data URI. So PendingIntents for
            // different widgets and purposes do not replace each other.
            if (attachClick) {
                PendingIntent activePendingIntent;
                if (dataError != null) {
                    Intent launch = context.getPackageManager()
                            .getLaunchIntentForPackage(context.getPackageName());
                    if (launch == null) {
                        launch = new Intent(context, TimeWidgetConfigActivity.class);
                    }
                    launch.setData(Uri.parse("countaway://time-widget/" + appWidgetId + "/data-error"));
                    activePendingIntent = PendingIntent.getActivity(context, 500000 + appWidgetId, launch,
                            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    Intent configure = new Intent(context, TimeWidgetConfigActivity.class)
                        .putExtra("appWidgetId", appWidgetId)
                        .setData(Uri.parse("countaway://time-widget/" + appWidgetId + "/configure"));
                    activePendingIntent = PendingIntent.getActivity(context, 400000 + appWidgetId, configure,
                            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                }
                views.setOnClickPendingIntent(R.id.timeWidgetRoot, activePendingIntent);
            }
        } else {
            ZonedDateTime target = countdown.target;
            EventIcon eventIconType = fixedEvent.icon;
            int eventIcon;
            // The icon drawable is chosen by EventIcon ordinal; twelve ordinals are mapped here.
            switch (eventIconType.ordinal()) {
                case 0: eventIcon = R.drawable.ic_event_airplane; break;
                case 1: eventIcon = R.drawable.ic_event_book; break;
                case 2: eventIcon = R.drawable.ic_event_confetti; break;
                case 3: eventIcon = R.drawable.ic_event_cake; break;
                case 4: eventIcon = R.drawable.ic_event_heart; break;
                case 5: eventIcon = R.drawable.ic_event_music; break;
                case 6: eventIcon = R.drawable.ic_event_hourglass; break;
                case 7: eventIcon = R.drawable.ic_event_calendar; break;
                case 8: eventIcon = R.drawable.ic_event_star; break;
                case 9: eventIcon = R.drawable.ic_event_gift; break;
                case 10: eventIcon = R.drawable.ic_event_flag; break;
                case 11: eventIcon = R.drawable.ic_event_pin; break;
                default:
                    WidgetStateLambda.fail();
                    return null;
            }
            views.setImageViewResource(R.id.timeWidgetIcon, eventIcon);
            // Widgets under 110 tall show the event icon; taller ones hide it and show the brand
            // logo. applyCounterViews resets both for non-legacy styles.
            views.setViewVisibility(R.id.timeWidgetIcon, shortHeightAspect ? View.VISIBLE : View.GONE);
            views.setViewVisibility(R.id.timeWidgetBrandLogo, shortHeightAspect ? View.GONE : View.VISIBLE);
            // The title is passed through truncateWithEllipsis with a limit of 512 before it goes
            // into the RemoteViews.
            views.setTextViewText(R.id.timeWidgetTitle, TextDigests.truncateWithEllipsis(fixedEvent.title, 512));
            views.setViewVisibility(R.id.timeWidgetCaption, View.GONE);
            String localDate = CountdownSupportKt.formatDateTime(localizedContext, target);
            // overlap is true when the target's local time occurs twice, as at an autumn clock
            // change, so only the offset tells the two apart. The zone suffix is empty when the
            // target zone equals the snapshot zone and the time is unambiguous. Otherwise it is "
            // · " plus the zone id, and for an overlap also the offset, e.g. " · Europe/Berlin
            // (+02:00)".
            boolean overlap = target.getZone().getRules().getValidOffsets(target.toLocalDateTime()).size() > 1;
            boolean sameZone = Objects.equals(target.getZone(), snapshot.zone);
            String zoneSuffix = (sameZone && !overlap) ? "" : " · " + target.getZone().getId() + (overlap ? " (" + target.getOffset() + ")" : "");
            // The wall-clock and elapsed-realtime readings are taken together, so the chronometer
            // base, in the elapsedRealtime timebase, is elapsedRealtime plus the wall-clock time
            // left. Example: a target two hours ahead with elapsedRealtime at 1,000,000 ms gives a
            // base of 8,200,000 ms.
            Instant snapshotInstant = Instant.now();
            Instant targetMoment = target.toInstant();
            long snapshotElapsed = SystemClock.elapsedRealtime();
            CountMode mode = fixedEvent.countMode;
            Long elapsed;
            try {
                elapsed = Duration.between(snapshotInstant, targetMoment).toMillis();
            } catch (Throwable exception) {
                elapsed = null;
            }
            // A live chronometer is only used within about 180 days of the target.
            TimeWidgetClockPlan clockPlan = null;
            // 180 days is 15,552,000,000 ms. Differences from -180 days through +180 days
            // inclusive get a live clock; anything further, or not representable in milliseconds,
            // does not.
            if (elapsed != null && -15552000000L <= elapsed.longValue() && elapsed.longValue() < 15552000001L) {
                long elapsedMillis = elapsed.longValue();
                // countDown is true only for COUNT_DOWN events. Other modes run the chronometer
                // upward from the same base.
                clockPlan = new TimeWidgetClockPlan(snapshotElapsed + elapsedMillis, mode == CountMode.COUNT_DOWN);
            }
            // longTime puts the zone on its own line in the live layout when the plan shows both
            // zone and date and a counter will appear. The date line then drops the suffix, so the
            // zone is not shown twice.
            boolean longTime = !compactLayout && layout.showZone && layout.showDate
                    && (counterStyle != TimeFormat.LEGACY || clockPlan != null);
            views.setTextViewText(R.id.timeWidgetDate, localDate.concat(longTime ? "" : zoneSuffix));
            if (longTime) {
                String id = target.getZone().getId();
                String offset = target.getOffset().getId();
                // An offset of Z is shown as UTC, others as UTC plus the offset, and a region id
                // is prefixed unless the id is UTC itself. Example: Asia/Tokyo gives "Asia/Tokyo ·
                // UTC+09:00".
                String zone = offset.equals("Z") ? "UTC" : ("UTC" + offset);
                if (!id.equals("UTC")) {
                    zone = id + " · " + zone;
                }
                views.setTextViewText(R.id.timeWidgetZone, zone);
                views.setViewVisibility(R.id.timeWidgetZone, View.VISIBLE);
            }
            // Non-LEGACY styles are drawn by applyCounterViews, which gets the date with its zone
            // suffix for the content description. LEGACY within the 180-day window gets a sized
            // live chronometer. LEGACY beyond it gets a day count plus a sub-day clock.
            if (counterStyle != TimeFormat.LEGACY) {
                applyCounterViews(views, localizedContext, counterStyle, fixedEvent, target, now, clockPlan, layout, minWidth, minHeight, compactLayout, localDate.concat(zoneSuffix), longTime);
            } else if (clockPlan != null) {
                views.setViewVisibility(R.id.timeWidgetClock, View.VISIBLE);
                views.setViewVisibility(R.id.timeWidgetFallback, View.GONE);
                // Sized for the worst-case placeholder between now and the target, so the ticking
                // clock stays within the width as its digits change.
                float clockSize = fitCounterTextSize(localizedContext, minWidth, layout.horizontalPaddingDp, layout.clockMaxSizeSp, snapshotInstant, targetMoment);
                views.setTextViewTextSize(R.id.timeWidgetClock, TypedValue.COMPLEX_UNIT_SP, clockSize);
                views.setChronometer(R.id.timeWidgetClock, clockPlan.elapsedRealtimeBase, null, true);
                views.setChronometerCountDown(R.id.timeWidgetClock, clockPlan.countDown);
            } else {
                long subdayBase = SystemClock.elapsedRealtime();
                boolean countDir = fixedEvent.countMode == CountMode.COUNT_DOWN;
                Duration subdayDuration;
                try {
                    subdayDuration = Duration.between(snapshotInstant, targetMoment);
                } catch (Throwable exception) {
                    subdayDuration = null;
                }
                TimeWidgetLongRangePlan longRange = null;
                if (subdayDuration != null) {
                    Duration signedDuration = subdayDuration;
                    // For count-up events the difference is negated. Positive values then mean
                    // time remaining for count-down events and time elapsed for count-up ones.
                    if (!countDir) {
                        try {
                            signedDuration = subdayDuration.negated();
                        } catch (Throwable exception) {
                            signedDuration = null;
                        }
                    }
                    if (signedDuration != null) {
                        // Split into whole days and a same-signed remainder within the day.
                        long days = signedDuration.getSeconds() / 86400L;
                        long secondsMillis = signedDuration.getSeconds() % 86400L * 1000L;
                        long millisOfDay = signedDuration.getNano() / 1000000L + secondsMillis;
                        if (days < 0L && millisOfDay > 0L) {
                            days = days + 1L;
                            millisOfDay -= 86400000L;
                        }
                        if (days > 0L && millisOfDay < 0L) {
                            days = days - 1L;
                            millisOfDay += 86400000L;
                        }
                        // The rolling clock covers only the part within the day. Counting down,
                        // its base is elapsedRealtime plus that remainder; counting up, it started
                        // that long ago.
                        long clockBase = countDir ? subdayBase + millisOfDay : subdayBase - millisOfDay;
                        longRange = new TimeWidgetLongRangePlan(days, new TimeWidgetClockPlan(clockBase, countDir));
                    }
                }
                // Without a duration the target is too far to express, and a fixed far-target text
                // replaces the clock.
                if (longRange == null) {
                    views.setViewVisibility(R.id.timeWidgetLiveDot, View.GONE);
                    views.setViewVisibility(R.id.timeWidgetClock, View.GONE);
                    views.setViewVisibility(R.id.timeWidgetFallback, View.VISIBLE);
                    views.setTextViewText(R.id.timeWidgetFallback, localizedContext.getString(R.string.time_widget_far_target));
                } else {
                    float layoutScale = localizedContext.getResources().getConfiguration().fontScale;
                    boolean large = layoutScale >= 1.6f;
                    // Rows are revealed by height, with higher thresholds at font scale 1.6 and
                    // above: the rolling clock from 115 (175), the date from 210 (255), the accent
                    // from 165 (235). The expand hint appears only when the rolling clock is
                    // hidden, the widget is at least 100 tall and 200 wide, and the scale is below
                    // 1.6. Example: height 130 at scale 1.0 shows only the rolling clock.
                    boolean showRolling = minHeight >= 115 && (!large || minHeight >= 175);
                    boolean showDate = minHeight >= 210 && (!large || minHeight >= 255);
                    boolean showAccent = minHeight >= 165 && (!large || minHeight >= 235);
                    boolean showHint = !showRolling && minHeight >= 100 && minWidth >= 200 && layoutScale < 1.6f;

                    // The sign is added by hand and the magnitude formatted with the locale's
                    // grouping; e.g. -1234 days becomes "-1,234" in an English locale.
                    String daysText = (longRange.signedDays < 0L ? "-" : "") + NumberFormat.getIntegerInstance(localizedContext.getResources().getConfiguration().getLocales().get(0)).format(Math.abs(longRange.signedDays));
                    String label = localizedContext.getString(R.string.time_widget_long_days, daysText);
                    views.setTextViewText(R.id.timeWidgetLongDays, label);
                    // Starting size by height and scale: 11 when under 70 tall at large scale, 18
                    // when under 70 otherwise, and 16 under 110 at large scale. Taller widgets get
                    // 20 at large scale, 27 below 120, and 30 from 120 up.
                    float longTextSize = 11.0f;
                    if (minHeight >= 70 || !large) {
                        if (minHeight < 70) {
                            longTextSize = 18.0f;
                        } else if (minHeight < 110 && large) {
                            longTextSize = 16.0f;
                        } else {
                            longTextSize = large ? 20.0f : minHeight < 120 ? 27.0f : 30.0f;
                        }
                    }
                    DisplayMetrics longMetrics = localizedContext.getResources().getDisplayMetrics();
                    Paint longPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    longPaint.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
                    longPaint.setFontFeatureSettings("tnum");
                    longPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, longTextSize, longMetrics));
                    int textWidth = Integer.max(1, minWidth - layout.horizontalPaddingDp * 2 - 4);
                    // Same proportional fit as fitCounterTextSize, but measured on the actual
                    // label: usable pixels over measured width, times the start size and 0.94,
                    // capped at the start size.
                    float fittedSize = textWidth * longMetrics.density * longTextSize / Float.max(1.0f, longPaint.measureText(label)) * 0.94f;
                    views.setTextViewTextSize(R.id.timeWidgetLongDays, TypedValue.COMPLEX_UNIT_SP, fittedSize > longTextSize ? longTextSize : fittedSize);
                    views.setViewVisibility(R.id.timeWidgetLongDays, View.VISIBLE);
                    views.setViewVisibility(R.id.timeWidgetAccentLine, showAccent ? View.VISIBLE : View.GONE);
                    views.setViewVisibility(R.id.timeWidgetDate, showDate ? View.VISIBLE : View.GONE);
                    if (!compactLayout) {
                        views.setViewVisibility(R.id.timeWidgetZone, View.GONE);
                    }
                    views.setViewVisibility(R.id.timeWidgetClock, showRolling ? View.VISIBLE : View.GONE);
                    views.setViewVisibility(R.id.timeWidgetLiveDot, (showRolling && layout.showLiveIndicator) ? View.VISIBLE : View.GONE);
                    views.setViewVisibility(R.id.timeWidgetFallback, View.GONE);
                    views.setViewVisibility(R.id.timeWidgetDetailHint, showHint ? View.VISIBLE : View.GONE);
                    if (showHint) {
                        views.setTextViewText(R.id.timeWidgetDetailHint, localizedContext.getString(R.string.time_widget_expand_details));
                    }
                    if (showRolling) {
                        float rollingTextSize = large ? 16.0f : minHeight < 150 ? 18.0f : 23.0f;
                        // The rolling clock never exceeds one day, so size it for a 36 hour span.
                        Instant rangeTarget = snapshotInstant.plusSeconds(129600L);
                        float fittedRollingSize = fitCounterTextSize(localizedContext, minWidth, layout.horizontalPaddingDp, rollingTextSize, snapshotInstant, rangeTarget);
                        views.setTextViewTextSize(R.id.timeWidgetClock, TypedValue.COMPLEX_UNIT_SP, fittedRollingSize);
                        views.setChronometer(R.id.timeWidgetClock, longRange.subdayClock.elapsedRealtimeBase, null, true);
                        views.setChronometerCountDown(R.id.timeWidgetClock, longRange.subdayClock.countDown);
                    }
                }
            }
            if (attachClick) {
                // The id goes through shortenKey before it is placed in the extra and the data
                // URI, so both carry the shortened form rather than event.id.
                String safeEventId = TextDigests.shortenKey(fixedEvent.id);
                Intent open = new Intent(context, EditorActivity.class)
                        .putExtra("event_id", safeEventId)
                        .setData(Uri.parse("countaway://time-widget/" + appWidgetId + "/event/" + safeEventId));
                views.setOnClickPendingIntent(R.id.timeWidgetRoot, PendingIntent.getActivity(context, 300000 + appWidgetId, open,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            }
        }
        return views;
    }

    /**
     * Fills the live views for non-LEGACY styles. It derives a calendar breakdown for FULL_COUNTER
     * and decides whether static text (snapshotOnly) replaces the chronometer. It computes title,
     * date and padding sizes and how much height is left for the counter. It then writes the
     * FULL_COUNTER text, the DAYS_HOURS or hour-count text, or a sized chronometer. eventDrillDown
     * feeds the date's content description, detailsShown reserves room for the caller's zone line,
     * and shortHeight is the caller's compact-layout flag.
     */
    public static void applyCounterViews(RemoteViews views, Context context, TimeFormat style, CountdownEvent event, ZonedDateTime target, ZonedDateTime now, TimeWidgetClockPlan clockPlan, TimeWidgetLayoutPlan layout,
            int width, int height, boolean shortHeight, String eventDrillDown, boolean detailsShown) {
        CountMode mode = event.countMode;
        float fontScale = context.getResources().getConfiguration().fontScale;
        boolean largeFontScale = fontScale >= 1.6f;
        int padding = layout.horizontalPaddingDp;
        TimeWidgetCalendarReading calendar;
        // The span runs from the earlier to the later instant in the target's zone, so months and
        // days follow that zone's calendar. Whole months come from the year and month fields and
        // drop by one when adding them overshoots. Example: from 10:00 on day 15 to 09:00 on day
        // 15 fourteen months later, 14 months overshoots by an hour. So 13 remain, 1 year and 1
        // month, and the leftover seconds give the final month's length minus one as days, plus 23
        // hours and 0 minutes.
        if (style == TimeFormat.FULL_COUNTER) {
            boolean remaining = target.isAfter(now);
            ZonedDateTime nowInZone = now.withZoneSameInstant(target.getZone());
            ZonedDateTime from = remaining ? nowInZone : target;
            ZonedDateTime to = remaining ? target : nowInZone;
            long totalMonths = ((long) to.getYear() - from.getYear()) * 12L + to.getMonthValue() - from.getMonthValue();
            if (from.plusMonths(totalMonths).isAfter(to)) {
                totalMonths--;
            }
            long seconds = Duration.between(from.plusMonths(totalMonths), to).getSeconds();
            calendar = new TimeWidgetCalendarReading(totalMonths / 12L, totalMonths % 12L, seconds / 86400L, seconds / 3600L % 24L, seconds / 60L % 60L, remaining);
        } else {
            calendar = null;
        }
        Instant targetMoment = target.toInstant();
        Instant nowInstant = now.toInstant();
        long roundedHours = Duration.between(nowInstant, targetMoment).toHours();
        // Static text is also forced when no live clock exists (beyond 180 days), or when a narrow
        // widget, under 220, is 1000 hours or more from the target.
        boolean overflowRisk = clockPlan == null || (width < 220 && Math.abs(roundedHours) >= 1000L);
        boolean dayHourSnapshotOnly = style == TimeFormat.DAYS_HOURS;
        // Static text replaces the live clock for day/hour and calendar counters, and when the clock would overflow.
        boolean snapshotOnly = dayHourSnapshotOnly || calendar != null || overflowRisk;

        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        NumberFormat numbers = NumberFormat.getIntegerInstance(locale);
        float maxSizeSp;
        // Counter size cap: the plan's clock size from height 70 up. Below 70 it is 8.5 or 10 at
        // font scale 1.6 and above, 15 at 1.3 and above, else 20.
        if (height >= 70) {
            maxSizeSp = layout.clockMaxSizeSp;
        } else if (largeFontScale) {
            maxSizeSp = height < 53 ? 8.5f : 10.0f;
        } else if (fontScale >= 1.3f) {
            maxSizeSp = 15.0f;
        } else {
            maxSizeSp = 20.0f;
        }
        int labelRes = mode == CountMode.COUNT_UP ? R.string.widget_event_from : R.string.widget_event_target;
        // The date line uses the full zoned label when the plan shows a date and a short localized
        // date otherwise. It is wrapped in the "from" string for count-up events and the "target"
        // string for others. The content description uses the caller's full text with its zone
        // suffix.
        String startLabel = target.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT).withLocale(locale));
        String startLine = context.getString(labelRes, layout.showDate ? CountdownSupportKt.formatDateTime(context, target) : startLabel);
        String contentDescription = context.getString(labelRes, eventDrillDown);
        // Static text does not advance by itself, so its description also states the moment it was
        // computed.
        if (snapshotOnly) {
            String stamp = context.getString(R.string.widget_snapshot_stamp, CountdownSupportKt.formatDateTime(context, now));
            contentDescription = contentDescription + ". " + stamp;
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Width for the counter and date text, in pixels: widget width minus padding on both sides
        // and 3 more, floored at 1 before converting.
        int availableWidth = CountdownSupportKt.roundFloat(Integer.max(1, width - padding * 2 - 3) * displayMetrics.density);
        float titleSize;
        // Title size is 11 (9 at large scale) in the compact layout from height 70, and 7 in the
        // compact layout below 70 at large scale. Otherwise it is the plan size. Two title lines
        // are allowed only in the live layout from height 160 at normal scale, and then at most
        // the plan's count.
        if (shortHeight && height >= 70) {
            titleSize = largeFontScale ? 9.0f : 11.0f;
        } else if (shortHeight && largeFontScale) {
            titleSize = 7.0f;
        } else {
            titleSize = layout.titleSizeSp;
        }
        int titleLines;
        if (!shortHeight && height >= 160 && !largeFontScale) {
            titleLines = Math.min(layout.titleLines, 2);
        } else {
            titleLines = 1;
        }
        int verticalPadding;
        // Vertical padding in dp: 4 in the compact layout from height 70, 1 in the compact layout
        // below that, else the plan value. It replaces the padding and nudge the caller set.
        if (shortHeight && height >= 70) {
            verticalPadding = 4;
        } else if (shortHeight) {
            verticalPadding = 1;
        } else {
            verticalPadding = layout.verticalPaddingDp;
        }
        boolean showAccent = layout.showAccent && height >= 180 && !largeFontScale;
        Typeface sans = Typeface.create("sans-serif", Typeface.NORMAL);
        Typeface condensed = Typeface.create("sans-serif-condensed", Typeface.BOLD);
        // Date text starts at 5.5 (large scale, under 53 tall), 6.5 (large scale, compact), 8
        // (compact) or the plan size, then shrinks to fit the width; no height bound applies.
        float targetDateSize = largeFontScale && height < 53 ? 5.5f : largeFontScale && shortHeight ? 6.5f : shortHeight ? 8.0f : layout.dateSizeSp;
        float startDateSize = fitTextSize(startLine, sans, displayMetrics, availableWidth, Integer.MAX_VALUE, targetDateSize);
        int titleHeight = measureTextHeight(Typeface.create("sans-serif-medium", Typeface.NORMAL), titleSize, displayMetrics);
        int startDateHeight = measureTextHeight(sans, startDateSize, displayMetrics);
        float minTitleArea = shortHeight ? 16 : 20;
        // The header is the taller of a minimum title area (16 dp compact, 20 dp otherwise) and
        // the title lines' height, plus the date line.
        int headerHeight = Math.max(CountdownSupportKt.roundFloat(displayMetrics.density * minTitleArea), titleHeight * titleLines) + startDateHeight;
        // Everything around the counter, in pixels: top and bottom padding, plus 2 dp of spacing
        // (compact) or 18 dp, the header, 12 dp for the accent line when shown, and a 10 sp line
        // plus 2 dp when the zone line is shown.
        int fixedHeight = CountdownSupportKt.roundFloat((verticalPadding * 2 + (shortHeight ? 2 : 18)) * displayMetrics.density) + headerHeight
                + (showAccent ? CountdownSupportKt.roundFloat(displayMetrics.density * 12.0f) : 0)
                + (detailsShown ? measureTextHeight(sans, 10.0f, displayMetrics) + CountdownSupportKt.roundFloat(displayMetrics.density * 2.0f) : 0);
        // Height left for the counter text.
        int fixedAreaHeight = CountdownSupportKt.roundFloat(height * displayMetrics.density) - fixedHeight - CountdownSupportKt.roundFloat(displayMetrics.density * 2.0f);
        if (fixedAreaHeight < 1) {
            fixedAreaHeight = 1;
        }
        // The sub-day line gets its own view only under these conditions. There must be a calendar
        // reading with both a part of a day or longer and a nonzero hour or minute. The widget
        // must be at least 120 tall (175 at large scale) with at least 35 dp left for the counter.
        boolean splitLayout = calendar != null && (calendar.hours > 0L || calendar.minutes > 0L) && height >= (largeFontScale ? 175 : 120)
                && fixedAreaHeight >= CountdownSupportKt.roundFloat(35.0f * displayMetrics.density)
                && (calendar.years > 0L || calendar.months > 0L || calendar.days > 0L);
        views.setViewVisibility(R.id.timeWidgetBrandLogo, View.GONE);
        views.setViewVisibility(R.id.timeWidgetIcon, View.VISIBLE);
        boolean showMark;
        // The mark shows on widgets at least 144 wide at normal scale. In the compact layout it
        // shows only when the title after truncation is 16 characters or fewer.
        if (width >= 144 && !largeFontScale) {
            showMark = !shortHeight || TextDigests.truncateWithEllipsis(event.title, 512).length() <= 16;
        } else {
            showMark = false;
        }
        views.setViewVisibility(R.id.timeWidgetMark, showMark ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.timeWidgetLiveDot, View.GONE);
        views.setViewVisibility(R.id.timeWidgetFallback, View.GONE);
        views.setViewVisibility(R.id.timeWidgetAccentLine, showAccent ? View.VISIBLE : View.GONE);
        int contentHorizontalPadding = CountdownSupportKt.roundFloat(padding * displayMetrics.density);
        int contentVerticalPadding = CountdownSupportKt.roundFloat(verticalPadding * displayMetrics.density);
        views.setViewPadding(R.id.timeWidgetContent, contentHorizontalPadding, contentVerticalPadding, contentHorizontalPadding, contentVerticalPadding);
        views.setTextViewTextSize(R.id.timeWidgetTitle, TypedValue.COMPLEX_UNIT_SP, titleSize);
        views.setInt(R.id.timeWidgetTitle, "setMaxLines", titleLines);
        views.setTextViewText(R.id.timeWidgetDate, startLine);
        views.setTextViewTextSize(R.id.timeWidgetDate, TypedValue.COMPLEX_UNIT_SP, startDateSize);
        views.setContentDescription(R.id.timeWidgetDate, contentDescription);
        views.setViewVisibility(R.id.timeWidgetDate, View.VISIBLE);
        views.setViewVisibility(R.id.timeWidgetClock, snapshotOnly ? View.GONE : View.VISIBLE);
        views.setViewVisibility(R.id.timeWidgetLongDays, snapshotOnly ? View.VISIBLE : View.GONE);
        if (calendar != null) {
            boolean remaining = calendar.remaining;
            long hours = calendar.hours;
            long days = calendar.days;
            long months = calendar.months;
            long years = calendar.years;
            long minutes = calendar.minutes;
            // Sub-day text: hours and minutes when hours are nonzero, minutes alone when only
            // minutes are, and "0 minutes" at the exact arrival instant. It is the under-a-minute
            // text when the whole span is under a minute, and empty when only seconds remain
            // beside a larger part.
            boolean showsCalendarBreakdown = years > 0L || months > 0L || days > 0L;
            boolean arrived = Objects.equals(nowInstant, targetMoment);
            String subday;
            if (hours > 0L) {
                subday = context.getString(R.string.widget_counter_subday, numbers.format(hours), numbers.format(minutes));
            } else if (minutes > 0L) {
                subday = context.getString(R.string.widget_counter_minutes, numbers.format(minutes));
            } else if (arrived) {
                subday = context.getString(R.string.widget_counter_minutes, numbers.format(0L));
            } else if (!showsCalendarBreakdown) {
                subday = context.getString(R.string.widget_counter_under_minute);
            } else {
                subday = "";
            }

            // Nonzero years, months and days are listed in that order and joined with spaces; zero
            // parts are left out.
            BackupLedger breakdown = CountdownSupportKt.newLedger();
            if (years > 0L) {
                breakdown.add(context.getString(R.string.widget_counter_years, numbers.format(years)));
            }
            if (months > 0L) {
                breakdown.add(context.getString(R.string.widget_counter_months, numbers.format(months)));
            }
            if (days > 0L) {
                breakdown.add(context.getString(R.string.widget_counter_days, numbers.format(days)));
            }
            String parts = CollectionUtils.joinToString(CountdownSupportKt.normalizeLedger(breakdown), " ", null, 62);
            // An arrow marks time remaining or elapsed, with none at arrival. "≈ " is prefixed
            // whenever any year, month, day, hour or minute part is nonzero.
            String marker = arrived ? "" : remaining ? "\u2193 " : "\u2191 ";
            String wordedBody = showsCalendarBreakdown || hours != 0L || minutes != 0L ? "\u2248 " : "";
            String rolling;
            // In the split layout the main line holds only the calendar parts, and the sub-day
            // text goes to its own view. Otherwise the nonempty ones of the two are joined with "
            // · ".
            if (splitLayout) {
                rolling = parts;
            } else if (parts.length() > 0) {
                ArrayList<String> nonEmpty = new ArrayList<>();
                for (Object item : Arrays.asList(new String[]{parts, subday})) {
                    if (((String) item).length() > 0) {
                        nonEmpty.add((String) item);
                    }
                }
                rolling = CollectionUtils.joinToString(nonEmpty, " · ", null, 62);
            } else {
                rolling = subday;
            }
            String body = marker + wordedBody + rolling;
            // The spoken description drops the arrow and "≈" and puts the parts, comma separated,
            // into the remaining or elapsed phrase. At arrival it is the sub-day text alone.
            String bodyDescription;
            if (arrived) {
                bodyDescription = subday;
            } else {
                int phase = remaining ? R.string.widget_snapshot_remaining : R.string.widget_snapshot_elapsed;
                ArrayList<String> segments = new ArrayList<>();
                for (Object item : Arrays.asList(new String[]{parts, subday})) {
                    if (((String) item).length() > 0) {
                        segments.add((String) item);
                    }
                }
                bodyDescription = context.getString(phase, CollectionUtils.joinToString(segments, ", ", null, 62));
            }
            // The split layout takes one more date-line height out of the counter area, then gives
            // a third of the rest to the sub-day line. Example: 150 px left, minus a 30 px date
            // line, leaves 120. That is 40 px for the sub-day line and 80 px for the main line.
            if (splitLayout) {
                fixedAreaHeight -= startDateHeight;
                if (fixedAreaHeight < 1) {
                    fixedAreaHeight = 1;
                }
            }
            // In the split layout a third of the counter area goes to the sub-day line.
            int subdayHeight = splitLayout ? fixedAreaHeight / 3 : 0;
            views.setTextViewText(R.id.timeWidgetLongDays, body);
            views.setContentDescription(R.id.timeWidgetLongDays, bodyDescription);
            views.setTextViewTextSize(R.id.timeWidgetLongDays, TypedValue.COMPLEX_UNIT_SP, fitTextSize(body, condensed, displayMetrics, availableWidth, fixedAreaHeight - subdayHeight, maxSizeSp));
            if (splitLayout) {
                views.setViewVisibility(R.id.timeWidgetSubday, View.VISIBLE);
                views.setTextViewText(R.id.timeWidgetSubday, subday);
                // The sub-day line fits its third of the area with a cap of 0.64 times the main
                // line's cap.
                views.setTextViewTextSize(R.id.timeWidgetSubday, TypedValue.COMPLEX_UNIT_SP, fitTextSize(subday, condensed, displayMetrics, availableWidth, subdayHeight, maxSizeSp * 0.64f));
            }
            return;
        }
        if (snapshotOnly) {
            String body;
            if (dayHourSnapshotOnly) {
                Duration signed = Duration.between(nowInstant, targetMoment);
                Duration duration = signed.abs();
                long totalHours = duration.toHours();
                // Round a remaining partial hour up.
                if (signed.compareTo(Duration.ZERO) > 0 && duration.compareTo(Duration.ofHours(totalHours)) > 0) {
                    totalHours = totalHours + 1;
                }
                // Example: 25 h 10 min remaining rounds up to 26 hours, shown as 1 day 2 hours.
                // The same span elapsed truncates to 25 hours, 1 day 1 hour. Any nonzero span
                // under an hour shows the under-an-hour text, and exactly zero shows 0 hours.
                long days = totalHours / 24L;
                long hours = totalHours % 24L;
                if (!signed.isZero() && duration.compareTo(Duration.ofHours(1L)) < 0) {
                    body = context.getString(R.string.widget_snapshot_under_hour);
                } else if (days > 0L) {
                    body = context.getString(R.string.widget_snapshot_days_hours, numbers.format(days), numbers.format(hours));
                } else if (hours == 0L) {
                    body = context.getString(R.string.widget_hours_value, numbers.format(0L));
                } else {
                    body = context.getString(R.string.widget_snapshot_hours, numbers.format(hours));
                }
            } else {
                // Other snapshot cases show hours only. toHours truncates toward zero, and the
                // sign is flipped for count-up events so elapsed time reads positive. Example: a
                // count-down target 90 minutes ago shows -1.
                long signedHours = mode == CountMode.COUNT_DOWN ? roundedHours : -roundedHours;
                body = context.getString(R.string.widget_snapshot_hours, numbers.format(signedHours));
            }
            views.setTextViewText(R.id.timeWidgetLongDays, body);
            String bodyDescription;
            // The bare body is spoken for styles other than DAYS_HOURS and at exact arrival.
            // Otherwise it is put into the remaining or elapsed phrase, chosen by whether the
            // target is still ahead.
            if (dayHourSnapshotOnly && roundedHours == 0L && Objects.equals(nowInstant, targetMoment) || !dayHourSnapshotOnly) {
                bodyDescription = body;
            } else {
                bodyDescription = context.getString(targetMoment.isAfter(nowInstant) ? R.string.widget_snapshot_remaining : R.string.widget_snapshot_elapsed, body);
            }
            views.setContentDescription(R.id.timeWidgetLongDays, bodyDescription);
            views.setTextViewTextSize(R.id.timeWidgetLongDays, TypedValue.COMPLEX_UNIT_SP, fitTextSize(body, condensed, displayMetrics, availableWidth, fixedAreaHeight, maxSizeSp));
            return;
        }
        // Live chronometer path, sized for the worst-case placeholder within the remaining counter
        // height. A null clockPlan already makes snapshotOnly true, so this check only guards the
        // chronometer calls.
        if (clockPlan != null) {
            String worstCase = buildPlaceholderTime(nowInstant, targetMoment);
            float clockSize = fitTextSize(worstCase, condensed, displayMetrics, availableWidth, fixedAreaHeight, maxSizeSp);
            views.setTextViewTextSize(R.id.timeWidgetClock, TypedValue.COMPLEX_UNIT_SP, clockSize);
            views.setChronometer(R.id.timeWidgetClock, clockPlan.elapsedRealtimeBase, null, true);
            views.setChronometerCountDown(R.id.timeWidgetClock, clockPlan.countDown);
        }
    }

    /**
     * Returns events in display order: upcoming first, then count-up events, then ended ones. When
     * instant is given and some event has a time of day, events passing WidgetStateLambda(7) are mapped
     * to CountdownSlot values by BackupWorker kind 7 and split by their active flag. Otherwise events
     * passing WidgetStateLambda(6) are paired with displayDateFor(today). Each group is sorted by its
     * own comparator. Count-up events are gathered from the full input list, not from the filtered
     * entries.
     */
    public static ArrayList orderEventsForDisplay(List events, LocalDate today, ZonedDateTime instant) {
        List entries = EmptyList.INSTANCE;
        // The scan stops at the first event with a time of day, and that path returns. A list of
        // untimed events, or a null instant, falls through to the date path.
        if (instant != null && !events.isEmpty()) {
            Iterator eventIterator = events.iterator();
            while (eventIterator.hasNext()) {
                if (((CountdownEvent) eventIterator.next()).eventTime != null) {
                    // At least one event has a time of day: order by exact slots.
                    IterableSource timedEvents = new FilteredSequence(new IterableWrapper(events), true, new WidgetStateLambda(7));
                    ValueCallback toSlot = new BackupWorker(instant, today, 7);
                    Iterator slotIterator = timedEvents.iterator();
                    // A single slot becomes a single-element list, and two or more are collected
                    // into an ArrayList. If nothing passes the filter, entries stays the empty
                    // list.
                    if (slotIterator.hasNext()) {
                        Object first = toSlot.accept(slotIterator.next());
                        if (!slotIterator.hasNext()) {
                            entries = CountdownSupportKt.singletonListOf(first);
                        } else {
                            ArrayList collected = new ArrayList<>();
                            entries = collected;
                            collected.add(first);
                            while (slotIterator.hasNext()) {
                                collected.add(toSlot.accept(slotIterator.next()));
                            }
                        }
                    }
                    // Active slots, sorted, supply the upcoming events.
                    ArrayList activeSlots = new ArrayList<>();
                    for (Object slot : entries) {
                        if (((CountdownSlot) slot).active) {
                            activeSlots.add(slot);
                        }
                    }
                    Iterable sortedActive = CollectionUtils.sortedWith(activeSlots, new OrderComparator(5, new ComparatorFactory(4)));
                    ArrayList active = new ArrayList<>(CollectionUtils.sizeOrDefault(sortedActive));
                    for (CountdownSlot slot : (Iterable<CountdownSlot>) sortedActive) {
                        active.add(slot.event);
                    }
                    ArrayList countUpEvents = new ArrayList<>();
                    for (Object item : events) {
                        if (((CountdownEvent) item).countMode == CountMode.COUNT_UP) {
                            countUpEvents.add(item);
                        }
                    }
                    List countUp = CollectionUtils.sortedWith(countUpEvents, new OrderComparator(6, new OrderComparator(7, new ComparatorFactory(5))));
                    // Inactive slots, sorted by their own comparator, supply the ended events that
                    // are appended last.
                    ArrayList endedSlots = new ArrayList<>();
                    for (Object slot : entries) {
                        if (!((CountdownSlot) slot).active) {
                            endedSlots.add(slot);
                        }
                    }
                    Iterable sortedEnded = CollectionUtils.sortedWith(endedSlots, new OrderComparator(8, new ComparatorFactory(6)));
                    ArrayList ended = new ArrayList<>(CollectionUtils.sizeOrDefault(sortedEnded));
                    for (CountdownSlot slot : (Iterable<CountdownSlot>) sortedEnded) {
                        ended.add(slot.event);
                    }
                    return CollectionUtils.plus(CollectionUtils.plus(active, countUp), ended);
                }
            }
        }
        // Date path: each event passing the filter is paired with the date it should be shown for
        // relative to today.
        Iterator datedIterator = new FilteredSequence(new IterableWrapper(events), true, new WidgetStateLambda(6)).iterator();
        if (datedIterator.hasNext()) {
            CountdownEvent first = (CountdownEvent) datedIterator.next();
            Pair firstPair = new Pair(first, CountdownSupportKt.nextOccurrence(first, today));
            if (!datedIterator.hasNext()) {
                entries = CountdownSupportKt.singletonListOf(firstPair);
            } else {
                ArrayList collected = new ArrayList<>();
                entries = collected;
                collected.add(firstPair);
                while (datedIterator.hasNext()) {
                    CountdownEvent next = (CountdownEvent) datedIterator.next();
                    collected.add(new Pair(next, CountdownSupportKt.nextOccurrence(next, today)));
                }
            }
        }
        ArrayList upcomingPairs = new ArrayList<>();
        for (Object pair : entries) {
            // A date equal to today counts as upcoming; only strictly earlier dates are past.
            if (!((LocalDate) ((Pair) pair).second).isBefore(today)) {
                upcomingPairs.add(pair);
            }
        }
        Iterable sortedUpcoming = CollectionUtils.sortedWith(upcomingPairs, new OrderComparator(1, new ComparatorFactory(1)));
        ArrayList active = new ArrayList<>(CollectionUtils.sizeOrDefault(sortedUpcoming));
        for (Pair pair : (Iterable<Pair>) sortedUpcoming) {
            active.add((CountdownEvent) pair.first);
        }
        ArrayList countUpEvents = new ArrayList<>();
        for (Object item : events) {
            if (((CountdownEvent) item).countMode == CountMode.COUNT_UP) {
                countUpEvents.add(item);
            }
        }
        List countUp = CollectionUtils.sortedWith(countUpEvents, new OrderComparator(2, new OrderComparator(3, new ComparatorFactory(2))));
        ArrayList pastPairs = new ArrayList<>();
        for (Object pair : entries) {
            if (((LocalDate) ((Pair) pair).second).isBefore(today)) {
                pastPairs.add(pair);
            }
        }
        Iterable sortedPast = CollectionUtils.sortedWith(pastPairs, new OrderComparator(4, new ComparatorFactory(3)));
        ArrayList ended = new ArrayList<>(CollectionUtils.sizeOrDefault(sortedPast));
        for (Pair pair : (Iterable<Pair>) sortedPast) {
            ended.add((CountdownEvent) pair.first);
        }
        return CollectionUtils.plus(CollectionUtils.plus(active, countUp), ended);
    }

    /**
     * Turns a EventCountValue into a status phrase. A count-up state takes precedence and picks
     * the elapsed or starts-in plural. Otherwise the status ordinal picks days left (0 to 2),
     * tomorrow (3), today (4) or days ago (5). The plural category comes from magnitude clamped to
     * the int range, while the full long is what gets formatted. With neither field set,
     * WidgetStateLambda.error is called.
     */
    public static String formatEventStatus(Context context, EventCountValue result) {
        long magnitude = result.magnitude;
        CountDirection countUpState = result.countUpState;
        if (countUpState != null) {
            String countUpText = context.getResources().getQuantityString(
                    countUpState == CountDirection.ELAPSED ? R.plurals.count_up_elapsed : R.plurals.count_up_starts_in,
                    (int) CountdownSupportKt.coerceInLong(magnitude, 2147483647L),
                    Long.valueOf(magnitude));
            return countUpText;
        }
        CountdownStatus status = result.countdownStatus;
        if (status != null) {
            switch (status.ordinal()) {
                case 0:
                case 1:
                case 2:
                    return context.getResources().getQuantityString(R.plurals.share_days_left, (int) CountdownSupportKt.coerceInLong(magnitude, 2147483647L), Long.valueOf(magnitude));
                case 3:
                    return context.getString(R.string.share_tomorrow);
                case 4:
                    return context.getString(R.string.share_today);
                case 5:
                    return context.getResources().getQuantityString(R.plurals.status_days_ago, (int) CountdownSupportKt.coerceInLong(magnitude, 2147483647L), Long.valueOf(magnitude));
                default:
                    WidgetStateLambda.fail();
                    return null;
            }
        }
        WidgetStateLambda.error("Required value was null.");
        return null;
    }

    /**
     * Line height in pixels for a typeface at a size in scaled pixels: descent minus the negative
     * ascent, with no extra leading.
     */
    public static int measureTextHeight(Typeface typeface, float size, DisplayMetrics metrics) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, metrics));
        Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
        return metricsInt.descent - metricsInt.ascent;
    }

    /**
     * Clears the remembered alarm before cancelling, so a later scheduleArrivalCheck will not skip
     * scheduling because of a stale plan. Request code 41900, the receiver and the action must
     * match scheduleArrivalCheck for the cancel to find the alarm. Failures are swallowed.
     */
    public synchronized void cancelArrivalCheck(Context context) {
        nextArrival = null;
        try {
            AlarmManager alarms = context.getSystemService(AlarmManager.class);
            PendingIntent check = PendingIntent.getBroadcast(
                    context,
                    41900,
                    new Intent(context, ArrivalNotificationReceiver.class)
                            .setAction("com.example.countaway.notification.ARRIVAL_CHECK"),
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            alarms.cancel(check);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Schedules one wake-up alarm for the earliest upcoming arrival reminder across all events,
     * and cancels instead when notifications cannot be posted. For each event the reminder day of
     * its next occurrence is found (arrivalDate, the day postArrivalNotifications posts on). If it
     * was already notified or is not due, repeating events move to a later reminder day and
     * one-off events drop out. The trigger comes from nextTriggerTime. The zone id
     * comes from the event when it has both a time and a zone, else from the snapshot. An
     * FailureResult leaves any existing alarm in place.
     */
    public synchronized void scheduleArrivalCheck(Context context, TimeSnapshot snapshot) {
        if (!canPostArrivalNotifications(context)) {
            cancelArrivalCheck(context);
            return;
        }
        EventsResult state = new CountawayFileStore(context, 0).readState();
        if (state instanceof SuccessResult) {
            List events = ((SuccessResult) state).events;
            WidgetPrefKeys cache = new WidgetPrefKeys(context, 0);
            ArrayList<RefreshPlan> plans = new ArrayList<>();
            for (Object item : events) {
                CountdownEvent event = (CountdownEvent) item;
                LocalDate next = CountdownSupportKt.arrivalDate(event, CountdownSupportKt.dateIn(event, snapshot.now));
                if (next != null) {
                    // Skip an occurrence that was already notified or is not due.
                    if (Objects.equals(cache.deliveredDate(event.id), next) || !cache.shouldNotify(event, next)) {
                        if (event.repeatRule != RepeatRule.NONE) {
                            // Only one step forward is taken; the reminder day found from the next
                            // day is not checked again against the notified date or isDueOn.
                            next = CountdownSupportKt.arrivalDate(event, next.plusDays(1L));
                        } else {
                            next = null;
                        }
                    }
                }
                RefreshPlan plan = null;
                if (next != null) {
                    Instant reminder = cache.previousAttempt(event, next);
                    Long triggerMillis;
                    try {
                        // A failure in nextTriggerTime, or a trigger outside the long millisecond
                        // range, drops only this event, not the whole pass.
                        triggerMillis = nextTriggerTime(snapshot.now, next, event, reminder).toInstant().toEpochMilli();
                    } catch (Throwable exception) {
                        triggerMillis = null;
                    }
                    if (triggerMillis != null) {
                        ZoneId zone = event.eventZone;
                        String zoneId;
                        if (zone != null && event.eventTime != null) {
                            zoneId = zone.getId();
                            if (zoneId == null) {
                                zoneId = snapshot.zone.getId();
                            }
                        } else {
                            zoneId = snapshot.zone.getId();
                        }
                        plan = new RefreshPlan(triggerMillis, next, zoneId);
                    }
                }
                if (plan != null) {
                    plans.add(plan);
                }
            }
            RefreshPlan earliest = null;
            for (RefreshPlan plan : plans) {
                // The strict comparison keeps the first plan among equal trigger times.
                if (earliest == null || earliest.triggerMillis > plan.triggerMillis) {
                    earliest = plan;
                }
            }
            if (earliest == null) {
                cancelArrivalCheck(context);
                return;
            }
            RefreshPlan current = nextArrival;
            // An alarm already set for the same date and zone at the same or an earlier time is
            // kept. Example: a current 09:00 and a new earliest of 09:15 for that date skip
            // rescheduling; a new earliest of 08:45 replaces it.
            if (current != null && current.date.equals(earliest.date) && current.zoneId.equals(earliest.zoneId) && current.triggerMillis <= earliest.triggerMillis) {
                return;
            }
            AlarmManager alarms = context.getSystemService(AlarmManager.class);
            Throwable scheduleFailure = null;
            try {
                long triggerAt = earliest.triggerMillis;
                PendingIntent check = PendingIntent.getBroadcast(
                        context,
                        41900,
                        new Intent(context, ArrivalNotificationReceiver.class)
                                .setAction("com.example.countaway.notification.ARRIVAL_CHECK"),
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                // setAndAllowWhileIdle with RTC_WAKEUP can fire during Doze and wakes the device,
                // though the system may defer it somewhat. nextArrival is recorded only after the
                // alarm is set. On failure, defaultInstance clears it and cancels any alarm.
                alarms.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, check);
                nextArrival = earliest;
            } catch (Throwable exception) {
                scheduleFailure = exception;
            }
            if (scheduleFailure != null) {
                defaultInstance.cancelArrivalCheck(context);
            }
            return;
        }
        // Any result other than success or failure is treated as impossible and throws.
        if (!(state instanceof FailureResult)) {
            throw new AppRuntimeException();
        }
    }

    /**
     * Applies a widget pin request to appWidgetId and reports the outcome. Id 0
     * (AppWidgetManager.INVALID_APPWIDGET_ID) is rejected. An id bound to another provider is a
     * CONFLICT, and a missing, unreadable or unsupported event gives EVENT_MISSING. An existing
     * configuration is never overwritten: an identical one gives ALREADY_MATCHING, any difference
     * gives CONFLICT. Otherwise the configuration and style defaults are saved, the widget is
     * rendered if the host already bound it here, the daily refresh is rescheduled, and APPLIED is
     * returned.
     */
    public synchronized WidgetApplyResult bindWidget(Context context, int appWidgetId, WidgetPinRequestSnapshot snapshot) {
        if (appWidgetId == 0) {
            return WidgetApplyResult.INVALID_WIDGET_ID;
        }
        Context app = context.getApplicationContext();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        ComponentName provider = new ComponentName(app, snapshot.family.providerClass);
        ComponentName existingProvider;
        try {
            // A failing getAppWidgetInfo is treated as not yet bound, and an id not yet bound
            // passes this check.
            AppWidgetProviderInfo widgetInfo = manager.getAppWidgetInfo(appWidgetId);
            existingProvider = widgetInfo != null ? widgetInfo.provider : null;
        } catch (Throwable exception) {
            existingProvider = null;
        }
        if (existingProvider != null && !existingProvider.equals(provider)) {
            return WidgetApplyResult.CONFLICT;
        }
        EventsResult state = new CountawayFileStore(app, 0).readState();
        List events = state instanceof SuccessResult ? ((SuccessResult) state).events : null;
        if (events == null) {
            return WidgetApplyResult.EVENT_MISSING;
        }
        CountdownEvent event = TextDigests.findMatchingEntry(events, snapshot.eventId);
        if (event == null) {
            return WidgetApplyResult.EVENT_MISSING;
        }
        if (!snapshot.family.supports(event)) {
            return WidgetApplyResult.EVENT_MISSING;
        }
        String eventId = event.id;
        WidgetStyleSelection style = snapshot.style;

        WidgetPrefKeys cache = new WidgetPrefKeys(app, 1);
        WidgetConfiguration saved = cache.loadConfiguration(appWidgetId);
        if (saved != null) {
            WidgetApplyResult result;
            // Identical means FIXED selection of the same event with the same appearance,
            // background and time format. In that case the defaults are still refreshed to this
            // style.
            if (saved.eventSelection == EventSelection.FIXED && Objects.equals(saved.eventId, eventId)
                    && saved.appearance == style.appearance && saved.background == style.background
                    && saved.timeFormat == snapshot.timeFormat) {
                SharedPreferences defaults = app.getApplicationContext()
                        .getSharedPreferences("countaway_widget_defaults", Context.MODE_PRIVATE);
                // The style becomes the default for later widgets. apply() writes the preferences
                // asynchronously.
                defaults.edit()
                        .putString("appearance", snapshot.style.appearance.key)
                        .putString("background", snapshot.style.background.key)
                        .apply();
                result = WidgetApplyResult.ALREADY_MATCHING;
            } else {
                result = WidgetApplyResult.CONFLICT;
            }
            return result;
        }
        // The configuration is saved before rendering, so the update calls below can load it for
        // this id.
        cache.saveConfiguration(appWidgetId, eventId, snapshot.style.appearance, snapshot.style.background, EventSelection.FIXED, snapshot.timeFormat);
        SharedPreferences defaults = app.getApplicationContext()
                .getSharedPreferences("countaway_widget_defaults", Context.MODE_PRIVATE);
        defaults.edit()
                .putString("appearance", snapshot.style.appearance.key)
                .putString("background", snapshot.style.background.key)
                .apply();
        // Render the widget right away when the host has already bound it to this provider.
        ComponentName boundProvider;
        try {
            AppWidgetProviderInfo widgetInfo = manager.getAppWidgetInfo(appWidgetId);
            boundProvider = widgetInfo != null ? widgetInfo.provider : null;
        } catch (Throwable exception) {
            boundProvider = null;
        }
        // Family ordinal 0 renders a countdown widget. Ordinal 1 renders this time widget, which
        // also reschedules the boundary alarm for all time widgets. Any other ordinal throws.
        if (Objects.equals(boundProvider, provider)) {
            TimeSnapshot timeSnapshot = new TimeSnapshot(ZonedDateTime.now(Clock.systemDefaultZone()));
            switch (snapshot.family.ordinal()) {
                case 0:
                    CountdownSupportKt.refreshWidget(app, manager, appWidgetId, timeSnapshot);
                    break;
                case 1:
                    Context originalContext = app.getApplicationContext();
                    updateTimeWidgets(originalContext, manager, new int[]{appWidgetId}, timeSnapshot);
                    break;
                default:
                    throw new AppRuntimeException();
            }
            scheduleDailyRefresh(app, timeSnapshot);
            return WidgetApplyResult.APPLIED;
        }
        scheduleDailyRefresh(app, new TimeSnapshot(ZonedDateTime.now(Clock.systemDefaultZone())));
        return WidgetApplyResult.APPLIED;
    }
}
