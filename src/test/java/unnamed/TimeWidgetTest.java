/*
 * Robolectric tests for the time widget's setup screen and for its provider redrawing the widget.
 * Each test first saves events through the AppLauncher helpers. It then either opens the setup
 * screen with a fixed widget id, as a home screen does after placing a widget, or stores a
 * configuration and broadcasts an update. Checks read the stored WidgetConfiguration back through
 * WidgetPrefKeys and look at the views the shadow widget manager holds for that id. settle() runs
 * after each action that queues work, before anything is asserted.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AppLauncher.install;
import static unnamed.AppLauncher.save;
import static unnamed.AppLauncher.saveTimed;
import static unnamed.AppLauncher.settle;
import static unnamed.AppLauncher.visibleTexts;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brarito.countaway.R;
import com.brarito.countaway.widget.CountdownWidgetProvider;
import com.brarito.countaway.widget.TimeWidgetConfigActivity;
import com.brarito.countaway.widget.TimeWidgetProvider;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimeWidgetTest {
    /**
     * The one id every test binds, passes to the setup screen and expects back in its result.
     */
    private static final int WIDGET_ID = 9;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the application's widget manager: place binds widgets here, and getViewFor reads
     * the drawn widget from here.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

    /** Places widget WIDGET_ID of the given provider, as a home screen would. */
    private void place(Class<?> provider) {
        // install registers the provider with the shadow manager and returns its ComponentName,
        // which the id is then bound to.
        widgets.bindAppWidgetId(WIDGET_ID, install(widgets, provider));
    }

    /** Places the widget and opens its setup screen, as the home screen does after placing it. */
    private TimeWidgetConfigActivity open(Class<?> provider) throws Exception {
        place(provider);
        // The screen learns which widget it configures only from EXTRA_APPWIDGET_ID, so the id
        // must travel in the launching intent.
        Intent intent = new Intent(context, TimeWidgetConfigActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, WIDGET_ID);
        // setup() takes the activity through create, start and resume, so its views exist when the
        // test reads them.
        TimeWidgetConfigActivity screen = Robolectric.buildActivity(TimeWidgetConfigActivity.class, intent).setup().get();
        settle();
        return screen;
    }

    @Test
    public void savingAnEventWithATimeDrawsALiveClockCountingDownToIt() throws Exception {
        // An untimed event is saved as well, so the list's filtering to timed events can be
        // checked.
        save("Picnic", LocalDate.now().plusDays(1), CountMode.COUNT_DOWN);
        // Two days ahead at 10:00 exactly, so the countdown is positive and its length is known to
        // the hour.
        ZonedDateTime target = ZonedDateTime.now().plusDays(2).withHour(10).truncatedTo(ChronoUnit.HOURS);
        saveTimed("Flight", target);
        TimeWidgetConfigActivity screen = open(TimeWidgetProvider.class);

        ListView list = screen.findViewById(R.id.widgetEventList);
        // The adapter holds two rows besides the events, so a single listed event gives a count of
        // 3.
        assertEquals("only the timed event is listed", 1, list.getAdapter().getCount() - 2);
        Spinner format = screen.findViewById(R.id.timeConfigFormat);
        // The spinner position is looked up in SELECTABLE, so the test follows any reordering of
        // that list.
        format.setSelection(TimeFormat.SELECTABLE.indexOf(TimeFormat.LIVE_CLOCK));
        // Position 1 is the first event row, here Flight.
        list.performItemClick(null, 1, 1);
        screen.findViewById(R.id.widgetSaveButton).performClick();
        settle();

        assertTrue(screen.isFinishing());
        // A launcher keeps a newly placed widget only if its setup screen returns RESULT_OK with
        // the widget's id.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(WIDGET_ID, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        WidgetConfiguration stored = new WidgetPrefKeys(context, 1).loadConfiguration(WIDGET_ID);
        assertEquals("Flight", stored.eventId);
        assertEquals(TimeFormat.LIVE_CLOCK, stored.timeFormat);
        View widget = widgets.getViewFor(WIDGET_ID);
        assertEquals("Flight", ((TextView) widget.findViewById(R.id.timeWidgetTitle)).getText().toString());
        Chronometer clock = widget.findViewById(R.id.timeWidgetClock);
        assertEquals(View.VISIBLE, clock.getVisibility());
        assertTrue(clock.isCountDown());
        // A counting-down Chronometer shows base minus elapsedRealtime, so base is elapsedRealtime
        // plus the millis left; with 30 hours left that is elapsedRealtime + 108,000,000.
        long expectedBase = SystemClock.elapsedRealtime() + Duration.between(Instant.now(), target.toInstant()).toMillis();
        // Up to a minute of slack covers the time passing between the draw and this check.
        assertTrue(clock.getBase() + " vs " + expectedBase, Math.abs(clock.getBase() - expectedBase) < 60_000);
    }

    @Test
    public void anUpdateDrawsDaysForAFarEventAndAsksForAnEventWhenItIsGone() throws Exception {
        ZonedDateTime target = ZonedDateTime.now().plusDays(400).withHour(10).truncatedTo(ChronoUnit.HOURS);
        saveTimed("Flight", target);
        place(TimeWidgetProvider.class);
        WidgetPrefKeys keys = new WidgetPrefKeys(context, 1);
        int[] ids = {WIDGET_ID};
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
                .setComponent(new ComponentName(context, TimeWidgetProvider.class));

        // The configuration is written directly, skipping the setup screen, so only the provider's
        // update path is exercised.
        keys.saveConfiguration(WIDGET_ID, "Flight", ThemeMode.LIGHT, BackgroundStyle.MIST, EventSelection.FIXED, TimeFormat.LEGACY);
        context.sendBroadcast(update);
        settle();
        TextView days = widgets.getViewFor(WIDGET_ID).findViewById(R.id.timeWidgetLongDays);
        assertEquals(View.VISIBLE, days.getVisibility());
        // Either count is accepted because the target sits at 10:00: if it is 15:00 now, 399 days
        // and 19 hours remain, which shows as 399.
        assertTrue(days.getText().toString(), days.getText().toString().matches("(399|400) days"));

        // "Gone" names no saved event, so the redraw falls back to asking the user to choose one.
        keys.saveConfiguration(WIDGET_ID, "Gone", ThemeMode.LIGHT, BackgroundStyle.MIST, EventSelection.FIXED, TimeFormat.LEGACY);
        context.sendBroadcast(update);
        settle();
        TextView title = widgets.getViewFor(WIDGET_ID).findViewById(R.id.timeWidgetTitle);
        assertEquals(context.getString(R.string.time_widget_choose_event), title.getText().toString());
    }

    @Test
    public void withoutTimedEventsTheScreenSaysSo() throws Exception {
        // Only an untimed event exists, so the screen has nothing it can list.
        save("Picnic", LocalDate.now().plusDays(1), CountMode.COUNT_DOWN);
        TimeWidgetConfigActivity screen = open(TimeWidgetProvider.class);

        List<String> texts = visibleTexts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(context.getString(R.string.time_widget_no_events)));
        assertTrue(texts.toString(), texts.contains(context.getString(R.string.time_widget_create_event_with_time)));
        // Save stays disabled while there is no event to choose.
        assertFalse(screen.findViewById(R.id.widgetSaveButton).isEnabled());
    }

    @Test
    public void aWidgetOfTheOtherProviderClosesTheScreen() throws Exception {
        // The widget is bound to the countdown provider, which the time widget's screen refuses by
        // finishing with RESULT_CANCELED.
        TimeWidgetConfigActivity screen = open(CountdownWidgetProvider.class);

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
