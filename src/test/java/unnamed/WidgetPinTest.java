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
import static unnamed.AppLauncher.widgetTexts;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brarito.countaway.R;
import com.brarito.countaway.ui.MainActivity;
import com.brarito.countaway.widget.CountdownWidgetProvider;
import com.brarito.countaway.widget.TimeWidgetProvider;
import com.brarito.countaway.widget.WidgetConfigActivity;
import com.brarito.countaway.widget.WidgetPinResultReceiver;
import com.brarito.countaway.widget.WidgetPinSetupActivity;

import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetPinTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The countdown provider's name, used to count how many of its widgets end up placed.
     */
    private final ComponentName provider = new ComponentName(context, CountdownWidgetProvider.class);
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

    /** The launcher knows the countdown widget. */
    @Before
    public void installProvider() {
        // Installing only registers the provider; no widget is bound until a test or a pin request
        // binds one.
        install(widgets, CountdownWidgetProvider.class);
        // Twelve days ahead, which the receiver test later expects to see drawn as "12".
        save("Lisbon trip", LocalDate.now().plusDays(12), CountMode.COUNT_DOWN);
    }

    /** Opens the pin setup from the event's actions on the home screen. */
    private ActivityController<WidgetPinSetupActivity> openPinSetup() throws Exception {
        return openPinSetup("Lisbon trip");
    }

    /**
     * Walks the same taps a user makes, so the intent the home screen builds is checked as well as
     * the screen it opens.
     */
    private ActivityController<WidgetPinSetupActivity> openPinSetup(String title) throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        visibleTexts(home.getWindow().getDecorView());
        // Event rows carry their title as view tag, which is how the row for the given event is
        // found.
        home.countdownList.findViewWithTag(title).performClick();
        // Tapping an event shows its actions in a popup, and the widget action sits in that
        // popup's content view.
        home.eventActions.undoPopup.getContentView().findViewById(R.id.eventActionWidget).performClick();
        settle();
        // The home screen's startActivity is only recorded by the shadow, so the recorded intent
        // is checked and then used to build the screen.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(WidgetPinSetupActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<WidgetPinSetupActivity> screen = Robolectric.buildActivity(WidgetPinSetupActivity.class, opened).setup();
        settle();
        return screen;
    }

    @Test
    public void addPinsTheWidgetAndTheScreenClosesOnceItIsBound() throws Exception {
        // Without pin support, save would show guidance instead of asking the launcher to pin a
        // widget.
        widgets.setRequestPinAppWidgetSupported(true);
        ActivityController<WidgetPinSetupActivity> screen = openPinSetup();
        assertTrue(visibleTexts(screen.get().getWindow().getDecorView()).contains("Lisbon trip"));

        screen.get().findViewById(R.id.widgetSaveButton).performClick();
        settle();
        // The launcher's confirmation covers the screen; it comes back once the widget is placed.
        screen.pause().resume();
        settle();

        // Each context has its own widget manager under Robolectric; the screen asked through its own.
        int[] placed = AppWidgetManager.getInstance(screen.get()).getAppWidgetIds(provider);
        assertEquals(1, placed.length);
        // The configuration is keyed by the id the launcher gave the new widget, and it names the
        // event the screen was opened for.
        assertEquals("Lisbon trip", new WidgetPrefKeys(context, 1).loadConfiguration(placed[0]).eventId);
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void theKindCheckedLastIsTheOneAddedAndTimeKindsNeedATime() throws Exception {
        widgets.setRequestPinAppWidgetSupported(true);
        // The time provider is installed too, so a time kind can be pinned as a widget of its own
        // provider.
        ComponentName timeProvider = install(widgets, TimeWidgetProvider.class);
        saveTimed("Flight", ZonedDateTime.now().plusDays(3).withHour(10).truncatedTo(ChronoUnit.HOURS));
        // Lisbon trip has no time, so choosing the time kind for it leaves save disabled.
        WidgetPinSetupActivity untimed = openPinSetup().get();
        untimed.findViewById(R.id.widgetPinSetupTime).performClick();
        assertFalse(untimed.findViewById(R.id.widgetSaveButton).isEnabled());

        ActivityController<WidgetPinSetupActivity> screen = openPinSetup("Flight");
        // Counter is checked first and hours last; only the last choice counts, so a time widget
        // in DAYS_HOURS format is pinned.
        screen.get().findViewById(R.id.widgetPinSetupCounter).performClick();
        screen.get().findViewById(R.id.widgetPinSetupHours).performClick();
        screen.get().findViewById(R.id.widgetSaveButton).performClick();
        settle();
        screen.pause().resume();
        settle();

        int[] placed = AppWidgetManager.getInstance(screen.get()).getAppWidgetIds(timeProvider);
        assertEquals(1, placed.length);
        assertEquals(TimeFormat.DAYS_HOURS, new WidgetPrefKeys(context, 1).loadConfiguration(placed[0]).timeFormat);
    }

    @Test
    public void theReceiverStoresTheRequestForTheNewWidgetAndDrawsIt() throws Exception {
        // The widget is bound first, as the system does before it reports a finished pin request.
        widgets.bindAppWidgetId(12, provider);
        // The query carries the request's event, appearance, background and widget family; %20
        // decodes so the event reads "Lisbon trip".
        Intent result = new Intent(context, WidgetPinResultReceiver.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 12)
                .setData(Uri.parse("countaway://widget/pin/r1?event=Lisbon%20trip&appearance=dark&background=mist&family=days"));
        context.sendBroadcast(result);
        settle();

        WidgetConfiguration stored = new WidgetPrefKeys(context, 1).loadConfiguration(12);
        assertEquals("Lisbon trip", stored.eventId);
        assertEquals(ThemeMode.DARK, stored.appearance);
        assertEquals(BackgroundStyle.MIST, stored.background);
        List<String> texts = widgetTexts(widgets, 12);
        assertTrue(texts.toString(), texts.contains("Lisbon trip"));
        // "12" is the number of days left, drawn on the widget from the stored event.
        assertTrue(texts.toString(), texts.contains("12"));
    }

    @Test
    public void theReceiverLeavesAWidgetSetUpForAnotherEventAsItIs() throws Exception {
        // Widget 12 is already set up for "Concert", so the pin result naming Lisbon trip must
        // leave it unchanged.
        new WidgetPrefKeys(context, 1).saveConfiguration(12, "Concert", ThemeMode.LIGHT, BackgroundStyle.CLASSIC, EventSelection.FIXED,
                TimeFormat.LEGACY);
        context.sendBroadcast(new Intent(context, WidgetPinResultReceiver.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 12)
                .setData(Uri.parse("countaway://widget/pin/r2?event=Lisbon%20trip&appearance=dark&background=mist&family=days")));
        settle();

        assertEquals("Concert", new WidgetPrefKeys(context, 1).loadConfiguration(12).eventId);
    }

    @Test
    public void editingAWidgetOnTheHomeScreenOpensItsSetupScreen() throws Exception {
        WidgetPinSetupActivity screen = openPinSetup().get();
        // The screen's own context has its own widget manager, so the existing widget is bound
        // there for the screen to find.
        ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(screen));
        launcher.bindAppWidgetId(21, install(launcher, CountdownWidgetProvider.class));
        // The button for existing widgets opens WidgetConfigActivity for the widget found, here id
        // 21.
        screen.findViewById(R.id.widgetPinSetupExisting).performClick();

        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(WidgetConfigActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(21, opened.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    @Test
    public void withoutPinningSupportTheScreenTellsHowToAddTheWidget() throws Exception {
        // With pinning unsupported, save can only explain how to add the widget by hand.
        widgets.setRequestPinAppWidgetSupported(false);
        WidgetPinSetupActivity screen = openPinSetup().get();
        screen.findViewById(R.id.widgetSaveButton).performClick();
        settle();

        assertEquals(context.getString(R.string.widget_pin_unavailable_guidance), ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppWidgetManager.getInstance(screen).getAppWidgetIds(provider).length);
        // No pin is pending and save is enabled again, so the user can retry.
        assertFalse(screen.pinInProgress);
        assertTrue(screen.findViewById(R.id.widgetSaveButton).isEnabled());
    }
}
