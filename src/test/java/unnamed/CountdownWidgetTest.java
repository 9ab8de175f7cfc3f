/*
 * Exercises the home-screen widget through Robolectric's AppWidgetManager shadow. Setup picks an
 * event on the configuration screen, and the tests then check the stored configuration and the
 * texts drawn in the widget. A restore broadcast moves a configuration from an old widget id to a
 * new one. Before each test, two countdown events are saved and WIDGET_ID is bound to the
 * provider, so the setup screen has rows for them. The tests rely on row 0 giving the NEXT
 * selection and row 2 giving the second saved event.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AppLauncher.save;
import static unnamed.AppLauncher.settle;
import static unnamed.AppLauncher.widgetTexts;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.brarito.countaway.R;
import com.brarito.countaway.ui.EditorActivity;
import com.brarito.countaway.widget.CountdownWidgetProvider;
import com.brarito.countaway.widget.WidgetConfigActivity;

import java.time.LocalDate;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CountdownWidgetTest {
    /**
     * Bound in placeWidget, and used by the restore test as the new id the old configuration moves
     * to.
     */
    private static final int WIDGET_ID = 7;
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

    @Before
    public void placeWidget() {
        save("Lisbon trip", LocalDate.now().plusDays(12), CountMode.COUNT_DOWN);
        save("Concert", LocalDate.now().plusDays(40), CountMode.COUNT_DOWN);
        // Binding makes the shadow treat WIDGET_ID as a placed widget of this provider, which the
        // setup screen and widgetTexts read from.
        widgets.bindAppWidgetId(WIDGET_ID, new ComponentName(context, CountdownWidgetProvider.class));
    }

    /** Sets the widget up through its setup screen, tapping the given list row, and saves. */
    private WidgetConfigActivity setUp(int row) throws Exception {
        Intent intent = new Intent(context, WidgetConfigActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, WIDGET_ID);
        WidgetConfigActivity screen = Robolectric.buildActivity(WidgetConfigActivity.class, intent).setup().get();
        settle();
        ListView list = screen.findViewById(R.id.widgetEventList);
        // Taps the row through the list's item click, passing the row as both position and id.
        list.performItemClick(null, row, row);
        // Saving finishes the screen and is followed by settle before callers check the result and
        // the drawn views.
        screen.findViewById(R.id.widgetSaveButton).performClick();
        settle();
        return screen;
    }

    @Test
    public void choosingTheSecondEventStoresItAndDrawsTheWidget() throws Exception {
        // Row 2 is expected to select the second saved event, Concert.
        WidgetConfigActivity screen = setUp(2);

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(WIDGET_ID, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        // Reads back what setup saved under WIDGET_ID: a FIXED selection that keeps the chosen
        // event's id.
        WidgetConfiguration stored = new WidgetPrefKeys(context, 1).loadConfiguration(WIDGET_ID);
        assertEquals("Concert", stored.eventId);
        assertEquals(EventSelection.FIXED, stored.eventSelection);
        List<String> texts = widgetTexts(widgets, WIDGET_ID);
        assertTrue(texts.toString(), texts.contains("Concert"));
        // 40 is the day count of Concert, saved 40 days ahead in placeWidget.
        assertTrue(texts.toString(), texts.contains("40"));
        // Tapping the drawn widget must start EditorActivity, which is caught on the application's
        // shadow because no activity started it.
        widgets.getViewFor(WIDGET_ID).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void nextCountdownShowsTheNearestUpcomingEvent() throws Exception {
        // A past event is added so the test shows NEXT passes over events already gone by and
        // picks Lisbon trip, 12 days away, over Concert at 40.
        save("Last summer", LocalDate.now().minusDays(100), CountMode.COUNT_DOWN);
        setUp(0);

        assertEquals(EventSelection.NEXT, new WidgetPrefKeys(context, 1).loadConfiguration(WIDGET_ID).eventSelection);
        List<String> texts = widgetTexts(widgets, WIDGET_ID);
        assertTrue(texts.toString(), texts.contains("Lisbon trip"));
        assertTrue(texts.toString(), texts.contains("12"));
    }

    @Test
    public void restoredWidgetKeepsItsEventAndIsRedrawn() throws Exception {
        // Saves a configuration under old id 3, which is never bound, to stand for the widget as
        // it was before the restore.
        new WidgetPrefKeys(context, 1).saveConfiguration(3, "Concert", ThemeMode.DARK, BackgroundStyle.FOREST, EventSelection.FIXED,
                TimeFormat.LEGACY);
        // The restore broadcast pairs old ids with new ids by position, so id 3 maps to WIDGET_ID.
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_RESTORED)
                .setComponent(new ComponentName(context, CountdownWidgetProvider.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OLD_IDS, new int[] {3})
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {WIDGET_ID}));
        settle();

        WidgetPrefKeys keys = new WidgetPrefKeys(context, 1);
        // The old id's entry is removed, not left beside the copy.
        assertNull(keys.loadConfiguration(3));
        // Event, theme, background and time format all carry over to the new id.
        assertEquals(new WidgetConfiguration("Concert", ThemeMode.DARK, BackgroundStyle.FOREST, TimeFormat.LEGACY),
                keys.loadConfiguration(WIDGET_ID));
        // The provider redraws the widget under its new id as part of handling the restore.
        assertTrue(widgetTexts(widgets, WIDGET_ID).contains("Concert"));
    }
}
