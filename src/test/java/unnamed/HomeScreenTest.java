/*
 * Drives the main screen with events saved beforehand and checks what it shows. The cases cover
 * titles with their day counts, the section order, a data error in place of the list, the stored
 * theme choice and a recount after a time-zone change. Each case saves its data first, then builds
 * the activity, and reads the visible texts only after AppLauncher.settle.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.AppLauncher.save;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.brarito.countaway.R;
import com.brarito.countaway.ui.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Taken when the test object is created, so saved dates are relative to the real current date;
     * the zone test calls LocalDate.now() again after shifting the zone.
     */
    private final LocalDate today = LocalDate.now();

    /**
     * Builds and sets up a fresh MainActivity, settles, and returns the texts under its decor
     * view; the section test compares indexes in this list, so it relies on the list following
     * screen order.
     */
    private List<String> start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppLauncher.settle();
        return AppLauncher.visibleTexts(activity.getWindow().getDecorView());
    }

    @Test
    public void listsTheSavedEventsWithTheirDayCounts() throws Exception {
        save("Lisbon trip", today.plusDays(12), CountMode.COUNT_DOWN);
        save("Exam", today.plusDays(3), CountMode.COUNT_DOWN);

        List<String> texts = start();
        assertTrue(texts.contains("Lisbon trip"));
        assertTrue(texts.contains("12 days left"));
        assertTrue(texts.contains("Exam"));
        // Wording differs by distance: 12 days ahead reads "12 days left" but 3 days ahead reads
        // "3 days to go!".
        assertTrue(texts.contains("3 days to go!"));
    }

    @Test
    public void sectionsRunUpcomingThenCountingUpThenPast() throws Exception {
        // A count-down dated four days ago belongs under Past, after both the upcoming and
        // counting-up sections.
        save("Concert", today.minusDays(4), CountMode.COUNT_DOWN);
        save("No sugar", today.minusDays(9), CountMode.COUNT_UP);
        save("Wedding", today.plusDays(40), CountMode.COUNT_DOWN);

        List<String> texts = start();
        int upcoming = texts.indexOf("Upcoming");
        assertTrue(upcoming >= 0 && upcoming < texts.indexOf("Wedding"));
        assertTrue(texts.indexOf("Wedding") < texts.indexOf("Counting up"));
        assertTrue(texts.indexOf("Counting up") < texts.indexOf("No sugar"));
        assertTrue(texts.indexOf("No sugar") < texts.indexOf("Past"));
        assertTrue(texts.indexOf("Past") < texts.indexOf("Concert"));
    }

    @Test
    public void anUnreadableDataFileShowsTheDataErrorInsteadOfTheList() throws Exception {
        // A lone "{" cannot be parsed, so the screen shows the data error title instead of the
        // list.
        Files.write(new File(context.getFilesDir(), "countaways.json").toPath(), "{".getBytes());

        List<String> texts = start();
        assertTrue(texts.contains(context.getString(R.string.data_error_title)));
    }

    @Test
    public void theChosenThemeIsStored() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.themeButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The position is looked up in ThemeMode.ENTRIES, so the click picks LIGHT wherever it
        // sits in the list.
        dialog.getListView().performItemClick(null, ThemeMode.ENTRIES.indexOf(ThemeMode.LIGHT), 0);

        assertEquals("LIGHT", context.getSharedPreferences("countaway_ui", 0).getString("theme", null));
    }

    @Test
    public void aZoneChangeWhileTheListIsShownRecountsItsDays() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            // It is noon in the first zone; the second is 14 hours away, so its date is a day off.
            int noonOffset = 12 - ZonedDateTime.now(ZoneOffset.UTC).getHour();
            TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(noonOffset)));
            save("Exam", LocalDate.now().plusDays(3), CountMode.COUNT_DOWN);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            AppLauncher.settle();
            assertTrue(AppLauncher.visibleTexts(activity.getWindow().getDecorView()).contains("3 days to go!"));

            // Going 14 hours the other way keeps the offset in range: +07:00 becomes -07:00, 22:00
            // the day before, so Exam is four days off; -05:00 becomes +09:00, 02:00 the next day.
            TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(noonOffset < 0 ? noonOffset + 14 : noonOffset - 14)));
            context.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            AppLauncher.settle();
            List<String> texts = AppLauncher.visibleTexts(activity.getWindow().getDecorView());
            assertFalse(texts.contains("3 days to go!"));
            // A fresh activity built in the new zone must show exactly the same texts, so the
            // broadcast-driven recount matches a full reload.
            assertEquals(start(), texts);
        } finally {
            // Puts the JVM default zone back so later tests don't run shifted.
            TimeZone.setDefault(zone);
        }
    }
}
