/*
 * Drives the per-event actions on the home screen. Tapping the actions button on a row, found by
 * the event's id as its view tag, opens a popup whose action buttons are clicked, and any confirm
 * dialog is then accepted. The tests check reset with its undo bar, reset dropping a goal it can't
 * keep, delete, the intents started for duplicate and progress, and the share chooser with its
 * text and image card. Events come from AppLauncher.save or are written straight to a
 * CountawayFileStore, and results are read back with AppLauncher.stored.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AppLauncher.save;
import static unnamed.AppLauncher.stored;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import com.brarito.countaway.R;
import com.brarito.countaway.ui.EditorActivity;
import com.brarito.countaway.ui.MainActivity;
import com.brarito.countaway.ui.ProgressActivity;

import java.io.InputStream;
import java.time.Instant;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventActionsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final LocalDate today = LocalDate.now();

    /** Opens the home screen, then the event's actions from its row's actions button. */
    private MainActivity openActions(CountdownEvent event) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppLauncher.settle();
        AppLauncher.visibleTexts(activity.getWindow().getDecorView());
        // The view tagged with the event's id is clicked to open that event's actions popup.
        activity.countdownList.findViewWithTag(event.id).performClick();
        return activity;
    }

    private void choose(MainActivity activity, int action) throws Exception {
        // Action buttons are looked up in the content view of the popup that
        // eventActions.undoPopup holds.
        activity.eventActions.undoPopup.getContentView().findViewById(action).performClick();
        AppLauncher.settle();
    }

    private void confirm() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.settle();
    }

    @Test
    public void resetMovesACountUpToTodayAndUndoBringsItsDateBack() throws Exception {
        CountdownEvent walk = save("Daily walk", today.minusDays(9), CountMode.COUNT_UP);
        MainActivity activity = openActions(walk);
        choose(activity, R.id.eventActionReset);
        confirm();

        // After confirming, the count-up's start date is moved to today.
        assertEquals(today, ((CountdownEvent) stored().get(0)).date);
        View bar = activity.findViewById(R.id.homeResetUndoBar);
        // After a reset, the home screen shows an undo bar until undo is used.
        assertEquals(View.VISIBLE, bar.getVisibility());

        activity.findViewById(R.id.homeResetUndoButton).performClick();
        AppLauncher.settle();
        // Undo must bring back the event exactly as saved, not just its date.
        assertEquals(walk, stored().get(0));
        assertEquals(context.getString(R.string.event_reset_undone), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void resetRecordsTheFinishedStretchAndDropsAGoalThatWouldBeMet() throws Exception {
        // The goal ends on the last supported day, so restarting today would carry it past that.
        int goal = (int) ChronoUnit.DAYS.between(today.minusDays(9), DateBounds.MAX_DATE);
        CountdownEvent walk = new CountdownEvent("walk", "Daily walk", today.minusDays(9), EventType.TRIP, EventIcon.AIRPLANE, ReminderMode.OFF,
                Instant.parse("2026-12-01T10:00:00Z"), RepeatRule.NONE, CountMode.COUNT_UP, null, null, new CountUpProgress(goal, true, new ArrayList()));
        // The store must report APPLIED, so the reset below starts from this exact event.
        assertEquals(ConflictOutcome.APPLIED, new CountawayFileStore(context, 2).replaceEntry(null, null, walk));
        MainActivity activity = openActions(walk);
        choose(activity, R.id.eventActionReset);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Because the goal can't be kept, the positive button is labelled as a reset without the
        // goal.
        assertEquals(context.getString(R.string.event_reset_without_goal_action), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        confirm();

        CountUpProgress progress = ((CountdownEvent) stored().get(0)).progress;
        assertEquals(null, progress.goalDays);
        // The finished stretch, from the old start to today, is recorded as the first history
        // entry.
        assertEquals(new DateRange(today.minusDays(9), today), progress.history.get(0));
    }

    @Test
    public void deleteRemovesTheEventAfterConfirming() throws Exception {
        CountdownEvent trip = save("Lisbon trip", today.plusDays(12), CountMode.COUNT_DOWN);
        save("Exam", today.plusDays(3), CountMode.COUNT_DOWN);
        MainActivity activity = openActions(trip);
        choose(activity, R.id.eventActionDelete);
        confirm();

        assertEquals(1, stored().size());
        // The home list is refreshed as well, and the deleted title is no longer shown.
        assertFalse(AppLauncher.visibleTexts(activity.getWindow().getDecorView()).contains("Lisbon trip"));
    }

    @Test
    public void duplicateAndProgressOpenTheirScreensForTheEvent() throws Exception {
        CountdownEvent walk = save("Daily walk", today.minusDays(9), CountMode.COUNT_UP);
        MainActivity activity = openActions(walk);
        choose(activity, R.id.eventActionDuplicate);
        Intent copy = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), copy.getComponent().getClassName());
        assertEquals(walk.id, copy.getStringExtra("duplicate_event_id"));
        // The copy intent carries the event's fingerprint as source_revision, which EditorActivity
        // compares to refuse a copy of a changed event.
        assertEquals(CountdownSupportKt.fingerprintOf(walk), copy.getStringExtra("source_revision"));

        // Opens the actions again for the second choice.
        activity.countdownList.findViewWithTag(walk.id).performClick();
        choose(activity, R.id.eventActionProgress);
        Intent progress = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProgressActivity.class.getName(), progress.getComponent().getClassName());
        assertEquals(walk.id, progress.getStringExtra("event"));
    }

    @Test
    public void shareSendsTheTextAndA768PixelCardServedByTheShareProvider() throws Exception {
        CountdownEvent trip = save("Lisbon trip", today.plusDays(12), CountMode.COUNT_DOWN);
        MainActivity activity = openActions(trip);
        choose(activity, R.id.eventActionShare);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The share text begins with the title and its day count; with 12 days to go it reads "12
        // days left".
        assertTrue(text, text.startsWith("Lisbon trip: 12 days left"));
        Uri card = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image URI must carry the app's share provider authority.
        assertEquals("com.brarito.countaway.share", card.getAuthority());
        // Opening the stream through the content resolver shows the provider serves the card, and
        // the card must decode to 768 by 768 pixels.
        try (InputStream in = context.getContentResolver().openInputStream(card)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            assertEquals(768, bitmap.getWidth());
            assertEquals(768, bitmap.getHeight());
        }
        // Once the chooser has started, no action is left pending.
        assertFalse(activity.eventActions.actionPending);
    }
}
