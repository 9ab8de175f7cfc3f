/*
 * Static helpers for a countdown app: date arithmetic for repeating countdowns and count-ups,
 * home-screen widget rendering, arrival reminder notifications, share cards, editor drafts, and
 * the automatic-backup settings and their scheduled jobs. Widgets and notifications read the event
 * store once per pass through CountawayFileStore. They then run each event through the date helpers
 * (nextRepeat, occurrenceOn, computeCountdownStatus, arrivalDate) to decide what to show. Backup
 * settings live as one JSON string in shared preferences, and both writers of it
 * (updateBackupConfig, discardUnreadableBackupConfig) hold LOCK. scheduleBackupJobs turns the
 * stored revisions and failure count into JobScheduler work. The rest are small collection,
 * hashing and exception utilities used along those paths.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.format.DateFormat;
import android.util.AtomicFile;
import android.util.Log;
import android.widget.RemoteViews;

import com.brarito.countaway.R;
import com.brarito.countaway.backup.AutoBackupJobService;
import com.brarito.countaway.ui.EditorActivity;
import com.brarito.countaway.widget.CountdownWidgetProvider;
import com.brarito.countaway.widget.WidgetConfigActivity;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class CountdownSupportKt {
    public static final int[] DAY_OFFSETS = new int[]{1, 3, 7, 10, 20, 50, 100};
    /**
     * Monitor for the backup configuration preference. scheduleBackupJobs, updateBackupConfig and
     * discardUnreadableBackupConfig hold it while reading, so a read-transform-commit cannot
     * interleave with another read or write done through these methods.
     */
    public static final Object LOCK = new Object();
    /**
     * Shared zero-length result that toArray(Collection) returns for an empty collection, so no
     * new array is allocated in that case.
     */
    public static final Object[] EMPTY_ARRAY = new Object[0];
    public static final LanguagePickerButton EMPTY_PICKER = new LanguagePickerButton(null, null, null);
    public static LanguagePickerButton languagePicker;

    /**
     * Validates a half-open slice [sliceStart, sliceEnd) of a sequence of length sequenceSize. A
     * negative start or an end past the size throws IndexOutOfBoundsException, and a start after
     * the end throws IllegalArgumentException. Example: (2, 5, 4) fails the first test, (3, 1, 4)
     * passes it and fails the second, and (2, 2, 4) is an empty slice and returns normally.
     */
    public static void checkRange(int sliceStart, int sliceEnd, int sequenceSize) {
        if (sliceStart < 0 || sliceEnd > sequenceSize) {
            StringBuilder rangeMessage = new StringBuilder("fromIndex: ");
            rangeMessage.append(sliceStart);
            rangeMessage.append(", toIndex: ");
            rangeMessage.append(sliceEnd);
            rangeMessage.append(", size: ");
            rangeMessage.append(sequenceSize);
            throw new IndexOutOfBoundsException(rangeMessage.toString());
        }
        if (sliceStart <= sliceEnd) {
            return;
        }
        StringBuilder orderMessage = new StringBuilder("fromIndex: ");
        orderMessage.append(sliceStart);
        orderMessage.append(" > toIndex: ");
        orderMessage.append(sliceEnd);
        throw new IllegalArgumentException(orderMessage.toString());
    }

    /**
     * Hashes the bytes and writes each of the 32 digest bytes as two lowercase hex digits, giving
     * a 64-character string with no separators; the appended empty strings add nothing.
     * verifyBackupFile compares this with a stored value using equals, so case and length must
     * match exactly.
     */
    public static String sha256Hex(byte[] hashedBytes) throws IOException, NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(hashedBytes);
        StringBuilder hexText = new StringBuilder();
        hexText.append("");
        int i = 0;
        for (byte b : digest) {
            i++;
            if (i > 1) {
                hexText.append("");
            }
            hexText.append(String.format("%02x", b));
        }
        hexText.append("");
        return hexText.toString();
    }

    /**
     * Maps a primitive class held by the handle to its wrapper class (int to Integer, void to
     * Void, and so on). A non-primitive class, arrays included, comes back unchanged. The switch
     * on the name's hashCode narrows the candidates and the equals check confirms the match, so a
     * name with a colliding hash falls through and the class itself is returned.
     */
    public static final Class toBoxedClass(JavaClassKey classHandle) {
        Class classType = classHandle.type;
        if (classType.isPrimitive()) {
            String name = classType.getName();
            switch (name.hashCode()) {
                case -1325958191:
                    if (name.equals("double")) {
                        return Double.class;
                    }
                    break;
                case 104431:
                    if (name.equals("int")) {
                        return Integer.class;
                    }
                    break;
                case 3039496:
                    if (name.equals("byte")) {
                        return Byte.class;
                    }
                    break;
                case 3052374:
                    if (name.equals("char")) {
                        return Character.class;
                    }
                    break;
                case 3327612:
                    if (name.equals("long")) {
                        return Long.class;
                    }
                    break;
                case 3625364:
                    if (name.equals("void")) {
                        return Void.class;
                    }
                    break;
                case 64711720:
                    if (name.equals("boolean")) {
                        return Boolean.class;
                    }
                    break;
                case 97526364:
                    if (name.equals("float")) {
                        return Float.class;
                    }
                    break;
                case 109413500:
                    if (name.equals("short")) {
                        return Short.class;
                    }
                    break;
            }
        }
        return classType;
    }

    /**
     * Rejects NaN explicitly, because Math.round would quietly return 0 for it. Otherwise
     * Math.round rounds halves upward (2.5 to 3, -2.5 to -2) and saturates values outside int
     * range at Integer.MIN_VALUE or Integer.MAX_VALUE.
     */
    public static int roundFloat(float f) {
        if (Float.isNaN(f)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        return Math.round(f);
    }

    /**
     * Formats elementCount elements of arrayElements starting at offset startOffset as "[a, b, c]";
     * the caller must keep startOffset + elementCount within the array. An element that is the
     * collection itself prints as a placeholder instead of calling its own toString again, which
     * would recurse. The builder starts at elementCount * 3 + 2 characters and grows as needed for
     * longer elements.
     */
    public static final String joinArray(Object[] arrayElements, int startOffset, int elementCount, Collection collection) {
        StringBuilder joinedText = new StringBuilder((elementCount * 3) + 2);
        joinedText.append("[");
        for (int elementIndex = 0; elementIndex < elementCount; elementIndex++) {
            if (elementIndex > 0) {
                joinedText.append(", ");
            }
            Object arrayElement = arrayElements[startOffset + elementIndex];
            if (arrayElement == collection) {
                joinedText.append("(this Collection)");
            } else {
                joinedText.append(arrayElement);
            }
        }
        joinedText.append("]");
        return joinedText.toString();
    }

    /**
     * Always throws. It builds the lateinit error, drops the leading stack frames that belong to
     * this class so the trace starts at the caller, and rethrows it unchecked. The loop keeps the
     * last matching index, so helper frames nested anywhere above the caller are all cut. If no
     * frame matches, lastIndex goes from -1 to 0 and the whole trace is kept.
     */
    public static void throwUninitialized(String propertyName) {
        try {
            Throwable exception = new AppRuntimeException("lateinit property " + propertyName + " has not been initialized");
            String className = CountdownSupportKt.class.getName();
            StackTraceElement[] stackTrace = exception.getStackTrace();
            int length = stackTrace.length;
            int lastIndex = -1;
            for (int index = 0; index < length; index++) {
                if (className.equals(stackTrace[index].getClassName())) {
                    lastIndex = index;
                }
            }
            // Hide the frames of this helper from the reported stack trace.
            lastIndex++;
            exception.setStackTrace(Arrays.copyOfRange(stackTrace, lastIndex, length));
            throw exception;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /** One event in the countaways.json form, for handing to a background task. */
    public static String toPayload(CountdownEvent countdownEvent) {
        return StreamUtils.serializeEvents(singletonListOf(countdownEvent));
    }

    /**
     * Produces a SHA-256 hex digest of an event's fields in a fixed order, so two events that
     * agree on those fields get the same string. Eleven fields are always included, and a missing
     * time or zone becomes an empty string. Only when the progress object reports any progress are
     * three more added: the goal days (empty when null), the completed value, and the periods
     * joined with semicolons. Reordering or adding fields changes every existing fingerprint.
     */
    public static String fingerprintOf(CountdownEvent countdownEvent) {
        CountUpProgress countUpProgress = countdownEvent.progress;
        ArrayList arrayList = new ArrayList(12);
        arrayList.add(countdownEvent.id);
        arrayList.add(countdownEvent.title);
        String localDate = countdownEvent.date.toString();
        arrayList.add(localDate);
        arrayList.add(countdownEvent.icon.name());
        arrayList.add(countdownEvent.type.name());
        arrayList.add(countdownEvent.reminder.name());
        String instant = countdownEvent.createdAt.toString();
        arrayList.add(instant);
        arrayList.add(countdownEvent.repeatRule.name());
        arrayList.add(countdownEvent.countMode.name());
        LocalTime localTime = countdownEvent.eventTime;
        String emptyText = "";
        String eventTimeText;
        if (localTime == null || (eventTimeText = localTime.toString()) == null) {
            eventTimeText = "";
        }
        arrayList.add(eventTimeText);
        ZoneId zoneId = countdownEvent.eventZone;
        String eventZoneText;
        if (zoneId == null || (eventZoneText = zoneId.getId()) == null) {
            eventZoneText = "";
        }
        arrayList.add(eventZoneText);
        String[] progressFields;
        if (countUpProgress.hasData()) {
            Integer goalDays = countUpProgress.goalDays;
            String goalText = goalDays != null ? goalDays.toString() : null;
            progressFields = new String[]{goalText != null ? goalText : emptyText, String.valueOf(countUpProgress.recording),
                    CollectionUtils.joinToString(countUpProgress.history, ";", new WidgetStateLambda(9), 30)};
        } else {
            progressFields = new String[0];
        }
        if (progressFields.length > 0) {
            arrayList.ensureCapacity(arrayList.size() + progressFields.length);
            Collections.addAll(arrayList, progressFields);
        }
        return digestOf((String[]) arrayList.toArray(new String[0]));
    }

    /**
     * True only for a plain count-up: no time, no zone, no repeat, reminder off, and a start date
     * different from localDate (a null date equals only a null localDate). Any count-down, and any
     * timed, zoned, repeating or reminded event, gives false.
     */
    public static boolean isUnanchored(CountdownEvent countdownEvent, LocalDate localDate) {
        return countdownEvent.countMode == CountMode.COUNT_UP && countdownEvent.eventTime == null && countdownEvent.eventZone == null
                && countdownEvent.repeatRule == RepeatRule.NONE && countdownEvent.reminder == ReminderMode.OFF
                && !equalsNullable(countdownEvent.date, localDate);
    }

    /**
     * SHA-256 over each string's UTF-8 bytes, each preceded by its byte length as a 4-byte
     * big-endian int (ByteBuffer's default order), written as 64 lowercase hex characters.
     * Example: the single string "a" feeds 00 00 00 01 and then the one byte of "a". The order of
     * the strings matters, no element may be null, and an empty array gives the digest of no
     * input.
     */
    public static String digestOf(String... digestParts) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            for (String digestPart : digestParts) {
                byte[] bytes = digestPart.getBytes(StandardCharsets.UTF_8);
                // Length prefix keeps ("ab", "c") and ("a", "bc") apart.
                ByteBuffer allocate = ByteBuffer.allocate(4);
                messageDigest.update(allocate.putInt(bytes.length).array());
                messageDigest.update(bytes);
            }
            byte[] digest = messageDigest.digest();
            StringBuilder hexDigest = new StringBuilder();
            hexDigest.append("");
            int i = 0;
            for (byte b : digest) {
                i++;
                if (i > 1) {
                    hexDigest.append("");
                }
                hexDigest.append(String.format("%02x", b));
            }
            hexDigest.append("");
            return hexDigest.toString();
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Null-tolerant equality: two nulls are equal, null never equals a non-null, and otherwise the
     * first argument's equals decides.
     */
    public static boolean equalsNullable(Object leftValue, Object rightValue) {
        return leftValue == null ? rightValue == null : leftValue.equals(rightValue);
    }

    /**
     * Redraws every placed instance of CountdownWidgetProvider. With none placed, the id array is
     * empty and updateWidgets returns at once.
     */
    public static void refreshAllWidgets(Context context, TimeSnapshot timeSnapshot) {
        Context applicationContext = context.getApplicationContext();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(applicationContext);
        ComponentName componentName = new ComponentName(applicationContext, CountdownWidgetProvider.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        updateWidgets(applicationContext, appWidgetManager, appWidgetIds, timeSnapshot);
    }

    /**
     * Single-widget entry point. It goes through the same path as refreshAllWidgets, so the widget
     * gets the same store read, localized context and rendering.
     */
    public static void refreshWidget(Context context, AppWidgetManager appWidgetManager, int singleWidgetId, TimeSnapshot timeSnapshot) {
        Context applicationContext = context.getApplicationContext();
        updateWidgets(applicationContext, appWidgetManager, new int[]{singleWidgetId}, timeSnapshot);
    }

    /**
     * Reads the event store once and renders every requested widget from that one result. A read
     * failure becomes a WidgetDataError that each widget shows. Success becomes a map of events by
     * id plus the next countdown for the snapshot's day. The localized context, preference keys,
     * data state and a bitmap cache are shared through one CountdownWidgetUpdater, so widgets of
     * equal size and style reuse one rendered background.
     */
    public static void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] widgetIds, TimeSnapshot timeSnapshot) {
        WidgetDataState widgetDataState;
        if (widgetIds.length == 0) {
            return;
        }
        Context localizedContext = LocaleUtils.withLocale(context, LocaleUtils.currentLocale(context));
        WidgetPrefKeys widgetPrefKeys = new WidgetPrefKeys(context, 1);
        EventsResult storeResult = new CountawayFileStore(context, 0).readState();
        LocalDate today = timeSnapshot.today;
        if (storeResult instanceof FailureResult) {
            widgetDataState = new WidgetDataError(((FailureResult) storeResult).problem);
        } else {
            if (!(storeResult instanceof SuccessResult)) {
                WidgetStateLambda.fail();
                return;
            }
            List list = ((SuccessResult) storeResult).events;
            // Sized so the expected number of events fits without rehashing, but never below 16.
            // An event whose id repeats an earlier one replaces it in the map while keeping the
            // first one's position.
            int capacity = CollectionUtils.mapCapacity(CollectionUtils.sizeOrDefault(list));
            if (capacity < 16) {
                capacity = 16;
            }
            LinkedHashMap linkedHashMap = new LinkedHashMap(capacity);
            for (Object mappedEvent : list) {
                linkedHashMap.put(((CountdownEvent) mappedEvent).id, mappedEvent);
            }
            CountdownEvent nextCountdownEvent = WidgetRenderer.nextCountdown(list, today);
            widgetDataState = new WidgetDataLoaded(linkedHashMap, nextCountdownEvent);
        }
        HashMap backgroundCache = new HashMap();
        CountdownWidgetUpdater widgetUpdater = new CountdownWidgetUpdater(context, localizedContext, appWidgetManager, timeSnapshot,
                widgetPrefKeys, widgetDataState, backgroundCache);
        // Each widget is updated on its own. A RuntimeException is logged with the widget id and
        // the loop moves on, so one broken widget does not block the rest; other Throwables are
        // not caught and end the loop.
        for (int widgetIdToUpdate : widgetIds) {
            try {
                widgetUpdater.accept(widgetIdToUpdate);
            } catch (RuntimeException e) {
                Log.e("CountAwayWidget", "Failed to update widget " + widgetIdToUpdate, e);
            }
        }
    }

    /**
     * Builds the RemoteViews for one widget from the shared data state. The size class from the
     * widget's dp size picks one of four layouts, and the nullable settings choose colors,
     * background and which event to show. One of three bodies is bound: a data-error message, a
     * prompt when no event resolves, or the countdown itself, each with its own tap target.
     * Returns null after WidgetStateLambda.fail() for an unknown size class or mode, or when the
     * state is neither loaded nor an error.
     */
    public static RemoteViews buildWidgetViews(Context context, Context localizedContext, int appWidgetId, LocalDate today,
            WidgetConfiguration settings, WidgetDataState dataState, int widthDp, int heightDp, HashMap backgroundCache) {
        EventTextStyle sizeClass = WidgetUpdater.widgetSizeClass(widthDp, heightDp);
        String packageName = context.getPackageName();
        int sizeOrdinal = sizeClass.ordinal();
        int layoutRes;
        if (sizeOrdinal == 0) {
            layoutRes = R.layout.widget_countdown_compact;
        } else if (sizeOrdinal == 1) {
            layoutRes = R.layout.widget_countdown_short;
        } else if (sizeOrdinal == 2) {
            layoutRes = R.layout.widget_countdown_standard;
        } else if (sizeOrdinal == 3) {
            layoutRes = R.layout.widget_countdown_large;
        } else {
            WidgetStateLambda.fail();
            return null;
        }
        RemoteViews views = new RemoteViews(packageName, layoutRes);
        ThemeMode colorMode;
        // Missing settings, or an unset color mode, fall back to SYSTEM, and an unset background
        // falls back to CLASSIC, so a freshly placed widget still renders.
        if (settings == null || (colorMode = settings.appearance) == null) {
            colorMode = ThemeMode.SYSTEM;
        }
        BackgroundStyle backgroundStyle;
        if (settings == null || (backgroundStyle = settings.background) == null) {
            backgroundStyle = BackgroundStyle.CLASSIC;
        }
        WidgetTheme palette = WidgetRenderer.theme(context, colorMode, backgroundStyle);
        boolean dark = palette.dark;
        boolean loaded = dataState instanceof WidgetDataLoaded;
        WidgetDataLoaded loadedState = loaded ? (WidgetDataLoaded) dataState : null;
        CountdownEvent event;
        // Mode ordinal 0 looks up the configured event id in the loaded map, giving null when the
        // id is unset or no longer present. Ordinal 1 takes the precomputed next countdown. With
        // no settings or no loaded data, the event stays null.
        if (loadedState != null && settings != null) {
            int modeOrdinal = settings.eventSelection.ordinal();
            if (modeOrdinal == 0) {
                String eventId = settings.eventId;
                event = eventId != null ? (CountdownEvent) loadedState.eventsById.get(eventId) : null;
            } else if (modeOrdinal == 1) {
                event = loadedState.next;
            } else {
                WidgetStateLambda.fail();
                return null;
            }
        } else {
            event = null;
        }
        int accentColor = palette.accentTextColor;
        int secondaryColor = palette.secondaryTextColor;
        // The key covers every input to renderBackground except the context, so widgets that
        // differ only in content share one bitmap within an updateWidgets pass.
        BackgroundKey backgroundKey = new BackgroundKey(backgroundStyle, dark, widthDp, heightDp);
        Bitmap bitmap;
        try {
            Object cached = backgroundCache.get(backgroundKey);
            if (cached == null) {
                Context applicationContext = context.getApplicationContext();
                Bitmap rendered = WidgetRenderer.backgroundBitmap(applicationContext, backgroundStyle, palette.dark, widthDp,
                        heightDp, false);
                backgroundCache.put(backgroundKey, rendered);
                cached = rendered;
            }
            bitmap = (Bitmap) cached;
        } catch (RuntimeException e) {
            Log.w("CountAwayWidget", "Background bitmap unavailable; using native drawable", e);
            bitmap = null;
        }
        if (bitmap == null) {
            views.setImageViewResource(R.id.widgetBackground, backgroundStyle.drawableRes(dark));
        } else {
            views.setImageViewBitmap(R.id.widgetBackground, bitmap);
        }
        views.setInt(R.id.widgetIcon, "setColorFilter", accentColor);
        views.setTextColor(R.id.widgetTitle, palette.primaryTextColor);
        views.setTextColor(R.id.widgetCount, accentColor);
        views.setTextColor(R.id.widgetMilestone, secondaryColor);
        views.setTextColor(R.id.widgetUnit, secondaryColor);
        views.setTextColor(R.id.widgetDate, secondaryColor);
        // A read that failed with UNSUPPORTED_SCHEMA gets its own message; any other data problem
        // uses the generic error text. The glyph passed to bindPlaceholder is "!" here and an em dash
        // in the empty case.
        if (dataState instanceof WidgetDataError) {
            String message = localizedContext.getString(((WidgetDataError) dataState).problem == RestoreError.UNSUPPORTED_SCHEMA
                    ? R.string.widget_data_newer_version : R.string.widget_data_error);
            String action = localizedContext.getString(R.string.widget_open_app);
            WidgetRenderer.bindPlaceholder(views, sizeClass, localizedContext.getResources().getConfiguration().fontScale, message,
                    action, "!", heightDp);
            views.setContentDescription(R.id.widgetRoot, new StringBuilder(message).append(", ").append(action).toString());
            // The tap opens the package's launch activity, or WidgetConfigActivity when there is
            // none. PendingIntents are matched by request code and intent data but not by extras.
            // The data Uri and request code 200000 + id keep this one apart from the configure
            // (100000 + id) and event (id) intents of the same widget, as long as widget ids stay
            // below 100000.
            Intent launchIntent = localizedContext.getPackageManager()
                    .getLaunchIntentForPackage(localizedContext.getPackageName());
            if (launchIntent == null) {
                launchIntent = new Intent(localizedContext, WidgetConfigActivity.class);
            }
            launchIntent.setData(Uri.parse("countaway://widget/" + appWidgetId + "/data-error"));
            PendingIntent activity = PendingIntent.getActivity(localizedContext, 200000 + appWidgetId, launchIntent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.widgetRoot, activity);
        } else {
            if (!loaded) {
                WidgetStateLambda.fail();
                return null;
            }
            // With data loaded but no event: in NEXT mode the message says nothing is upcoming,
            // otherwise (missing settings included) it asks the user to pick an event. The tap
            // opens WidgetConfigActivity with the widget id under the "appWidgetId" extra.
            if (event == null) {
                String message = localizedContext.getString((settings != null ? settings.eventSelection : null) == EventSelection.NEXT
                        ? R.string.widget_no_upcoming : R.string.widget_select_event);
                String action = localizedContext.getString(R.string.widget_tap_to_configure);
                WidgetRenderer.bindPlaceholder(views, sizeClass, localizedContext.getResources().getConfiguration().fontScale,
                        message, action, "\u2014", heightDp);
                views.setContentDescription(R.id.widgetRoot, new StringBuilder(message).append(", ").append(action).toString());
                Intent intent = new Intent(localizedContext, WidgetConfigActivity.class).putExtra("appWidgetId", appWidgetId)
                        .setData(Uri.parse("countaway://widget/" + appWidgetId + "/configure"));
                PendingIntent activity = PendingIntent.getActivity(localizedContext, 100000 + appWidgetId, intent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.widgetRoot, activity);
            } else {
                // The event is copied with its title passed through TextDigests.truncateWithEllipsis with a limit
                // of 512 before display. eventContent then works out what to show for today, and
                // bindEvent fills the views with the current font scale.
                WidgetRenderer.bindEvent(localizedContext, views,
                        WidgetRenderer.eventContent(CountdownEvent.copy(event, null, TextDigests.truncateWithEllipsis(event.title, 512),
                                null, null, null, 4093), today),
                        sizeClass, localizedContext.getResources().getConfiguration().fontScale, heightDp, widthDp);
                // The editor gets the shortened key of the event id, both as the "event_id" extra
                // and inside the data Uri.
                String eventId = event.id;
                Intent intent = new Intent(localizedContext, EditorActivity.class)
                        .putExtra("event_id", TextDigests.shortenKey(eventId))
                        .setData(Uri.parse("countaway://widget/" + appWidgetId + "/event/" + TextDigests.shortenKey(eventId)));
                PendingIntent activity = PendingIntent.getActivity(localizedContext, appWidgetId, intent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.widgetRoot, activity);
            }
        }
        return views;
    }

    /**
     * Applies the WidgetStateLambda(2) transform to the stored backup config, then reschedules the
     * backup jobs. Every Throwable is swallowed, an unreadable config included. If the update
     * throws, scheduling is skipped too.
     */
    public static void runBackupSafely(Context context) {
        Context applicationContext = context.getApplicationContext();
        try {
            updateBackupConfig(applicationContext, new WidgetStateLambda(2));
            scheduleBackupJobs(applicationContext);
        } catch (Throwable unused) {
        }
    }

    /**
     * Returns the named attribute of the current XML element, read with no namespace, when it is
     * present and not blank. A missing or blank value throws IllegalStateException naming the
     * attribute.
     */
    public static String readLanguageAttribute(XmlResourceParser xmlResourceParser, String attributeName) {
        String attributeValue = xmlResourceParser.getAttributeValue(null, attributeName);
        if (attributeValue != null && !StringUtils.isBlank(attributeValue)) {
            String presentValue = StringUtils.isBlank(attributeValue) ? null : attributeValue;
            if (presentValue != null) {
                return presentValue;
            }
        }
        throw new IllegalStateException(("Missing language catalog attribute: " + attributeName).toString());
    }

    /**
     * Turns the stored backup config into JobScheduler state; only the config read is done under
     * LOCK. A disabled config cancels both job ids. An enabled one keeps a persisted periodic job
     * (86,400,000 ms, one day, with 3,600,000 ms flex) and adds a one-shot job only when there are
     * unsaved revisions.
     */
    public static void scheduleBackupJobs(Context context) {
        Context applicationContext = context.getApplicationContext();
        BackupConfig storedBackupConfig;
        synchronized (LOCK) {
            storedBackupConfig = readBackupConfig(applicationContext);
        }
        JobScheduler jobScheduler = (JobScheduler) applicationContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (!storedBackupConfig.enabled) {
            JobScheduler cancelScheduler = (JobScheduler) applicationContext.getApplicationContext()
                    .getSystemService(Context.JOB_SCHEDULER_SERVICE);
            cancelScheduler.cancel(1276201);
            cancelScheduler.cancel(1276202);
            return;
        }
        ComponentName componentName = new ComponentName(applicationContext, AutoBackupJobService.class);
        // The periodic job is scheduled only when it is not already pending, so calling this often
        // does not reset its timing.
        if (jobScheduler.getPendingJob(1276202) == null) {
            JobInfo periodicJob = new JobInfo.Builder(1276202, componentName).setPeriodic(86400000L, 3600000L).setPersisted(true).build();
            scheduleJob(applicationContext, jobScheduler, periodicJob, storedBackupConfig.generation);
        }
        // No one-shot job when everything is saved (dirtyRevision not above savedRevision), after
        // 3 failures, or while one is already pending. Since failures is clamped to 0..3 on read,
        // the delay chosen below is 60,000 ms (one minute) after 0 failures, 900,000 ms (15
        // minutes) after 1, and 3,600,000 ms (one hour) after 2.
        if (storedBackupConfig.dirtyRevision <= storedBackupConfig.savedRevision || storedBackupConfig.failures >= 3 || jobScheduler.getPendingJob(1276201) != null) {
            return;
        }
        // The retry delay grows with the number of failed attempts.
        long latency = 3600000L;
        int failedRuns = storedBackupConfig.failures;
        if (failedRuns == 0) {
            latency = 60000L;
        } else if (failedRuns == 1) {
            latency = 900000L;
        }
        JobInfo retryJob = new JobInfo.Builder(1276201, componentName).setMinimumLatency(latency).build();
        scheduleJob(applicationContext, jobScheduler, retryJob, storedBackupConfig.generation);
    }

    /**
     * Schedules the job. When the scheduler returns anything other than 1, or throws (taken as 0),
     * it passes a ScheduleRetry built from the generation to updateBackupConfig. Errors from that
     * update are ignored, so a scheduling failure never escapes this method.
     */
    public static void scheduleJob(Context context, JobScheduler jobScheduler, JobInfo jobInfo, long generation) {
        int resultCode;
        try {
            resultCode = jobScheduler.schedule(jobInfo);
        } catch (Throwable th) {
            resultCode = JobScheduler.RESULT_FAILURE;
        }
        if (resultCode == JobScheduler.RESULT_SUCCESS) {
            return;
        }
        try {
            updateBackupConfig(context, new ScheduleRetry(generation, 1));
        } catch (Throwable updateError) {
        }
    }

    /**
     * The date on which the event next falls, on or after localDate, per its repeat rule. A
     * non-repeating event returns its own date even when that date is past.
     */
    public static LocalDate nextOccurrence(CountdownEvent countdownEvent, LocalDate localDate) {
        return occurrenceOn(countdownEvent.date, countdownEvent.repeatRule, localDate);
    }

    /**
     * Finds the first date of a series starting at localDate that is not before notBefore. The
     * rule's ordinal sets the step: 1 by weeks, 2 by months, 3 by years. When the start is on or
     * after the target, the start itself is returned for every rule; for ordinal 0, a past start
     * yields null. Monthly and yearly steps clamp the start's day to the month length but always
     * measure from the original day, so a series on day 31 returns to 31 in longer months.
     */
    public static LocalDate nextRepeat(LocalDate localDate, RepeatRule repeatRule, LocalDate notBefore) {
        int ruleOrdinal = repeatRule.ordinal();
        if (ruleOrdinal == 0) {
            if (localDate.isBefore(notBefore)) {
                return null;
            }
        } else if (ruleOrdinal == 1) {
            if (localDate.isBefore(notBefore)) {
                // Rounds the day gap up to whole weeks. Example: a target 9 days after the start
                // gives (9 + 6) / 7 = 2, so the start plus 14 days. A gap of exactly 7 gives 1
                // week, landing on the target itself.
                return localDate.plusWeeks((ChronoUnit.DAYS.between(localDate, notBefore) + 6L) / 7L);
            }
        } else if (ruleOrdinal == 2) {
            if (localDate.isBefore(notBefore)) {
                // The candidate month is the later of the start's month and the target's month.
                // The candidate day is never allowed to fall before the start.
                YearMonth candidateMonth = YearMonth.from(localDate);
                YearMonth targetMonth = YearMonth.from(notBefore);
                if (!targetMonth.isBefore(candidateMonth)) {
                    candidateMonth = targetMonth;
                }
                int seriesDay = localDate.getDayOfMonth();
                int monthLength = candidateMonth.lengthOfMonth();
                LocalDate candidateDate = candidateMonth.atDay(seriesDay > monthLength ? monthLength : seriesDay);
                if (candidateDate.isBefore(localDate)) {
                    candidateDate = localDate;
                }
                // If the clamped day in that month is still before the target, the answer is the
                // same day in the following month. Example: start day 10, target day 15, so the
                // 10th is too early and the next month's 10th is returned. A day-31 series checked
                // against the 30th of a 30-day month clamps to the 30th, which is not before the
                // target, so it is returned.
                if (!candidateDate.isBefore(notBefore)) {
                    return candidateDate;
                }
                YearMonth followingMonth = candidateMonth.plusMonths(1L);
                int followingDay = localDate.getDayOfMonth();
                int followingMonthLength = followingMonth.lengthOfMonth();
                return followingMonth.atDay(followingDay > followingMonthLength ? followingMonthLength : followingDay);
            }
        } else if (ruleOrdinal == 3) {
            if (localDate.isBefore(notBefore)) {
                // Same approach by year: try the start's month and day in the later of the two
                // years, then in the next year. A leap-day start clamps to the last day of
                // February in other years.
                int year = Math.max(localDate.getYear(), notBefore.getYear());
                YearMonth candidateYearMonth = YearMonth.of(year, localDate.getMonth());
                int dayOfMonth = localDate.getDayOfMonth();
                int monthLength = candidateYearMonth.lengthOfMonth();
                if (dayOfMonth > monthLength) {
                    dayOfMonth = monthLength;
                }
                LocalDate candidateDate = LocalDate.of(year, localDate.getMonth(), dayOfMonth);
                if (candidateDate.isBefore(localDate)) {
                    candidateDate = localDate;
                }
                if (!candidateDate.isBefore(notBefore)) {
                    return candidateDate;
                }
                int followingYear = year + 1;
                YearMonth followingYearMonth = YearMonth.of(followingYear, localDate.getMonth());
                int followingDay = localDate.getDayOfMonth();
                int followingMonthLength = followingYearMonth.lengthOfMonth();
                if (followingDay > followingMonthLength) {
                    followingDay = followingMonthLength;
                }
                return LocalDate.of(followingYear, localDate.getMonth(), followingDay);
            }
        } else {
            WidgetStateLambda.fail();
            return null;
        }
        return localDate;
    }

    /**
     * Formats hours and minutes in the first configured locale. The 24-hour skeleton "Hm" or the
     * 12-hour "hm" is chosen from the device setting, so the user's clock choice overrides the
     * locale's default style.
     */
    public static String formatTime(Context context, TemporalAccessor temporalAccessor) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        String timePattern = DateFormat.getBestDateTimePattern(locale, DateFormat.is24HourFormat(context) ? "Hm" : "hm");
        DateTimeFormatter timeFormatter = DateTimeFormatter.ofPattern(timePattern, locale);
        return timeFormatter.format(temporalAccessor);
    }

    /**
     * Builds a medium date with a short time in the first configured locale. When the locale's
     * short-time text appears inside that string, its first occurrence is replaced with
     * formatTime's output. Otherwise the medium date and formatTime's output are joined with a
     * middle dot.
     */
    public static String formatDateTime(Context context, ZonedDateTime zonedDateTime) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        String mediumDateTime = zonedDateTime.format(DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM, FormatStyle.SHORT).withLocale(locale));
        String shortTime = zonedDateTime.format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT).withLocale(locale));
        if (mediumDateTime.indexOf(shortTime, 0) < 0) {
            String mediumDate = zonedDateTime.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withLocale(locale));
            return mediumDate + " \u00b7 " + formatTime(context, zonedDateTime);
        }
        // Swap the localized time part for one that honours the 12/24-hour setting.
        String clockTime = formatTime(context, zonedDateTime);
        int index = mediumDateTime.indexOf(shortTime, 0);
        if (index < 0) {
            return mediumDateTime;
        }
        int end = shortTime.length() + index;
        if (end < index) {
            throw new IndexOutOfBoundsException("End index (" + end + ") is less than start index (" + index + ").");
        }
        StringBuilder swapped = new StringBuilder();
        swapped.append(mediumDateTime, 0, index);
        swapped.append(clockTime);
        swapped.append(mediumDateTime, end, mediumDateTime.length());
        return swapped.toString();
    }

    /**
     * Closes a resource after its use. With no pending exception, a close failure propagates
     * unchecked. With one, a close failure is attached to it as suppressed, unless it is the very
     * same object, and is not thrown. Below SDK 19 the reflected addSuppressed method is used if
     * it was found, and otherwise the close failure is dropped. A null SDK value takes the direct
     * addSuppressed path.
     */
    public static final void closeQuietly(Closeable closeable, Throwable pendingError) {
        try {
            if (closeable != null) {
                if (pendingError == null) {
                    closeable.close();
                    return;
                }
                try {
                    closeable.close();
                } catch (Throwable closeError) {
                    if (pendingError != closeError) {
                        Integer sdkInt = BuildVersion.sdkInt;
                        if (sdkInt != null && sdkInt.intValue() < 19) {
                            Method method = SuppressedMethodLookup.addSuppressedMethod;
                            if (method != null) {
                                method.invoke(pendingError, closeError);
                            }
                            return;
                        }
                        pendingError.addSuppressed(closeError);
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Non-repeating events return their stored date unchanged, past or not. Repeating rules go
     * through nextRepeat; a null result from it reaches WidgetStateLambda.error and null is
     * returned.
     */
    public static LocalDate occurrenceOn(LocalDate localDate, RepeatRule repeatRule, LocalDate fromDate) {
        if (repeatRule == RepeatRule.NONE) {
            return localDate;
        }
        LocalDate nextDate = nextRepeat(localDate, repeatRule, fromDate);
        if (nextDate != null) {
            return nextDate;
        }
        WidgetStateLambda.error("Required value was null.");
        return null;
    }

    /**
     * Count mode ordinal 0 counts down to the next occurrence from todayDate and names a phase by
     * the day gap: above 3 is FUTURE, 3, 2, 1 and 0 have their own phases, and a negative gap is
     * DONE. Ordinal 1 counts days from the start date instead, as a non-negative number with a
     * direction. Example: an occurrence 2 days ahead gives TWO_DAYS with count 2, and one 5 days
     * past gives DONE with count 5.
     */
    public static EventCountValue computeCountdownStatus(LocalDate localDate, RepeatRule repeatRule, CountMode countMode, LocalDate todayDate) {
        CountdownStatus countdownStatus;
        int countModeOrdinal = countMode.ordinal();
        long noDays = 0;
        if (countModeOrdinal == 0) {
            LocalDate nextOccurrenceDate = occurrenceOn(localDate, repeatRule, todayDate);
            long daysUntil = ChronoUnit.DAYS.between(todayDate, nextOccurrenceDate);
            if (daysUntil > 3) {
                countdownStatus = CountdownStatus.FUTURE;
            } else if (daysUntil == 3) {
                countdownStatus = CountdownStatus.THREE_DAYS;
            } else if (daysUntil == 2) {
                countdownStatus = CountdownStatus.TWO_DAYS;
            } else if (daysUntil == 1) {
                countdownStatus = CountdownStatus.TOMORROW;
            } else if (daysUntil == 0) {
                countdownStatus = CountdownStatus.TODAY;
            } else {
                countdownStatus = CountdownStatus.DONE;
            }
            if (countdownStatus == CountdownStatus.DONE) {
                // For DONE the count becomes the number of days since the date, made positive, and
                // the floor at zero keeps the result non-negative.
                long elapsed = -daysUntil;
                daysUntil = elapsed >= 0 ? elapsed : noDays;
            }
            return new EventCountValue(CountMode.COUNT_DOWN, nextOccurrenceDate, daysUntil, countdownStatus, null, 16);
        }
        if (countModeOrdinal == 1) {
            // Signed gap from start to today, negative while the start is still ahead. Example: a
            // start 4 days ahead gives -4, reported as 4 with STARTS_IN; today equal to the start
            // gives 0 with ELAPSED.
            long daysSinceStart = ChronoUnit.DAYS.between(localDate, todayDate);
            long absoluteDays = daysSinceStart < 0 ? -daysSinceStart : daysSinceStart;
            return new EventCountValue(CountMode.COUNT_UP, localDate, absoluteDays, null, daysSinceStart >= 0 ? CountDirection.ELAPSED : CountDirection.STARTS_IN, 8);
        }
        WidgetStateLambda.fail();
        return null;
    }

    /**
     * Applies computeCountdownStatus to the event's own date, repeat rule and count mode.
     */
    public static EventCountValue countdownStatusOf(CountdownEvent countdownEvent, LocalDate localDate) {
        return computeCountdownStatus(countdownEvent.date, countdownEvent.repeatRule, countdownEvent.countMode, localDate);
    }

    /**
     * Today's date for one event: in the event's zone when it has both a zone and a time,
     * otherwise the snapshot's own local date. Example: when it is late evening for the snapshot
     * but already past midnight in a timed event's zone, that event sees the next day.
     */
    public static LocalDate dateIn(CountdownEvent countdownEvent, ZonedDateTime zonedDateTime) {
        ZoneId zoneId = countdownEvent.eventZone;
        if (zoneId != null) {
            // A zone only applies to events that also have a time of day.
            if (countdownEvent.eventTime == null) {
                zoneId = null;
            }
            if (zoneId != null) {
                LocalDate zoneDate = zonedDateTime.withZoneSameInstant(zoneId).toLocalDate();
                if (zoneDate != null) {
                    return zoneDate;
                }
            }
        }
        LocalDate snapshotDate = zonedDateTime.toLocalDate();
        return snapshotDate;
    }

    public static List singletonListOf(Object obj) {
        return Collections.singletonList(obj);
    }

    /**
     * Wraps the intent in a system chooser titled with the share label. Any Throwable from
     * starting it returns false instead of propagating.
     */
    public static boolean shareIntent(Activity activity, Intent intent) {
        try {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.action_share)));
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Shares one countdown built from the given fields rather than from a stored event. It first
     * builds the text message, and very long input switches to text-only sharing. Otherwise it
     * builds the card content (icon, count, unit, date line, repeat label), picks a dark flag from
     * the saved theme, and hands rendering to BackgroundRunner with WidgetActionTask receiving the
     * title and text. Time and zone must be both present or both absent; one without the other
     * throws IllegalArgumentException.
     */
    public static void shareCountdown(Activity activity, String shareTitle, LocalDate localDate, EventIcon eventIcon, RepeatRule repeatRule, CountMode countMode, LocalTime localTime, ZoneId zoneId, Producer producer) {
        Clock systemClock = Clock.systemDefaultZone();
        ZonedDateTime shareMoment = ZonedDateTime.now(systemClock);
        LocalDate todayDate = shareMoment.toLocalDate();
        String shareText;
        // Untimed events use the day-based status for today's date, and timed ones use
        // timedShareText. Both take the same captured now, so the text and the card describe the
        // same moment.
        if (localTime == null && zoneId == null) {
            EventCountValue status = computeCountdownStatus(localDate, repeatRule, countMode, todayDate);
            shareText = activity.getString(R.string.share_countdown_format, shareTitle, WidgetUpdater.formatEventStatus(activity, status),
                    WidgetUpdater.formatDate(activity, status.displayDate, countMode, FormatStyle.LONG));
        } else {
            if (localTime == null || zoneId == null) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            TimedShareParts timed = WidgetRenderer.timedShareText(activity, localDate, repeatRule, countMode, localTime, zoneId, shareMoment);
            shareText = activity.getString(R.string.share_countdown_format, shareTitle, timed.summary, timed.timestamp);
        }
        // The limit is 16,384 characters, on either the title or the full message.
        if (shareTitle.length() > 16384 || shareText.length() > 16384) {
            // Too long for an image card; share plain text instead.
            Context applicationContext = activity.getApplicationContext();
            BackgroundRunner.runSeriallyWithCallback(new ShareTextWriter(applicationContext, shareText), new ShareFallbackTask(activity, producer, shareText, 4));
            return;
        }
        // A separate context built from a copy of the activity's configuration, so the card
        // renders with the activity's locale and settings through the application context.
        Context cardContext = activity.getApplicationContext().createConfigurationContext(new Configuration(activity.getResources().getConfiguration()));
        CountMode countUp = CountMode.COUNT_UP;
        boolean useDarkCard = true;
        int iconRes = R.drawable.ic_event_airplane;
        ShareCardContent cardContent;
        if (localTime == null && zoneId == null) {
            EventCountValue status = computeCountdownStatus(localDate, repeatRule, countMode, todayDate);
            CountdownStatus phase = status.countdownStatus;
            long count = status.magnitude;
            String countText;
            // TOMORROW and TODAY show a word instead of a number, and for those two phases no unit
            // line is set below.
            if (phase == CountdownStatus.TOMORROW) {
                countText = cardContext.getString(R.string.status_tomorrow);
            } else if (phase == CountdownStatus.TODAY) {
                countText = cardContext.getString(R.string.status_today);
            } else {
                countText = String.valueOf(count);
            }
            CountDirection direction = status.countUpState;
            String unitText = null;
            // Count-up results carry a direction and take an elapsed or until-start unit, singular
            // when the count is exactly 1. Count-down results have no direction and take a unit
            // from the phase: days left for FUTURE, THREE_DAYS and TWO_DAYS, and day or days ago
            // for DONE.
            if (direction != null) {
                int directionOrdinal = direction.ordinal();
                int unitRes;
                if (directionOrdinal == 0) {
                    unitRes = count == 1L ? R.string.count_up_day_elapsed : R.string.count_up_days_elapsed;
                } else if (directionOrdinal == 1) {
                    unitRes = count == 1L ? R.string.count_up_day_until_start : R.string.count_up_days_until_start;
                } else {
                    WidgetStateLambda.fail();
                    return;
                }
                unitText = cardContext.getString(unitRes);
            }
            if (unitText == null) {
                if (phase == CountdownStatus.FUTURE || phase == CountdownStatus.THREE_DAYS || phase == CountdownStatus.TWO_DAYS) {
                    unitText = cardContext.getString(R.string.widget_days_left);
                } else if (phase == CountdownStatus.DONE) {
                    unitText = cardContext.getString(count == 1L ? R.string.widget_day_ago : R.string.widget_days_ago);
                }
            }
            // Maps the icon ordinal to a drawable. Ordinal 0 keeps the airplane set above, and an
            // unknown ordinal ends the share through WidgetStateLambda.fail().
            switch (eventIcon.ordinal()) {
                case 0:
                    break;
                case 1:
                    iconRes = R.drawable.ic_event_book;
                    break;
                case 2:
                    iconRes = R.drawable.ic_event_confetti;
                    break;
                case 3:
                    iconRes = R.drawable.ic_event_cake;
                    break;
                case 4:
                    iconRes = R.drawable.ic_event_heart;
                    break;
                case 5:
                    iconRes = R.drawable.ic_event_music;
                    break;
                case 6:
                    iconRes = R.drawable.ic_event_hourglass;
                    break;
                case 7:
                    iconRes = R.drawable.ic_event_calendar;
                    break;
                case 8:
                    iconRes = R.drawable.ic_event_star;
                    break;
                case 9:
                    iconRes = R.drawable.ic_event_gift;
                    break;
                case 10:
                    iconRes = R.drawable.ic_event_flag;
                    break;
                case 11:
                    iconRes = R.drawable.ic_event_pin;
                    break;
                default:
                    WidgetStateLambda.fail();
                    return;
            }
            LocalDate displayDate = status.displayDate;
            String dateText = displayDate.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG)
                    .withLocale(cardContext.getResources().getConfiguration().getLocales().get(0)));
            // Count-up dates are wrapped in the start-date format, while count-downs show the bare
            // long date.
            if (countMode == countUp) {
                dateText = cardContext.getString(R.string.count_up_start_date_format, dateText);
            }
            String repeatLabel;
            Number repeatRes;
            // A repeat label appears only on count-downs, and only when repeatLabel returns a
            // resource for the rule.
            if (countMode != countUp && (repeatRes = WidgetRenderer.repeatLabel(repeatRule)) != null) {
                repeatLabel = cardContext.getString(repeatRes.intValue());
            } else {
                repeatLabel = null;
            }
            cardContent = new ShareCardContent(iconRes, shareTitle, countText, unitText, dateText, repeatLabel, status.displayDate);
        } else {
            if (localTime == null || zoneId == null) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            // Timed card: count, unit, date text and date all come from timedShareText, computed
            // with the configuration context so the words match the card's locale.
            TimedShareParts timed = WidgetRenderer.timedShareText(cardContext, localDate, repeatRule, countMode, localTime, zoneId, shareMoment);
            switch (eventIcon.ordinal()) {
                case 0:
                    break;
                case 1:
                    iconRes = R.drawable.ic_event_book;
                    break;
                case 2:
                    iconRes = R.drawable.ic_event_confetti;
                    break;
                case 3:
                    iconRes = R.drawable.ic_event_cake;
                    break;
                case 4:
                    iconRes = R.drawable.ic_event_heart;
                    break;
                case 5:
                    iconRes = R.drawable.ic_event_music;
                    break;
                case 6:
                    iconRes = R.drawable.ic_event_hourglass;
                    break;
                case 7:
                    iconRes = R.drawable.ic_event_calendar;
                    break;
                case 8:
                    iconRes = R.drawable.ic_event_star;
                    break;
                case 9:
                    iconRes = R.drawable.ic_event_gift;
                    break;
                case 10:
                    iconRes = R.drawable.ic_event_flag;
                    break;
                case 11:
                    iconRes = R.drawable.ic_event_pin;
                    break;
                default:
                    WidgetStateLambda.fail();
                    return;
            }
            String repeatLabel;
            Number repeatRes;
            if (countMode != countUp && (repeatRes = WidgetRenderer.repeatLabel(repeatRule)) != null) {
                repeatLabel = cardContext.getString(repeatRes.intValue());
            } else {
                repeatLabel = null;
            }
            cardContent = new ShareCardContent(iconRes, shareTitle, timed.primary, timed.secondary, timed.timestamp, repeatLabel, timed.date);
        }
        // Dark detection from the application's uiMode bits; it matters only when the theme
        // follows the system.
        boolean systemDark = (activity.getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
        // The saved theme name is matched against the WidgetTheme constant names, and a missing or
        // unknown name falls back to DARK. Theme ordinal 0 follows the system, 1 sets the dark
        // flag false, and 2 keeps the true value set above.
        String savedTheme = activity.getSharedPreferences("countaway_ui", Context.MODE_PRIVATE).getString("theme", null);
        EnumList themeEntries = ThemeMode.ENTRIES;
        SequenceIterator themeIterator = Helpers.createHolder(themeEntries, themeEntries);
        ThemeMode widgetTheme = null;
        while (themeIterator.hasNext()) {
            Object next = themeIterator.next();
            if (equalsNullable(((ThemeMode) next).name(), savedTheme)) {
                widgetTheme = (ThemeMode) next;
                break;
            }
        }
        int themeOrdinal = (widgetTheme == null ? ThemeMode.DARK : widgetTheme).ordinal();
        if (themeOrdinal == 0) {
            useDarkCard = systemDark;
        } else if (themeOrdinal == 1) {
            useDarkCard = false;
        } else if (themeOrdinal != 2) {
            WidgetStateLambda.fail();
            return;
        }
        Context applicationContext = activity.getApplicationContext();
        BackgroundRunner.runSeriallyWithCallback(new ShareImageRenderer(cardContext, cardContent, useDarkCard, applicationContext), new WidgetActionTask(activity, producer, shareTitle, shareText));
    }

    /**
     * Copies a collection into a new Object array and copes with a size that changes during
     * iteration. It starts at the reported size. If the iterator runs short the array is trimmed,
     * and if it has more elements the array grows by about half each time it fills. An empty
     * collection, by size or by iterator, returns the shared EMPTY_ARRAY.
     */
    public static final Object[] toArray(Collection collection) {
        int size = collection.size();
        if (size == 0) {
            return EMPTY_ARRAY;
        }
        Iterator it = collection.iterator();
        if (!it.hasNext()) {
            return EMPTY_ARRAY;
        }
        Object[] copiedArray = new Object[size];
        int i = 0;
        while (true) {
            int filledCount = i + 1;
            copiedArray[i] = it.next();
            if (filledCount >= copiedArray.length) {
                if (!it.hasNext()) {
                    return copiedArray;
                }
                // The collection grew while copying; enlarge by half.
                int grownSize = filledCount * 3 + 1 >>> 1;
                if (grownSize <= filledCount) {
                    grownSize = 2147483645;
                    if (filledCount >= 2147483645) {
                        throw new OutOfMemoryError();
                    }
                }
                copiedArray = Arrays.copyOf(copiedArray, grownSize);
            } else if (!it.hasNext()) {
                return Arrays.copyOf(copiedArray, filledCount);
            }
            i = filledCount;
        }
    }

    /**
     * Fills the caller's array when the collection fits, otherwise a new array of the same
     * component type. When the caller's array has room to spare, the slot after the last element
     * is set to null, and an empty collection nulls slot 0. An allocated or grown array that ends
     * up longer than the elements copied is trimmed to fit.
     */
    public static final Object[] toArray(Collection collection, Object[] callerArray) {
        Object[] copiedArray;
        int size = collection.size();
        int i = 0;
        if (size == 0) {
            if (callerArray.length > 0) {
                callerArray[0] = null;
            }
            return callerArray;
        }
        Iterator it = collection.iterator();
        if (!it.hasNext()) {
            if (callerArray.length > 0) {
                callerArray[0] = null;
            }
            return callerArray;
        }
        if (size <= callerArray.length) {
            copiedArray = callerArray;
        } else {
            Object allocatedArray = Array.newInstance(callerArray.getClass().getComponentType(), size);
            copiedArray = (Object[]) allocatedArray;
        }
        while (true) {
            int filledCount = i + 1;
            copiedArray[i] = it.next();
            if (filledCount >= copiedArray.length) {
                if (!it.hasNext()) {
                    return copiedArray;
                }
                int grownSize = filledCount * 3 + 1 >>> 1;
                if (grownSize <= filledCount) {
                    grownSize = 2147483645;
                    if (filledCount >= 2147483645) {
                        throw new OutOfMemoryError();
                    }
                }
                copiedArray = Arrays.copyOf(copiedArray, grownSize);
            } else if (!it.hasNext()) {
                if (copiedArray == callerArray) {
                    callerArray[filledCount] = null;
                    return callerArray;
                }
                return Arrays.copyOf(copiedArray, filledCount);
            }
            i = filledCount;
        }
    }

    /**
     * Rejects a whole restored list with a CORRUPT RestoreException on the first bad event;
     * success returns nothing. The list may hold at most 10,000 events, and ids must be unique
     * across it. Progress rules are checked first, then id, title and date, then time and zone,
     * then the count-up restrictions.
     */
    public static void validateEvents(List list) throws RestoreException {
        int size = list.size();
        RestoreError corrupt = RestoreError.CORRUPT;
        if (size > 10000) {
            throw new RestoreException(corrupt, null);
        }
        HashSet hashSet = new HashSet(list.size());
        for (CountdownEvent countdownEvent : (List<CountdownEvent>) list) {
            CountUpProgress progress = countdownEvent.progress;
            ZoneId zone = countdownEvent.eventZone;
            String id = countdownEvent.id;
            CountMode countMode = countdownEvent.countMode;
            LocalDate date = countdownEvent.date;
            LocalTime time = countdownEvent.eventTime;
            List periods = progress.history;
            CountMode countUp = CountMode.COUNT_UP;
            // Progress data is only allowed on untimed count-up events.
            if (progress.hasData()) {
                boolean progressValid = false;
                // Progress also needs at most 12 periods, each with supported start and end dates
                // and the start strictly before the end. A goal, if set, must be 1 to 36,500 days,
                // and the date plus the goal must still be a supported date.
                if (countMode == countUp && time == null && periods.size() <= 12) {
                    boolean periodsValid = true;
                    for (DateRange period : (List<DateRange>) periods) {
                        LocalDate end = period.end;
                        if (!(DateBounds.isInRange(period.start) && DateBounds.isInRange(end) && period.start.isBefore(end))) {
                            periodsValid = false;
                            break;
                        }
                    }
                    if (periodsValid) {
                        Integer goalDays = progress.goalDays;
                        if (goalDays == null) {
                            progressValid = true;
                        } else {
                            int days = goalDays.intValue();
                            if (1 <= days && days < 36501 && DateBounds.isInRange(date)
                                    && DateBounds.isInRange(date.plusDays(days))) {
                                progressValid = true;
                            }
                        }
                    }
                }
                if (!progressValid) {
                    throw new RestoreException(corrupt, null);
                }
            }
            boolean eventValid = false;
            // hashSet.add runs last, so only an event that passes the earlier checks reserves its
            // id, and a second event with the same id fails here.
            if (!StringUtils.isBlank(id) && !StringUtils.isBlank(countdownEvent.title)
                    && DateBounds.isInRange(date) && hashSet.add(id)) {
                boolean timeMissing = time == null;
                boolean zoneMissing = zone == null;
                // Time and zone come together, at whole minutes only.
                if (timeMissing == zoneMissing && (time != null ? time.getSecond() : 0) == 0
                        && (time != null ? time.getNano() : 0) == 0) {
                    boolean offsetsValid = true;
                    // A local date and time that falls in a zone's transition gap has no valid
                    // offset and is rejected. One in an overlap has two offsets and passes.
                    if (time != null && zone != null) {
                        Collection validOffsets = zone.getRules().getValidOffsets(LocalDateTime.of(date, time));
                        offsetsValid = !validOffsets.isEmpty();
                    }
                    // Count-up events must not repeat and must have reminders off; count-downs
                    // have no such limit here.
                    if (offsetsValid && (countMode != countUp
                            || countdownEvent.repeatRule == RepeatRule.NONE && countdownEvent.reminder == ReminderMode.OFF)) {
                        eventValid = true;
                    }
                }
            }
            if (!eventValid) {
                throw new RestoreException(corrupt, null);
            }
        }
    }

    /**
     * Starts an empty ledger, which readBackupConfig fills and then seals with normalizeLedger.
     */
    public static BackupLedger newLedger() {
        return new BackupLedger(10);
    }

    /**
     * Marks the ledger sealed after checkMutable. A ledger with no entries is replaced by the
     * shared BackupLedger.EMPTY, so every empty case yields that one instance.
     */
    public static BackupLedger normalizeLedger(BackupLedger backupLedger) {
        backupLedger.checkMutable();
        backupLedger.sealed = true;
        if (backupLedger.count > 0) {
            return backupLedger;
        }
        return BackupLedger.EMPTY;
    }

    /**
     * Turns a half-open range [rangeStart, endExclusive) into an IntRange with inclusive end
     * endExclusive - 1. An end of Integer.MIN_VALUE would underflow when decremented, so it maps to
     * IntRange.EMPTY. Example: (0, 3) runs from 0 to 2.
     */
    public static IntRange intRange(int rangeStart, int endExclusive) {
        if (endExclusive <= Integer.MIN_VALUE) {
            return IntRange.EMPTY;
        }
        return new IntRange(rangeStart, endExclusive - 1, 1);
    }

    /**
     * True only for a string that parses as a UUID and prints back identically, which means the
     * canonical lowercase 36-character form. Uppercase hex, or a form with shortened groups,
     * parses but fails the comparison; null or malformed input returns false.
     */
    public static boolean isUuid(String uuidText) {
        if (uuidText != null) {
            boolean matches;
            try {
                matches = equalsNullable(UUID.fromString(uuidText).toString(), uuidText);
            } catch (Throwable th) {
                matches = false;
            }
            if (matches) {
                return true;
            }
        }
        return false;
    }

    /**
     * Saves editor draft text under an id and returns that id. A non-canonical id is dropped and a
     * random UUID takes its place, so the file name is always a canonical UUID plus .txt inside
     * editor-drafts in the no-backup files directory. AtomicFile replaces the file only on
     * finishWrite. On a write error, failWrite leaves the earlier file in place and the error is
     * rethrown unchecked.
     */
    public static String writeDraft(EditorActivity editorActivity, String draftKey, String draftText) {
        try {
            if (draftKey != null && !isUuid(draftKey)) {
                draftKey = null;
            }
            if (draftKey == null) {
                draftKey = UUID.randomUUID().toString();
            }
            File file = new File(editorActivity.getNoBackupFilesDir(), "editor-drafts");
            if (!file.isDirectory() && !file.mkdirs()) {
                throw new IOException("Cannot create editor draft directory");
            }
            AtomicFile atomicFile = new AtomicFile(new File(file, draftKey + ".txt"));
            FileOutputStream draftOut = atomicFile.startWrite();
            try {
                byte[] bytes = draftText.getBytes(StandardCharsets.UTF_8);
                draftOut.write(bytes);
                atomicFile.finishWrite(draftOut);
                return draftKey;
            } catch (Exception e) {
                atomicFile.failWrite(draftOut);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Removes a draft only for a canonical UUID id; any other id, null included, does nothing.
     * AtomicFile.delete also removes its backup copy.
     */
    public static void deleteDraft(EditorActivity editorActivity, String draftFileId) {
        if (isUuid(draftFileId)) {
            new AtomicFile(new File(new File(editorActivity.getNoBackupFilesDir(), "editor-drafts"), draftFileId + ".txt")).delete();
        }
    }

    /**
     * Parses the single JSON preference that holds the backup settings. An absent preference
     * yields a disabled default with zero counters and an empty ledger. A present one must be
     * version 1, list at most 512 owned entries, and have a destination when enabled; blank
     * optional strings become null and failures is clamped to 0..3. Any parse or check failure is
     * rethrown as IllegalStateException, which discardUnreadableBackupConfig uses as its test for
     * unreadable data.
     */
    public static BackupConfig readBackupConfig(Context context) {
        String storedJson = context.getApplicationContext().getSharedPreferences("countaway_auto_backups", Context.MODE_PRIVATE).getString("configuration_v1", null);
        if (storedJson == null) {
            return new BackupConfig(false, 0L, null, 0L, 0L, 0L, 0L, null, null, 0, EmptyList.INSTANCE);
        }
        try {
            JSONObject configJson = new JSONObject(storedJson);
            if (configJson.getInt("version") != 1) {
                throw new IllegalArgumentException("Unsupported backup metadata");
            }
            JSONObject destinationJson = configJson.optJSONObject("destination");
            BackupDestination backupDestination;
            if (destinationJson != null) {
                // kind must name a DestinationKind constant; valueOf throws otherwise, which makes
                // the whole config unreadable.
                String kindName = destinationJson.getString("kind");
                DestinationKind destinationKind = DestinationKind.valueOf(kindName);
                String storedTreeUri = destinationJson.optString("treeUri");
                // A blank treeUri becomes null, matching toJson's empty-string form for a null
                // one. The label goes through StringUtils.take with a limit of 160.
                String treeUri = StringUtils.isBlank(storedTreeUri) ? null : storedTreeUri;
                String destinationLabel = destinationJson.getString("label");
                backupDestination = new BackupDestination(destinationKind, treeUri, StringUtils.take(destinationLabel, 160));
            } else {
                backupDestination = null;
            }
            // owned is a required key; a missing array, or an entry lacking uri, sha256 or
            // createdAt, makes the config unreadable.
            JSONArray ownedJson = configJson.getJSONArray("owned");
            if (ownedJson.length() > 512) {
                throw new IllegalArgumentException("Oversized backup ledger");
            }
            BackupLedger ownedLedger = newLedger();
            int length = ownedJson.length();
            for (int i = 0; i < length; i++) {
                JSONObject ownedEntry = ownedJson.getJSONObject(i);
                ownedLedger.add(new OwnedCopy(Objects.requireNonNull(ownedEntry.getString("uri")),
                        Objects.requireNonNull(ownedEntry.getString("sha256")), ownedEntry.getLong("createdAt")));
            }
            BackupLedger normalizedOwned = normalizeLedger(ownedLedger);
            // enabled and the five counters are required keys, while lastError, fingerprint and
            // failures are optional.
            boolean backupEnabled = configJson.getBoolean("enabled");
            if (backupEnabled && backupDestination == null) {
                throw new IllegalArgumentException("Enabled backup has no destination");
            }
            long generation = configJson.getLong("generation");
            long dirtyRevision = configJson.getLong("dirtyRevision");
            long savedRevision = configJson.getLong("savedRevision");
            long lastAttempt = configJson.getLong("lastAttempt");
            long lastVerified = configJson.getLong("lastVerified");
            String lastError = configJson.optString("lastError");
            String lastErrorOrNull = StringUtils.isBlank(lastError) ? null : lastError;
            String fingerprint = configJson.optString("fingerprint");
            String fingerprintOrNull = StringUtils.isBlank(fingerprint) ? null : fingerprint;
            int failures = coerceIn(configJson.optInt("failures", 0), 0, 3);
            return new BackupConfig(backupEnabled, generation, backupDestination, dirtyRevision, savedRevision, lastAttempt, lastVerified,
                    lastErrorOrNull, fingerprintOrNull, failures, normalizedOwned);
        } catch (Exception e) {
            throw new IllegalStateException("Automatic backup metadata is unreadable", e);
        }
    }

    /**
     * Read-transform-write under LOCK: the transform receives the current config and returns the
     * one to store, which is also returned. A result with more than 512 ledger entries is refused
     * before saving, the same limit the reader enforces. commit() is used so a failed disk write
     * throws instead of passing unnoticed. An unreadable stored config makes the read throw, so
     * nothing is written until it is discarded.
     */
    public static BackupConfig updateBackupConfig(Context context, ValueCallback transform) {
        BackupConfig backupConfig;
        synchronized (LOCK) {
            backupConfig = (BackupConfig) transform.accept(readBackupConfig(context));
            if (backupConfig.owned.size() > 512) {
                throw new IllegalStateException("Backup ledger cannot grow unbounded");
            }
            String configText = toJson(backupConfig).toString();
            if (!context.getApplicationContext().getSharedPreferences("countaway_auto_backups", Context.MODE_PRIVATE).edit().putString("configuration_v1", configText).commit()) {
                throw new IllegalStateException("Backup state was not saved");
            }
        }
        return backupConfig;
    }

    /**
     * Clears the stored config under LOCK, but only when it fails to parse. Calling it on readable
     * data throws IllegalStateException, and so does a failed commit. Afterwards readBackupConfig
     * returns the disabled default.
     */
    public static void discardUnreadableBackupConfig(Context context) {
        synchronized (LOCK) {
            boolean readable;
            try {
                readBackupConfig(context);
                readable = true;
            } catch (Throwable th) {
                readable = false;
            }
            if (readable) {
                throw new IllegalStateException("Do not discard a readable backup configuration");
            }
            if (!context.getApplicationContext().getSharedPreferences("countaway_auto_backups", Context.MODE_PRIVATE).edit()
                    .remove("configuration_v1").commit()) {
                throw new IllegalStateException("Backup settings could not be reset");
            }
        }
    }

    /**
     * Writes the exact shape readBackupConfig parses, tagged version 1. A null treeUri, lastError
     * or fingerprint is written as an empty string, which the reader turns back into null. A null
     * destination is put as null, which removes the key, so the reader's optJSONObject finds no
     * destination.
     */
    public static JSONObject toJson(BackupConfig backupConfig) {
        try {
            JSONObject configJson = new JSONObject();
            configJson.put("version", 1);
            configJson.put("enabled", backupConfig.enabled);
            configJson.put("generation", backupConfig.generation);
            BackupDestination backupDestination = backupConfig.destination;
            JSONObject destinationJson = null;
            if (backupDestination != null) {
                JSONObject destinationObject = new JSONObject();
                destinationObject.put("kind", backupDestination.kind.name());
                String storedTreeUriText = backupDestination.treeUri;
                if (storedTreeUriText == null) {
                    storedTreeUriText = "";
                }
                destinationObject.put("treeUri", storedTreeUriText);
                destinationObject.put("label", backupDestination.label);
                destinationJson = destinationObject;
            }
            configJson.put("destination", destinationJson);
            configJson.put("dirtyRevision", backupConfig.dirtyRevision);
            configJson.put("savedRevision", backupConfig.savedRevision);
            configJson.put("lastAttempt", backupConfig.lastAttempt);
            configJson.put("lastVerified", backupConfig.lastVerified);
            String lastErrorText = backupConfig.lastError;
            if (lastErrorText == null) {
                lastErrorText = "";
            }
            configJson.put("lastError", lastErrorText);
            String fingerprintText = backupConfig.fingerprint;
            configJson.put("fingerprint", fingerprintText != null ? fingerprintText : "");
            configJson.put("failures", backupConfig.failures);
            JSONArray ownedJson = new JSONArray();
            Iterator it = backupConfig.owned.iterator();
            while (it.hasNext()) {
                OwnedCopy ownedBackup = (OwnedCopy) it.next();
                JSONObject ownedEntry = new JSONObject();
                ownedEntry.put("uri", ownedBackup.uri);
                ownedEntry.put("sha256", ownedBackup.sha256);
                ownedEntry.put("createdAt", ownedBackup.createdAt);
                ownedJson.put(ownedEntry);
            }
            configJson.put("owned", ownedJson);
            return configJson;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Posts reminder notifications for events whose reminder day is today. Nothing happens unless
     * WidgetUpdater.canPostNotifications agrees. Otherwise the channel is created, and if
     * WidgetUpdater.canPostArrivalNotifications agrees, the event store is read once; a failed
     * read posts nothing. Each due event gets one notification tagged with its shortened id.
     * Delivery is recorded only when the user can see the notification; otherwise the attempt time
     * goes to recordAttempt.
     */
    public static void postArrivalNotifications(Context context, TimeSnapshot timeSnapshot) {
        ZonedDateTime zonedDateTime = timeSnapshot.now;
        if (WidgetUpdater.canPostNotifications(context)) {
            Context localizedContext = LocaleUtils.withLocale(context, LocaleUtils.currentLocale(context));
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel("countdown_arrivals",
                    localizedContext.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            if (WidgetUpdater.canPostArrivalNotifications(context)) {
                EventsResult storeResult = new CountawayFileStore(context, 0).readState();
                if (storeResult instanceof SuccessResult) {
                    Iterable events = ((SuccessResult) storeResult).events;
                    WidgetPrefKeys arrivalPrefs = new WidgetPrefKeys(context, 0);
                    ArrayList dueArrivals = new ArrayList();
                    for (CountdownEvent countdownEvent : (Iterable<CountdownEvent>) events) {
                        // Today is taken in the event's own zone when it is timed. An event is due
                        // when its reminder day equals that today, it was not already delivered
                        // for that day, shouldNotify agrees, and notifyAt for the previous attempt
                        // is not later than now.
                        LocalDate today = dateIn(countdownEvent, zonedDateTime);
                        LocalDate arrival = arrivalDate(countdownEvent, today);
                        Pair due = null;
                        if (arrival != null) {
                            LocalDate delivered = arrivalPrefs.deliveredDate(countdownEvent.id);
                            LocalDate arrivalToday = arrivalDate(countdownEvent, today);
                            if (arrivalToday != null && arrivalToday.equals(today) && !equalsNullable(delivered, arrivalToday)
                                    && arrivalPrefs.shouldNotify(countdownEvent, arrival)
                                    && !WidgetUpdater.nextTriggerTime(zonedDateTime, arrival, countdownEvent,
                                            arrivalPrefs.previousAttempt(countdownEvent, arrival)).isAfter(zonedDateTime)) {
                                due = new Pair(countdownEvent, arrival);
                            }
                        }
                        if (due != null) {
                            dueArrivals.add(due);
                        }
                    }
                    if (!dueArrivals.isEmpty()) {
                        int size = dueArrivals.size();
                        int i = 0;
                        while (i < size) {
                            Pair pair = (Pair) dueArrivals.get(i);
                            i++;
                            CountdownEvent event = (CountdownEvent) pair.first;
                            LocalDate arrival = (LocalDate) pair.second;
                            ReminderMode reminder = event.reminder;
                            String title = event.title;
                            String eventId = event.id;
                            Integer offsetDays = reminder.offsetDays;
                            // A reminder mode without an offset posts nothing. An offset of 0 uses
                            // the arrival wording, and a positive offset uses the plural upcoming
                            // text with the offset as the count; titles go through
                            // TextDigests.truncateWithEllipsis with a limit of 512.
                            if (offsetDays != null) {
                                int days = offsetDays;
                                String notificationTitle;
                                String notificationBody;
                                if (days == 0) {
                                    notificationTitle = localizedContext.getString(R.string.notification_arrival_title);
                                    notificationBody = localizedContext.getString(R.string.notification_arrival_body, TextDigests.truncateWithEllipsis(title, 512));
                                } else {
                                    notificationTitle = localizedContext.getString(R.string.notification_upcoming_title);
                                    Resources resources = localizedContext.getResources();
                                    notificationBody = resources.getQuantityString(R.plurals.notification_upcoming_body,
                                            days, offsetDays, TextDigests.truncateWithEllipsis(title, 512));
                                }
                                LocalTime time = event.eventTime;
                                ZoneId zone = event.eventZone;
                                if (time != null && zone != null) {
                                    // arrival is the reminder day, so adding the offset returns to
                                    // the event's own day, at its time and in its zone. Example:
                                    // offset 3 and reminder day D give D plus 3 days at the event
                                    // time.
                                    ZonedDateTime dueTime = arrival.plusDays(days).atTime(time).atZone(zone);
                                    String when = formatDateTime(localizedContext, dueTime);
                                    // Show the offset when the local time is ambiguous (DST overlap).
                                    boolean ambiguous = zone.getRules().getValidOffsets(dueTime.toLocalDateTime()).size() > 1;
                                    String zoneId = zone.getId();
                                    String offsetSuffix = ambiguous ? " (" + dueTime.getOffset() + ")" : "";
                                    String zoneLabel = zoneId + offsetSuffix;
                                    notificationBody = localizedContext.getString(R.string.notification_timed_due_format,
                                            notificationBody, new StringBuilder(when).append(" \u00b7 ").append(zoneLabel).toString());
                                }
                                Notification.Builder builder = new Notification.Builder(context, "countdown_arrivals")
                                        .setSmallIcon(R.drawable.ic_event_star)
                                        .setColor(context.getColor(R.color.accent)).setContentTitle(notificationTitle)
                                        .setContentText(notificationBody)
                                        .setStyle(new Notification.BigTextStyle().bigText(notificationBody))
                                        .setCategory(Notification.CATEGORY_REMINDER).setAutoCancel(true).setOnlyAlertOnce(true);
                                Intent intent = new Intent(context, EditorActivity.class)
                                        .putExtra("event_id", TextDigests.shortenKey(eventId))
                                        .setData(Uri.parse("countaway://arrival/".concat(TextDigests.shortenKey(eventId))));
                                // The request code is the event id's hashCode, and the data Uri
                                // carries the shortened id, so events whose hashes collide still
                                // get separate PendingIntents.
                                PendingIntent activity = PendingIntent.getActivity(context, eventId.hashCode(), intent,
                                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                                Notification notification = builder.setContentIntent(activity).build();
                                boolean notified;
                                try {
                                    // Tag plus the fixed id 1 identify the notification, so
                                    // reposting for the same event replaces it; both cancel
                                    // helpers below select on id 1.
                                    notificationManager.notify(TextDigests.shortenKey(eventId), 1, notification);
                                    notified = true;
                                } catch (Throwable th) {
                                    notified = false;
                                }
                                if (notified) {
                                    // Only mark as delivered when the user can actually see it.
                                    boolean visible = false;
                                    // Counted as visible only when it is below SDK 33 or the
                                    // permission is granted, notifications are enabled for the
                                    // app, and the channel is missing or has a non-zero
                                    // importance.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                                            || context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                                        NotificationManager channelManager = context.getSystemService(NotificationManager.class);
                                        if (channelManager.areNotificationsEnabled()) {
                                            NotificationChannel notificationChannel = channelManager.getNotificationChannel("countdown_arrivals");
                                            visible = notificationChannel == null || notificationChannel.getImportance() != 0;
                                        }
                                    }
                                    if (visible) {
                                        // Stores the delivered day under "delivered_" plus the raw
                                        // event id, and clears the pending, attempt and retry keys
                                        // in the same apply.
                                        arrivalPrefs.prefs.edit().putString("delivered_".concat(eventId), arrival.toString())
                                                .remove(WidgetPrefKeys.pendingKey(eventId)).remove(WidgetPrefKeys.attemptKey(eventId))
                                                .remove(WidgetPrefKeys.retryKey(eventId)).apply();
                                    } else {
                                        Instant instant = zonedDateTime.toInstant();
                                        arrivalPrefs.recordAttempt(event, arrival, instant);
                                    }
                                } else {
                                    Instant instant = zonedDateTime.toInstant();
                                    arrivalPrefs.recordAttempt(event, arrival, instant);
                                }
                            }
                        }
                    }
                } else if (!(storeResult instanceof FailureResult)) {
                    WidgetStateLambda.fail();
                    return;
                }
            }
        }
    }

    /**
     * Cancels arrival notifications that are no longer current. An event keeps its notification
     * only when its reminder day is today in its zone and the stored delivered day equals it.
     * Every other active notification with id 1 is cancelled, including ones whose event is not in
     * the list. Errors while reading or cancelling are swallowed.
     */
    public static void cancelStaleArrivalNotifications(Context context, List list, TimeSnapshot timeSnapshot) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("arrival_notifications", Context.MODE_PRIVATE);
        HashSet currentTags = new HashSet();
        for (CountdownEvent countdownEvent : (List<CountdownEvent>) list) {
            LocalDate eventToday = dateIn(countdownEvent, timeSnapshot.now);
            String staleEventId = countdownEvent.id;
            LocalDate arrivalDay = arrivalDate(countdownEvent, eventToday);
            String tag = null;
            if (equalsNullable(arrivalDay, eventToday)) {
                String deliveredText = sharedPreferences.getString("delivered_".concat(staleEventId), null);
                LocalDate date;
                if (deliveredText != null) {
                    try {
                        // An unparsable stored day counts as not delivered, so that event's
                        // notification is cancelled.
                        date = LocalDate.parse(deliveredText);
                    } catch (Throwable th) {
                        date = null;
                    }
                } else {
                    date = null;
                }
                if (equalsNullable(date, arrivalDay)) {
                    tag = TextDigests.shortenKey(staleEventId);
                }
            }
            if (tag != null) {
                currentTags.add(tag);
            }
        }
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        try {
            StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
            ArrayList staleNotifications = new ArrayList();
            for (StatusBarNotification statusBarNotification : activeNotifications) {
                if (statusBarNotification.getId() == 1 && !currentTags.contains(statusBarNotification.getTag())) {
                    staleNotifications.add(statusBarNotification);
                }
            }
            Iterator it = staleNotifications.iterator();
            while (it.hasNext()) {
                StatusBarNotification staleNotification = (StatusBarNotification) it.next();
                notificationManager.cancel(staleNotification.getTag(), staleNotification.getId());
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Cancels every active notification of this app posted with id 1, whatever its tag; failures
     * are ignored.
     */
    public static void cancelAllCountdownNotifications(Context context) {
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        try {
            StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
            ArrayList ownNotifications = new ArrayList();
            for (StatusBarNotification statusBarNotification : activeNotifications) {
                if (statusBarNotification.getId() == 1) {
                    ownNotifications.add(statusBarNotification);
                }
            }
            Iterator it = ownNotifications.iterator();
            while (it.hasNext()) {
                StatusBarNotification ownNotification = (StatusBarNotification) it.next();
                notificationManager.cancel(ownNotification.getTag(), ownNotification.getId());
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Reminder day for the next occurrence seen from localDate: shift today forward by the
     * reminder offset, find the occurrence on or after that shifted day, then shift back by the
     * offset. Count-ups, reminders without an offset, and rules for which nextRepeat gives null
     * return null. Example: offset 3 and an occurrence 5 days ahead give a reminder day 2 days
     * ahead, and calling this on that day returns that same day.
     */
    public static LocalDate arrivalDate(CountdownEvent countdownEvent, LocalDate localDate) {
        if (countdownEvent.countMode == CountMode.COUNT_UP) {
            return null;
        }
        LocalDate seriesStartDate = countdownEvent.date;
        RepeatRule repeatRule = countdownEvent.repeatRule;
        ReminderMode reminderMode = countdownEvent.reminder;
        Integer reminderOffset = reminderMode.offsetDays;
        if (reminderOffset != null) {
            long offset = reminderOffset.intValue();
            LocalDate shiftedDay = localDate.plusDays(offset);
            LocalDate nextShifted = nextRepeat(seriesStartDate, repeatRule, shiftedDay);
            if (nextShifted != null) {
                return nextShifted.minusDays(offset);
            }
        }
        return null;
    }

    /**
     * True only when the content at the Uri opens, reads as text, and the SHA-256 of that text
     * encoded as UTF-8 equals expectedHash in lowercase hex. A null stream and any open, read or
     * hash failure return false. On a read failure the stream is first closed with the error
     * attached.
     */
    public static boolean verifyBackupFile(Context context, Uri uri, String expectedHash) {
        InputStream inputStreamOpenInputStream;
        try {
            inputStreamOpenInputStream = context.getContentResolver().openInputStream(uri);
            if (inputStreamOpenInputStream == null) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        String text;
        try {
            text = StreamUtils.readText(inputStreamOpenInputStream);
        } catch (Throwable readError) {
            try {
                closeQuietly(inputStreamOpenInputStream, readError);
                throw readError;
            } catch (Exception e) {
                return false;
            }
        }
        try {
            inputStreamOpenInputStream.close();
            StreamUtils.parseEvents(text, true);
            Charset charset = StandardCharsets.UTF_8;
            byte[] bytes = text.getBytes(charset);
            return sha256Hex(bytes).equals(expectedHash);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns true only when the content resolver reports exactly one row deleted. Zero rows,
     * several rows, or an exception all return false.
     */
    public static boolean deleteOwnedBackup(Context context, OwnedCopy ownedBackup) {
        Uri uri = Uri.parse(ownedBackup.uri);
        // Only delete a file whose content still matches the recorded hash.
        if (!verifyBackupFile(context, uri, ownedBackup.sha256)) {
            return false;
        }
        try {
            return context.getContentResolver().delete(uri, null, null) == 1;
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Clamps clampValue into [clampMinimum, clampMaximum], and an inverted range throws. Example:
     * (5, 0, 3) gives 3, (-1, 0, 3) gives 0, and (2, 0, 3) gives 2.
     */
    public static int coerceIn(int clampValue, int clampMinimum, int clampMaximum) {
        if (clampMinimum <= clampMaximum) {
            return clampValue < clampMinimum ? clampMinimum : clampValue > clampMaximum ? clampMaximum : clampValue;
        }
        StringBuilder clampMessage = new StringBuilder("Cannot coerce value to an empty range: maximum ");
        clampMessage.append(clampMaximum);
        clampMessage.append(" is less than minimum ");
        clampMessage.append(clampMinimum);
        clampMessage.append(".");
        throw new IllegalArgumentException(clampMessage.toString());
    }

    /**
     * Same clamp with a fixed minimum of 0 and maximum clampMaximum; a negative clampMaximum throws
     * IllegalArgumentException.
     */
    public static long coerceInLong(long clampValue, long clampMaximum) {
        if (0 > clampMaximum) {
            StringBuilder clampMessage = new StringBuilder("Cannot coerce value to an empty range: maximum ");
            clampMessage.append(clampMaximum);
            clampMessage.append(" is less than minimum ");
            clampMessage.append(0);
            clampMessage.append(".");
            throw new IllegalArgumentException(clampMessage.toString());
        }
        return clampValue < 0 ? 0L : clampValue > clampMaximum ? clampMaximum : clampValue;
    }

    /**
     * Accepts Java whitespace and Unicode space separators, so a no-break space also counts, which
     * Character.isWhitespace alone excludes.
     */
    public static boolean isWhitespaceChar(char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    /**
     * Null-first ordering: identical references, two nulls included, compare equal, null sorts
     * before any value, and otherwise natural order decides.
     */
    public static int compareNullable(Comparable comparable, Comparable otherComparable) {
        if (comparable == otherComparable) {
            return 0;
        }
        return comparable == null ? -1 : otherComparable == null ? 1 : comparable.compareTo(otherComparable);
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Never returns normally. The RuntimeException return type lets callers write throw
        // rethrowUnchecked(e), so their branch visibly ends there.
        throw (T) thrown;
    }
}
