/*
 * Handles clicks on the widget pin setup screen, with action choosing the behavior. Action 0 shows
 * an info dialog, 1 opens the editor for the current event, 2 looks for home-screen widgets
 * already bound to this app's providers, 3 closes the screen, and any other value starts a pin
 * request. Every branch reads and writes state on the WidgetPinSetupActivity it holds. The pin
 * branch stores a pending request snapshot on the activity, builds a preview and asks the
 * AppWidgetManager to pin a widget. The callback is a broadcast to WidgetPinResultReceiver whose
 * data URI carries the request details.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.brarito.countaway.R;
import com.brarito.countaway.ui.EditorActivity;
import com.brarito.countaway.widget.WidgetPinResultReceiver;
import com.brarito.countaway.widget.WidgetPinSetupActivity;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.NoSuchElementException;
import java.util.UUID;

public final class PinSetupClickListener implements View.OnClickListener {
    /**
     * Fixed at construction and selects the switch branch onClick runs; every value outside 0 to 3
     * means the pin request.
     */
    public final int action;
    public final WidgetPinSetupActivity activity;

    public PinSetupClickListener(WidgetPinSetupActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Any Throwable is rethrown unchanged through sneakyThrow rather than wrapped. This
        // includes the checked UnsupportedEncodingException declared by URLEncoder.encode(String,
        // String).
        try {
            final WidgetPinSetupActivity activity = this.activity;
            switch (this.action) {
                case 0: {
                    // Time widgets explain their chosen time format; every other unit shows the
                    // same days message.
                    int msg = activity.selectedFamily == WidgetFamily.TIME ? activity.timeFormat.messageRes : R.string.widget_days_info;
                    new AlertDialog.Builder(activity).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
                    return;
                }
                case 1: {
                    long[] retryDelays = WidgetPinSetupActivity.RETRY_DELAYS;
                    Intent intent = new Intent(activity, EditorActivity.class);
                    String pinnedEventId = activity.eventId;
                    // An unset eventId ends the click with an exception, from throwUninitialized
                    // or the throw null after it, so the editor never starts without an id.
                    if (pinnedEventId == null) {
                        CountdownSupportKt.throwUninitialized("eventId");
                        throw null;
                    }
                    activity.startActivity(intent.putExtra("event_id", pinnedEventId));
                    return;
                }
                case 2: {
                    long[] retryDelays = WidgetPinSetupActivity.RETRY_DELAYS;
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(activity);
                    Context applicationContext = activity.getApplicationContext();
                    WidgetPrefKeys store = new WidgetPrefKeys(applicationContext, 1);
                    // Collects (unit, widget id) pairs for every entry of WidgetFamily.ENTRIES, kept
                    // in that unit order, with each unit's ids sorted ascending.
                    ArrayList boundWidgets = new ArrayList<>();
                    EnumList units = WidgetFamily.ENTRIES;
                    SequenceIterator unitIterator = new SequenceIterator(units);
                    while (unitIterator.hasNext()) {
                        WidgetFamily timeUnit = (WidgetFamily) unitIterator.next();
                        Collection widgetIds = activity.widgetIdsFor(timeUnit);
                        Iterable sortedIds;
                        // Zero or one id needs no sorting and is copied as it is. Larger
                        // collections go through an array sort, which needs the ids to be mutually
                        // Comparable.
                        if (widgetIds.size() <= 1) {
                            sortedIds = CollectionUtils.toList(widgetIds);
                        } else {
                            Object[] idArray = widgetIds.toArray(new Comparable[0]);
                            Comparable[] comparables = (Comparable[]) idArray;
                            if (comparables.length > 1) {
                                Arrays.sort(comparables);
                            }
                            sortedIds = Arrays.asList(idArray);
                        }
                        ArrayList arrayList = new ArrayList<>(CollectionUtils.sizeOrDefault(sortedIds));
                        for (Number number : (Iterable<Number>) sortedIds) {
                            arrayList.add(new Pair(timeUnit, Integer.valueOf(number.intValue())));
                        }
                        IterableUtilsKt.addAllTo(boundWidgets, arrayList);
                    }
                    ArrayList matchingWidgets = new ArrayList<>();
                    for (Object item : boundWidgets) {
                        Pair entry = (Pair) item;
                        WidgetFamily unit = (WidgetFamily) entry.first;
                        int widgetId = ((Number) entry.second).intValue();
                        // The provider expected for this unit. A widget is kept only when
                        // sameComponent accepts the provider the system reports for its id against
                        // this component.
                        ComponentName provider = new ComponentName(activity, unit.providerClass);
                        // Id 0 is skipped without asking the AppWidgetManager.
                        if (widgetId != 0) {
                            Object obj;
                            // A lookup that throws, or that returns no info, leaves a null
                            // provider, and that null is what sameComponent receives.
                            try {
                                AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(widgetId);
                                obj = appWidgetInfo != null ? appWidgetInfo.provider : null;
                            } catch (Throwable th) {
                                obj = new Failure(th);
                            }
                            if (obj instanceof Failure) {
                                obj = null;
                            }
                            if (widgetId != 0 && CountdownSupportKt.equalsNullable((ComponentName) obj, provider)) {
                                matchingWidgets.add(entry);
                            }
                        }
                    }
                    // If no widget matches, the preview is refreshed. If exactly one matches, it
                    // is bound directly without a dialog. If several match, the user picks one
                    // from a list.
                    if (matchingWidgets.isEmpty()) {
                        WidgetPinSetupActivity.refreshPreview(activity);
                    } else if (matchingWidgets.size() == 1) {
                        int count = matchingWidgets.size();
                        if (count == 0) {
                            throw new NoSuchElementException("List is empty.");
                        }
                        if (count != 1) {
                            throw new IllegalArgumentException("List has more than one element.");
                        }
                        WidgetPinSetupActivity.bindExistingWidget(appWidgetManager, activity, (Pair) matchingWidgets.get(0));
                    } else {
                        // Labels are built in the same order as matchingWidgets, so label i
                        // describes entry i of the list handed to SaveOrBindClickListener.
                        ArrayList rowLabels = new ArrayList<>(CollectionUtils.sizeOrDefault(matchingWidgets));
                        for (Object item : matchingWidgets) {
                            Pair entry = (Pair) item;
                            WidgetFamily listedFamily = (WidgetFamily) entry.first;
                            int listedWidgetId = ((Number) entry.second).intValue();
                            WidgetConfiguration storedCfg = store.loadConfiguration(listedWidgetId);
                            RegexWrapper hashPattern = TextDigests.hashPattern;
                            // The event is looked up by the widget's stored event id; with no
                            // stored config, null is passed instead.
                            CountdownEvent event = TextDigests.findMatchingEntry(activity.pinEvents, storedCfg != null ? storedCfg.eventId : null);
                            String title = event != null ? event.title : null;
                            int labelRes;
                            if (listedFamily == WidgetFamily.TIME) {
                                TimeFormat storedFormat;
                                // Time widgets with no stored config, or with no stored format,
                                // are labelled as TimeFormat.LEGACY.
                                if (storedCfg == null || (storedFormat = storedCfg.timeFormat) == null) {
                                    storedFormat = TimeFormat.LEGACY;
                                }
                                labelRes = storedFormat.labelRes;
                            } else {
                                labelRes = R.string.widget_home_days;
                            }
                            String string = activity.getString(labelRes);
                            // Only the event title is shortened, through truncateWithEllipsis with
                            // the argument 512.
                            String eventTitle = title != null ? TextDigests.truncateWithEllipsis(title, 512) : null;
                            BackgroundStyle storedBackground;
                            String backgroundLabel;
                            if (storedCfg != null && (storedBackground = storedCfg.background) != null) {
                                backgroundLabel = activity.getString(WidgetPinSetupActivity.backgroundLabelRes(storedBackground));
                            } else {
                                backgroundLabel = null;
                            }
                            // listOfNotNull drops a missing title or background. A days widget 42
                            // with neither is labelled with just the days string and #42, joined
                            // by a middle dot with a space on each side.
                            rowLabels.add(CollectionUtils.joinToString(CollectionsKt.listOfNotNull(
                                    new String[]{string, eventTitle, backgroundLabel, "#" + listedWidgetId}), " \u00b7 ",
                                    null, 62));
                        }
                        String[] labels = (String[]) rowLabels.toArray(new String[0]);
                        // Picking a row is handled by SaveOrBindClickListener, which gets the
                        // matching pairs, the manager and the activity.
                        new AlertDialog.Builder(activity).setTitle(R.string.widget_home_edit_existing)
                                .setItems((CharSequence[]) labels, new SaveOrBindClickListener(matchingWidgets, appWidgetManager, activity, 1)).show();
                    }
                    return;
                }
                case 3: {
                    long[] retryDelays = WidgetPinSetupActivity.RETRY_DELAYS;
                    activity.finish();
                    return;
                }
                default: {
                    long[] retryDelays = WidgetPinSetupActivity.RETRY_DELAYS;
                    // While a request is pending this branch does nothing, because pinInProgress
                    // is set to true below before the request is sent.
                    if (!activity.pinInProgress) {
                        View button = activity.addButton;
                        if (button == null) {
                            CountdownSupportKt.throwUninitialized("addButton");
                            throw null;
                        }
                        if (button.isEnabled()) {
                            CountdownEvent pinEvent = activity.selectedEvent;
                            if (pinEvent != null) {
                                // The event is used only when the selected unit supports it;
                                // otherwise the click does nothing.
                                CountdownEvent requestedEvent = activity.selectedFamily.supports(pinEvent) ? pinEvent : null;
                                if (requestedEvent != null) {
                                    String id = requestedEvent.id;
                                    // currentSelection supplies the appearance and background used
                                    // by the snapshot, the preview and the URI alike.
                                    WidgetStyleSelection style = activity.currentSelection();
                                    ThemeMode appearance = style.appearance;
                                    BackgroundStyle background = style.background;
                                    WidgetFamily requestUnit = activity.selectedFamily;
                                    // Non-time units always record TimeFormat.LEGACY, so their
                                    // snapshot never carries the time format picked on screen.
                                    TimeFormat timeFormat = requestUnit == WidgetFamily.TIME ? activity.timeFormat : TimeFormat.LEGACY;
                                    // A fresh random id for each request. It names the request in
                                    // the snapshot and in the result URI, and its hashCode becomes
                                    // the PendingIntent request code, so different ids usually,
                                    // though not certainly, get different codes.
                                    String requestId = UUID.randomUUID().toString();
                                    RegexWrapper hashPattern = TextDigests.hashPattern;
                                    // The snapshot and the URI use the shortened event key. The
                                    // raw id goes only into the time preview's config.
                                    String eventKey = TextDigests.shortenKey(id);
                                    WidgetPinRequestSnapshot snapshot = new WidgetPinRequestSnapshot(requestId, eventKey, style, requestUnit, timeFormat);
                                    // Pending state is written before any system call: the unit's
                                    // current widget ids, the snapshot, both flags, a zeroed
                                    // attempt counter and a bumped generation. The controls are
                                    // then disabled and the preview hidden.
                                    activity.pendingIds = activity.widgetIdsFor(requestUnit);
                                    activity.pendingDraft = snapshot;
                                    activity.pinInProgress = true;
                                    activity.pinSettled = false;
                                    activity.attempts = 0;
                                    activity.generation++;
                                    activity.setControlsEnabled(false);
                                    activity.setPreviewVisible(false);
                                    AppWidgetManager pinManager = AppWidgetManager.getInstance(activity);
                                    boolean pinSupported;
                                    // Pinning is tried only when the AppWidgetManager reports pin
                                    // support. Otherwise pinSupported is false and the pending
                                    // state is cleared below.
                                    if (requestUnit.supports(requestedEvent) && pinManager.isRequestPinAppWidgetSupported()) {
                                        ComponentName pinProvider = new ComponentName(activity, requestUnit.providerClass);
                                        RemoteViews preview;
                                        // Time widgets reuse buildTimeWidgetViews with widget id
                                        // 0, no palette, a 150x50 size and a throwaway size cache.
                                        if (requestUnit == WidgetFamily.TIME) {
                                            WidgetConfiguration previewConfig = new WidgetConfiguration(id, appearance, background, timeFormat);
                                            ZonedDateTime now = ZonedDateTime.now(Clock.systemDefaultZone());
                                            preview = WidgetUpdater.buildTimeWidgetViews(activity, activity, 0, previewConfig, requestedEvent, null,
                                                    new TimeSnapshot(now), 150, 50, new LinkedHashMap<>(), false);
                                        } else {
                                            // Other units get a hand-built preview at a fixed
                                            // 90x90. It uses a copy of the event with a shortened
                                            // title, the countdown state for today's date in the
                                            // default zone, and colors from the chosen appearance
                                            // and background.
                                            CountdownEvent previewEvent = CountdownEvent.copy(requestedEvent, null,
                                                    TextDigests.truncateWithEllipsis(requestedEvent.title, 512), null, null, null, 4093);
                                            ZonedDateTime now = ZonedDateTime.now(Clock.systemDefaultZone());
                                            LocalDate today = now.toLocalDate();
                                            WidgetPreviewDimensions defaultSize = DefaultWidgetSize.INSTANCE;
                                            WidgetEventContent state = WidgetRenderer.eventContent(previewEvent, today);
                                            WidgetTheme colors = WidgetRenderer.theme(activity, appearance, background);
                                            String packageName = activity.getPackageName();
                                            WidgetUpdater updater = WidgetUpdater.defaultInstance;
                                            int layout;
                                            // widgetSizeClass(90, 90) is mapped by ordinal to one of
                                            // four countdown layouts, from compact to large. The
                                            // same size is computed again for bindEvent
                                            // below.
                                            switch (WidgetUpdater.widgetSizeClass(90, 90).ordinal()) {
                                                case 0:
                                                    layout = R.layout.widget_countdown_compact;
                                                    break;
                                                case 1:
                                                    layout = R.layout.widget_countdown_short;
                                                    break;
                                                case 2:
                                                    layout = R.layout.widget_countdown_standard;
                                                    break;
                                                case 3:
                                                    layout = R.layout.widget_countdown_large;
                                                    break;
                                                default:
                                                    WidgetStateLambda.fail();
                                                    return;
                                            }
                                            preview = new RemoteViews(packageName, layout);
                                            Context previewContext = activity.getApplicationContext();
                                            preview.setImageViewBitmap(R.id.widgetBackground,
                                                    WidgetRenderer.backgroundBitmap(previewContext, style.background, colors.dark, 90, 90, false));
                                            // The icon and the count take the accent color; the
                                            // milestone, unit and date text share the secondary
                                            // color.
                                            int accentColor = colors.accentTextColor;
                                            preview.setInt(R.id.widgetIcon, "setColorFilter", accentColor);
                                            preview.setTextColor(R.id.widgetTitle, colors.primaryTextColor);
                                            preview.setTextColor(R.id.widgetCount, accentColor);
                                            int secondaryColor = colors.secondaryTextColor;
                                            preview.setTextColor(R.id.widgetMilestone, secondaryColor);
                                            preview.setTextColor(R.id.widgetUnit, secondaryColor);
                                            preview.setTextColor(R.id.widgetDate, secondaryColor);
                                            WidgetRenderer.bindEvent(activity, preview, state, WidgetUpdater.widgetSizeClass(90, 90),
                                                    activity.getResources().getConfiguration().fontScale, 90, 90);
                                        }
                                        Bundle options = new Bundle();
                                        // The preview travels in the pin options under the
                                        // platform's widget preview key.
                                        options.putParcelable("appWidgetPreview", preview);
                                        int requestCode = requestId.hashCode();
                                        Intent resultIntent = new Intent(activity, WidgetPinResultReceiver.class);
                                        // The data URI carries the request id as its path, and
                                        // event, appearance, background and family as query
                                        // parameters, plus format for time widgets only. The id,
                                        // the event key (passed through shortenKey once more), the
                                        // appearance and the background are URL-encoded as UTF-8.
                                        // Unit and format ids are appended as they are. Distinct
                                        // URIs also stop intents for different requests from
                                        // matching each other.
                                        StringBuilder uriBuilder = new StringBuilder("countaway://widget/pin/");
                                        Charset charset = StandardCharsets.UTF_8;
                                        uriBuilder.append(URLEncoder.encode(requestId, charset.name()));
                                        uriBuilder.append("?event=");
                                        uriBuilder.append(URLEncoder.encode(TextDigests.shortenKey(eventKey), charset.name()));
                                        uriBuilder.append("&appearance=");
                                        uriBuilder.append(URLEncoder.encode(appearance.key, charset.name()));
                                        uriBuilder.append("&background=");
                                        uriBuilder.append(URLEncoder.encode(background.key, charset.name()));
                                        uriBuilder.append("&family=");
                                        uriBuilder.append(requestUnit.key);
                                        if (requestUnit == WidgetFamily.TIME) {
                                            uriBuilder.append("&format=");
                                            uriBuilder.append(timeFormat.key);
                                        }
                                        // The flag set depends on the API level: from API 31 on,
                                        // the intent is also marked mutable.
                                        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                            flags |= PendingIntent.FLAG_MUTABLE;
                                        }
                                        PendingIntent broadcast = PendingIntent.getBroadcast(activity, requestCode,
                                                resultIntent.setData(Uri.parse(uriBuilder.toString())), flags);
                                        Object pinResult;
                                        // An exception from requestPinAppWidget counts the same as
                                        // a false result.
                                        try {
                                            pinResult = pinManager.requestPinAppWidget(pinProvider, options, broadcast);
                                        } catch (Throwable pinError) {
                                            pinResult = new Failure(pinError);
                                        }
                                        pinSupported = (Boolean) (pinResult instanceof Failure ? Boolean.FALSE : pinResult);
                                        // A rejected request cancels its PendingIntent, so that
                                        // intent can no longer trigger the receiver later.
                                        if (!pinSupported) {
                                            broadcast.cancel();
                                        }
                                    } else {
                                        pinSupported = false;
                                    }
                                    // Both missing pin support and a rejected request end here:
                                    // the pending state is cleared through clearPending and
                                    // guidance is shown in a long toast.
                                    if (!pinSupported) {
                                        activity.clearPending();
                                        Toast.makeText(activity, R.string.widget_pin_unavailable_guidance, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                    return;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Casts to an erased type parameter, so a checked Throwable is thrown without being wrapped or
     * declared. It never returns; the RuntimeException return type only lets callers write throw
     * sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
