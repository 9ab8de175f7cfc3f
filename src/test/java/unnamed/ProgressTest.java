/*
 * Exercises the progress screen for a count-up event: setting a goal from a preset, refusing bad
 * goals, showing a met goal, confirming a goal removal and clearing history. Each case first
 * stores one event with id "walk" and opens ProgressActivity with that id in the "event" extra. It
 * then acts on the screen's views and reads the stored progress back through a new store instance.
 * A count-down event is refused: the screen finishes and shows the stale-action toast.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarito.countaway.R;
import com.brarito.countaway.ui.ProgressActivity;

import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProgressTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final LocalDate today = LocalDate.now();

    /**
     * Saves the event before any screen opens, so ProgressActivity can find it by id when it
     * starts.
     */
    private CountdownEvent walk(LocalDate start, CountMode mode, CountUpProgress progress) {
        CountdownEvent event = new CountdownEvent("walk", "Daily walk", start, EventType.CUSTOM, EventIcon.STAR, ReminderMode.OFF,
                Instant.parse("2026-12-01T10:00:00Z"), RepeatRule.NONE, mode, null, null, progress);
        new CountawayFileStore(context, 2).replaceEntry(null, null, event);
        return event;
    }

    /**
     * Reads through a fresh store and takes the first event, which is the only one each case
     * saves.
     */
    private CountUpProgress stored() {
        return ((CountdownEvent) ((SuccessResult) new CountawayFileStore(context, 0).readState()).events.get(0)).progress;
    }

    private ProgressActivity open() throws Exception {
        ProgressActivity screen = Robolectric.buildActivity(ProgressActivity.class,
                new Intent(context, ProgressActivity.class).putExtra("event", "walk")).setup().get();
        AppLauncher.settle();
        return screen;
    }

    private String details(ProgressActivity screen) {
        return ((TextView) screen.findViewById(R.id.progressDetails)).getText().toString();
    }

    private void click(ProgressActivity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        AppLauncher.settle();
    }

    /**
     * Presses the positive button of the latest dialog, accepting the confirmation the preceding
     * click raised.
     */
    private void confirm() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.settle();
    }

    @Test
    public void aGoalOfThirtyDaysIsSavedAndShown() throws Exception {
        // Ten days since the start, with no goal stored yet.
        walk(today.minusDays(10), CountMode.COUNT_UP, new CountUpProgress(null, 7));
        ProgressActivity screen = open();
        assertTrue(AppLauncher.visibleTexts(screen.getWindow().getDecorView()).contains("10 days since"));
        // The month preset only fills in 30; the save click then stores it and closes the screen.
        click(screen, R.id.progressPresetMonth);
        assertEquals("30", screen.goal.getText().toString());
        click(screen, R.id.progressSave);

        assertTrue(screen.isFinishing());
        assertEquals(Integer.valueOf(30), stored().goalDays);
        ProgressActivity reopened = open();
        assertEquals("30", reopened.goal.getText().toString());
        // The target is the start plus the goal: today minus 10 plus 30 days is today plus 20,
        // shown as a medium localized date.
        String target = today.plusDays(20).format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM));
        assertEquals(context.getString(R.string.progress_target_date, target), details(reopened));
        assertEquals(10, ((ProgressBar) reopened.findViewById(R.id.progressMeter)).getProgress());
    }

    @Test
    public void aGoalOfZeroOrTextIsRefused() throws Exception {
        walk(today.minusDays(10), CountMode.COUNT_UP, new CountUpProgress(null, 7));
        ProgressActivity screen = open();
        // Zero and non-numeric text both set the same field error, keep the screen open and leave
        // the stored goal unset.
        for (String goal : Arrays.asList("0", "abc")) {
            screen.goal.setText(goal);
            click(screen, R.id.progressSave);
            assertEquals(context.getString(R.string.progress_invalid), screen.goal.getError().toString());
        }
        assertFalse(screen.isFinishing());
        assertNull(stored().goalDays);
    }

    @Test
    public void aGoalThatIsMetShowsReached() throws Exception {
        // Forty days against a goal of 30 is past the goal, so the details read as reached and the
        // meter is at its maximum.
        walk(today.minusDays(40), CountMode.COUNT_UP, new CountUpProgress(30, 0));
        ProgressActivity screen = open();
        assertEquals(context.getString(R.string.progress_reached), details(screen));
        ProgressBar meter = screen.findViewById(R.id.progressMeter);
        assertEquals(meter.getMax(), meter.getProgress());
    }

    @Test
    public void removingAStoredGoalAsksFirst() throws Exception {
        walk(today.minusDays(10), CountMode.COUNT_UP, new CountUpProgress(30, 0));
        ProgressActivity screen = open();
        // Emptying the field while a goal is stored asks first: the goal survives the save click
        // and is removed only once the dialog is confirmed.
        screen.goal.setText("");
        click(screen, R.id.progressSave);
        assertEquals(Integer.valueOf(30), stored().goalDays);
        confirm();

        assertTrue(screen.isFinishing());
        assertNull(stored().goalDays);
    }

    @Test
    public void clearedHistoryIsDroppedOnSave() throws Exception {
        List history = Collections.singletonList(new DateRange(today.minusDays(30), today.minusDays(10)));
        walk(today.minusDays(10), CountMode.COUNT_UP, new CountUpProgress(null, true, history));
        ProgressActivity screen = open();
        DateTimeFormatter format = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM);
        // A range from today minus 30 to today minus 10 is listed as 20 days, the difference
        // between its ends.
        assertEquals(today.minusDays(30).format(format) + " – " + today.minusDays(10).format(format) + " · 20 days",
                ((TextView) screen.findViewById(R.id.progressHistory)).getText().toString());
        // Clearing needs a confirmation and takes effect only on save; afterwards the history is
        // empty while recording stays on.
        click(screen, R.id.progressClear);
        confirm();
        click(screen, R.id.progressSave);

        assertTrue(stored().history.isEmpty());
        assertTrue(stored().recording);
    }

    @Test
    public void aCountDownEventIsNotShown() throws Exception {
        walk(today.plusDays(10), CountMode.COUNT_DOWN, new CountUpProgress(null, 7));
        ProgressActivity screen = open();
        assertTrue(screen.isFinishing());
        assertEquals(context.getString(R.string.event_action_stale), ShadowToast.getTextOfLatestToast());
    }
}
