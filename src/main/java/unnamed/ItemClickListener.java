/*
 * Routes list row clicks for three screens, chosen by kind. Kind 0 opens the tapped event on the
 * main screen. Kind 1 selects an event on the time-widget setup screen and enables saving only if
 * that event is one of the offered options. Any other kind serves the widget setup screen, whose
 * first row selects the next event and whose later rows pick a fixed one. Both widget setup kinds
 * ignore taps while a save is pending and subtract the list's header rows from the position before
 * looking up the event.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brarito.countaway.ui.MainActivity;
import com.brarito.countaway.widget.TimeWidgetConfigActivity;
import com.brarito.countaway.widget.WidgetConfigActivity;

import java.time.Clock;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.ArrayList;

public final class ItemClickListener implements AdapterView.OnItemClickListener {

    public final int kind;

    public final ThemedLocaleActivity target;

    public ItemClickListener(ThemedLocaleActivity target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onItemClick(AdapterView parent, View itemView, int position, long id) {
        int kind = this.kind;
        switch (kind) {
            case 0: {
                MainActivity activity = (MainActivity)this.target;
                HomeEventAdapter adapter = activity.adapter;
                if (adapter == null) {
                    CountdownSupportKt.throwUninitialized("adapter");
                    throw null;
                }

                // On this screen the adapter position is used directly, with no header offset.
                activity.onEventSelected(adapter.getItem(position));
                return;
            }
            case 1: {
                TimeWidgetConfigActivity activity = (TimeWidgetConfigActivity)this.target;
                // Taps are ignored while a save is pending, so the selection cannot change under a
                // save that is already running.
                if (activity.loading) {
                    return;
                }

                ListView eventList = activity.eventList;
                if (eventList == null) {
                    CountdownSupportKt.throwUninitialized("eventList");
                    throw null;
                }

                // With one header row, a tap at position 3 maps to events index 2; taps on the
                // header itself give a negative index and are dropped below.
                position -= eventList.getHeaderViewsCount();
                if (position >= 0 && position < activity.events.size()) {
                    String selectedEvent = activity.selectedEventId = ((CountdownEvent)activity.events.get(position)).id;
                    View saveButton = activity.saveButton;
                    if (saveButton == null) {
                        CountdownSupportKt.throwUninitialized("saveButton");
                        throw null;
                    }

                    Iterable eventOptions = activity.listedEvents;
                    ArrayList events = new ArrayList<>(CollectionUtils.sizeOrDefault(eventOptions));
                    for (EventOccurrence occurrence : (Iterable<EventOccurrence>)eventOptions) {
                        events.add(occurrence.event);
                    }

                    // Saving is enabled only when the chosen id appears among the events in
                    // eventOptions, which may be a narrower set than the full list.
                    CountdownEvent match = TextDigests.findMatchingEntry(events, selectedEvent);
                    saveButton.setEnabled((match != null ? match.id : null) != null);
                    activity.updatePreview();
                }

                return;
            }
            default: {
                WidgetConfigActivity activity = (WidgetConfigActivity)this.target;
                if (activity.loading) {
                    return;
                }

                ListView eventList = activity.eventList;
                if (eventList == null) {
                    CountdownSupportKt.throwUninitialized("eventList");
                    throw null;
                }

                position -= eventList.getHeaderViewsCount();
                // Row 0 is the "next event" entry, the events follow it
                if (position < 0 || position > activity.events.size()) {
                    return;
                }

                if (position == 0) {
                    activity.selectionMode = EventSelection.NEXT;
                    activity.selectedEventId = null;
                } else {
                    activity.selectionMode = EventSelection.FIXED;
                    activity.selectedEventId = ((CountdownEvent)activity.events.get(position - 1)).id;
                }

                // The preview is rendered for today's date in the device's default time zone.
                Clock clock = Clock.systemDefaultZone();
                ZonedDateTime now = ZonedDateTime.now(clock);
                LocalDate today = now.toLocalDate();
                activity.refreshPreview(today);
                // Any row accepted here is a valid choice, so saving is enabled without further
                // checks.
                activity.setConfirmEnabled(true);
                return;
            }
        }
    }
}
