/*
 * Renders two home rows through the adapter and checks their texts against the English string and
 * plural resources. It then checks the widget status formatter and a notification plural. A fixed
 * date and noon in the default zone keep the day counts stable: an event 12 days ahead reads "12
 * days left", and a count-up started yesterday reads "1 day since".
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brarito.countaway.R;
import com.brarito.countaway.ui.HomeEventRow;
import com.brarito.countaway.ui.MainActivity;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeRowResourcesTest {
    /**
     * Fixed, so counts don't depend on the day the test runs; 12 days later is 2027-01-06, which
     * is why the first row's meta text must contain 2027.
     */
    private static final LocalDate TODAY = LocalDate.of(2026, 12, 25);

    private static CountdownEvent event(String title, LocalDate date, CountMode mode, RepeatRule repeat) {
        return new CountdownEvent(title, title, date, EventType.TRIP, EventIcon.AIRPLANE, ReminderMode.OFF,
                Instant.parse("2026-12-01T10:00:00Z"), repeat, mode, null, null, new CountUpProgress(null, false, new ArrayList()));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void homeRowsShowCountsAndDatesFromTheStringResources() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeEventAdapter adapter = new HomeEventAdapter(activity, null, null, null);
        adapter.submit(Arrays.asList(
                event("Lisbon", TODAY.plusDays(12), CountMode.COUNT_DOWN, RepeatRule.YEARLY),
                event("Streak", TODAY.minusDays(1), CountMode.COUNT_UP, RepeatRule.NONE)),
                TODAY, TODAY.atTime(12, 0).atZone(ZoneId.systemDefault()));
        FrameLayout parent = new FrameLayout(activity);

        View trip = adapter.getView(0, null, parent);
        assertTrue(trip instanceof HomeEventRow);
        assertEquals("Lisbon", text(trip, R.id.eventTitle));
        assertEquals("12 days left", text(trip, R.id.eventStatus));
        String meta = text(trip, R.id.eventMeta);
        // The meta line joins the type label, the date and the repeat label with middle dots; only
        // its ends and the year are pinned, leaving the exact date format unchecked.
        assertTrue(meta, meta.startsWith("Trip \u00b7 ") && meta.endsWith(" \u00b7 Every year") && meta.contains("2027"));

        View streak = adapter.getView(1, null, parent);
        assertEquals("1 day since", text(streak, R.id.eventStatus));
        assertTrue(text(streak, R.id.eventMeta).startsWith("Since "));
        // The actions button's content description names the event title.
        assertEquals("Actions for Streak", streak.findViewById(R.id.eventActions).getContentDescription().toString());

        // The same kind of 3-day status goes through the widget formatter, so both home rows and
        // widgets are held to the plural resources.
        EventCountValue value = CountdownSupportKt.countdownStatusOf(event("x", TODAY.plusDays(3), CountMode.COUNT_DOWN, RepeatRule.NONE), TODAY);
        assertEquals("3 days left", WidgetUpdater.formatEventStatus(activity, value));
        assertEquals("Ana is in 2 days", activity.getResources().getQuantityString(R.plurals.notification_upcoming_body, 2, 2, "Ana"));
    }
}
