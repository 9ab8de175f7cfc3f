/*
 * Handles the outcome of background work for one of two activities, chosen by handlerKind: kind 0
 * fills the time-widget configuration screen with loaded events, and any other kind reacts to a
 * widget pin request. Both paths drop the result unless widgetId still equals the host's current
 * request token and the activity is neither finishing nor destroyed, so late or superseded results
 * never touch the UI. For kind 0, events with a time and zone are ordered, turned into occurrences
 * and list labels, and the previous selection, save button, date-change tick and preview are
 * refreshed. Both paths return Unit.INSTANCE.
 */
package unnamed;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarito.countaway.R;
import com.brarito.countaway.widget.TimeWidgetConfigActivity;
import com.brarito.countaway.widget.WidgetPinSetupActivity;

import java.time.Clock;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class WidgetResultHandler implements ValueCallback {
    /**
     * Selects the branch in accept: 0 casts host to TimeWidgetConfigActivity, any other value
     * casts it to WidgetPinSetupActivity.
     */
    public final int handlerKind;
    /**
     * Token captured when the work started; compared with the host's loadGeneration or pinRequestId
     * to detect stale results.
     */
    public final int widgetId;
    public final ThemedLocaleActivity host;

    public WidgetResultHandler(int widgetId, ThemedLocaleActivity host, int handlerKind) {
        this.handlerKind = handlerKind;
        this.widgetId = widgetId;
        this.host = host;
    }

    @Override
    public final Object accept(Object obj) {
        int widgetId;
        switch (this.handlerKind) {
            case 0:
                Result res = (Result) obj;
                TimeWidgetConfigActivity host = (TimeWidgetConfigActivity) this.host;
                widgetId = this.widgetId;
                // ignore stale results and results for a closing activity
                if (widgetId == host.loadGeneration && !host.isFinishing() && !host.isDestroyed()) {
                    // One clock read feeds the ordering, the countdowns and the labels below, so
                    // they all agree on "now".
                    ZonedDateTime loadMoment = ZonedDateTime.now(Clock.systemDefaultZone());
                    TimeSnapshot snapshotNow = new TimeSnapshot(Objects.requireNonNull(loadMoment));
                    Object value = res.value;
                    // a failed load is reported as corrupt data
                    if (Result.exceptionOrNull(value) != null) {
                        value = new FailureResult(RestoreError.CORRUPT);
                    }
                    // Cleared before the UI is rebuilt, on both success and failure.
                    host.loading = false;
                    host.nowTime = snapshotNow;
                    if (value instanceof SuccessResult) {
                        SuccessResult successResult = (SuccessResult) value;
                        successResult.events.getClass();
                        ArrayList events = new ArrayList();
                        // Events lacking either a time or a zone are dropped because both are
                        // needed to compute an occurrence.
                        for (Object timedEvent : successResult.events) {
                            if (((CountdownEvent) timedEvent).eventTime != null && ((CountdownEvent) timedEvent).eventZone != null) {
                                events.add(timedEvent);
                            }
                        }
                        ArrayList<CountdownEvent> ordered = WidgetUpdater.orderEventsForDisplay(events, snapshotNow.today, loadMoment);
                        ArrayList occs = new ArrayList();
                        for (CountdownEvent countdownEvent : ordered) {
                            Object countdownOrFailure;
                            try {
                                // An exception while computing a countdown becomes a Failure and
                                // then null, so that event is silently left out instead of
                                // aborting the whole list.
                                countdownOrFailure = WidgetRenderer.timedCountdown(countdownEvent, loadMoment);
                            } catch (Throwable th) {
                                countdownOrFailure = new Failure(th);
                            }
                            if (countdownOrFailure instanceof Failure) {
                                countdownOrFailure = null;
                            }
                            TimedEventCount schedule = (TimedEventCount) countdownOrFailure;
                            EventOccurrence occurrence = schedule != null ? new EventOccurrence(countdownEvent, schedule.target) : null;
                            if (occurrence != null) {
                                occs.add(occurrence);
                            }
                        }
                        host.listedEvents = occs;
                        // The displayed event list is the occurrence list mapped back to events,
                        // so its indices line up with the adapter rows built below.
                        ArrayList shownEvents = new ArrayList(CollectionUtils.sizeOrDefault(occs));
                        for (Object occurrenceObj : occs) {
                            shownEvents.add(((EventOccurrence) occurrenceObj).event);
                        }
                        host.events = shownEvents;
                        String selectedEventId = host.selectedEventId;
                        List<EventOccurrence> list = host.listedEvents;
                        list.getClass();
                        ArrayList candidates = new ArrayList(CollectionUtils.sizeOrDefault(list));
                        for (EventOccurrence candidate : list) {
                            candidates.add(candidate.event);
                        }
                        // If the previously selected id is no longer among the loaded events, the
                        // selection is reset to null.
                        CountdownEvent existing = TextDigests.findMatchingEntry(candidates, selectedEventId);
                        host.selectedEventId = existing != null ? existing.id : null;
                        ArrayList<String> itemsList = new ArrayList<>(CollectionUtils.sizeOrDefault(list));
                        for (EventOccurrence occurrenceItem : list) {
                            ZonedDateTime eventTime = occurrenceItem.time;
                            // More than one valid offset means the local time falls in an overlap
                            // such as a daylight-saving fallback, so the label must show the
                            // offset to be unambiguous.
                            List<ZoneOffset> locOffsets = eventTime.getZone().getRules().getValidOffsets(eventTime.toLocalDateTime());
                            boolean atypicalOffset = locOffsets.size() > 1;
                            boolean sameZone = CountdownSupportKt.equalsNullable(eventTime.getZone(), snapshotNow.zone);
                            String offset = atypicalOffset ? " (" + eventTime.getOffset() + ')' : "";
                            // The zone id is appended when the zone check against the current
                            // snapshot zone is false or the time is ambiguous; e.g. an ambiguous
                            // time gives " · <zone id> (+01:00)", an unambiguous one with a
                            // passing check adds nothing.
                            String zoneSuffix = !sameZone || atypicalOffset ? " · " + eventTime.getZone().getId() + offset : "";
                            // Titles are cut to 512 characters with an ellipsis before the
                            // formatted time and zone suffix are joined with " · ".
                            itemsList.add(TextDigests.truncateWithEllipsis(occurrenceItem.event.title, 512) + " · " + CountdownSupportKt.formatTime(host, eventTime) + zoneSuffix);
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(host, R.layout.item_widget_event, android.R.id.text1, itemsList);
                        ListView listPanel = host.eventList;
                        if (listPanel != null) {
                            listPanel.setAdapter(adapter);
                            TextView emptyMessage = host.emptyState;
                            if (emptyMessage != null) {
                                // The empty message shows only when no events survived.
                                emptyMessage.setVisibility(host.events.isEmpty() ? View.VISIBLE : View.GONE);
                                TextView emptyMessageText = host.emptyState;
                                if (emptyMessageText != null) {
                                    emptyMessageText.setText(R.string.time_widget_no_events);
                                    Iterator<CountdownEvent> it = host.events.iterator();
                                    int selectedIndex = 0;
                                    // Linear search for the selected id; selectedIndex ends at the
                                    // matching position, or -1 if nothing matches or nothing is
                                    // selected.
                                    while (true) {
                                        if (!it.hasNext()) {
                                            selectedIndex = -1;
                                            break;
                                        }
                                        if (CountdownSupportKt.equalsNullable(it.next().id, host.selectedEventId)) {
                                            break;
                                        }
                                        selectedIndex++;
                                    }
                                    ListView listView = host.eventList;
                                    if (listView != null) {
                                        // Choices are cleared first so a stale checked row from a
                                        // previous load cannot remain checked.
                                        listView.clearChoices();
                                        if (selectedIndex >= 0) {
                                            ListView checkedEventList = host.eventList;
                                            if (checkedEventList != null) {
                                                // ListView positions include header rows, so the
                                                // header count is added to the event index to check
                                                // the right row.
                                                checkedEventList.setItemChecked(checkedEventList.getHeaderViewsCount() + selectedIndex, true);
                                            } else {
                                                // Each missing view is reported and the method then
                                                // throws, so a view absent from the layout aborts
                                                // the update.
                                                CountdownSupportKt.throwUninitialized("eventList");
                                                throw null;
                                            }
                                        }
                                        View view = host.saveButton;
                                        if (view != null) {
                                            // Saving is only possible while a loaded event is
                                            // selected.
                                            view.setEnabled(selectedIndex >= 0);
                                        } else {
                                            CountdownSupportKt.throwUninitialized("saveButton");
                                            throw null;
                                        }
                                    } else {
                                        CountdownSupportKt.throwUninitialized("eventList");
                                        throw null;
                                    }
                                } else {
                                    CountdownSupportKt.throwUninitialized("emptyState");
                                    throw null;
                                }
                            } else {
                                CountdownSupportKt.throwUninitialized("emptyState");
                                throw null;
                            }
                        } else {
                            CountdownSupportKt.throwUninitialized("eventList");
                            throw null;
                        }
                    } else {
                        RestoreError problem = ((FailureResult) value).problem;
                        // On failure both lists are emptied so later reads of eventOptions or
                        // events see no stale entries.
                        host.listedEvents = EmptyList.INSTANCE;
                        host.events = EmptyList.INSTANCE;
                        TextView errorStateView = host.emptyState;
                        if (errorStateView != null) {
                            errorStateView.setVisibility(View.VISIBLE);
                            TextView errorStateText = host.emptyState;
                            if (errorStateText != null) {
                                // A newer-schema error gets its own message; every other failure,
                                // including the CORRUPT one from above, shows the generic data
                                // error.
                                errorStateText.setText(problem == RestoreError.UNSUPPORTED_SCHEMA ? R.string.widget_data_newer_version : R.string.widget_data_error);
                                ListView errorEventList = host.eventList;
                                if (errorEventList != null) {
                                    errorEventList.setAdapter(new ArrayAdapter<>(host, R.layout.item_widget_event, android.R.id.text1, EmptyList.INSTANCE));
                                    ListView clearedEventList = host.eventList;
                                    if (clearedEventList != null) {
                                        clearedEventList.clearChoices();
                                        View disabledSaveButton = host.saveButton;
                                        if (disabledSaveButton != null) {
                                            // With no events loaded there is nothing to save.
                                            disabledSaveButton.setEnabled(false);
                                        } else {
                                            CountdownSupportKt.throwUninitialized("saveButton");
                                            throw null;
                                        }
                                    } else {
                                        CountdownSupportKt.throwUninitialized("eventList");
                                        throw null;
                                    }
                                } else {
                                    CountdownSupportKt.throwUninitialized("eventList");
                                    throw null;
                                }
                            } else {
                                CountdownSupportKt.throwUninitialized("emptyState");
                                throw null;
                            }
                        } else {
                            CountdownSupportKt.throwUninitialized("emptyState");
                            throw null;
                        }
                    }
                    DateChangeWatcher dateChangeWatcher = host.temporal;
                    if (dateChangeWatcher != null) {
                        // The next tick is only scheduled while the watcher is registered; the
                        // preview is refreshed either way.
                        if (dateChangeWatcher.registered) {
                            dateChangeWatcher.scheduleNextTick(snapshotNow);
                        }
                        host.updatePreview();
                    } else {
                        CountdownSupportKt.throwUninitialized("temporal");
                        throw null;
                    }
                }
                return Unit.INSTANCE;
            default:
                Result pinOutcome = (Result) obj;
                WidgetPinSetupActivity pinHost = (WidgetPinSetupActivity) this.host;
                widgetId = this.widgetId;
                if (widgetId == pinHost.pinRequestId && !pinHost.isFinishing() && !pinHost.isDestroyed()) {
                    Object rawValue = pinOutcome.value;
                    // A Failure result is treated as null, which falls into the error branch
                    // below.
                    WidgetApplyResult applyResult = (WidgetApplyResult) (rawValue instanceof Failure ? null : rawValue);
                    // Both a fresh apply and an already matching widget count as success: the
                    // progress is dismissed and the activity closes.
                    if (applyResult == WidgetApplyResult.APPLIED || applyResult == WidgetApplyResult.ALREADY_MATCHING) {
                        pinHost.dismissProgress();
                        pinHost.finish();
                    } else {
                        pinHost.dismissProgress();
                        // Null and any other result map to -1; the mapping yields 1 for the event-unavailable
                        // message, 2 for the conflict message, and anything else, including -1,
                        // shows the generic not-added message.
                        int mapped = applyResult == WidgetApplyResult.EVENT_MISSING ? 1 : applyResult == WidgetApplyResult.CONFLICT ? 2 : -1;
                        Toast.makeText(pinHost, mapped != 1 ? mapped != 2 ? R.string.widget_pin_not_added : R.string.widget_pin_conflict : R.string.widget_pin_event_unavailable, Toast.LENGTH_LONG).show();
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
